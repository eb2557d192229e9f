package research.ch.cern.unicos.utilities.upgrade.spec.definition;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.apache.commons.io.FilenameUtils;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.ISpecDocumentation;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.ISpecificationAttribute;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.specs.ICell;
import research.ch.cern.unicos.utilities.specs.IRow;
import research.ch.cern.unicos.utilities.specs.IWorksheet;
import research.ch.cern.unicos.utilities.specs.WrongWorksheetNameException;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceAttributeMetadata;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceTypeMetadata;
import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.custom.service.StyleCloner;
import research.ch.cern.unicos.utilities.upgrade.spec.custom.service.UserCommentsCloner;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.PrioritizedMapOfListBuilder;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.metadata.DeviceAttributeMetadataExtractor;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.SpecPathTransformation;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.provider.JsonSpecPathTransformationsProvider;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.AttributeValueExtractor;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.ValueMapping;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.provider.JsonValueMappingsProvider;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultContinue;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultFailure;

/**
 * The upgrade which fills the new specs file (a copy of the new specs template at the output path)
 * with the device instances of the backup of the original specs file. For each device type the path
 * transformations and value mappings of the upgrade configuration files are applied: the value of
 * each original attribute goes to the attribute its path is transformed to, and the new attributes
 * left without a value get their default value mapping. The project documentation (with its spec
 * changes), the styles and the user comments of the original specs are kept, and so are the user
 * sheets if requested.
 */
public class DeviceInstancesSpecUpgrade implements Upgrade {

  private final StyleCloner styleCloner;

  private final UserCommentsCloner userCommentsCloner;

  private final UABLogger uabLogger;

  /**
   * @param styleCloner the service cloning the styles of the original specs.
   * @param userCommentsCloner the service cloning the user comments of the original specs.
   * @param uabLogger the logger which should be used to report any info.
   */
  public DeviceInstancesSpecUpgrade(StyleCloner styleCloner, UserCommentsCloner userCommentsCloner,
      UABLogger uabLogger) {
    this.styleCloner = styleCloner;
    this.userCommentsCloner = userCommentsCloner;
    this.uabLogger = uabLogger;
  }

  @Override
  public SpecUpgradeResult execute(SpecInitializeParameters upgradeParameters) {
    Path originalCopy = null;
    try {
      // The backup ends with ".bak": a copy with the extension of the original specs is opened
      String originalSpecsPath = FilenameUtils.removeExtension(upgradeParameters.getSpecsBackupPath());
      // For example, "Specs.xlsx.bak" gives "Specs.xlsx", and the copy is then named like
      // "original-specs-<random>.xlsx".
      originalCopy = Files.createTempFile("original-specs-", "." + FilenameUtils.getExtension(originalSpecsPath));
      // REPLACE_EXISTING is required because createTempFile has already created the empty target.
      // Without it the copy throws FileAlreadyExistsException.
      Files.copy(Paths.get(upgradeParameters.getSpecsBackupPath()), originalCopy, StandardCopyOption.REPLACE_EXISTING);

      // The factory cache is cleared here and again in finally, so this upgrade neither reuses nor
      // leaves behind cached specs.
      SpecFactory.clearCache();
      ISpecFile originalSpecs;
      try {
        originalSpecs = SpecFactory.getSpec(originalCopy.toString());
      } catch (CouldNotOpenSpecsException | RuntimeException e) {
        // A specs file too damaged to be read (e.g. when repaired) is restored from the template alone;
        // the spreadsheet library reports some broken files with runtime exceptions
        uabLogger.log(Level.WARNING, "The specs file " + originalSpecsPath + " couldn't be read (" + e.getMessage()
            + "): it is restored from the specs template without its instances. The original file is kept in "
            + upgradeParameters.getSpecsBackupPath(), UserReportGenerator.type.DATA);
        // Returns success, not failure, so the upgrade goes on with the output left as the bare
        // template copy. The finally block still deletes the temporary copy.
        return SpecUpgradeResultContinue.SPEC_UPGRADE_RESULT_CONTINUE;
      }
      // The output path must already hold the copy of the new specs template.
      ISpecFile upgradedSpecs = SpecFactory.getSpec(upgradeParameters.getOutputPath());

      upgradeDeviceInstances(originalSpecs, upgradedSpecs, upgradeParameters.getNewConfigFilePaths());
      copyProjectDocumentation(originalSpecs, upgradedSpecs);

      if (upgradeParameters.isPreserveSheets()) {
        copyUserSheets(originalSpecs, upgradedSpecs);
      }

      // The instances are written to the worksheets first, so their rows exist when styles are cloned
      upgradedSpecs.saveInstances();
      styleCloner.cloneStyles(originalSpecs, upgradedSpecs);
      userCommentsCloner.cloneUserComments(originalSpecs, upgradedSpecs);
      // This second save writes the styles and user comments cloned onto the saved rows.
      upgradedSpecs.saveInstances();
    } catch (Exception e) {
      // Any failure, an unreadable configuration file included, is returned as a result instead of
      // thrown.
      return new SpecUpgradeResultFailure(
          new SpecFileUpgradeException("The device instances could not be upgraded: " + e.getMessage(), e));
    } finally {
      SpecFactory.clearCache();
      if (originalCopy != null) {
        originalCopy.toFile().delete();
      }
    }

    return SpecUpgradeResultContinue.SPEC_UPGRADE_RESULT_CONTINUE;
  }

