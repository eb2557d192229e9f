// Stand-in for the repository manager (a Nexus server) the Bootstrap queries: on loopback, it answers
// the search service's queries (<base>/service/local/lucene/search?g=..&a=..&c=..&e=..&from=..&count=..)
// with the search XML (searchNGResponse) computed from a folder in the Maven repository layout, and
// serves that folder's files as a Maven repository (<base>/content/repositories/standin/<path>).
// It also writes the repositories file that points the Bootstrap at it. The folder is built by
// StandInRepositoryBuilder (stubs/build-repository.sh); files copied into it later are served at
// once, which is how a newer version is "published".
package research.ch.cern.unicos.stub.repository;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import research.ch.cern.unicos.stub.repository.MavenFolderIndex.Hit;
import research.ch.cern.unicos.stub.repository.MavenFolderIndex.HitFile;

/**
 * A repository manager on loopback: its search service and its Maven repository, both over one
 * folder.
 */
public class StandInRepositoryManager {

  /** The id of the served Maven repository, as the search hits and the repositories file name it */
  public static final String REPOSITORY_ID = "standin";

  /** The path of the search service */
  public static final String SEARCH_PATH = "/service/local/lucene/search";

  /** The path under which the folder's files are served */
  public static final String CONTENT_PATH = "/content/repositories/" + REPOSITORY_ID + "/";

  /** The number of artifacts answered at most when a query gives no count; more set tooManyResults */
  public static final int DEFAULT_PAGE_SIZE = 200;

  private static final String REPOSITORIES_NAMESPACE = "http://www.repositories.bootstrap.unicos.cern.ch.research";

  private static final Logger LOGGER = Logger.getLogger(StandInRepositoryManager.class.getName());

  private final MavenFolderIndex index;

  private final int pageSize;

  private HttpServer server;

  /**
   * @param folder the folder in the Maven repository layout
   * @param pageSize the number of artifacts answered at most to a query without count
   */
  public StandInRepositoryManager(final File folder, final int pageSize) {
    this.index = new MavenFolderIndex(folder);
    this.pageSize = pageSize;
  }

  /**
   * Starts listening on the loopback address.
   *
   * @param port the port, 0 for a free one
   * @throws IOException if the port can't be opened
   */
  public void start(final int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext(SEARCH_PATH, this::search);
    server.createContext(CONTENT_PATH, this::content);
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
    LOGGER.info("Stand-in repository manager at " + getBaseUrl() + " serving " + index.getRoot());
  }

  /**
   * Stops listening.
   */
  public void stop() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  /**
   * @return the port it listens on
   */
  public int getPort() {
    return server.getAddress().getPort();
  }

  /**
   * @return the base address of the repository manager, without a trailing slash
   */
  public String getBaseUrl() {
    return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort();
  }

  /**
   * @return the address of the served Maven repository
   */
  public String getRepositoryUrl() {
    return getBaseUrl() + CONTENT_PATH;
  }

