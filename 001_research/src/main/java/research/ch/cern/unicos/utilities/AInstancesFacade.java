package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.specs.DeviceType;
import research.ch.cern.unicos.utilities.specs.IWorksheet;
import research.ch.cern.unicos.utilities.specs.ProjectDocumentation;
import research.ch.cern.unicos.utilities.specs.SpecConstants;
import research.ch.cern.unicos.utilities.specs.WrongWorksheetNameException;

/**
 * Base of the spec facades: routes each worksheet of the spec to the project documentation, the
 * extra configurations or the device types, and answers the queries on them. The subclasses read
 * and write one file format.
 */
public abstract class AInstancesFacade implements ISpecFile
{
  /** Characters a worksheet name may not hold. */
  private static final String FORBIDDEN_WORKSHEET_NAME_CHARACTERS = "[]:*?/\\";

  /** Longest worksheet name a spreadsheet accepts. */
  private static final int MAX_WORKSHEET_NAME_LENGTH = 31;

  private static final Logger LOGGER = Logger.getLogger(AInstancesFacade.class.getName());

  /** The path of the spec file. */
  protected String inputFile;

  /** The project documentation sheet, null when the spec has none. */
  protected ProjectDocumentation documentation;

  /** The device types, by worksheet name, in worksheet order. */
  protected final Map<String, DeviceType> theDeviceTypesMap = new LinkedHashMap<>();

  /** The extra configuration sheets, by worksheet name, in worksheet order. */
  protected final Map<String, DeviceType> extraConfigurationsMap = new LinkedHashMap<>();

  /**
   * @param theInputFile the path of the spec file.
   */
  protected AInstancesFacade(final String theInputFile)
  {
    // The path is stored as given and is not checked for existence. getSpecsPath returns it
    // unchanged.
    this.inputFile = theInputFile;
  }

