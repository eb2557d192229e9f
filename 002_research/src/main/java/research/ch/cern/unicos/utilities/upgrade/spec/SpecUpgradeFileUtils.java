package research.ch.cern.unicos.utilities.upgrade.spec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.inject.Named;

import org.apache.commons.io.FileUtils;
import org.springframework.util.StringUtils;

import research.ch.cern.unicos.utilities.StreamCopier;

/**
 * File utilities that helps performing some tasks with the files that contain the abstraction
 * layer specifications and UAB application directory.
 */
@Named
public class SpecUpgradeFileUtils {
  private static final Logger LOGGER = Logger.getLogger(SpecUpgradeFileUtils.class.getName());

  private static final DateTimeFormatter DATE_TIME_FORMATTER =
      DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss", Locale.getDefault());

  /**
   * Copies the new specifications model file to the entity specification file. The path to the
   * specifications model file is required and also the path to the current specification file of
   * the plugin, i.e. the file to upgrade.<br>
   * <br>
   * <b>Note:</b> If the extension of the specifications model file is equal to the current entity
   * specification file extension, then the fixed copy will have the same path and name as the
   * specification to upgrade. Otherwise, the fixed copy will be created with the name of the
   * current specification file and the extension of the specification model new file.
   * @param newSpecToUpgrade
   * @param specToUpgradePath
   * @return <code>true</code> if the template was copied successfully.
   * @throws IOException
   */
  public boolean copySpecsTemplateToOutputDir(String newSpecToUpgrade, String specToUpgradePath)
      throws IOException {
    String fixSpecOutPath = fixOutputPath(newSpecToUpgrade, specToUpgradePath);

    // StreamCopier.copy is expected to take ownership of the stream and close it.
    FileInputStream specInStream = new FileInputStream(newSpecToUpgrade);

    return StreamCopier.copy(specInStream, fixSpecOutPath);
  }

  private String fixOutputPath(String newSpecToUpgrade, String specToUpgradePath) {
    String specToUpgradeExtension = StringUtils.getFilenameExtension(newSpecToUpgrade);

    // Comparison is case-sensitive, and getFilenameExtension returns null when there is no
    // extension, so newSpecToUpgrade needs one.
    if (isDifferentExtension(specToUpgradePath, specToUpgradeExtension)) {
      // For example "specs.xlsx" with a new "model.xls" gives "specs.xls"; the file is renamed,
      // not converted.
      specToUpgradeExtension = StringUtils.stripFilenameExtension(specToUpgradePath) + "."
          + specToUpgradeExtension;

      return specToUpgradeExtension;
    }
    return specToUpgradePath;
  }

  private boolean isDifferentExtension(String outSpecPath, String specToUpgradeExtension) {
    return !specToUpgradeExtension.equals(StringUtils.getFilenameExtension(outSpecPath));
  }

  /**
   * Restores a backup file into the main file. The backup file is renamed to the main file.
   * @param mainFilePath file to restore
   * @throws IOException if the backup file does not exist
   */
  public void restoreBackupFile(String mainFilePath) throws IOException {
    // Backups live next to the main file with a ".bak" suffix.
    File backupFile = new File(mainFilePath + ".bak");

    if (!backupFile.exists()) {
      throw new IOException("The backup file of the specs doesn't exist.");
    }

    File mainFile = new File(mainFilePath);
    if (mainFile.exists()) {
      // The delete happens first because renameTo may fail on some platforms when the target
      // exists; the result of delete is not checked.
      mainFile.delete();
    }

    if (!backupFile.renameTo(mainFile)) {
      throw new IOException("The backup file of the specs could not be restored.");
    }
  }

  /**
   * Performs a backup of the UAB application directory. A temporal file will be created in the
   * default system's temporal files directory using {@link File#createTempFile(String, String)}.
   * @param uabApplicationDirectory directory to be compressed, and backup up.
   * @return backup file absolute path if the backup was performed successfully or
   * <code>Optional.empty()</code> otherwise
   */
  public Optional<String> createUABDirectoryBackup(String uabApplicationDirectory) {

    try {
      // An empty suffix gives the default ".tmp"; the archive is a zip despite the extension.
      File archiveFile = File.createTempFile("uab-application-", "");

      packDirectory(Paths.get(uabApplicationDirectory), archiveFile.toPath());

      return Optional.of(archiveFile.getAbsolutePath());

    } catch (IOException | UncheckedIOException e) {
      LOGGER.log(Level.SEVERE, "Error processing UAB application backup file: ", e);
      return Optional.empty();
    }
  }