  /**
   * Writes the repositories file of the Bootstrap: this repository manager, its Maven repository
   * and the given local Maven repositories (file: URLs; the project's artifact and its dependencies
   * come from there).
   *
   * @param file the repositories file to write
   * @param mavenRepositories folders of Maven repositories also listed
   * @throws IOException if the file can't be written
   */
  public void writeRepositoriesFile(final File file, final List<File> mavenRepositories) throws IOException {
    final StringBuilder xml = new StringBuilder(1024);
    xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
        .append("<!-- Written by the stand-in repository manager (")
        .append(StandInRepositoryManager.class.getName())
        .append("): it, its Maven repository and the local Maven repositories. -->\n")
        .append("<repositories xmlns=\"").append(REPOSITORIES_NAMESPACE).append("\">\n");
    appendRepository(xml, "repository-manager", getBaseUrl(), true, false, false);
    appendRepository(xml, REPOSITORY_ID, getRepositoryUrl(), false, true, true);
    int i = 0;
    for (final File repository : mavenRepositories) {
      appendRepository(xml, "local-" + i++, repository.getAbsoluteFile().toURI().toString(), false, true, true);
    }
    xml.append("</repositories>\n");
    if (file.getAbsoluteFile().getParentFile() != null) {
      Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
    }
    Files.write(file.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
  }

  private static void appendRepository(final StringBuilder xml, final String id, final String url, final boolean manager,
      final boolean snapshots, final boolean releases) {
    xml.append("  <repository>\n")
        .append("    <id>").append(escape(id)).append("</id>\n")
        .append("    <type>default</type>\n")
        .append("    <url>").append(escape(url)).append("</url>\n")
        .append("    <repositoryManager>").append(manager).append("</repositoryManager>\n")
        .append("    <snapshotsRepository>").append(snapshots).append("</snapshotsRepository>\n")
        .append("    <releasesRepository>").append(releases).append("</releasesRepository>\n")
        .append("  </repository>\n");
  }

  /**
   * Answers a search: the versions that match g (with "*"), a, c and e, from "from", at most
   * "count" of them; without count, at most the page size, with tooManyResults when there are more.
   */
  private void search(final HttpExchange exchange) throws IOException {
    try {
      final Map<String, String> query = parseQuery(exchange.getRequestURI());
      // Only g, a, c, e, from and count are read; other parameters of the Nexus search service,
      // such as q for a keyword or v for a version, are ignored here, so such a query gets every
      // version that matches the rest.
      final List<Hit> hits = index.find(query.get("g"), query.get("a"), query.get("c"), query.get("e"));
      final int from = Math.max(0, parseInt(query.get("from"), 0));
      final boolean paged = query.containsKey("count");
      final int count = paged ? Math.max(0, parseInt(query.get("count"), pageSize)) : pageSize;
      final boolean tooManyResults = !paged && hits.size() > pageSize;
      final List<Hit> page = hits.subList(Math.min(from, hits.size()), Math.min(hits.size(), from + count));
      LOGGER.info("Search " + exchange.getRequestURI().getRawQuery() + ": " + page.size() + " of " + hits.size());
      send(exchange, 200, "application/xml", searchResponse(hits, page, from, tooManyResults).getBytes(StandardCharsets.UTF_8));
    } catch (final IOException | RuntimeException e) {
      LOGGER.log(Level.WARNING, "Exception answering the search " + exchange.getRequestURI(), e);
      send(exchange, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
    }
  }

  private String searchResponse(final List<Hit> all, final List<Hit> page, final int from, final boolean tooManyResults) {
    final StringBuilder xml = new StringBuilder(4096);
    xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<searchNGResponse>\n")
        .append("  <totalCount>").append(all.size()).append("</totalCount>\n")
        .append("  <from>").append(from).append("</from>\n")
        .append("  <count>").append(page.size()).append("</count>\n")
        .append("  <tooManyResults>").append(tooManyResults).append("</tooManyResults>\n")
        .append("  <collapsed>false</collapsed>\n")
        .append("  <repoDetails>\n    <org.sonatype.nexus.rest.model.NexusNGRepositoryDetail>\n")
        .append("      <repositoryURL>").append(escape(getBaseUrl() + "/service/local/repositories/" + REPOSITORY_ID))
        .append("</repositoryURL>\n")
        .append("      <repositoryContentClass>maven2</repositoryContentClass>\n")
        .append("      <repositoryId>").append(REPOSITORY_ID).append("</repositoryId>\n")
        .append("      <repositoryKind>hosted</repositoryKind>\n")
        .append("      <repositoryName>Stand-in repository</repositoryName>\n")
        .append("      <repositoryPolicy>MIXED</repositoryPolicy>\n")
        .append("    </org.sonatype.nexus.rest.model.NexusNGRepositoryDetail>\n  </repoDetails>\n  <data>\n");
    for (final Hit hit : page) {
      xml.append("    <artifact>\n")
          .append("      <groupId>").append(escape(hit.groupId)).append("</groupId>\n")
          .append("      <artifactId>").append(escape(hit.artifactId)).append("</artifactId>\n")
          .append("      <version>").append(escape(hit.version)).append("</version>\n");
      final String latest = MavenFolderIndex.latestVersion(all, hit.groupId, hit.artifactId);
      if (latest != null && !latest.endsWith("SNAPSHOT")) {
        xml.append("      <latestRelease>").append(escape(latest)).append("</latestRelease>\n")
            .append("      <latestReleaseRepositoryId>").append(REPOSITORY_ID).append("</latestReleaseRepositoryId>\n");
      }
      xml.append("      <artifactHits>\n        <artifactHit>\n          <artifactLinks>\n");
      for (final HitFile file : hit.files) {
        xml.append("            <artifactLink>");
        if (file.classifier != null) {
          xml.append("<classifier>").append(escape(file.classifier)).append("</classifier>");
        }
        xml.append("<extension>").append(escape(file.extension)).append("</extension></artifactLink>\n");
      }
      xml.append("          </artifactLinks>\n")
          .append("          <repositoryId>").append(REPOSITORY_ID).append("</repositoryId>\n")
          .append("        </artifactHit>\n      </artifactHits>\n    </artifact>\n");
    }
    xml.append("  </data>\n</searchNGResponse>\n");
    return xml.toString();
  }

  /**
   * Serves a file of the folder (GET and HEAD); anything else, or a path outside the folder, is not
   * found.
   */
  private void content(final HttpExchange exchange) throws IOException {
    final String path = exchange.getRequestURI().getPath().substring(CONTENT_PATH.length());
    final Path root = index.getRoot().toPath().toAbsolutePath().normalize();
    final Path file = root.resolve(path).normalize();
    final String method = exchange.getRequestMethod();
    // Only GET and HEAD are served, and every other method gets 404. Nexus instead accepts uploads
    // to a hosted repository with PUT, so here a version is published only by copying files into
    // the folder.
    if (!file.startsWith(root) || !Files.isRegularFile(file) || !("GET".equals(method) || "HEAD".equals(method))) {
      send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
      return;
    }
    exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
    if ("HEAD".equals(method)) {
      exchange.getResponseHeaders().set("Content-Length", String.valueOf(Files.size(file)));
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
      return;
    }
    exchange.sendResponseHeaders(200, Files.size(file));
    try (OutputStream out = exchange.getResponseBody()) {
      Files.copy(file, out);
    }
  }

  private static void send(final HttpExchange exchange, final int status, final String type, final byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static Map<String, String> parseQuery(final URI uri) throws UnsupportedEncodingException {
    final Map<String, String> query = new HashMap<>();
    final String raw = uri.getRawQuery();
    if (raw == null) {
      return query;
    }
    for (final String pair : raw.split("&")) {
      if (pair.isEmpty()) {
        continue;
      }
      final int eq = pair.indexOf('=');
      final String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
      final String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
      query.put(key, value);
    }
    return query;
  }

  private static int parseInt(final String value, final int defaultValue) {
    try {
      return value == null ? defaultValue : Integer.parseInt(value);
    } catch (final NumberFormatException e) {
      return defaultValue;
    }
  }

  private static String escape(final String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /**
   * Starts the stand-in and keeps it running until the process is stopped.
   * <p>
   * Arguments: {@code <folder> [-port=<port>] [-repositoriesFile=<file>] [-mavenRepositories=<dir>[,<dir>...]] [-pageSize=<n>]}.
   * The port defaults to a free one; the repositories file (default {@code <folder>/../repositories.xml})
   * lists the stand-in and the Maven repositories (default {@code ~/.m2/repository}).
   *
   * @param args the arguments
   * @throws IOException if the server can't start or the repositories file can't be written
   */
  public static void main(final String... args) throws IOException {
    if (args.length == 0) {
      System.out.println("Usage: " + StandInRepositoryManager.class.getName()
          + " <folder> [-port=<port>] [-repositoriesFile=<file>] [-mavenRepositories=<dir>[,<dir>...]] [-pageSize=<n>]");
      System.exit(-1);
    }
    final File folder = new File(args[0]).getAbsoluteFile();
    int port = 0;
    int pageSize = DEFAULT_PAGE_SIZE;
    File repositoriesFile = new File(folder.getParentFile(), "repositories.xml");
    final List<File> mavenRepositories = new ArrayList<>();
    for (int i = 1; i < args.length; i++) {
      final String arg = args[i];
      final String value = arg.substring(arg.indexOf('=') + 1);
      if (arg.startsWith("-port=")) {
        port = Integer.parseInt(value);
      } else if (arg.startsWith("-pageSize=")) {
        pageSize = Integer.parseInt(value);
      } else if (arg.startsWith("-repositoriesFile=")) {
        repositoriesFile = new File(value);
      } else if (arg.startsWith("-mavenRepositories=")) {
        for (final String dir : value.split(",")) {
          if (!dir.isEmpty()) {
            mavenRepositories.add(new File(dir));
          }
        }
      }
    }
    if (mavenRepositories.isEmpty()) {
      mavenRepositories.add(new File(System.getProperty("user.home"), ".m2/repository"));
    }
    final StandInRepositoryManager manager = new StandInRepositoryManager(folder, pageSize);
    manager.start(port);
    manager.writeRepositoriesFile(repositoriesFile, mavenRepositories);
    System.out.println("Stand-in repository manager: " + manager.getBaseUrl());
    System.out.println("Maven repository: " + manager.getRepositoryUrl());
    System.out.println("Repositories file: " + repositoriesFile.getAbsolutePath());
  }
}