  /**
   * Merges the path transformations and value mappings of all configuration files, then copies
   * every instance of each type the template still has.
   */
  private void upgradeDeviceInstances(ISpecFile originalSpecs, ISpecFile upgradedSpecs, List<String> configFilePaths)
      throws IOException {
    // Both maps stay null when no configuration file is given and are replaced by empty maps
    // below.
    Map<String, List<SpecPathTransformation>> transformations = null;
    Map<String, List<ValueMapping>> valueMappings = null;
    // The configuration of the package comes first, then the ones of its subpackages
    for (String configFilePath : configFilePaths) {
      String json = new String(Files.readAllBytes(Paths.get(configFilePath)), StandardCharsets.UTF_8);
      transformations = PrioritizedMapOfListBuilder.build(transformations,
          new JsonSpecPathTransformationsProvider(json, this::reportConfigurationError).transformations());
      valueMappings = PrioritizedMapOfListBuilder.build(valueMappings,
          new JsonValueMappingsProvider(json, this::reportConfigurationError).mappings());
    }

    Map<String, DeviceTypeMetadata> upgradedMetadata = new HashMap<>();
    // Metadata of an upgraded type is built on first use and then cached per type name.
    DeviceAttributeMetadataExtractor metadataExtractor = new DeviceAttributeMetadataExtractor(
        deviceType -> upgradedMetadata.computeIfAbsent(deviceType.getDeviceTypeName(),
            name -> getMetadata(upgradedSpecs.getDeviceType(name))),
        transformations == null ? Collections.emptyMap() : transformations);
    AttributeValueExtractor valueExtractor =
        new AttributeValueExtractor(valueMappings == null ? Collections.emptyMap() : valueMappings);

    // A type missing from the template is skipped with a warning, and its instances are absent
    // from the output.
    for (IDeviceType originalDeviceType : originalSpecs.getAllDeviceTypes()) {
      String deviceTypeName = originalDeviceType.getDeviceTypeName();
      if (!upgradedSpecs.doesDeviceTypeExist(deviceTypeName)) {
        uabLogger.log(Level.WARNING, "The device type " + deviceTypeName
            + " doesn't exist in the new specs template, its instances are not upgraded.", UserReportGenerator.type.DATA);
        continue;
      }

      IDeviceType upgradedDeviceType = upgradedSpecs.getDeviceType(deviceTypeName);
      for (IDeviceInstance originalInstance : originalDeviceType.getAllDeviceTypeInstances()) {
        upgradeDeviceInstance(originalInstance, upgradedDeviceType, metadataExtractor, valueExtractor);
      }
    }
  }

  /**
   * Copies one instance: first the mapped values of the original attributes, then the mapped
   * values of attributes that exist only in the new type.
   */
  private void upgradeDeviceInstance(IDeviceInstance originalInstance, IDeviceType upgradedDeviceType,
      DeviceAttributeMetadataExtractor metadataExtractor, AttributeValueExtractor valueExtractor) {
    IDeviceInstance upgradedInstance = upgradedDeviceType.newDeviceInstance();
    Set<String> upgradedAttributes = new HashSet<>();

    for (ISpecificationAttribute attribute : originalInstance.getDeviceType().getSpecificationAttributes()) {
      String specsPath = attribute.getSpecsPath();
      DeviceAttributeMetadata upgradedAttribute;
      try {
        // A RuntimeException here means the attribute has no target. Its value is dropped and only
        // logged at FINE level.
        upgradedAttribute = metadataExtractor.extract(originalInstance, specsPath);
      } catch (RuntimeException e) {
        uabLogger.log(Level.FINE, "The attribute " + specsPath + " of the device type "
            + originalInstance.getDeviceTypeName() + " doesn't exist anymore, its value is dropped.",
            UserReportGenerator.type.DATA);
        continue;
      }

      String value = valueExtractor.extract(originalInstance, specsPath);
      // When several attributes are merged into one, an empty value doesn't hide a value already set
      if (upgradedAttributes.add(upgradedAttribute.getAttributeName()) || !value.isEmpty()) {
        upgradedInstance.setAttributeData(upgradedAttribute.getAttributeName(), value);
      }
    }

    // The attributes new in the upgraded specs only get the values of their mappings (e.g. a default value)
    for (ISpecificationAttribute attribute : upgradedDeviceType.getSpecificationAttributes()) {
      String specsPath = attribute.getSpecsPath();
      // The names in upgradedAttributes are specs paths, because getMetadata uses the specs path
      // as the attribute name.
      if (!upgradedAttributes.contains(specsPath)) {
        // Extracting from the upgraded instance lets a mapping see the values already set above.
        String value = valueExtractor.extract(upgradedInstance, specsPath);
        if (!value.isEmpty()) {
          upgradedInstance.setAttributeData(specsPath, value);
        }
      }
    }
  }

