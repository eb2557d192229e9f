package research.ch.cern.unicos.processmanagement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.Resource;

import research.ch.cern.unicos.processmanagement.output.DefaultOutputLineProcessor;
import research.ch.cern.unicos.processmanagement.output.IOutputLineProcessor;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.ClassPathResourcesCopier;
import research.ch.cern.unicos.utilities.PathMatchingResourceLoader;

/**
 * This class contains useful methods for dealing with an OS process.
 *
 */
public abstract class ExecutableProcess {

  private static final Logger LOGGER = Logger.getLogger(ExecutableProcess.class.getName());
  private static final UABLogger UABLOGGER = UABLogger.getLogger();

  private File executableFile;

  private File executableLocation;

  private Thread outputProcessorThread;

  private Thread errorProcessorThread;

  private IOutputLineProcessor outputLineProcessor;

  private IOutputLineProcessor errorLineProcessor;

  private Process process;

  private String processName;

  @Inject
  private KillTask killTask;

  /**
   * Gets the executable file of the process. Copies the resources to the default location if it is not found in
   * it.
   *
   * @param classPathLocation
   *          path to the executable file in the classpath
   * @return the executable file to invoke the output
   * @throws IOException
   *           an error occurs resolving the file or copying the resources to the default location
   */
  protected File getExecutable(String classPathLocation) throws IOException {

    Resource[] resources = PathMatchingResourceLoader.loadResources(classPathLocation);

    if (resources == null || resources.length == 0) {
      throw new IOException("Classpath resource not found: " + classPathLocation);
    }

    // Only the first matching resource is used; any further matches are ignored.
    executableFile = getDefaultClientLocation(classPathLocation, resources[0]);

    // Copies the whole resource folder into the client folder when the executable is absent; the
    // path computed above is returned either way, with no check that the copy produced it.
    if (executableFile == null || !executableFile.exists()) {
      ClassPathResourcesCopier.copyResources(resources[0].getURI(), getDefaultClientFolder()
            .getAbsolutePath());
    } else {
      return executableFile;
    }

    return executableFile;
  }

  /**
   * Gets the default location of the client to execute the plugin.
   *
   * @param classPathLocation
   *          executable location in the classpath
   * @param resource
   *          resources location
   * @return default location of the client
   */
  protected File getDefaultClientLocation(final String classPathLocation, final Resource resource)
        throws IOException {

    URI path = resource.getURI();
    // A ".jar!/" URI means the resource lives inside a JAR, so its entries are scanned instead of
    // the file system.
    if (path.toString().contains(".jar!/")) {

      String jarFileName = path.toString();
      // pos points just past ".jar"; for "jar:file:/a/b.jar!/tools/x" the folder becomes "tools/x"
      // and the JAR URL "jar:file:/a/b.jar!/".
      int pos = jarFileName.indexOf(".jar!") + ".jar".length();

      // substring the relative folder in the jar file
      String folder = jarFileName.substring(pos + "!/".length());

      // get JAR.
      jarFileName = jarFileName.substring(0, pos) + "!/";
      URL url = new URL(jarFileName);

      JarURLConnection conn = (JarURLConnection) url.openConnection();
      JarFile jarFile = conn.getJarFile();

      Enumeration<JarEntry> entries = jarFile.entries();
      while (entries.hasMoreElements()) {
        JarEntry entry = entries.nextElement();
        // The prefix drops everything up to the first ':' of the classpath location, so a
        // "classpath:tools" location matches entries starting with "tools".
        if (!entry.isDirectory() && entry.getName().endsWith(".exe") && entry.getName()
              .startsWith(classPathLocation.substring(classPathLocation.indexOf(':') + 1))) {
          return new File(
                getDefaultClientFolder() + File.separator + entry.getName().substring(folder.length()));
        }
      }
      throw new IOException("Executable file not found in classpath " + classPathLocation);

    } else {
      File resourcesFolder = new File(path.getPath());
      Collection<File> files = FileUtils.listFiles(
            resourcesFolder, new SuffixFileFilter(".exe", IOCase.INSENSITIVE),
            TrueFileFilter.INSTANCE);

      if (files.isEmpty()) {
        throw new IOException("Executable file not found in classpath " + classPathLocation);
      }

      // With several executables, whichever listFiles returns first is taken, so the choice is not
      // deterministic.
      File exeFile = (File) files.toArray()[0];
      URI relativePath = resourcesFolder.toURI().relativize(exeFile.toURI());

      return new File(getDefaultClientFolder() + File.separator + relativePath.toString());
    }
  }

