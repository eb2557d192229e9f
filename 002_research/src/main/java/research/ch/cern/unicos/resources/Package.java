package research.ch.cern.unicos.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * A resources (sub-)package that can be merged into an application. On the command line a list of
 * packages is written as "groupId:artifactId:version" entries separated by commas (the
 * -DsubPackages value).
 */
public class Package implements Cloneable, Comparable<Package> {

  /**
   * parseToList and toString(List) share these separators, so changing one breaks the round trip.
   */
  private static final String PACKAGE_SEPARATOR = ",";
  private static final String COORDINATE_SEPARATOR = ":";

  private String groupId;
  private String artifactId;
  private String version;
  private String name;
  private String description;
  private boolean required;
  private boolean deprecated;
  private boolean selected;

  /** The folder where the package was extracted, null until it is extracted. */
  private String path;

  /**
   * Thrown when a -DsubPackages value cannot be parsed.
   */
  public static class PackageParsingException extends Exception {
    private static final long serialVersionUID = 1L;

    public PackageParsingException(String message) {
      super(message);
    }
  }

  public Package() {
  }

  public Package(String groupId, String artifactId, String version) {
    this.groupId = groupId;
    this.artifactId = artifactId;
    this.version = version;
  }

  /**
   * Parses a -DsubPackages value ("groupId:artifactId:version,groupId:artifactId:version").
   *
   * @param packages the value to parse; null or blank gives an empty list
   * @return the list of packages
   * @throws PackageParsingException if an entry doesn't have the three coordinates
   */
  public static List<Package> parseToList(String packages) throws PackageParsingException {
    // A new mutable list is returned, even for blank input.
    List<Package> list = new ArrayList<>();
    if (StringUtils.isBlank(packages)) {
      return list;
    }

    // split drops trailing empty strings and blank entries are skipped, so "g:a:1,,g:b:2," gives
    // two packages.
    for (String entry : packages.split(PACKAGE_SEPARATOR)) {
      if (StringUtils.isBlank(entry)) {
        continue;
      }
      // A colon inside a coordinate cannot be written, since "g:a:1:2" splits into four parts and
      // is rejected.
      String[] coordinates = entry.trim().split(COORDINATE_SEPARATOR);
      // "g:a:" splits into two parts, because trailing empties are dropped, so it is rejected like
      // a missing version.
      if (coordinates.length != 3 || StringUtils.isAnyBlank(coordinates)) {
        throw new PackageParsingException("Wrong sub-package '" + entry
            + "': expected groupId" + COORDINATE_SEPARATOR + "artifactId" + COORDINATE_SEPARATOR + "version");
      }
      Package p = new Package(coordinates[0].trim(), coordinates[1].trim(), coordinates[2].trim());
      // Every parsed package starts selected.
      p.setSelected(true);
      list.add(p);
    }

    return list;
  }

  /**
   * Writes the packages as a -DsubPackages value, the reverse of {@link #parseToList(String)}.
   *
   * @param packages the packages
   * @return the value, empty for no packages
   */
  public static String toString(List<Package> packages) {
    // null gives "", which parseToList reads back as an empty list.
    if (packages == null) {
      return "";
    }
    return packages.stream().map(Package::toString).collect(Collectors.joining(PACKAGE_SEPARATOR));
  }

  @Override
  public String toString() {
    // A null coordinate prints as "null", which parses back as the literal text.
    return groupId + COORDINATE_SEPARATOR + artifactId + COORDINATE_SEPARATOR + version;
  }

  @Override
  public Package clone() throws CloneNotSupportedException {
    // This is a shallow copy. The fields are Strings and primitives, so the clone shares nothing
    // mutable.
    return (Package) super.clone();
  }

  /**
   * Packages are equal when they have the same group id and artifact id: a package stays the same
   * package whichever of its versions is chosen.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Package)) {
      return false;
    }
    Package other = (Package) o;
    // Version, name, flags and path are ignored, so two versions of one package collapse into one
    // entry in a Set or Map.
    return Objects.equals(groupId, other.groupId) && Objects.equals(artifactId, other.artifactId);
  }

  @Override
  public int hashCode() {
    // This must hash exactly the fields equals compares.
    return Objects.hash(groupId, artifactId);
  }

  /**
   * Packages are ordered by group id, then artifact id (the rows of the package selection), as
   * {@link #equals(Object)} tells them apart.
   */
  @Override
  public int compareTo(Package other) {
    // StringUtils.compare puts a null id before any string.
    int result = StringUtils.compare(groupId, other.groupId);
    return result != 0 ? result : StringUtils.compare(artifactId, other.artifactId);
  }

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public String getArtifactId() {
    return artifactId;
  }

  public void setArtifactId(String artifactId) {
    this.artifactId = artifactId;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean isRequired() {
    return required;
  }

  public void setRequired(boolean required) {
    this.required = required;
  }

  public boolean isDeprecated() {
    return deprecated;
  }

  public void setDeprecated(boolean deprecated) {
    this.deprecated = deprecated;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }
}
