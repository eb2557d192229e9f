// Stand-in for the index of a repository manager: the real one (a Nexus server) indexes the
// artifacts it hosts; this one reads them, at each query, from a folder in the Maven repository
// layout (<group as folders>/<artifact>/<version>/<artifact>-<version>[-<classifier>].<extension>).
// It is used by StandInRepositoryManager to answer the search service's queries.
package research.ch.cern.unicos.stub.repository;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import research.ch.cern.unicos.resources.ArtifactVersionComparator;

/**
 * The artifacts of a folder in the Maven repository layout, found by their pom files, with the
 * files (classifier and extension) each version has.
 */
public class MavenFolderIndex {

  private static final ArtifactVersionComparator VERSION_COMPARATOR = new ArtifactVersionComparator();

  private final File root;

  /**
   * @param root the folder in the Maven repository layout
   */
  public MavenFolderIndex(final File root) {
    this.root = root;
  }

  /**
   * @return the folder of the repository
   */
  public File getRoot() {
    return root;
  }

  /**
   * Finds the artifacts that match a query, ordered by group, artifact and version.
   *
   * @param groupPattern the group: exact, or with "*" standing for any text (so "a.b.*" matches the
   *          subgroups of a.b, not a.b itself); null for any group
   * @param artifactId the artifact id, null for any
   * @param classifier the classifier a file of the version must have, null for any
   * @param extension the extension a file of the version must have, null for any
   * @return the matching versions, each with only the files that match the classifier and the
   *         extension
   * @throws IOException if the folder can't be read
   */
  public List<Hit> find(final String groupPattern, final String artifactId, final String classifier, final String extension)
      throws IOException {
    final Pattern group = groupPattern == null ? null : toPattern(groupPattern);
    final List<Hit> hits = new ArrayList<>();
    if (!root.isDirectory()) {
      return hits;
    }
    try (Stream<Path> poms = Files.walk(root.toPath())) {
      for (final Path pom : poms.filter(p -> p.getFileName().toString().endsWith(".pom")).collect(Collectors.toList())) {
        final Hit hit = toHit(pom);
        if (hit == null || (group != null && !group.matcher(hit.groupId).matches())
            || (artifactId != null && !artifactId.equals(hit.artifactId))) {
          continue;
        }
        hit.files.removeIf(f -> (classifier != null && !classifier.equals(f.classifier))
            || (extension != null && !extension.equals(f.extension)));
        if (!hit.files.isEmpty()) {
          hits.add(hit);
        }
      }
    }
    hits.sort(Comparator.comparing((Hit h) -> h.groupId).thenComparing(h -> h.artifactId)
        .thenComparing((h1, h2) -> VERSION_COMPARATOR.compare(h1.version, h2.version)));
    return hits;
  }

  /**
   * @return the newest version of the artifact among the given hits
   */
  public static String latestVersion(final List<Hit> hits, final String groupId, final String artifactId) {
    return hits.stream().filter(h -> h.groupId.equals(groupId) && h.artifactId.equals(artifactId)).map(h -> h.version)
        .max(VERSION_COMPARATOR).orElse(null);
  }

  /**
   * Reads the coordinates of a pom from its place in the layout: <group>/<artifact>/<version>/<artifact>-<version>.pom.
   */
  private Hit toHit(final Path pom) throws IOException {
    final Path versionDir = pom.getParent();
    if (versionDir == null || versionDir.getParent() == null || versionDir.getParent().getParent() == null) {
      return null;
    }
    final String version = versionDir.getFileName().toString();
    final String artifactId = versionDir.getParent().getFileName().toString();
    final String prefix = artifactId + "-" + version;
    // Only a pom named exactly <artifact>-<version>.pom counts, so a snapshot deployed with
    // timestamped file names in its -SNAPSHOT folder is not found here, though a repository
    // manager indexes it.
    if (!pom.getFileName().toString().equals(prefix + ".pom")) {
      return null;
    }
    final Path groupDir = root.toPath().relativize(versionDir.getParent().getParent());
    if (groupDir.toString().isEmpty()) {
      return null;
    }
    final String groupId = groupDir.toString().replace(File.separatorChar, '.');
    final Hit hit = new Hit(groupId, artifactId, version);
    try (Stream<Path> files = Files.list(versionDir)) {
      for (final Path file : files.sorted().collect(Collectors.toList())) {
        final String name = file.getFileName().toString();
        if (!Files.isRegularFile(file) || !name.startsWith(prefix) || name.endsWith(".sha1") || name.endsWith(".md5")) {
          continue;
        }
        final String rest = name.substring(prefix.length());
        if (rest.startsWith("-") && rest.indexOf('.') > 1) {
          hit.files.add(new HitFile(rest.substring(1, rest.indexOf('.')), rest.substring(rest.indexOf('.') + 1)));
        } else if (rest.startsWith(".") && rest.length() > 1) {
          hit.files.add(new HitFile(null, rest.substring(1)));
        }
      }
    }
    return hit;
  }

  /**
   * "cern.uab.components.*" gives the regular expression cern\.uab\.components\..*
   */
  private static Pattern toPattern(final String groupPattern) {
    final StringBuilder regex = new StringBuilder();
    for (final String part : groupPattern.split("\\*", -1)) {
      if (regex.length() > 0) {
        regex.append(".*");
      }
      regex.append(Pattern.quote(part));
    }
    return Pattern.compile(regex.toString());
  }

  /**
   * One version of an artifact with its files.
   */
  public static final class Hit {
    public final String groupId;
    public final String artifactId;
    public final String version;
    public final List<HitFile> files = new ArrayList<>();

    Hit(final String groupId, final String artifactId, final String version) {
      this.groupId = groupId;
      this.artifactId = artifactId;
      this.version = version;
    }
  }

  /**
   * One file of a version: its classifier (null for the main file) and extension.
   */
  public static final class HitFile {
    public final String classifier;
    public final String extension;

    HitFile(final String classifier, final String extension) {
      this.classifier = classifier;
      this.extension = extension;
    }
  }
}
