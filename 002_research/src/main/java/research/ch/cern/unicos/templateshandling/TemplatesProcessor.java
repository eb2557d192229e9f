package research.ch.cern.unicos.templateshandling;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;
import org.apache.commons.lang3.StringUtils;
import org.python.core.CompilerFlags;
import org.python.core.ParserFacade;
import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PyJavaType;
import org.python.core.PyList;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.core.PySystemState;
import org.python.core.PyUnicode;
import org.python.util.PythonInterpreter;

import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationInterruptedException;
import research.ch.cern.unicos.templateshandling.tamperers.LineTamperer;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.ConvertToString;
import research.ch.cern.unicos.utilities.FileUtils;
import research.ch.cern.unicos.utilities.OSUtils;

 public class TemplatesProcessor { 

  /**
   * The Jython interpreter used to run the templates
   */
  private PythonInterpreter interpreter  = new PythonInterpreter(null, new PySystemState());

  /**
   * The template processor instance
   */
  private static TemplatesProcessor mySelf = null;

  /**
   * The path in Jython system state with all the libraries defined by Jython.
   */
  private PyList originalPath = new PyList();

  /**
   * Copy of sys.path taken before processing a template
   */
  private PyList backupPath = null;
  
  /**
   * The user Templates folder
   */
  private File userTemplatesFolder;

  /**
   * Keeps references to all files to process.
   */
  private List<String> filesToProcess = new ArrayList<>();

  /**
   * A Bi-directional map between original and processed (temporary) files
   */
  private BidiMap<String, String> processedFiles = new DualHashBidiMap<>();

  /**
   * The name of the tmp folder application.
   */
  private String applicationPath = "";

  /**
   * Used to generate a random application path when none is set
   */
  private final Random random = new Random();

  /**
   * The template currently being processed
   */
  private File currentTemplate;

  /**
   * The maximum size of the script that can have the syntax check performed. 100000 bytes is more than enough.
   * This is just for performance reasons. In case the file size is bigger, no syntax checking will be performed.
   */
  private static final int MAX_SCRIPT_BYTES = 100000;

  private static final int EXTRA_PARAMS_SIZE = 2;

  /**
   * Jython import keyword
   */
  private static final String IMPORT_STR = "import";
  private static final String FROM_STR = "from";

  /**
   * This pattern is used to extract the name of the imported file from an import statement
   * We support 2 cases:
   *   - import toto.tata.myfile
   *   - from toto.tata import myfile
   *   +   "as" statement
   *   
   * Example of import statement accepted:
   *   import this
   *   import subpackage.template  
   *   from subpackage import myfile
   *   from subpackage.package1 import *
   *   from . import foo
   *   from . import Foo as foo
   *   from toto import foo_tamponed as foo
   */
  private static final Pattern IMPORT_PATTERN =
      Pattern.compile(
        "(from\\s(?<from>[^\\s]+)\\s)?import (?<import>[^\\s]+)(\\sas (?<as>[^\\s]+))?");

  /**
   * Store already found template files
   */
  private final Map<String, File> importedJythonTemplatesCache = new HashMap<>();

  /**
   * Store the names of imported modules that were not found as Jython templates.
   * Will be used to copy the module folders to the tmp folder, so that the interpreter is able to find them.
   */
  private final Set<String> missingLocalImports = new HashSet<>();

  private UABLogger uabLogger = UABLogger.getLogger("");

  /** Logger of this class. */
  private static final Logger LOGGER = Logger.getLogger(
      TemplatesProcessor.class.getName());

  /**
   * Constructor. Stores the original interpreter path and registers this instance.
   */
  TemplatesProcessor() {
    this.originalPath.addAll(this.interpreter.getSystemState().path);

    TemplatesProcessor.mySelf = this;
  }

  /**
   * This method is used to clone the content of sys.path to avoid that any
   * path altered by jython plugins remains untouched after plugin finalization
   */
  private void createBackupPath() {
    this.backupPath = new PyList();
    for (final Object obj : this.interpreter.getSystemState().path) {
      this.backupPath.add(new PyString(obj.toString()));
    }
  }

  /**
   * This method is used to restore the content of sys.path and remove any
   * path appended after sys.path cloning
   *
   * This method is mostly used on this situation:
   *  created backupPath with modules included in the library directory
   *  append source folder to path
   *  reload backupPath, now the content of sys.path is back to original
   */
  private void restoreBackupPath() {
    if (this.backupPath == null) {
      return;
    }
    //clear path content and re-add backup path items
    final PyList path = this.interpreter.getSystemState().path;
    path.clear();
    for (final Object obj : this.backupPath) {
      path.add(new PyString(obj.toString()));
    }
  }

  /**
   * This method returns the instance of the jython template processor
   *
   * @return templates_processor.
   */
  public static TemplatesProcessor getInstance() {
    if (TemplatesProcessor.mySelf == null) {
      TemplatesProcessor.mySelf = new TemplatesProcessor();
    }
    return TemplatesProcessor.mySelf;
  }

  /**
   * Destroy the templates processor instance
   */
  public static void destroyInstance() {
    if (TemplatesProcessor.mySelf != null) {
      TemplatesProcessor.mySelf.clearPath();      
      TemplatesProcessor.mySelf.userTemplatesFolder = null;
      TemplatesProcessor.mySelf = null;
    }
  }

  /**
   * This method process the template with the given name and replace if
   * exists the class name by the given one.
   * All the parameters passed will be passed to the template instance.
   *
   * @param template - template file for the upc name.
   * @param className - class name specified for the upc.
   * @param params - array of parameters to be passed to the template
   * @return boolean
   * @throws GenerationInterruptedException 
   */
  public boolean processUnicosTemplate(final File template, final String className, final Object... params)
      throws GenerationInterruptedException {
    if(checkTemplateFile(template, className)) {
      return processUnicosTemplate(template, className, null, params);
    }
    return false;
  }

  /**
   * This method process the template with the given name and replace if
   * exists the class name by the given one.
   * All the parameters passed will be passed to the template instance.
   * Before processing the template it will try to include in the template
   * the specified user logic file.
   *
   * @param template - template file for the upc name.
   * @param className - class name specified for the upc.
   * @param userLogicFile - file containing the user logic.
   * @param params - array of parameters to be passed to the template
   * @return boolean return true if success
   * @throws GenerationInterruptedException 
   */
  private boolean processUnicosTemplate(final File template, final String className,
      final File userLogicFile, final Object... params) throws GenerationInterruptedException {

    try {
      this.currentTemplate = template;
      final Object[] extraParams = new Object[EXTRA_PARAMS_SIZE];
      extraParams[0] = false;
      extraParams[1] = "";

      // The backup must be taken before addSystemPath so that restoreBackupPath in the finally
      // block drops the template's parent folder again.
      createBackupPath();
      addSystemPath(template.getParentFile());

      this.processedFiles.clear();

      String script = ConvertToString.getString(template);      

      if (isUserLogicFileDefined(userLogicFile)) {
          script = insertLogicFile(script, userLogicFile, extraParams);
      }

      // The import scan writes preprocessed copies of imported modules to the tmp folder and
      // queues them; the next call drains that queue so nested imports are handled too. The script
      // text itself is returned unchanged.
      script = processImportedFiles(script, template.getAbsolutePath());
      this.processImportedFiles();
      
      parseScript(script, template.getAbsolutePath());
           
      final StringBuilder processedRules = new JythonPreprocessor().preprocessJythonString(script);

      if (null == processedRules) {
        this.uabLogger.log(Level.SEVERE,
            "Can't load the template: " + template.getAbsolutePath(), UserReportGenerator.type.PROGRAM);

        return false;
      }
      // sys.path is reset to the interpreter defaults before execution, so imports resolve only
      // against the tmp folder that processTemplate adds, and not against the original,
      // unpreprocessed sources.
      this.clearPath();

      processTemplate(className, processedRules.toString(), params, extraParams);      
    } catch (PyException e) {
      if (AGenerationPlugin.isGenerationInterrupted()) {
        throw new GenerationInterruptedException("The plug-in generation was cancelled by the user.");
      }
      if (e.getCause() instanceof GenerationInterruptedException) {
    	  //if cancelling the plugin generation during pre-processing of the template.
        throw new GenerationInterruptedException(e.getCause().getMessage());
      }
      showErrorMessage(e, template);      
      return false;
    } catch (Exception e) {
      showErrorMessage(e, template);
      return false;
    } finally {
      // Cleanup runs on every exit path, so temporary-file mappings and pending imports from one
      // template never leak into the next, and sys.path returns to its state from before
      // addSystemPath.
      this.processedFiles.clear();
      this.filesToProcess.clear();
      restoreBackupPath();
    }
    return true;
  }

  
  /**
   * This method processes the (python) file with the provided filename
   * -processes all imports
   * -preprocesses the file content
   * -executes file
   * 
   * @param scriptFile - the script file
   * @return boolean return true if success
   * @throws IOException IOException
   */
  public boolean processScript(final File scriptFile) throws IOException {

    try {
      if (this.currentTemplate == null) {
        this.currentTemplate = scriptFile;
      }
      String script = ConvertToString.getString(scriptFile);
      
      script = processImportedFiles(script, scriptFile.getAbsolutePath());
      this.processImportedFiles();
            
      final StringBuilder processedRules = new JythonPreprocessor().preprocessJythonString(script);
      
      if (processedRules == null) {
        throw new RuntimeException("Exception loading the template: " + scriptFile.getAbsolutePath());
      }
      interpreter.exec(processedRules.toString());
    } catch (PyException e) {
      if (e.getCause() instanceof InterruptedException) {
        //catching cancelled generation
        return true;
      }
      throw e;
    }         
    return true;
  }
  
  /**
   * This method process the template with the specific name
   *
   * @param className - class name specified for the upc.
   * @param processedRules - Python script to execute
   * @param params - array of parameters to be passed to the template
   * @param extraParams - extra parameters to be passed to template if any logic file defined for the template
   * @throws GenerationInterruptedException 
   */
  private void processTemplate(final String className,
      final String processedRules, final Object[] params, final Object[] extraParams) throws GenerationInterruptedException  {
    // The application tmp folder holds the preprocessed copies of imported modules, so it must be
    // on sys.path before the script runs and imports them.
    interpreter.getSystemState().path.add(new PyUnicode(getApplicationTmpPath()));

    interpreter.exec(processedRules);
            
    // The template script must define a class named className + "_Template"; otherwise this exec
    // raises a NameError that is reported as a template error.
    interpreter.exec("instance = " + className + "_Template()");
    final PyObject instance = interpreter.get("instance");
    // The lifecycle hooks are called in a fixed order: initialize, check, begin, process, end,
    // shutdown. The template class must define every one of them.
    instance.invoke("initialize");
    instance.invoke("check");
    instance.invoke("begin");
    
    if (areParamsDefined(params)) {
      instance.invoke("process", getPythonParameters(params, extraParams));
    } else {
      instance.invoke("process");
    }
    instance.invoke("end");        
    instance.invoke("shutdown");
  }

  /**
   * Check if the user logic file is defined
   *  
   * @param userLogicFile the user logic file to check
   * @return true if the user logic file is not null and exists
   */
  private boolean isUserLogicFileDefined(final File userLogicFile) {
    return userLogicFile != null && userLogicFile.exists();
  }

  /**
   * Check if the parameters are defined
   * 
   * @param params the parameters to check
   * @return true if the parameters are not null and not empty
   */
  private boolean areParamsDefined(final Object[] params) {
    return params != null && params.length > 0;
  }

  /**
   * This method checks the syntax of the given script.
   * The size of the check of the file is limited to MAX_SCRIPT_BYTES
   * 
   * @param script the script to check
   * @param path the path of the script
   * @throws UnsupportedEncodingException 
   */
  private void parseScript(final String script, final String path) throws UnsupportedEncodingException {
    // The coding declaration is neutralised before parsing, since the parser is given a Java
    // String that is already decoded. The check is only for syntax; the script that runs keeps its
    // original text.
    final String compileString = script.replaceAll("# -\\*- coding\\:", "#");

    // The size is counted in bytes in the platform default charset, so non-ASCII text can reach
    // the limit with fewer than MAX_SCRIPT_BYTES characters.
    final int byteSize = compileString.getBytes().length;
    if (byteSize >= MAX_SCRIPT_BYTES) {
      this.uabLogger.log(Level.WARNING,
          "The size of the imported file is bigger than " + MAX_SCRIPT_BYTES
              + " bytes and the syntax checking can't be done: " + path,
          UserReportGenerator.type.DATA);
      return;
    }

    // Syntax errors surface here as a PyException, before any code runs, and they point at the
    // original path.
    ParserFacade.parseExpressionOrModule(new StringReader(compileString), path,
        new CompilerFlags());
  }

  /**
   * This method process the template with the specific name. This method
   * uses the jython interpreter.
   *
   * @param filePath - template Jython code to compile
   * @param className - class name specified for the upc.
   * @param params - array of parameters to be passed to the template
   * @throws GenerationInterruptedException 
   */
  public boolean processUnicosTemplate(final String filePath, final String className,
      final Object... params) throws GenerationInterruptedException {
    final File templateFile = new File(filePath);
    if(checkTemplateFile(templateFile, className)) {
      return processUnicosTemplate(templateFile, className, null, params);
    }
    return false;
  }

  /**
   * This method process the template with the specific name. This method
   * uses the jython interpreter.
   *
   * @param filePath - template Jython code to compile
   * @param className - class name specified for the upc.
   * @param userLogicFile - file containing the user logic.
   * @param params - array of parameters to be passed to the template
   * @throws GenerationInterruptedException 
   */
  public boolean processUnicosTemplate(final String filePath, final String className,
      final File userLogicFile, final Object... params) throws GenerationInterruptedException {
    final File templateFile = new File(filePath);
    if(checkTemplateFile(templateFile, className)) {
      String canonicalFileName = null;
      try {
        // Comparing the given name with the canonical name detects a case mismatch on file systems
        // that ignore case. If getCanonicalFile fails, canonicalFileName stays null and the rule
        // is reported as a binding error.
        canonicalFileName = userLogicFile.getCanonicalFile().getName();
      } catch (final IOException e) {
        LOGGER.log(Level.FINE, "Exception getting the canonical file.", e);
      }

      if (userLogicFile.exists() && userLogicFile.getName().equals(canonicalFileName)) {
        return processUnicosTemplate(templateFile, className, userLogicFile, params);
      } else {
        showBindErrorMessage(className, userLogicFile);
      }
    }
    return false;
  }

  /**
   * This method shows an error message when calling a user logic rule failed at binding
   *
   * @param className the used class name
   * @param file the missing file
   */
  private void showBindErrorMessage(final String className, final File file) {
    this.uabLogger.log(Level.SEVERE,
            "A problem occurred trying to bind the code generation rule for UNICOS type: " + className + ", "
                    + file.getAbsolutePath() + ", skipping...", UserReportGenerator.type.DATA);
    this.uabLogger.log(Level.INFO,
        "Make sure the code generation rule code exists (case sensitive): " + file.getAbsolutePath(),
        UserReportGenerator.type.DATA);
  }

  /**
   * This method checks if the template file exists and is not a folder
   * 
   * @param templateFile - file of the upc name.
   * @param className - class name specified for the upc.
   */
  protected boolean checkTemplateFile(final File templateFile, final String className) {
    if (!templateFile.exists() || templateFile.isDirectory()) {    
      showBindErrorMessage(className, templateFile);
      return false;
    } else {
      return true;
    }
  }

  /**
   * This method is used to process progressively the template and included files for internal statements
   */
  private void processImportedFiles() throws IOException {
    // The queue can grow while it is drained, because processing one imported file may add the
    // files it imports. Entries are removed only after their content has been rewritten.
    while (!this.filesToProcess.isEmpty()) {
      final File importedFile = new File(this.filesToProcess.get(0));
      // Temporary copies are scheduled for deletion when the JVM exits; nothing removes them
      // earlier.
      importedFile.deleteOnExit();
      final String originalContent = ConvertToString.getString(importedFile);
      final String absolutePath = importedFile.getAbsolutePath();
      final String content = processImportedFiles(originalContent, absolutePath);
      writeToFile(importedFile, content);
      this.filesToProcess.remove(0);
    }
  }

  /**
   * This method parses the given content in order to find imports.
   * Every import line found is processed by the processImportLine method.
   *
   * @param script The content to be processed
   * @param path The path of the script
   * @return the unchanged script
   */
  private String processImportedFiles(final String script, final String path) throws IOException {
    final StringBuilder input = new StringBuilder(script);
    int pos = 0, lineEnd;

    // Process the template's import lines
    while ((lineEnd = input.indexOf("\n", pos)) >= 0) {
      final String line = input.substring(pos, lineEnd).trim();
      
      // if we arrived to the functions or class definitions, stop processing (imports can only be done outside classes / functions)
      if (line.startsWith("class ") || line.startsWith("def ")) {
        break;
      }
      
      processImportLine(line, path);

      pos = lineEnd + 1;
    }
    
    // copy modules processed but outside the root directory
    copyModulesToApplicationTmpPath();

    return script;
  }

  /**
   * Copy modules imported in the templates and that were not found in the original parent directory. This is 
   * typically used when the modules are located in other directories than the main template execution.
   */
  private void copyModulesToApplicationTmpPath() throws IOException {
    // Imports that were not found as single templates may be packages. Such a folder is copied
    // from the first sys.path entry that contains it, and only when the tmp folder does not hold
    // it yet.
    for (String moduleToCopyName: missingLocalImports) {
      for (Object currentFolderPath: interpreter.getSystemState().path) {
        File moduleToCopy = new File(new File((String) currentFolderPath), moduleToCopyName);
        if (moduleToCopy.exists() && moduleToCopy.isDirectory()
          && !new File(new File(getApplicationTmpPath()), moduleToCopyName).exists()) {
          FileUtils.copyFilesToDirectory(new File[] { moduleToCopy }, new File(getApplicationTmpPath()));  
        }   
      } 
    }
  }

  /**
   * This methods processes a specific import line
   *
   * @param line The line of code to be parsed
   * @param path The path of the script
   * @throws IOException
   */
  private void processImportLine(String line, String path) throws IOException {
	  
    // The match is on the prefix only, so a line such as "imported = 1" also passes here;
    // IMPORT_PATTERN then decides what counts as an import.
    if (line.startsWith(IMPORT_STR) || line.startsWith(FROM_STR)) {

      final List<String> importFileNames = getImportedFilenames(line);
      if (importFileNames.isEmpty()) {
          return;
      }
      
      for (String importFileName: importFileNames) {
        final Optional<File> potentialOriginalImportedFile = findJythonTemplate(new File(path), importFileName);
        if (!potentialOriginalImportedFile.isPresent()) {
          // A name that is not found is remembered, so later lookups skip the search and the name
          // is later tried as a package folder to copy.
          missingLocalImports.add(importFileName);
          continue;
        }
        
        final File originalImportedFile = potentialOriginalImportedFile.get();
        final File temporaryImportedFile = new File(
            getTemporaryFilePath(originalImportedFile.getAbsolutePath(), importFileName));
        
        // if the import path was already processed
        if (this.processedFiles.keySet().contains(originalImportedFile.getAbsolutePath())) {
          continue;
        }
        
        this.processedFiles.put(originalImportedFile.getAbsolutePath(), temporaryImportedFile.getAbsolutePath());
        
        final String importContent = ConvertToString.getString(originalImportedFile.getAbsolutePath());
        
        parseScript(importContent, originalImportedFile.getAbsolutePath());
        
        final StringBuilder processedImport = new JythonPreprocessor().preprocessJythonString(importContent);
        
        if (null == processedImport) {
            // A null result from the preprocessor aborts the whole template as an IOException,
            // which the caller reports.
            throw new IOException();
        }
        writeToFile(temporaryImportedFile, processedImport.toString());        
        this.filesToProcess.add(temporaryImportedFile.getAbsolutePath());
      }
    }
  }

  private void writeToFile(final File temporaryImportedFile, final String processedImport) throws IOException {
    final Path outputPath = Paths.get(temporaryImportedFile.getAbsolutePath());
    if (!Files.exists(outputPath.getParent())) {
        Files.createDirectories(outputPath.getParent());
    }
    // TRUNCATE_EXISTING empties an existing file first, so no old bytes remain after shorter new
    // content.
    Files.write(outputPath, processedImport.getBytes(Charset.forName("UTF-8")),
            StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
  }

  /**
   * Retrieve the filenames of the imports from a line of code.
   * @param line the import statement
   * @return the names of the imported files
   */
  private static List<String> getImportedFilenames(final String line) {
    // find() accepts a match anywhere in the line. For example, "from a.b import c as d" gives
    // ["a.b", "a.b.c as d"], and "import x.y" gives ["x.y"].
    final Matcher matcher = IMPORT_PATTERN.matcher(line);
    if (matcher.find()) {
      if (matcher.group("from") != null) {
        if (matcher.group("import") != null) {
          if (matcher.group("as") != null) {
            // Both the package and the package plus name are returned, so the module itself and a
            // submodule of the same name can each be located.
            return Arrays.asList(matcher.group("from").trim(), matcher.group("from").trim() + "." + matcher.group("import").trim() + " as " + matcher.group("as"));
          } else {
              return Arrays.asList(matcher.group("from").trim(), matcher.group("from").trim() + "." + matcher.group("import").trim());
          }
        } else {
          return Collections.singletonList(matcher.group("from").trim());
        }
      } else {
        if (matcher.group("import") != null) {
          if (matcher.group("as") != null) {
            return Arrays.asList(matcher.group("import").trim(), matcher.group("import").trim() + " as " + matcher.group("as"));
          } else {
              return Collections.singletonList(matcher.group("import").trim());
          }
        }
      }
    }
    return Collections.emptyList();
  }

  /**
   * This method creates an absolute path to a temporary location
   *
   * @param templatePath - Full path of the original template
   * @param importedTemplate - Name of the imported file
   * @return processed imported file name
   * @throws IOException IOException
   */
  protected String getTemporaryFilePath(final String templatePath, final String importedTemplate)
      throws IOException {
    final File appTmpFile = new File(getApplicationTmpPath());
    final File templateFile = new File(templatePath);
    String[] importedFileSplit = importedTemplate.split("\\.");
    String newTemplateFolder = appTmpFile.getAbsolutePath();

    // Get the relative path of the template to the first template called
    final String relativePath = FileUtils.relativize(this.currentTemplate.getParentFile(), templateFile);

    // Same folder as the first template and a dotted import name: build the folders from the import name
    if ("".equals(relativePath) && importedFileSplit.length > 1) {
      for (int i = 0; i < importedFileSplit.length - 1; i++) {
        newTemplateFolder = newTemplateFolder.concat(File.separator).concat(importedFileSplit[i]);
        createPythonInitFile(newTemplateFolder);
      }
    } else {
      // Otherwise build the folders from the relative path
      final String[] relativePathSplit = relativePath.split("/");
      for (final String aRelativePathSplit : relativePathSplit) {
        newTemplateFolder = newTemplateFolder.concat(File.separator).concat(aRelativePathSplit);
        createPythonInitFile(newTemplateFolder);
      }
    }

    // Only the last dotted segment names the file, so "a.b" gives b.py.
    return newTemplateFolder + File.separator + importedFileSplit[importedFileSplit.length - 1] + ".py";
  }

  /**
   * This method adds a Python init file to the given temporary folder.
   * This allows also to be able to use temporary imported files in other
   * templates located in the same folder.
   * 
   * @param folder the folder to create the init file in
   * @throws IOException 
   */
  private void createPythonInitFile(final String folder) throws IOException {
    final File tmpFolder = new File(folder);
    final File pyInitFile = new File(folder + File.separator + "__init__.py");
    if (!tmpFolder.exists()) {
      tmpFolder.mkdirs();
      // The folder is made writable for all users, since the tmp folder can be shared.
      tmpFolder.setWritable(true, false);
      tmpFolder.deleteOnExit();
    }
    if (!pyInitFile.exists()) {
      pyInitFile.createNewFile();
    }
  }

  /**
   * This method tries to find an imported file, first in the folder of the original
   * template, then in the folders of the interpreter path.
   *
   * @param mainTemplate - The template being processed
   * @param importedFileName - The imported file
   * @return Optional<File>
   */
  protected Optional<File> findJythonTemplate(final File mainTemplate, final String importedFileName) {
    if (missingLocalImports.contains(importedFileName)) {
      return Optional.empty();
    }

    // retrieve the folders of the interpreter
    final PySystemState state = interpreter.getSystemState();
    final PyList folders = state.path;

    // get the main template file and not the imported one.
    File mainTemplateFile = mainTemplate;
    // If the path is a temporary copy, the chain of mappings is followed back to the original, so
    // that search starts from the real template's folder.
    while (processedFiles.containsValue(mainTemplateFile.getAbsolutePath())) {
        mainTemplateFile = new File(this.processedFiles.getKey(mainTemplateFile.getAbsolutePath()));
    }

    // Get the main folder of the template and search for the template
    final File mainTemplateFolder = mainTemplateFile.getParentFile();
    Optional<File> importedFile = getJythonTemplateFromFolder(mainTemplateFolder, importedFileName);
    if (importedFile.isPresent()) {
        return importedFile;
    }

    // The template wasn't found yet, so let's try to search for it in the other folders
    for (final Object pathEntry : folders) {
        final String folder = (String) pathEntry;
        final File dir = new File(folder);
        importedFile = getJythonTemplateFromFolder(dir, importedFileName);
        if (importedFile.isPresent()) {
            return importedFile;
        }
    }
    return Optional.empty();
  }

  /**
   * Get the (absolute) path to the Jython template
   * @param dir the path to the directory
   * @param importedFileName the filename of the Jython template
   * @return the path to the Jython template, empty if nothing is found
   */
  protected Optional<File> getJythonTemplateFromFolder(final File dir, final String importedFileName) {
    // The cache is keyed by folder and import name, so a name resolved in one folder does not
    // answer lookups in another folder.
    final String cacheKey = dir.getAbsolutePath() + File.pathSeparator + importedFileName;
    if (importedJythonTemplatesCache.containsKey(cacheKey)) {
      return Optional.of(importedJythonTemplatesCache.get(cacheKey));
    }

    final Optional<File> found = findJythonTemplateInFolder(dir, importedFileName);
    found.ifPresent(file -> importedJythonTemplatesCache.put(cacheKey, file));

    return found;
  }

  /**
   * Find a Jython template based on the specified filename
   * @param mainSearchDir the (main) directory in which the template is searched
   * @param importedFileName the filename of the Jython template
   * @return the path to the Jython template, empty if nothing found
   */
  protected Optional<File> findJythonTemplateInFolder(final File mainSearchDir, final String importedFileName) {
    File searchDir = mainSearchDir;
    // Get the imported filename
    final String[] importedFileNameSplit = importedFileName.split("\\.");
    if (importedFileNameSplit.length == 0) {
      return Optional.empty();
    }

    final int length = importedFileNameSplit.length;
    final String fileName = importedFileNameSplit[length - 1] + ".py";

    int index = 0;

    // the main search directory must be a directory
    if (!searchDir.isDirectory()) {
      return Optional.empty();
    }

    // leading dots of a relative import: every dot after the first moves one level up
    while (importedFileNameSplit[index].isEmpty() && index < importedFileNameSplit.length) {
        if (index != 0) {
          //move up one level on the filesystem
          searchDir = searchDir.toPath().getParent().toFile();
        }
        index++;
    }

    // Each dotted segment except the last must match exactly one subdirectory. If any segment is
    // missing, the search fails.
    for(; continueSearchingSubdirectories(length, index); index++) {
      final int currentIndex = index;
      final FilenameFilter filter = (dir, name) -> name.equals(importedFileNameSplit[currentIndex]);

      final File[] files = searchDir.listFiles(filter);
      if (containsFile(files)) {        
        searchDir = files[0];
      } else {
        break;
      }
    }

    if (continueSearchingSubdirectories(length, index)) {
      return Optional.empty();
    }

    final FilenameFilter filter = (dir, name) -> name.equals(fileName);

    final File[] files = searchDir.listFiles(filter);
    if (containsFile(files)) {
      return Optional.of(files[0]);
    } else {
      return Optional.empty();
    }
  }

  private boolean continueSearchingSubdirectories(final int length, final int currentIndex) {
    return length > 1 && currentIndex < (length - 1);
  }

  private boolean containsFile(final File[] files) {
    // Exactly one match is needed; an exact-name filter cannot return more than one entry anyway.
    return files != null && files.length == 1;
  }

  /**
   * This method writes the logic user file to the new generated template.
   * The logic user file is added inside the template with a name equal to the
   * logic file name and will be placed in the first line of the template.
   * The logic user file needs to be inside an object class in order to use the self.
   * instance attributes.
   *
   * @param script - script to process.
   * @param logicFile - file with the logic code.
   * @param extraParams - extra parameters
   * @return input - template including the user logic file code.
   */
  protected String insertLogicFile(final String script, final File logicFile,
      final Object[] extraParams) throws IOException {
    String fileName = null;
    final StringBuilder input = new StringBuilder(script);
    final StringBuilder output = new StringBuilder(1000);
    // The logic file is normally placed inside the tamplates/upc folder. So
    // when the user specifies this folder as user template folder it is
    // possible to extract it in order to generate the module name for the
    // import.
    if (this.userTemplatesFolder != null) {
      final URI basePathUri = this.userTemplatesFolder.getCanonicalFile().toURI();
      final URI logicFileUri = logicFile.getCanonicalFile().toURI();

      // This is a string-containment test on URIs, so a logic file under the user templates folder
      // gets a dotted module name, such as "upc/x.py" becoming "upc.x".
      if (logicFileUri.toString().contains(basePathUri.toString())) {
        final URI relativeUri = this.userTemplatesFolder.toURI().relativize(logicFile.toURI());
        fileName = relativeUri.toString().replaceAll("/", ".");
      }
    }

    // Case sensitivity of the logicFile
    final boolean windowsBadCaseSensitive =
        OSUtils.isWindows()
            && (!logicFile.getAbsolutePath().equals(logicFile.getCanonicalFile().getAbsolutePath()))
            && (logicFile.getAbsolutePath()
                .toLowerCase(Locale.getDefault())
                .equals(logicFile.getCanonicalFile().getAbsolutePath()
                    .toLowerCase(Locale.getDefault())));
    final boolean linuxBadCaseSensitive =
        OSUtils.isLinux()
            && (!logicFile.exists())
            && (logicFile.getAbsolutePath().equals(logicFile.getCanonicalFile().getAbsolutePath()));
    // A path whose case differs from the file on disk is rejected, so the generated import
    // statement does not name a module that cannot be found.
    if (windowsBadCaseSensitive || linuxBadCaseSensitive) {
      this.uabLogger.log(Level.SEVERE, "The case sensitivity of the user logic file is wrong.");
      this.uabLogger.log(Level.CONFIG,
          "Please verify the case sensitivity of the path to the user logic file: "
              + logicFile.getAbsolutePath());
      throw new IOException("Wrong case sensitivity of user logic file. ");
    } else {
      if (fileName == null) {
        fileName = logicFile.getName();
      }
      // The extension is stripped. A file name with no dot makes lastIndexOf return -1, and
      // substring then throws.
      fileName = fileName.substring(0, fileName.lastIndexOf('.'));
      // The import line is inserted just before the first "class" text. If the script contains no
      // "class", substring is given -1 and throws.
      final int classStart = input.indexOf("class");
      String tmp = input.substring(0, classStart);
      output.append(tmp).append("import ").append(fileName).append("\n");
      // If a reload call follows the class start, a reload of the logic module is inserted before
      // it. That inserted line is followed by the indentation of the line where the reload stands.
      final int reloadPos = input.indexOf("reload", classStart + 1);
      if (reloadPos >= 0) {
        tmp = input.substring(classStart, reloadPos);
        output.append(tmp);
        output.append("reload(").append(fileName).append(")\n");
        final int lineStart = tmp.lastIndexOf(10) + 1;
        output.append(input.substring(classStart + lineStart, reloadPos));
        output.append(input.substring(reloadPos));
      } else {
        output.append(input.substring(classStart));
      }

      try {
        // Passes the flag and module name into the extra params, which processTemplate appends
        // after the caller's params.
        extraParams[0] = true;
        extraParams[1] = fileName;
      } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
        LOGGER.log(Level.FINE, "Exception in insertLogicFile(..)", e);
      }      
      
      return output.toString();
    }
  }

  /**
   * This method adds an entry to the path of libraries available for import
   *
   * @param pyFolder - folder to add
   * @return false if the folder is not added to the path
   */
  public boolean addSystemPath(final File pyFolder) {
    if (!pyFolder.isDirectory()) {
      return false;
    }

    final PySystemState state = interpreter.getSystemState();
    final PyString path = Py.newString(pyFolder.getAbsolutePath());
    // Duplicates are refused, so this returns false both for a missing folder and for one already
    // present. addUserTemplatesFolder relies on that result.
    if (state.path.contains(path)) {
      return false;
    } else {
      state.path.append(path);
      return true;
    }
  }

  /**
   * This method returns the current path of files we can import in our jython script
   *
   * @return List
   */
  public List<String> getInterpreterPath() {
    final List<String> paths = new ArrayList<>();
    for (final Object path : this.interpreter.getSystemState().path) {
      final String string = path.toString();
      paths.add(string);
    }
    return paths;
  }
  
  /**
  * This method sets the path of files we can import in our jython script.
  * The jython path is first cleared and then all the paths from the given list are added.
  * 
  * @param list The list of path to add
  */
  public void setInterpreterPath(final List<String> list) {
    this.clearPath();
    for (final String path : list) {
      this.addSystemPath(new File(path));
    }
  }

  /**
   * This method adds the user templates folder to the templates processor
   *
   * @param folder - the user templates folder
   */
  public void addUserTemplatesFolder(final File folder) {
    if (addSystemPath(folder)) {
      this.userTemplatesFolder = folder;
    }
  }

  /**
   * This method retrieves the list of subfolders starting from a given parent folder
   *
   * @param folder The parent folder
   * @return List
   */
  protected List<File> getSubfolders(final File folder) {
    final List<File> subfolders = new ArrayList<>();
    File[] filesList;
    filesList = folder.listFiles();
    for (final File f : filesList) {
      if (f.isDirectory()) {
        subfolders.add(f);
        subfolders.addAll(getSubfolders(f));
      }
    }
    return subfolders;
  }

  /**
   * This method erases all the additional directories from the variable containing the jython interpretor
   * path. Also, it copies back all the original directories (that we need and that jython defines)
   *
   */
  public void clearPath() {
    this.interpreter.getSystemState().path.clear();
    this.interpreter.getSystemState().path.addAll(originalPath);
  }

  /**
   * <p>This method sets the application path of the project UAB. This will be
   * considered by the templates processor in order to generate all
   * temporary files necessary on the same tmp folder.</p>
   *
   * <p>Call this method with a null parameter or never call it in order to
   * keep the templates processor working with its own instance.</p>
   *
   * @param appPath the application path
   */
  public void setApplicationPath(final String appPath) {
    // A null argument leaves the current application path in place, so that a random one is
    // created on first use.
    if (appPath == null) {
      return;
    }

    this.applicationPath = appPath;

    // Setting a path wipes any tmp folder left from an earlier run under the same name.
    final File appTmpFolder = new File(getApplicationTmpPath());
    if (appTmpFolder.exists()) {
      FileUtils.deleteFile(appTmpFolder);
    }
  }

  /**
   * This method retrieves the application path of the project adding
   * the java.io.tmpdir folder.
   *
   * @return the application tmp path
   */
  protected String getApplicationTmpPath() {
    String tmpPath = System.getProperty("java.io.tmpdir");

    if (StringUtils.isBlank(this.applicationPath)) {
      // A random name is generated only once, and it is kept afterwards because applicationPath is
      // then no longer blank.
      setApplicationPath(String.valueOf(this.random.nextInt()));
    }

    try {
      // The folder name is the hash of the application path, so equal application paths always
      // share the same tmp folder.
      tmpPath = tmpPath + File.separator + this.applicationPath.hashCode();
      final File tmpFolder = new File(tmpPath);
      tmpFolder.deleteOnExit();

      if (!tmpFolder.exists()) {
        tmpFolder.mkdir();
        tmpFolder.deleteOnExit();
        tmpFolder.setWritable(true, false);
      }
    } catch (final Exception e) {
      LOGGER.log(Level.FINE, "Exception in TemplatesProcessor.getApplicationTmpPath()", e);
    }

    return tmpPath;
  }

  /**
   * This method returns the specified template as a python object
   *
   * @param filePath - template Jython code to compile
   * @param className - class name specified for the upc.
   * @return PyObject
   */
  public PyObject getTemplateInstance(final String filePath, final String className) {
    PyObject instance = null;
    final File templateFile = new File(filePath);
    if (!templateFile.exists()) {
      showBindErrorMessage(className, templateFile);
      return null;
    }

    try {
      final String script = ConvertToString.getString(templateFile);
      final StringBuilder processedRules = new JythonPreprocessor().preprocessJythonString(script);
      if (null == processedRules) {
        this.uabLogger.log(Level.SEVERE, "Can't load the template: " + templateFile.getAbsolutePath(),
            UserReportGenerator.type.PROGRAM);
        return null;
      }
      interpreter.exec(processedRules.toString());

      interpreter.exec("instance = " + className + "_Template()");
      instance = interpreter.get("instance");
    } catch (final Exception e) {      
      showErrorMessage(e, templateFile);
      return null;
    }

    return instance;
  }

  /**
   * This method will convert the java object into the pyobject
   * so they can be used as parameters in the python method call.
   *
   * @param params - the list of java objects to convert.
   * @param extraParams - extra parameters
   * @return PyObject[]
   */
  private PyObject[] getPythonParameters(final Object[] params, final Object[] extraParams) {
    final int size;
    if ((params == null) || (params.length == 0)) {
      size = extraParams.length;
    } else {
      size = params.length + extraParams.length;
    }
    final PyObject[] pyParams = new PyObject[size];
    if ((params != null) && (params.length > 0)) {
      for (int i = 0; i < params.length; ++i) {
        final Object param = params[i];
        pyParams[i] = PyJavaType.wrapJavaObject(param);
      }
    }

    if (extraParams.length > 0) {
      // The extra params always fill the last slots. For example, with 3 params and 2 extras,
      // slots 3 and 4 hold extraParams[0] and extraParams[1].
      for (int i = size - extraParams.length; i < size; ++i) {
        pyParams[i] = PyJavaType.wrapJavaObject(extraParams[extraParams.length + i - size]);
      }
    }

    return pyParams;
  }

  private String replaceProcessedFileNames(final String message) {
    if (message == null || "".equals(message)) {
      return "";
    }
    
    // Runs of backslashes are collapsed to one, so escaped Windows paths in Python messages match
    // the stored paths.
    String msg = message.replaceAll("(\\\\)+", "\\\\");
    for (final String origFilePath : this.processedFiles.keySet()) {
      final String tempFilePath = this.processedFiles.get(origFilePath);
      // Paths of temporary copies are replaced with the originals, so reported errors name the
      // files the user edits.
      msg = msg.replace(tempFilePath, origFilePath);
    }
    return msg;
  }
  
  private void showErrorMessage(final Exception e, final File template) {
    String message = e.getMessage();
    message = replaceProcessedFileNames(message);
    final String templatePath = replaceProcessedFileNames(template.getAbsolutePath());
    final StringWriter sw = new StringWriter();
    final PrintWriter pw = new PrintWriter(sw);
    e.printStackTrace(pw);
    String errorMessage = sw.toString();
    errorMessage = replaceProcessedFileNames(errorMessage);
    String severeMessage = "Exception processing the template: " + templatePath + " : " + message;
    if (errorMessage != null) {
        final String lineSeparator = System.getProperty("line.separator");
        String[] stackTraceLines = errorMessage.split(lineSeparator);
        String firstLineError = "";

        for (String l : stackTraceLines) {
            // Only the message lines before the first "at" stack frame are kept for the summary.
            if (l.matches("^\\s*at\\s*.*")) {
                break;
            }
            firstLineError += lineSeparator + l;
        }

      severeMessage += firstLineError;
    }

    final String inserted = "# -*- coding: utf-8 -*-\n"
            + "import sys\n"
            + "reload(sys)\n"
            + "sys.setdefaultencoding(\"utf-8\")\n";
    // The line offset removes the four header lines counted in inserted, so reported line numbers
    // match the user's file.
    final LineTamperer removeInserted = new LineTamperer(() -> -1 * StringUtils.countMatches(inserted, "\n"));

    uabLogger.showSevereErrorWithTamperedStackTrace(e, Arrays.asList(this::replaceProcessedFileNames, removeInserted), removeInserted.apply(severeMessage));
  }
  
}
