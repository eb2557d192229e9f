/*
 * Resolves one component from a throwaway file-based remote repository into a local repository
 * that does not exist yet. It then checks the installed jars, the class path and the description
 * read from the installed POM. RepoSys is driven in the order the test needs: set the
 * repositories, add the dependency, resolve, then install.
 */
package research.ch.cern.unicos.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.aether.graph.Dependency;
import org.eclipse.aether.repository.RemoteRepository;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RepoSysTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void resolvesComponentWithItsDependencyIntoFreshLocalRepository() throws Exception {
    File remote = tmp.newFolder("remote");
    RepositoryFixture.createRemoteRepository(remote);
    // Only the path of the local folder is made here and the folder itself is not created, so the
    // assertions below show that installation fills a fresh location.
    File local = new File(tmp.getRoot(), "local");

    RepoSys repoSys = new RepoSys(local.getAbsolutePath());
    repoSys.setRepositories(Collections.singletonList(
        new RemoteRepository.Builder("test", "default", remote.toURI().toString()).build()));
    repoSys.addDependency(RepositoryFixture.COMPONENT_GROUP, RepositoryFixture.COMPONENT, RepositoryFixture.COMPONENT_VERSION);
    repoSys.resolveDependencies();
    repoSys.installResolvedArtifacts();

    List<String> resolved = repoSys.getResolvedDependencies().stream()
        .map(Dependency::getArtifact).map(a -> a.getArtifactId() + ":" + a.getVersion()).collect(Collectors.toList());
    // The requested component comes before its transitive dependency test-lib, which is pulled in
    // through the dependencies block the fixture writes into the component's POM.
    assertEquals(List.of("test-wizard:1.2.0", "test-lib:1.0.0"), resolved);
    assertTrue(new File(local, "cern/uab/components/test-wizard/1.2.0/test-wizard-1.2.0.jar").isFile());
    assertTrue(new File(local, "cern/uab/libs/test-lib/1.0.0/test-lib-1.0.0.jar").isFile());
    assertTrue(repoSys.getClassPath().contains("test-lib-1.0.0.jar"));
    // The description comes from the POM now in the local repository.
    assertEquals("The test wizard", repoSys.getArtifactDescription(RepositoryFixture.COMPONENT_GROUP,
        RepositoryFixture.COMPONENT, RepositoryFixture.COMPONENT_VERSION));
  }
}