  /**
   * Describes a template type by its attribute specs paths only, with no other metadata.
   */
  private DeviceTypeMetadata getMetadata(IDeviceType deviceType) {
    DeviceTypeMetadata metadata = new DeviceTypeMetadata();
    metadata.setDeviceTypeName(deviceType.getDeviceTypeName());
    for (ISpecificationAttribute attribute : deviceType.getSpecificationAttributes()) {
      DeviceAttributeMetadata attributeMetadata = new DeviceAttributeMetadata();
      attributeMetadata.setAttributeName(attribute.getSpecsPath());
      metadata.addAttributeMetadata(attributeMetadata);
    }
    return metadata;
  }

  /**
   * Copies the project fields and spec changes of the original documentation. Nothing is copied,
   * and nothing is logged, when either documentation is missing.
   */
  private void copyProjectDocumentation(ISpecFile originalSpecs, ISpecFile upgradedSpecs) {
    ISpecDocumentation originalDocumentation = originalSpecs.getProjectDocumentation();
    ISpecDocumentation upgradedDocumentation = upgradedSpecs.getProjectDocumentation();
    if (originalDocumentation == null || upgradedDocumentation == null) {
      return;
    }

    // The links to the documentation of the package come from the new template
    upgradedDocumentation.setProjectName(originalDocumentation.getProjectName());
    upgradedDocumentation.setApplicationName(originalDocumentation.getApplicationName());
    upgradedDocumentation.setProjectDescription(originalDocumentation.getProjectDescription());
    upgradedDocumentation.setProjectOwner(originalDocumentation.getProjectOwner());
    // Each original spec change is added in its original order.
    originalDocumentation.getSpecChanges().forEach(upgradedDocumentation::addSpecChange);
  }

  /**
   * Copies, data only, every sheet of the original specs that is neither a device type nor already
   * present in the template.
   */
  private void copyUserSheets(ISpecFile originalSpecs, ISpecFile upgradedSpecs)
      throws WrongWorksheetNameException {
    Set<String> upgradedSheets = new HashSet<>();
    for (IWorksheet worksheet : upgradedSpecs.getWorksheets()) {
      // Names are lower-cased, so "notes" in the template blocks a user sheet named "Notes".
      upgradedSheets.add(worksheet.getName().toLowerCase());
    }

    for (IWorksheet originalSheet : originalSpecs.getWorksheets()) {
      // Device type sheets are never copied because their content comes from the upgraded
      // instances.
      if (originalSheet.isDeviceType() || upgradedSheets.contains(originalSheet.getName().toLowerCase())) {
        continue;
      }

      IWorksheet userSheet = upgradedSpecs.newWorksheet(originalSheet.getName());
      // A missing row still creates an empty row, so the rows that follow keep their positions.
      for (int rowId = 0; rowId < originalSheet.getNumRows(); rowId++) {
        IRow originalRow = originalSheet.getRow(rowId);
        IRow userRow = userSheet.createRow();
        for (int colId = 0; originalRow != null && colId < originalRow.getCellCount(); colId++) {
          ICell originalCell = originalRow.getCell(colId);
          // An index of -1 falls back to the loop position, so a cell is placed in its original
          // column whenever the index is known.
          int cellId = originalCell.getIndex() != -1 ? originalCell.getIndex() : colId;
          userRow.createCell(cellId).setData(originalCell.getData());
        }
      }
      uabLogger.log(Level.INFO, "The user sheet " + originalSheet.getName() + " is kept in the upgraded specs.",
          UserReportGenerator.type.DATA);
    }
  }

  private void reportConfigurationError(Exception e) {
    uabLogger.log(Level.WARNING, "Error reading the specs upgrade configuration: " + e.getMessage(),
        UserReportGenerator.type.DATA);
  }
}
