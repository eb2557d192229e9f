package research.ch.cern.unicos.bootstrap.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import research.ch.cern.unicos.bootstrap.repository.RepositoryQuery;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.stub.repository.StandInRepositoryManager;

/**
 * The Bootstrap's catalogue queries (RepositoryQuery) answered by the stand-in search service, and
 * its Maven repository.
 */
public class StandInRepositoryManagerTest {

  private static List<String> ids(List<? extends IInstallable> installables) {
    return installables.stream().map(i -> i.getGroupId() + ":" + i.getArtifactId() + ":" + i.getVersion()).sorted()
        .collect(Collectors.toList());
  }

  @Test
  public void answersTheCatalogueQueriesPageByPageAndServesTheFiles() throws Exception {
    // A page of one artifact: every query with more hits goes through tooManyResults and paging.
    try (StandInFixture standIn = new StandInFixture(1)) {
      standIn.builder.publishNewerResources();
      RepositoryQuery query = new RepositoryQuery();
      query.setRepositoryManager(standIn.manager.getBaseUrl());

      // The components: the direct subgroups of cern.uab.components only.
      List<IComponent> components = query.getUabComponents();
      assertEquals(List.of("cern.uab.components.stub:stub-upgrade:1.0.0", "cern.uab.components.stub:stub-wizard:1.0.0"),
          ids(components));

      // The resources of the component's group, compatible with its version: both versions, once each.
      List<IInstallable> resources = query.getUabComponentResources("cern.uab.components.stub", "1.0.0", null);
      assertEquals(List.of("cern.uab.resources.stub:stub-wizard-resources:1.0.0", "cern.uab.resources.stub:stub-wizard-resources:1.0.1"),
          ids(resources));
      assertEquals(Collections.emptyList(), query.getUabComponentResources("cern.uab.components.stub", "2.0.0", null));

      // The bootstrap is found only once published, by its bin classifier.
      assertTrue(query.getBootstrapArtifacts().isEmpty());
      File jar = new File(standIn.folder, "project.jar");
      new java.util.jar.JarOutputStream(new java.io.FileOutputStream(jar)).close();
      standIn.builder.publishNewerBootstrap(jar, Collections.emptyList());
      assertEquals(List.of("cern.uab:uab-bootstrap:1.0.1"), ids(query.getBootstrapArtifacts()));

      // The files are served as a Maven repository; nothing outside the folder is.
      assertEquals(200, status(standIn.manager.getRepositoryUrl() + "cern/uab/jre/uab-jre/1.8.0_412/uab-jre-1.8.0_412-unix.jar"));
      assertEquals(404, status(standIn.manager.getRepositoryUrl() + "cern/uab/jre/uab-jre/1.8.0_412/uab-jre-1.8.0_412-win.jar"));
      File outside = File.createTempFile("outside", ".jar", standIn.folder.getParentFile());
      try {
        assertEquals(404, status(standIn.manager.getBaseUrl() + StandInRepositoryManager.CONTENT_PATH + "..%2F" + outside.getName()));
      } finally {
        outside.delete();
      }
    }
  }

  private static int status(String url) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      return connection.getResponseCode();
    } finally {
      connection.disconnect();
    }
  }
}