  /**
   * Copies the spec template of a resources package to a new spec file.
   *
   * @param resource the resources package, whose jar holds the template.
   * @param filePath the path of the new spec file.
   * @param templatePath the path of the template inside the jar.
   * @throws CouldNotOpenSpecsException if the template cannot be found or copied.
   */
  protected AInstancesFacade(final UabResource resource, final String filePath, final String templatePath)
      throws CouldNotOpenSpecsException
  {
    this(filePath);

    // try-with-resources closes the jar on every path. A missing or non-zip resource file raises
    // an IOException, which the catch below turns into CouldNotOpenSpecsException.
    try (ZipFile jar = new ZipFile(resource.getResourceFile()))
    {
      ZipEntry entry = jar.getEntry(templatePath);
      // getEntry gives null for a path absent from the jar, so that case is reported explicitly
      // with both the template and jar names.
      if (entry == null)
      {
        throw new CouldNotOpenSpecsException("The spec template " + templatePath + " was not found in "
            + resource.getResourceFile());
      }

      File specFile = new File(filePath);
      // Missing parent directories are created. A bare file name has a null parent and is written
      // to the working directory.
      if ((specFile.getParentFile() != null) && !specFile.getParentFile().exists()
          && !specFile.getParentFile().mkdirs())
      {
        throw new IOException("Could not create the directory of the specs file: " + specFile.getAbsolutePath());
      }

      try (InputStream is = jar.getInputStream(entry))
      {
        // REPLACE_EXISTING overwrites an existing spec at filePath. Without it Files.copy throws
        // FileAlreadyExistsException.
        Files.copy(is, specFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
    }
    catch (IOException e)
    {
      // The full exception is logged at SEVERE, but only its message reaches the thrown exception,
      // since no cause is passed.
      String message = "Exception copying the spec template " + templatePath + " to " + filePath + ": "
          + e.getMessage();
      LOGGER.log(Level.SEVERE, message, e);
      throw new CouldNotOpenSpecsException(message);
    }
  }

  /**
   * Routes a worksheet whose format does not always flag device types: every sheet that is not a
   * special sheet is read as a device type and kept when it parses; parsing problems are only
   * reported for sheets flagged as device types.
   *
   * @param worksheet the worksheet.
   */
  protected void processWorksheet(final IWorksheet worksheet)
  {
    // Special sheets never become device types.
    if (!processSpecialWorksheet(worksheet))
    {
      // Every other sheet is tried. A sheet not flagged as a device type is parsed silently and
      // dropped if invalid.
      addDeviceType(worksheet, worksheet.isDeviceType());
    }
  }

  /**
   * Routes a worksheet whose format flags device types in its metadata: a sheet that is not a
   * special sheet is read as a device type when it is flagged, or when every sheet is expected to be
   * one (a spec just copied from a template).
   *
   * @param worksheet the worksheet.
   * @param expectDeviceType true when every sheet is expected to be a device type.
   */
  protected void processWorksheet(final IWorksheet worksheet, final boolean expectDeviceType)
  {
    // The && makes processSpecialWorksheet always run first, so documentation and extra
    // configuration are captured even when expectDeviceType is true.
    if (!processSpecialWorksheet(worksheet) && (expectDeviceType || worksheet.isDeviceType()))
    {
      addDeviceType(worksheet, true);
    }
  }

  /**
   * Handles the sheets that are not device types: the project documentation, the extra
   * configuration, and the sheets holding no device data (spec documentation, data validation, user
   * resources).
   *
   * @return true if the worksheet was one of them.
   */
  private boolean processSpecialWorksheet(final IWorksheet worksheet)
  {
    String name = worksheet.getName();
    // A switch on a String throws NullPointerException for a null name, and it matches names
    // exactly, case included.
    switch (name)
    {
      case SpecConstants.PROJECT_DOCUMENTATION_ID:
        // This overwrites any documentation read from an earlier sheet.
        documentation = new ProjectDocumentation(worksheet);
        return true;
      case SpecConstants.SPEC_DOCUMENTATION_ID:
      case SpecConstants.DATA_VALIDATION_ID:
      case SpecConstants.USER_RESOURCES_ID:
        // These sheets are skipped without building any object.
        return true;
      case SpecConstants.EXTRA_CONFIGURATION:
        // Problems in the extra configuration sheet are always reported.
        DeviceType configuration = new DeviceType(worksheet, null, true);
        if (configuration.isValid())
        {
          // An invalid configuration is dropped. The method still returns true, so the sheet is
          // never retried as a device type.
          extraConfigurationsMap.put(name, configuration);
        }
        return true;
      default:
        return false;
    }
  }

  /**
   * Reads the worksheet as a device type and keeps it when it parses.
   *
   * @param reportProblems true to report parsing problems to the user.
   */
  private void addDeviceType(final IWorksheet worksheet, final boolean reportProblems)
  {
    DeviceType deviceType = new DeviceType(worksheet, null, reportProblems);
    if (deviceType.isValid())
    {
      // Entries are keyed by worksheet name. A repeated name replaces the earlier entry but keeps
      // its first position, since LinkedHashMap order is not changed by re-insertion.
      theDeviceTypesMap.put(worksheet.getName(), deviceType);
    }
  }

  /**
   * Checks that a worksheet name can be used in a spreadsheet.
   *
   * @param name the worksheet name.
   * @throws WrongWorksheetNameException if the name is empty, too long or holds a forbidden character.
   */
  protected void checkWorksheetName(final String name) throws WrongWorksheetNameException
  {
    // isBlank rejects null, empty and whitespace-only names.
    if (StringUtils.isBlank(name))
    {
      throw new WrongWorksheetNameException("The worksheet name cannot be empty.");
    }
    // A 31-character name passes; a 32-character name is rejected.
    if (name.length() > MAX_WORKSHEET_NAME_LENGTH)
    {
      throw new WrongWorksheetNameException("The worksheet name cannot be longer than " + MAX_WORKSHEET_NAME_LENGTH
          + " characters: " + name);
    }
    // Each character of the set counts alone, so a single [ ] : * ? / or \ anywhere in the name
    // fails.
    if (StringUtils.containsAny(name, FORBIDDEN_WORKSHEET_NAME_CHARACTERS))
    {
      throw new WrongWorksheetNameException("The worksheet name cannot hold any of the characters "
          + FORBIDDEN_WORKSHEET_NAME_CHARACTERS + ": " + name);
    }
  }

  @Override
  public IDeviceType getDeviceType(final String deviceTypeName)
  {
    // A device type wins over an extra configuration of the same name. Extra configurations can
    // only be reached through this method.
    IDeviceType deviceType = theDeviceTypesMap.get(deviceTypeName);
    if (deviceType == null)
    {
      deviceType = extraConfigurationsMap.get(deviceTypeName);
    }
    return deviceType;
  }

  @Override
  public List<IDeviceType> getAllDeviceTypes()
  {
    // The result is a copy in worksheet order; changing it does not change the facade. Extra
    // configurations are not included.
    return new ArrayList<>(theDeviceTypesMap.values());
  }

  @Override
  public List<String> getAllDeviceTypeNames()
  {
    return new ArrayList<>(theDeviceTypesMap.keySet());
  }

  @Override
  public boolean doesDeviceTypeExist(final String deviceTypeName)
  {
    // Extra configurations are not counted here, although getDeviceType returns them.
    return theDeviceTypesMap.containsKey(deviceTypeName);
  }

  @Override
  public IDeviceInstance findInstanceByName(final String instanceName)
  {
    // The first match in worksheet order wins. Extra configurations are not searched.
    for (DeviceType deviceType : theDeviceTypesMap.values())
    {
      IDeviceInstance instance = findInstance(deviceType, instanceName);
      if (instance != null)
      {
        return instance;
      }
    }
    return null;
  }

  /**
   * @return the first instance of the device type whose unique name is instanceName, or null.
   */
  private static IDeviceInstance findInstance(final DeviceType deviceType, final String instanceName)
  {
    // The name column is looked up per device type, not taken from the fixed DEVICE_NAME_TAG.
    String nameField = SpecConstants.getUniqueAttributeIdentifier(deviceType);
    for (IDeviceInstance instance : deviceType.getAllDeviceTypeInstances())
    {
      // A null instanceName never matches, so the search returns null.
      if ((instanceName != null) && instanceName.equals(instance.getAttributeData(nameField)))
      {
        return instance;
      }
    }
    return null;
  }

  @Override
  public String getInstanceNameField()
  {
    return SpecConstants.DEVICE_NAME_TAG;
  }

  @Override
  public ISpecDocumentation getProjectDocumentation()
  {
    // This is null when the spec has no project documentation sheet.
    return documentation;
  }

  @Override
  public String getSpecsPath()
  {
    return inputFile;
  }

  /**
   * Checks whether another program holds the file.
   *
   * @param filePath the file path.
   * @return true if the file is locked or cannot be opened for writing, false if it is free, missing
   *         or a directory.
   */
  public static boolean isFileLocked(final String filePath)
  {
    final File file = new File(filePath);

    // A missing file or a directory is reported as free.
    if (file.isDirectory() || !file.exists())
    {
      return false;
    }

    // Opening in "rw" mode fails on read-only files and on files that another program holds
    // exclusively; in both cases the file is reported as locked.
    try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
        FileChannel channel = randomAccessFile.getChannel();
        FileLock lock = channel.tryLock())
    {
      // tryLock gives null when another program holds the lock
      return lock == null;
    }
    catch (Exception e)
    {
      LOGGER.log(Level.FINE, "Exception checking if the file is locked. ", e);
      // Any failure counts as locked. This includes a read-only file, denied access, and
      // OverlappingFileLockException when this JVM already holds a lock. It is logged only at
      // FINE.
      return true;
    }
  }
}
