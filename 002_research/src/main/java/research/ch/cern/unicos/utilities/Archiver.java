package research.ch.cern.unicos.utilities;

import com.google.common.io.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.poi.util.IOUtils;

/**
 * Class to archive a UAB project. It avoids to compress some files.
 */
public final class Archiver {

  /**
   * Only files in the application root ending in .xml are archived, and the null directory filter
   * keeps subdirectories out. SVN metadata is excluded.
   */
  private static final IOFileFilter APPLICATION_ROOT_FILE_FILTER = FileFilterUtils.makeSVNAware(
      new SuffixFileFilter(".xml")
  );
  
  /**
   * With a null base filter this accepts every file except SVN metadata; it is used together with
   * TrueFileFilter so that subdirectories are searched recursively.
   */
  private static final IOFileFilter ALL_FILES_FILTER = FileFilterUtils.makeSVNAware(null);
  
  /**
   * The only subfolders archived besides the root .xml files; any other folder is left out of the
   * zip.
   */
  private static final String[] DIRECTORIES = {
      "Log",
      "Resources",
      "Specs"
  };
  
  private static final Logger LOGGER = Logger.getLogger(Archiver.class.getName());
  
  private Archiver() {    
  }
  
  /**
   * It creates a zip file with the content received as parameter.
   * 
   * @param path The directory to compress
   * @param dest The destination file
   * @return The zip file
   * @throws IOException
   */
  public static File archiveUabApplication(String path, String dest) throws IOException {
    File applicationDir = new File(path);
    if (!applicationDir.exists()) {
      throw new IOException("The directory to archive does not exist: " + applicationDir.getAbsolutePath());
    }
    
    // At the end move the file to the destination
    File tempFile = File.createTempFile("proj", ".zip");
    tempFile.deleteOnExit();
    
    try (FileOutputStream fos = new FileOutputStream(tempFile);
        ZipOutputStream zos = new ZipOutputStream(fos)) {
      
      // get all the root directory files (except some files)
      Collection<File> files = org.apache.commons.io.FileUtils.listFiles(applicationDir
          , APPLICATION_ROOT_FILE_FILTER, null);
      
      addFilesToZip(applicationDir, files, zos);
      
      // get all the files from some folders (all except some)
      for (String directory : DIRECTORIES) {
        // Missing folders are skipped, so an application without Log, Resources or Specs still
        // archives.
        File dir = new File(path + File.separator + directory);
        // if the directory does not exist continue with another one
        if (!dir.exists() || !dir.isDirectory()) {
          continue;
        }
        
        files = org.apache.commons.io.FileUtils.listFiles(dir
            , ALL_FILES_FILTER, TrueFileFilter.INSTANCE);
        
        addFilesToZip(applicationDir, files, zos);
      }
    } catch (IOException e) {
      String msg = "IO Exception archiving the project: " + e.getMessage();
      LOGGER.log(Level.SEVERE, msg, e);
      throw e;
    }
    
    File uabProject = new File(dest);
    
    // Guava's move also handles a destination on another file system, by copying and then
    // deleting.
    Files.move(tempFile, uabProject);

    return uabProject;
  }

  

  /**
   * It creates a zip file with the directory received as parameter.
   * 
   * @param path The directory to compress
   * @param dest The destination file
   * @return The zip file
   * @throws IOException
   */
  public static File archiveDirectory(String path, String dest) throws IOException {
    File dir = new File(path);
    if (!dir.exists()) {
      throw new IOException("The directory to archive does not exist: " + dir.getAbsolutePath());
    }
    
    // At the end move the file to the destination
    File tempFile = File.createTempFile("proj", ".zip");
    tempFile.deleteOnExit();
    
    try (FileOutputStream fos = new FileOutputStream(tempFile);
        ZipOutputStream zos = new ZipOutputStream(fos)) {
      
      Collection<File> files = org.apache.commons.io.FileUtils.listFiles(dir
          , ALL_FILES_FILTER, TrueFileFilter.INSTANCE);
      
      addFilesToZip(dir, files, zos);
    } catch (IOException e) {
      String msg = "IO Exception archiving the project: " + e.getMessage();
      LOGGER.log(Level.SEVERE, msg, e);
      throw e;
    }
    
    File archive = new File(dest);
    
    Files.move(tempFile, archive);

    return archive;
  }

  private static void addFilesToZip(File applicationDir, Collection<File> files, ZipOutputStream zos)
      throws IOException 
  {
    for (File file : files) {
      String relativePath =
          file.getAbsolutePath().substring(applicationDir.getAbsolutePath().length() + 1);
      ZipEntry ze = new ZipEntry(relativePath);
      zos.putNextEntry(ze);
      try (FileInputStream fis = new FileInputStream(file)) {
        IOUtils.copy(fis, zos);
      }
    }
  }
}
