package research.ch.cern.unicos.resources.merge;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.collect.Iterators;

import org.codehaus.plexus.util.FileUtils;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.resources.exceptions.CouldNotExtractResourcesException;

/**
 * Implements the methods to merge upgrade config files.
 */
@Service
@Lazy
public class ConfigUpgradeMerger {
  @Inject
  private PackageExtractor packageExtractor;

  private static final Logger LOGGER = Logger.getLogger(ConfigUpgradeMerger.class.getName());

  /**
   * Merge the config files of chosen packages.
   *
   * @param file the original config file.
   * @param outputFile the output file.
   * @param subPackages the chosen packages.
   *
   * @throws ResourcesPackageMergeException in case of failure.
   */
  public void merge(String file, String outputFile, research.ch.cern.unicos.resources.Package... subPackages)
      throws ResourcesPackageMergeException {
    try {
      // With no packages, the input is copied as is, so the output always exists afterwards.
      if(subPackages == null || subPackages.length == 0) {
        File input = new File(file);
        File output = new File(outputFile);
        // If the input file is also the output file, there is nothing to copy.
        if(!input.equals(output)) {
           FileUtils.copyFile(input, output);
        }
        return;
      }


      String configFile1 = file;
      File tmpOutputFile = null;
      for(research.ch.cern.unicos.resources.Package subPackage : subPackages) {
        // First, let's extract the package.
        if(subPackage.getPath() == null) {
          // Extraction is expected to set the package path. Already-extracted packages are not
          // extracted again.
          packageExtractor.extract(subPackage);
        }

        //Get the model.
        String configFile2 = subPackage.getPath() + "/Resources/Upgrade/config_upgrade_spec.json";
        if(new File(configFile2).exists()) {
          // Create a tmp file to store the result of the merge.
          tmpOutputFile = File.createTempFile("uab", "merge");
          tmpOutputFile.deleteOnExit();

          // Merge the current file with the model.
          merge(configFile1, configFile2, tmpOutputFile.getAbsolutePath());
          configFile1 = tmpOutputFile.getAbsolutePath();
        }
      }

      // When no package had an upgrade spec, the output file is left untouched. It is not even
      // created when output differs from input.
      if(tmpOutputFile != null) {
        FileUtils.copyFile(tmpOutputFile, new File(outputFile));
      }
    } catch(IOException | CouldNotExtractResourcesException e) {
      LOGGER.log(Level.SEVERE, e.getMessage(), e);
      // Only the message is kept. The cause is logged here rather than chained.
      throw new ResourcesPackageMergeException(e.getMessage());
    }
  }

  /**
   * Merge an upgrade config file with another one.
   *
   * @param file1 the primary upgrade config file.
   * @param file2 the upgrade config file to merge with.
   * @param outputFile the merged upgrade config file.
   *
   * @throws ResourcesPackageMergeException in case of failure.
   */
  public void merge(String file1, String file2, String outputFile) throws ResourcesPackageMergeException {
    try {
      // The upgrade configurations are JSON maps of each device type to its list of upgrade
      // entries: the device types and entries of the second one that the first lacks are appended.
      ObjectMapper mapper = new ObjectMapper();
      ObjectNode merged = (ObjectNode) mapper.readTree(new File(file1));
      Iterator<Map.Entry<String, JsonNode>> deviceTypes = mapper.readTree(new File(file2)).fields();
      while (deviceTypes.hasNext()) {
        Map.Entry<String, JsonNode> deviceType = deviceTypes.next();
        JsonNode existing = merged.get(deviceType.getKey());
        if (existing == null) {
          merged.set(deviceType.getKey(), deviceType.getValue());
        } else if (existing.isArray()) {
          for (JsonNode upgradeEntry : deviceType.getValue()) {
            if (!Iterators.contains(existing.elements(), upgradeEntry)) {
              ((ArrayNode) existing).add(upgradeEntry);
            }
          }
        }
      }
      mapper.writerWithDefaultPrettyPrinter().writeValue(new File(outputFile), merged);
    } catch (IOException | ClassCastException e) {
      // Unlike the package-level merge, this failure is not logged before rethrowing.
      throw new ResourcesPackageMergeException(e.getMessage());
    }
  }
}
