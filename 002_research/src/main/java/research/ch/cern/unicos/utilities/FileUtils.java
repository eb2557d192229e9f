package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;

/**
 * Some Useful File manipulations methods.
 *
 */
public class FileUtils {

  private static final UABLogger UABLOGGER = 
      UABLogger.getLogger("UABLogger");
  
  private static final Logger LOGGER =
      Logger.getLogger(FileUtils.class.getName());
  
  /**
   * Private constructor to hide the default one.
   */
  private FileUtils() {

  }

  /**
   * Makes a backup of a given file. If there already exists a backup, it deletes it and recreates a
   * new one. If the file does not exist or is a directory, it logs a warning and returns false.
   *
   * @param path the file path
   * @return true, if successful
   */
  public static boolean createBackupFile(String path) {
    // check if the file to backup exists
    final File file = new File(path);
    
    if (!file.exists()) {
      UABLOGGER.log(Level.WARNING,
              "The file to backup doesn't exist: " + file.getAbsolutePath()
              , UserReportGenerator.type.DATA);
      return false;
    }

    // check if the file to backup is not a directory
    if (file.isDirectory()) {
      UABLOGGER.log(Level.WARNING,
              "Can't create a backup of a folder: " + file.getAbsolutePath()
              , UserReportGenerator.type.DATA);
      return false;
    }

    // check if there exists a backup
    final File backupFile = new File(path + ".bak");
    // delete the backup if it exists
    if (backupFile.exists() && !backupFile.delete()) {
      UABLOGGER.log(Level.WARNING,
              "The backup couldn't be completed: previous "
              + "backup file couldn't be deleted: "
              + backupFile.getAbsolutePath()
              , UserReportGenerator.type.DATA);
      return false;
    }
    
    boolean backupCreated = false;
    try {
      // do the backup
      org.apache.commons.io.FileUtils.copyFile(file, backupFile, true);
      backupCreated = true;
    } catch (IOException e) {
      final String errorMessage = "The backup creation of the file failed: " + file.getAbsolutePath();
      
      UABLOGGER.log(Level.WARNING 
          , errorMessage
          , UserReportGenerator.type.DATA);
      
      LOGGER.log(Level.WARNING, errorMessage, e);
    }
    
    return backupCreated;
  }

  /**
   * Deletes the file, or the directory with all its files and subdirectories.
   * 
   * @param file The File to delete
   * @return true if all deletions were successful. If a deletion fails, the method stops attempting
   *         to delete and returns false. 
   */
  public static boolean deleteFile(File file) {
    if (file == null || !file.exists()) {
      return true;
    }
    
    if (file.isDirectory()) {
      String[] children = file.list();
      // Depth first: children are deleted before the directory itself, because delete() fails on a
      // non-empty directory. list() returns null if listing fails, so this loop would throw in
      // that case.
      for (int i = 0; i < children.length; i++) {
        boolean success = deleteFile(new File(file, children[i]));
        if (!success) {
          return false;
        }
      }
    }

    // The directory is now empty so delete it
    return file.delete();
  }
  
  /**
   * Check if the file is locked (e.g. opened for edition in another application).
   * 
   * @param filePath The file path
   * @return <code>true</code> if locked or error, <code>false</code> otherwise.
   * @throws IOException
   */
  public static boolean isFileLocked(String filePath) throws IOException {
    return AInstancesFacade.isFileLocked(filePath);
  }

  /**
   * Copies a file in an existing or new path, keeping the original name.
   * 
   * @param files The files to copy
   * @param destDir The directory to which file(s) will be copied.
   * @return <code>true</code> if copied successfully, <code>false</code> otherwise.
   * @throws IOException exception in the copy operation.
   */
  public static boolean copyFilesToDirectory(File[] files, File destDir) throws IOException {
    if (!destDir.exists()) {
      boolean createOk = destDir.mkdirs();
      if (!createOk) {
        return false;
      }
    } else if (!destDir.isDirectory()) {
      return false;
    }
    for (File f : files) {
      if (f.isFile()) {
        org.apache.commons.io.FileUtils.copyFileToDirectory(f, destDir, true);
      } else {
        // Directories are copied recursively under their own name in destDir, keeping file dates.
        org.apache.commons.io.FileUtils.copyDirectory(f, new File(destDir+ File.separator + f.getName()), true);
      }
    }
    return true;
  }

  /**
   * Returns the relative path of a file related to the specified base file.
   * 
   * @param base <code>File</code> the base pathname.
   * @param file <code>File</code> pathname which will be related to the base.
   * @return the relative path of file related to base. Return empty path if the base path is
   *         beyond the file path.
   */
  public static String relativize(File base, File file) {
    String relativePath = "";
    try {
      final URI baseURI = base.getCanonicalFile().toURI();
      final URI fileURI = file.getParentFile().getCanonicalFile().toURI();

      // Only paths under the base are relativised, and this is a plain substring test. For
      // example, base "/a/" and file "/a/b/f.txt" give "b/". The result is the parent directory,
      // not the file.
      if (fileURI.toString().contains(baseURI.toString())) {
        final URI relative = baseURI.relativize(fileURI);
        relativePath = relative.getPath();
      }
    } catch (IOException e) {
      LOGGER.log(Level.FINE, "IO Exception in relativize(..)", e);
    }
    
    return relativePath;
  }

  /**
   * @param file the file from which to extract the extension
   * @return the extension of the file
   */
  public static String getFileExtension(File file) {
    String extension = "";
    final String fileName = file.getName();
    final int i = fileName.lastIndexOf(".");

    // Requiring i > 0 means a leading dot is not an extension, so ".project" returns "", and
    // "a.tar.gz" returns "gz".
    if (i > 0) {
      extension = fileName.substring(i + 1);
    }
    return extension;
  }

}
