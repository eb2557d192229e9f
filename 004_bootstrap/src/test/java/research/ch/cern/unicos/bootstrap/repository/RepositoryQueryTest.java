/*
 * Tests RepositoryQuery against an HttpServer on a loopback port. Its handler records each query
 * string in queries and answers with search XML built by artifact and response. A test must call
 * serve first: serve starts the server, which stopServer stops after the test, and returns a
 * RepositoryQuery pointed at it. The tests check which queries are sent, paging when
 * tooManyResults is true, the dropping of snapshots and deeper subgroups, the choice of compatible
 * resource versions, and an empty catalogue when nothing answers.
 */
package research.ch.cern.unicos.bootstrap.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;

/**
 * The catalogue read from the repository manager's search service: the search XML is served by a
 * small HTTP server of the test.
 */
public class RepositoryQueryTest {

  /**
   * Set by serve; it stays null in a test that never starts one, which stopServer allows.
   */
  private HttpServer server;

  /** The queries the server received. */
  private final List<String> queries = new ArrayList<>();

  @After
  public void stopServer() {
    if (server != null) {
      // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
      server.stop(0);
    }
  }

  private RepositoryQuery serve(Function<String, String> responses) throws IOException {
    // Port 0 lets the system pick a free port, which is read back below for the URL. A backlog of
    // 0 means the system default.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      String query = exchange.getRequestURI().getQuery();
      queries.add(query);
      // The test decides each answer from the query string alone, so one lambda can serve an
      // unpaged query and its pages differently.
      byte[] body = responses.apply(query).getBytes(StandardCharsets.UTF_8);
      // The exact byte length is sent, so the client reads a fixed-length body rather than a
      // chunked one.
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream os = exchange.getResponseBody()) {
        os.write(body);
      }
    });
    server.start();
    RepositoryQuery query = new RepositoryQuery();
    query.setRepositoryManager("http://localhost:" + server.getAddress().getPort());
    return query;
  }

  /**
   * Each link is "extension" or "extension:classifier". For example, "pdf:javadoc-pdf" gives
   * classifier javadoc-pdf and extension pdf, while "jar" gives only an extension. Every hit is in
   * repository releases.
   */
  private static String artifact(String groupId, String artifactId, String version, String... links) {
    StringBuilder sb = new StringBuilder("<artifact><groupId>").append(groupId).append("</groupId><artifactId>")
        .append(artifactId).append("</artifactId><version>").append(version).append("</version>")
        .append("<artifactHits><artifactHit><repositoryId>releases</repositoryId><artifactLinks>");
    for (String link : links) {
      String[] parts = link.split(":");
      sb.append("<artifactLink>");
      if (parts.length > 1) {
        sb.append("<classifier>").append(parts[1]).append("</classifier>");
      }
      sb.append("<extension>").append(parts[0]).append("</extension></artifactLink>");
    }
    return sb.append("</artifactLinks></artifactHit></artifactHits></artifact>").toString();
  }

  /**
   * Only totalCount, tooManyResults and data vary; from and count are always -1 in these answers.
   */
  private static String response(boolean tooManyResults, int totalCount, String... artifacts) {
    return "<searchNGResponse><totalCount>" + totalCount + "</totalCount><from>-1</from><count>-1</count>"
        + "<tooManyResults>" + tooManyResults + "</tooManyResults><collapsed>false</collapsed><repoDetails/>"
        + "<data>" + String.join("", artifacts) + "</data></searchNGResponse>";
  }

  /**
   * Turns installables into "group:artifact:version" strings so that lists compare with
   * assertEquals.
   */
  private static List<String> ids(List<? extends IInstallable> installables) {
    return installables.stream().map(i -> i.getGroupId() + ":" + i.getArtifactId() + ":" + i.getVersion())
        .collect(Collectors.toList());
  }

  @Test
  public void componentsAreTheDirectSubgroupsWithoutSnapshotsAndTooManyResultsArePaged() throws IOException {
    // Requests are told apart by their from parameter. The unpaged query gets only tooManyResults
    // with a total of 150, the page at from=0 gets three artifacts, and any later page gets the
    // pdf link of wizard-a 1.0.0.
    RepositoryQuery query = serve(q -> {
      if (!q.contains("from=")) {
        return response(true, 150);
      } else if (q.contains("from=0")) {
        return response(false, 150,
            artifact("cern.uab.components.wizard", "wizard-a", "1.0.0", "pom", "jar"),
            artifact("cern.uab.components.wizard", "wizard-a", "1.1.0-SNAPSHOT", "pom", "jar"),
            artifact("cern.uab.components.wizard.extra", "extra", "1.0.0", "pom", "jar"));
      } else {
        // The same artifact on the next page brings its documentation link.
        return response(false, 150, artifact("cern.uab.components.wizard", "wizard-a", "1.0.0", "pom", "pdf:javadoc-pdf"));
      }
    });

    List<IComponent> components = query.getUabComponents();

    // The three queries are the unpaged one, the page at from=0 and one later page.
    assertEquals(3, queries.size());
    assertTrue(queries.get(0).startsWith("g=cern.uab.components.*"));
    // Of the three artifacts, 1.1.0-SNAPSHOT is dropped as a snapshot and the
    // cern.uab.components.wizard.extra group as a deeper subgroup. The two entries of wizard-a
    // 1.0.0 become one component carrying the pdf link of the second page.
    assertEquals(1, components.size());
    assertEquals("cern.uab.components.wizard:wizard-a:1.0.0", ids(components).get(0));
    assertTrue(components.get(0).hasPdfDocumentation());
  }

  @Test
  public void resourcesAreTheCompatibleVersionsOfTheComponentsResourcesGroup() throws IOException {
    // Only a query for the resources group itself, alone or followed by more parameters, gets the
    // three resources. Any other query, including the ".*" subgroup query checked below, gets an
    // empty answer.
    RepositoryQuery query = serve(q -> q.startsWith("g=cern.uab.resources.wizard&") || q.equals("g=cern.uab.resources.wizard")
        ? response(false, 3,
            artifact("cern.uab.resources.wizard", "wizard-resources", "1.2.0", "jar"),
            artifact("cern.uab.resources.wizard", "wizard-resources", "1.2.5", "jar"),
            artifact("cern.uab.resources.wizard", "wizard-resources", "1.3.0", "jar"))
        : response(false, 0));

    // For component version 1.2.3, the resources 1.2.0 and 1.2.5 share its 1.2 line and are kept,
    // in ascending order; 1.3.0 is left out.
    List<IInstallable> resources = query.getUabComponentResources("cern.uab.components.wizard", "1.2.3", null);

    assertEquals(2, queries.size());
    assertEquals("g=cern.uab.resources.wizard.*", queries.get(1));
    assertEquals(2, resources.size());
    assertEquals("cern.uab.resources.wizard:wizard-resources:1.2.0", ids(resources).get(0));
    assertEquals("cern.uab.resources.wizard:wizard-resources:1.2.5", ids(resources).get(1));
  }

  @Test
  public void aRepositoryManagerThatDoesNotAnswerGivesAnEmptyCatalogue() throws IOException {
    int port;
    // Binding a server socket and closing it again yields a loopback port on which nothing listens
    // afterwards, so the requests below are refused.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = socket.getLocalPort();
    }
    RepositoryQuery query = new RepositoryQuery();
    query.setRepositoryManager("http://localhost:" + port);

    // All three catalogue calls give empty results instead of throwing. The resources are checked
    // through their iterator.
    assertTrue(query.getUabComponents().isEmpty());
    assertTrue(query.getBootstrapArtifacts().isEmpty());
    assertFalse(query.getUabComponentResources("cern.uab.components.wizard", "1.2.3", null).iterator().hasNext());
  }
}
