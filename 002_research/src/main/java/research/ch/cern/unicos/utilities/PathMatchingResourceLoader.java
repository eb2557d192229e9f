package research.ch.cern.unicos.utilities;

import java.io.IOException;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

/**
 * Loads resources from a location: "classpath:" and "classpath*:" prefixes, URLs, file paths and
 * Ant-style patterns (e.g. "classpath*:tools/**").
 */
public final class PathMatchingResourceLoader {

  /**
   * A single resolver serves all calls. It uses the class loader of this class, so "classpath*:"
   * patterns search the jars visible to that loader.
   */
  private static final ResourcePatternResolver RESOLVER = new PathMatchingResourcePatternResolver(
      PathMatchingResourceLoader.class.getClassLoader());

  private PathMatchingResourceLoader() {
    // static methods only
  }

  /**
   * Gets the resource at the given location. The resource may not exist (see {@link Resource#exists()}).
   *
   * @param location the location of the resource
   * @return the resource
   */
  public static Resource loadResource(String location) {
    return RESOLVER.getResource(location);
  }

  /**
   * Gets all the resources matching the given location pattern.
   *
   * @param locationPattern the location pattern
   * @return the matching resources
   * @throws IOException if the resources can't be resolved
   */
  public static Resource[] loadResources(String locationPattern) throws IOException {
    // A location without wildcards gives one resource, and that resource may not exist. A pattern
    // that matches nothing gives an empty array.
    return RESOLVER.getResources(locationPattern);
  }
}