  private void packDirectory(Path inputDirectory, Path outputFile) throws IOException {
    try (ZipOutputStream outputStream = new ZipOutputStream(Files.newOutputStream(outputFile))) {
      // Only regular files are stored, so empty directories are not kept in the backup.
      Files.walk(inputDirectory).filter(path -> !Files.isDirectory(path)).forEach(path -> {

        // Entry names are relative to the archived directory so they can be unpacked under any
        // target.
        ZipEntry zipEntry = new ZipEntry(inputDirectory.relativize(path).toString());
        try {
          outputStream.putNextEntry(zipEntry);
          Files.copy(path, outputStream);
          outputStream.closeEntry();
        } catch (IOException e) {
          // A file that fails is logged and aborts the backup.
          LOGGER.log(Level.SEVERE, "Unable to add file to zip archive: ", e);
          throw new UncheckedIOException(e);
        }

      });
    }
  }

  /**
   * Restores the backup of the UAB application directory.
   * @param uabDirectoryBackupFile backup file path
   * @param uabApplicationDirectory directory to be restored
   * @return <code>true</code> if the restore process was performed successfully,
   * <code>false</code> otherwise
   */
  public boolean restoreUABDirectoryBackup(String uabDirectoryBackupFile,
      String uabApplicationDirectory) {

    try {
      unpackDirectory(Paths.get(uabDirectoryBackupFile), Paths.get(uabApplicationDirectory));
      return true;
    } catch (IOException e) {
      LOGGER.log(Level.SEVERE, "Error restoring UAB application backup file: ", e);
      return false;
    }
  }

  private void unpackDirectory(Path inputFile, Path outputDirectory) throws IOException {
    // Clean directory to restore
    FileUtils.cleanDirectory(outputDirectory.toFile());

    try (ZipInputStream inputStream = new ZipInputStream(Files.newInputStream(inputFile))) {

      ZipEntry zipEntry;
      while ((zipEntry = inputStream.getNextEntry()) != null) {

        File file = new File(outputDirectory + File.separator + zipEntry.getName());
        // Reject entries that would be written outside the target directory
        if (!file.toPath().normalize().startsWith(outputDirectory.normalize())) {
          throw new IOException("Zip entry outside of target directory: " + zipEntry.getName());
        }
        unpackFile(file, inputStream);

        inputStream.closeEntry();
      }

    }
  }

  private void unpackFile(File file, ZipInputStream inputStream) throws IOException {
    File parentDirectory = new File(file.getParent());
    
    // mkdirs is attempted only if the parent is missing; the check below accepts a parent created
    // by another step.
    boolean directoryCreated = 
    		(!parentDirectory.exists()) &&
    		(parentDirectory.mkdirs());
    
    if ((parentDirectory.exists()) || directoryCreated) {
      byte[] buffer = new byte[1024];
      try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
        int len;
        // read returns -1 at the end of the current entry, so only this entry's bytes are written.
        while ((len = inputStream.read(buffer)) > 0) {
          fileOutputStream.write(buffer, 0, len);
        }
      }
    } else {
      throw new IOException("Failed to created parent directory for Zip entry.");
    }
  }

  /**
   * Stores a copy of the UAB application backup to the application directory.
   * <b>This file will always be recreated</b>.
   * @param uabDirectoryBackupFile backup file path
   * @param uabApplicationDirectory application directory to store the backup file copy
   * @return <code>true</code> if the backup file was recreated, <code>false</code> otherwise
   */
  public boolean copyUABDirectoryBackupFile(String uabDirectoryBackupFile,
      String uabApplicationDirectory) {
    try {
    	
      // The second-resolution timestamp keeps earlier copies; two calls within the same second
      // overwrite one another.
      String backupFileName = "uab-backup-" + DATE_TIME_FORMATTER.format(LocalDateTime.now()) + ".zip";
      
      FileUtils.copyFile(new File(uabDirectoryBackupFile),
          new File(uabApplicationDirectory + File.separator + backupFileName));
      
      return true;
    } catch (IOException e) {
      LOGGER.log(Level.SEVERE, "Error copying backup file to application directory: ", e);
      return false;
    }
  }

  /**
   * Remove a backup file.
   * @param uabDirectoryBackupFile file to be removed
   */
  public void removeUABDirectoryBackup(String uabDirectoryBackupFile) {
    try {
      Files.deleteIfExists(Paths.get(uabDirectoryBackupFile));
    } catch (IOException e) {
      LOGGER.log(Level.SEVERE, "Error removing UAB application backup file: ", e);
    }
  }
}
