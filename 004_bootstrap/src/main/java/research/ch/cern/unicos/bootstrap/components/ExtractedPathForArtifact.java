/*
 * Builds the folder under the UAB home where an artifact's binaries are extracted, choosing the
 * Windows or Unix subfolder by the flag given at construction.
 */
package research.ch.cern.unicos.bootstrap.components;

import java.io.File;

import org.eclipse.aether.artifact.Artifact;

import research.ch.cern.unicos.bootstrap.Bootstrap;

/**
 * Builds the path of the extracted binaries folder of an artifact.
 */
public class ExtractedPathForArtifact {

    private final boolean isWindows;

    public ExtractedPathForArtifact(final boolean isWindows) {
        this.isWindows = isWindows;
    }

    public String pathFor(Artifact artifact) {
        // For example, artifact "tool" version "2.1" on Windows gives
        // <uabHome>/bin/tool/win/2.1/bin, using the platform separator.
        return Bootstrap.getUabHome() + File.separator + "bin" + File.separator
               +
               artifact.getArtifactId()
               + File.separator + (isWindows ? "win" : "unix")
               + File.separator + artifact.getVersion()
               + File.separator + "bin";
    }
}
