package research.ch.cern.unicos.bootstrap.components.launcher;

import java.util.function.Consumer;

import research.ch.cern.unicos.resources.IRepoSys;

public class ClasspathCalculator {

  private final IRepoSys iRepoSys;
  private final Consumer<Exception> exceptionConsumer;

  public ClasspathCalculator(IRepoSys iRepoSys, Consumer<Exception> exceptionConsumer) {
    this.iRepoSys = iRepoSys;
    this.exceptionConsumer = exceptionConsumer;
  }

  /**
   * Returns the classpath for the specified artifact.
   *
   * @param groupId    artifact group id
   * @param artifactId artifact id
   * @param version    artifact version
   * @return the classpath
   */
  public String classpathFor(String groupId, String artifactId, String version) {
    // Clearing first makes the result depend only on this artifact, not on earlier calls against
    // the same repository system.
    iRepoSys.clearDependencies();
    iRepoSys.addDependency(groupId, artifactId, version);

    try {
      // A resolution failure goes to the consumer and does not stop the method; getClassPath is
      // still called afterwards.
      iRepoSys.resolveDependencies();
    } catch (Exception e) {
      exceptionConsumer.accept(e);
    }

    return this.iRepoSys.getClassPath();
  }

}