  /**
   * Gets the default folder of the client. If the property registryLocation is not defined, the folder is
   * created in the temp directory. If it is defined, the folder is created in the repository/Tools folder.
   *
   * @return the default folder where the client should be located
   * @throws IOException
   *           if an error occurs creating the folder
   */
  protected File getDefaultClientFolder() throws IOException {

    // return it if already known
    if (executableLocation != null) {
      return executableLocation;
    }

    // let's try to get the installation location
    String registryLocation = System.getProperty("registryLocation");

    // With no registryLocation a fresh temp directory is created once per instance and cached in
    // executableLocation.
    if (StringUtils.isEmpty(registryLocation)) {
      // Use temp directory
      executableLocation = new File(Files.createTempDirectory(getClass().getSimpleName()).toString());
    } else {
      // use the folder in the registry
      String registryFolder = new File(registryLocation).getParent();
      executableLocation = new File(registryFolder + File.separator + "repository" + File.separator + "Tools");

      if (!executableLocation.exists()) {
        // A failed mkdirs is only logged as a warning; the folder is still returned and later
        // copies may fail.
        if (!executableLocation.mkdirs()) {
          String message = "The folder could not be created: " + executableLocation.getAbsolutePath();
		  UABLOGGER.log(Level.WARNING,message);
        }
      }
    }
    return executableLocation;
  }

  /**
   * This method waits for the process to finish.
   */
  protected int waitForProcess() {
    try {
      process.waitFor();
    } catch (InterruptedException e) {
      LOGGER.log(Level.INFO, "Interrupted exception waiting for process to finish.", e);
      // -1 marks an interrupted wait and cannot be told apart from a process that itself exits
      // with -1.
      return -1;
    }

    return process.exitValue();
  }

  /**
   * Create a process.
   *
   * @param outputProcessor
   *          output line processor
   * @param errorProcessor
   *          error line processor
   * @param processName
   *          readable name of the process to be launched.
   * @param command
   *          process to execute
   * @throws IOException
   *           Launches when the process could not be started
   */
  protected Process createProcess(IOutputLineProcessor outputProcessor,
                                  IOutputLineProcessor errorProcessor, String processName,
                                  List<String> command) throws IOException {
    return createProcess(
          outputProcessor, errorProcessor, processName, command.toArray(new String[command.size()]));
  }

  /**
   * Create a process.
   *
   * @param outputLineProcessor
   *          output line processor
   * @param errorLineProcessor
   *          error line processor
   * @param processName
   *          readable name of the process to be launched.
   * @param command
   *          command to create the process to be launched
   * @throws IOException
   *           Launches when the process could not be started
   */
  protected Process createProcess(IOutputLineProcessor outputLineProcessor,
                                  IOutputLineProcessor errorLineProcessor, String processName,
                                  String... command) throws IOException {

    ProcessBuilder pb = new ProcessBuilder(command);
    this.process = pb.start();

    this.processName = processName;

    this.outputLineProcessor = outputLineProcessor;

    if (this.outputLineProcessor == null) {
      this.outputLineProcessor = new DefaultOutputLineProcessor();
    }

    this.errorLineProcessor = errorLineProcessor;

    if (this.errorLineProcessor == null) {
      this.errorLineProcessor = new DefaultOutputLineProcessor();
    }

    // Both reader threads share one name, taken from the executable file when getExecutable ran
    // first.
    String threadName = executableFile != null ? executableFile.getName() : processName;
    this.outputProcessorThread =
          startOutputProcessor(this.outputLineProcessor, process.getInputStream(), threadName);

    this.errorProcessorThread =
          startOutputProcessor(this.errorLineProcessor, process.getErrorStream(), threadName);

    return process;
  }

  private Thread startOutputProcessor(IOutputLineProcessor processor, InputStream stream,
                                      String threadName) {
    processor.setInputStream(stream);
    Thread thread = new Thread(processor, threadName);
    thread.start();

    return thread;
  }

  /**
   * Waits for the output processor thread to finish.
   *
   * @throws IOException
   */
  protected void waitForOutputProcessorThread() throws IOException {
    waitForThread(outputProcessorThread, outputLineProcessor);
    waitForThread(errorProcessorThread, errorLineProcessor);
  }

  private void waitForThread(Thread thread, IOutputLineProcessor processor) throws IOException {
    try {
      // After a 1.5 s grace period the processor is closed so that join cannot block forever on an
      // unfinished stream.
      if (thread.isAlive()) {
        // Give the thread some time to finish
        Thread.sleep(1500);
        // Close the processor
        processor.close();
        // Wait to finish
        thread.join();
      }
    } catch (InterruptedException e) {
      LOGGER.log(
            Level.INFO, "Interrupted exception waiting for output processor thread to finish.", e);
    }
  }

  /**
   * Kills the process.
   */
  protected void kill() {

    try {
      // Kills by the readable process name, so any process the kill task matches on that name may
      // be affected.
      killTask.kill(processName);
    } catch (TaskExecutionException e) {
      LOGGER.log(Level.WARNING, "An error occurred while killing the process = " + processName, e);
    }
  }
}
