/*
 * Writes the launcher file for one component so that it runs the component's jar with a fixed Java
 * path. The jar location is derived from the component coordinates in the local repository layout.
 * Any exception from writing is passed to the exception consumer, so with a non-throwing consumer
 * one failing component does not stop callers iterating over others.
 */
package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import java.io.File;
import java.util.function.Consumer;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileWriter;
import research.ch.cern.unicos.updates.registry.UabComponent;

public class JavaLauncherUpdater implements ComponentLauncherUpdater {
    private final LauncherFileWriter launcherFileWriter;
    private final String jdkPath;
    private final Consumer<Exception> exceptionConsumer;

    public JavaLauncherUpdater(final LauncherFileWriter launcherFileWriter,
                               final String jdkPath,
                               final Consumer<Exception> exceptionConsumer) {
        this.launcherFileWriter = launcherFileWriter;
        this.jdkPath = jdkPath;
        this.exceptionConsumer = exceptionConsumer;
    }

    @Override
    public void update(final UabComponent uabComponent) {
        try {
            // The fixed jdkPath is passed as the last argument of createFile.
            launcherFileWriter.createFile(uabComponent.getArtifactId(), uabComponent.getVersion(), jarFileFor(uabComponent), jdkPath);
        } catch (final Exception e) {
            exceptionConsumer.accept(e);
        }
    }

    /**
     * Builds the path as in a Maven repository: dots in the group become directories. For example
     * group "a.b", artifact "tool", version "1.0" gives <localRepo>/a/b/tool/1.0/tool-1.0.jar.
     */
    private File jarFileFor(final UabComponent uabComponent) {
        return new File(Bootstrap.getLocalRepository()
                + File.separator
                + uabComponent.getGroupId().replace('.', File.separatorChar)
                + File.separator
                + uabComponent.getArtifactId()
                + File.separator
                + uabComponent.getVersion()
                + File.separator
                + uabComponent.getArtifactId()
                + "-"
                + uabComponent.getVersion()
                + ".jar");
    }
}
