package research.ch.cern.unicos.utilities;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;

public class SpecFactory {
  /** Saves the previously opened specification files */
  private static Map<String, SpecCache> specCacheMap = new HashMap<>();

  /** Clear the specCacheMap */
  public static void clearCache() {
    // Every later getSpec call reopens its file, even if the file is unchanged.
    specCacheMap.clear();
  }

  /**
   * Factory method that creates the implementor of {@link ISpecFile} based on the extension found in <code>inputFile</code>
   * argument.
   *
   * @param inputFile
   *        The path to the specification file.
   * @return the implementor of {@link ISpecFile} based on the extension found in <code>inputFile</code> argument.
   * @throws CouldNotOpenSpecsException
   *         if no implementor of {@link ISpecFile} could be found correspondent to the extension found in
   *         <code>inputFile</code> argument.
   */
  public static ISpecFile getSpec(String inputFile) throws CouldNotOpenSpecsException {
    String extension = FilenameUtils.getExtension(inputFile);
    return getSpec(inputFile, extension);
  }

  /**
   * Factory method that creates the implementor of {@link ISpecFile} based on the <code>extension</code> argument.
   *
   * @param inputFile
   *        The path to the specification file.
   * @param extension
   *        The extension of the specification file.
   * @return the implementor of {@link ISpecFile} based on the <code>extension</code> argument.
   * @throws CouldNotOpenSpecsException
   *         when the <code>extension</code> is not supported by any of the implementors of {@link ISpecFile}.
   */
  public static ISpecFile getSpec(String inputFile, String extension) throws CouldNotOpenSpecsException {
    ISpecFile spec = null;

    // We need to have the system specific separators.
    String sanitizedInputFile = FilenameUtils.separatorsToSystem(inputFile);

    // A hit needs the file to exist and its modification time to equal the recorded one, so
    // editing the file forces a reopen. On a hit the extension argument is ignored. For example,
    // on Windows a/b.xml is looked up as the absolute path of a\b.xml.
    if (isCached(sanitizedInputFile)) {
      String key = new File(sanitizedInputFile).getAbsolutePath();
      return specCacheMap.get(key).specs;
    }

    // Matching ignores case, so xml and Xml are both accepted. A path without a dot gives an empty
    // extension and ends in the default branch.
    switch (extension.toUpperCase()) {

      case "XML":
        spec = new XMLInstancesFacade(sanitizedInputFile);
        break;

      case "XLSX":
        spec = new XSSFInstancesFacade(sanitizedInputFile);
        break;

      default:
        throw new CouldNotOpenSpecsException("The spec file extension is unknown: " + extension);
    }

    // The cache key comes from the facade's own specs path, so hits happen only when that path
    // resolves to the same absolute path as the input. The put replaces any stale entry for the
    // path.
    SpecCache specCache = new SpecCache(spec);
    specCacheMap.put(specCache.filePath, specCache);

    return specCache.specs;
  }

  private static boolean isCached(String inputFilePath) {
    File inputFile = new File(inputFilePath);

    if (inputFile.exists() && specCacheMap.containsKey(inputFile.getAbsolutePath())
        && inputFile.lastModified() == specCacheMap.get(inputFile.getAbsolutePath()).lastModified) {
      return true;
    }

    return false;
  }

  /**
   * Factory method that creates the implementor of {@link ISpecFile} based on the extension found in <code>filePath</code>
   * argument.
   * 
   * @param resource
   *        the resource to load
   * @param filePath
   *        The path to the specification file.
   * @return the implementor of {@link ISpecFile} based on the extension found in <code>filePath</code> argument.
   * @throws CouldNotOpenSpecsException
   *         if no implementor of {@link ISpecFile} could be found correspondent to the extension found in
   *         <code>filePath</code> argument.
   */
  public static ISpecFile getSpec(UabResource resource, String filePath) throws CouldNotOpenSpecsException {
    String extension = FilenameUtils.getExtension(filePath);
    return getSpec(resource, filePath, extension);
  }

  /**
   * Factory method that creates the implementor of {@link ISpecFile} based on the <code>extension</code> argument.
   *
   * @param resource
   *        the resource to load
   * @param filePath
   *        The path to the specification file.
   * @param extension
   *        The extension of the specification file.
   * @return the implementor of {@link ISpecFile} based on the <code>extension</code> argument.
   * @throws CouldNotOpenSpecsException
   *         when the <code>extension</code> is not supported by any of the implementors of {@link ISpecFile}.
   */
  public static ISpecFile getSpec(UabResource resource, String filePath, String extension)
                                                                                           throws CouldNotOpenSpecsException {

    // This overload never reads or writes the cache and builds a new facade on every call.
    switch (extension.toUpperCase()) {

      case "XML":
        return new XMLInstancesFacade(resource, filePath);

      case "XLSX":
        return new XSSFInstancesFacade(resource, filePath);

      default:
        throw new CouldNotOpenSpecsException("The spec file extension is unknown: " + extension);
    }
  }

  /**
   * Saves the specification opened and when the file was modified
   */
  private static class SpecCache {
    String filePath;
    long lastModified;
    ISpecFile specs;

    SpecCache(ISpecFile specs) {
      this.specs = specs;
      this.filePath = new File(specs.getSpecsPath()).getAbsolutePath();
      // A missing file records 0, but isCached also requires the file to exist, so such an entry
      // never hits.
      this.lastModified = new File(specs.getSpecsPath()).lastModified();
    }
  }
}
