package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.management.modelmbean.InvalidTargetObjectTypeException;

import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import research.ch.cern.unicos.plugins.interfaces.IPlugin;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.constants.FileOutputFormat;
import research.ch.cern.unicos.utilities.constants.IOConstants;

/**
 * <p>
 *      This class is responsible to keep track of output files messages and storing them on buffers until all instances 
 *      are processed and the files contains the correct order for all instances.
 *      The {@link #flushBuffers()} method must be used to write the messages stored to the output files location
 *      defined on the Technical Parameters file.
 * </p>
 * <p>
 *      This class allows the plugin to store the messages for a specific output file and define how those messages 
 *      will be arranged in the written output file. The following features are available through this class :
 * </p>
 * <ol>
 *  <li> Create a new buffer section for an output file (i.e. a set of messages arranged in the order you want)
 *  <li> Clear the messages of a section
 *  <li> Write a message into a section
 *  <li> Replace the messages of a section by a new message
 *  <li> Define the output format and encoding of a file
 *  <li> Define custom properties for Excel output files
 * </ol>
 * <p>
 * The buffer of a file is created on the first access to one of its sections. All sections of a file
 * must use keys of the same type as the first section key used for that file.
 * </p>
 */
public class OutputFileBuffers implements IOutputFileBuffers
{
    /**
     * Reports warnings to the user report, separate from the developer log below.
     */
    private static final UABLogger UABLOGGER = UABLogger.getLogger("UABLogger");
    private static final Logger LOGGER = Logger.getLogger(OutputFileBuffers.class.getName());

    /**
     * System-specific newline separator
     */
    protected static final String CRLF = System.getProperty("line.separator");

    /**
     * Default separator character used between two columns of a line in Excel output files.
     */
    public static final String EXCEL_CELL_SEPARATOR = ",";

    /**
     * Optional pre-define default encoding of the output files.
     * If it is not set, the {@link IOConstants#DEFAULT_ENCODING} is used
     */
    private Optional<String> preDefinedDefaultEncoding = Optional.empty();

    /**
     * Reference to the 'owner' plugin instance
     */
    protected IPlugin plugin = null; 

    /**
     * Output buffers used to store the data sent by the plugin instances
     */
    protected Map<String,FileSections<Object>> buffers = new HashMap<>();

    /**
     * List of all files with defined output format (XML, Excel, ...).<br>
     * Files that are not in this map will be written like plain text files
     */
    protected Map<String,FileOutputFormat> formattedFiles = new HashMap<>();

    /**
     * Mapping from the name of an outputfile to its encoding
     */
    protected Map<String,String> fileEncoding = new HashMap<>();

    /**
     * Custom User-Defined properties for Excel files
     */
    protected Map<String,Properties> excelFileCustomProperties = new HashMap<>();

    /**
     * Instantiates a new buffer for the plugin
     * 
     * @param plugin is the current plugin
     */
    public OutputFileBuffers(final IPlugin plugin)
    {
        super();
        this.plugin = plugin;
    }

    /* (non-Javadoc)
     * @see research.ch.cern.unicos.utilities.IOutputFileBuffers#setPreDefinedDefaultEncoding(java.util.Optional)
     */
    @Override
    public void setPreDefinedDefaultEncoding(final Optional<String> preDefinedDefaultEncoding)
    {
        // Only affects default encodings looked up after this call; encodings already stored by
        // setOutputFormat keep their value.
        this.preDefinedDefaultEncoding = preDefinedDefaultEncoding;
    }

    /* (non-Javadoc)
     * @see research.ch.cern.unicos.utilities.IOutputFileBuffers#setOutputFormat(java.lang.String, java.lang.String)
     */
    @Override
    public void setOutputFormat(final String file, final String format)
    {
        // The default encoding is read now and stored for this file, so a later
        // setPreDefinedDefaultEncoding does not change it.
        setOutputFormat(file, format, getDefaultEncoding());
    }

    /* (non-Javadoc)
     * @see research.ch.cern.unicos.utilities.IOutputFileBuffers#setOutputFormat(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void setOutputFormat(final String file, final String format, final String encoding)
    {
        // An unrecognised format name is not an error: it is logged and the file falls back to
        // plain text.
        FileOutputFormat f = FileOutputFormat.getInstance(format);
        if(f == null)
        {
            // If the file format is not defined, we use the default format on the application
            UABLOGGER.log(Level.WARNING, "The output format '" + format + "' for the file '" + file + "' is unknown.",
                    UserReportGenerator.type.PROGRAM);
            UABLOGGER.log(Level.INFO, "The default format will be applied (" + FileOutputFormat.PLAIN_TEXT + ")",
                    UserReportGenerator.type.PROGRAM);

            f = FileOutputFormat.PLAIN_TEXT;
        }

        setOutputFormat(file, f, encoding);
    }

    /* (non-Javadoc)
     * @see research.ch.cern.unicos.utilities.IOutputFileBuffers#setOutputFormat(java.lang.String, research.ch.cern.unicos.utilities.constants.FileOutputFormat)
     */
    @Override
    public void setOutputFormat(final String file, final FileOutputFormat format)
    {
        setOutputFormat(file, format, getDefaultEncoding());
    }

    /* (non-Javadoc)
     * @see research.ch.cern.unicos.utilities.IOutputFileBuffers#setOutputFormat(java.lang.String, research.ch.cern.unicos.utilities.constants.FileOutputFormat, java.lang.String)
     */
    @Override
    public void setOutputFormat(final String file, final FileOutputFormat format, final String encoding)
    {
        // With no file name nothing is recorded, so the file keeps any format and encoding set
        // earlier.
        if(file == null)
        {
            UABLOGGER
            .log(Level.WARNING,
                    "The 'file' parameter in the call to setOutputFormat(file, format) cannot be null!",
                    UserReportGenerator.type.PROGRAM);

            UABLOGGER.log(Level.INFO, "Please verify the value of the parameters in the call to setOutputFormat(...)",
                    UserReportGenerator.type.PROGRAM);

            return;
        }

        FileOutputFormat fileFormat = format;
        if(format == null)
        {
            // If the file format is not defined, we use the default format on the application
            UABLOGGER.log(Level.WARNING, "The output format for the file '" + file + "' cannot be null.",
                    UserReportGenerator.type.PROGRAM);
            UABLOGGER.log(Level.INFO, "The default format will be applied (" + FileOutputFormat.PLAIN_TEXT + ")",
                    UserReportGenerator.type.PROGRAM);

            fileFormat = FileOutputFormat.PLAIN_TEXT;
        }

        this.formattedFiles.put(file, fileFormat);
        // A null encoding is stored as is; getFileEncoding then falls back to the flush default.
        this.fileEncoding.put(file, encoding);
    }

    /* (non-Javadoc)
     * @see research.ch.cern.unicos.utilities.IOutputFileBuffers#setInstanceInfo(java.lang.String, java.lang.String)
     */
    @Override
    public void setInstanceInfo(final String fileName, final String instanceData)
    {
        // Uses the Integer section 1, so the first use fixes this file's section keys to Integer
        // and String-keyed sections are rejected later.
        clearInstanceInfo(fileName, 1);
        writeInstanceInfo(fileName, Integer.valueOf(1), instanceData);       
    }

    /* (non-Javadoc)
     * @see research.ch.cern.unicos.utilities.IOutputFileBuffers#setInstanceInfo(java.lang.String, java.lang.Object, java.lang.String)
     */
    @Override
    public void setInstanceInfo(final String fileName, final Object section, final String instanceData)
    {
        // Clearing also creates the file buffer and the section if they are missing, so the get
        // below only finds null when creation failed.
        clearInstanceInfo(fileName, section);

        try
        {
            // Null data leaves the section empty after the clear above, so setInstanceInfo with
            // null removes the section's content.
            this.buffers.get(fileName).add(section, instanceData);
        }
        catch(NullPointerException|InvalidTargetObjectTypeException e)
        {
            // The file buffer could not be created or the section key has a different type than the file sections. In this case the data won't be added to the output file
            LOGGER.log(Level.INFO, "Exception in OutputFileBuffers.setInstanceInfo(..)", e);
        }
    }

    /* (non-Javadoc)
     * @see research.ch.cern.unicos.utilities.IOutputFileBuffers#clearInstanceInfo(java.lang.String, java.lang.Object)
     */
    @Override
    public void clearInstanceInfo(final String fileName, final Object section)
    {
        try
        {
            // createInstanceInfoSection returns null on failure; the clear() then raises the
            // NullPointerException caught below, and nothing happens.
            createInstanceInfoSection(fileName,section).clear(); 
        }
        catch(NullPointerException e)
        {
            // The section could not be created or accessed. In this case nothing is cleaned.
            LOGGER.log(Level.FINE, "NullPointerException in OutputFileBuffers.clearInstanceInfo(..)", e);
        }
    }

    /* (non-Javadoc)
     * @see research.ch.cern.unicos.utilities.IOutputFileBuffers#writeInstanceInfo(java.lang.String, java.lang.String)
     */
    @Override
    public void writeInstanceInfo(final String filename, final String instanceData)
    {
        this.writeInstanceInfo(filename, Integer.valueOf(1), instanceData);
    }

    /* (non-Javadoc)
     * @see research.ch.cern.unicos.utilities.IOutputFileBuffers#writeInstanceInfo(java.lang.String, java.lang.Object, java.lang.String)
     */
    @Override
    public void writeInstanceInfo(final String filename, final Object section, final String instanceData)
    {
        try
        {
            // Same null path as clearInstanceInfo: a rejected key drops the message silently
            // except for a FINE log entry.
            this.createInstanceInfoSection(filename, section).add(instanceData);
        }
        catch(NullPointerException e)
        {
            // The section could not be created or accessed. In this case the data won't be added to the output file
            LOGGER.log(Level.FINE, "NullPointerException in OutputFileBuffers.writeInstanceInfo(..)", e);
        }
    }

    /* (non-Javadoc)
     * @see research.ch.cern.unicos.utilities.IOutputFileBuffers#createInstanceInfoSection(java.lang.String, java.lang.Object)
     */
    @Override
    public List<String> createInstanceInfoSection(final String fileName, final Object section)
    {
        try
        {
            if(!this.buffers.containsKey(fileName))
            {
                // The runtime class of the first key fixes the key type for every later section of
                // this file; a null key fails here and null is returned.
                this.buffers.put(fileName, new FileSections<>((Class<Object>) section.getClass()));
            } 

            FileSections<Object> sections = this.buffers.get(fileName);
            // Creates the section when missing; a key whose class differs from the file's key
            // class throws and null is returned.
            return sections.getSection(section);
        }
        catch(NullPointerException|InvalidTargetObjectTypeException e)
        {
            // The section key is null or has a different type than the file sections. In this case the section won't be created or accessed.
            LOGGER.log(Level.FINE, "Exception in OutputFileBuffers.createInstanceInfoSection(..)", e);
            return null;
        }
    }

    /* (non-Javadoc)
     * @see research.ch.cern.unicos.utilities.IOutputFileBuffers#flushBuffers()
     */
    @Override
    public void flushBuffers()
    {
        // The default encoding is read at flush time, unlike setOutputFormat(file, format), which
        // reads it when called.
        flushBuffers(getDefaultEncoding());
    }

    /* (non-Javadoc)
     * @see research.ch.cern.unicos.utilities.IOutputFileBuffers#flushBuffers(java.lang.String)
     */
    @Override
    public void flushBuffers(final String defaultEncoding)
    {
        // Only files that received a section are written; a format, encoding or Excel property set
        // for a file never buffered has no effect.
        for(final String filename : this.buffers.keySet())
        {
            // The folder is looked up per plugin from the "<plugin
            // id>:OutputParameters:OutputFolder" technical parameter.
            String theOutputDirectoryName=AbsolutePathBuilder.getTechnicalPathParameter(plugin.getId() + ":OutputParameters:OutputFolder");

            // Makes the concatenation below a path; e.g. "out" and "a.txt" give "out/a.txt" on
            // Unix rather than "outa.txt".
            if(!theOutputDirectoryName.endsWith(File.separator))
            {
                theOutputDirectoryName += File.separator;
            }

            File outputFile = new File(theOutputDirectoryName + filename);

            File outputDir = outputFile.getParentFile();
            // Returning here ends the whole flush: the remaining files are not written and the
            // buffers are not cleared.
            if(outputDir == null)
            {
                UABLOGGER.log(Level.SEVERE, "Output directory is not specified, but required",
                        UserReportGenerator.type.PROGRAM);

                return;
            }

            if(!outputDir.exists())
            {
                // Creates intermediate folders too, so buffered file names may contain
                // sub-folders.
                outputDir.mkdirs();
            }

            // An encoding given through setOutputFormat takes precedence over the encoding passed
            // to this flush.
            String encoding = getFileEncoding(filename, defaultEncoding);

            FileOutputFormat format = this.formattedFiles.get(filename);
            final FileSections<Object> sections = this.buffers.get(filename);

            // Files never given a format through setOutputFormat are written as plain text.
            if(format == null)
            {
                format = FileOutputFormat.PLAIN_TEXT;
            }

            switch(format)
            {
            case XML:
                String xml = processTextFileBuffers(sections);
                WriteOutputFile.WriteXmlFile(outputFile.getAbsolutePath(), xml, encoding);
                break;
            case XLSX:
                // Excel output ignores the encoding; the properties may be null when none were set
                // for this file.
                processExcelFileBuffers(outputFile, sections, this.excelFileCustomProperties.get(filename));
                break;
            case PLAIN_TEXT:
            default:
                String text = processTextFileBuffers(sections);
                WriteOutputFile.WriteFile(outputFile.getAbsolutePath(), text, encoding);
                break;
            }
        }

        // Runs after every file is written; formats, encodings and Excel properties must be set
        // again before the next flush.
        this.buffers.clear();
        this.formattedFiles.clear();
        this.fileEncoding.clear();
        this.excelFileCustomProperties.clear();
    }

    /**
     * Get the encoding for the given file
     * 
     * @param filename
     *      Name of the file for which the encoding should be obtained
     * @return The encoding for the given file that was set via the
     *      publicly available methods. Returns {@link OutputFileBuffers#getDefaultEncoding()}
     *      for the file, if no specific encoding was set for the given file.
     */
    private String getFileEncoding(final String filename)
    {
        return getFileEncoding(filename, getDefaultEncoding());
    }

    /**
     * Get the encoding for the given file
     *
     * @param filename
     *      Name of the file for which the encoding should be obtained
     * @param defaultEncoding
     *      Encoding to be used for the current flush
     * @return The encoding for the given file that was set via the
     *      publicly available methods. Returns the given defaultEncoding
     *      for the file, if no specific encoding was set for the given file.
     */
    private String getFileEncoding(final String filename, final String defaultEncoding)
    {
        // Covers both a file with no entry and a file whose stored encoding is null.
        return Optional.ofNullable(fileEncoding.get(filename)).orElse(defaultEncoding);
    }

    /**
     * Process the buffers in the given sections that are related to text files 
     * And process this data to a string
     * 
     * @param sections to be processed
     * @return buffers content as a String
     */
    protected String processTextFileBuffers(final FileSections<Object> sections)
    {
        StringBuilder theOutputString = new StringBuilder();
        try
        {
            // Sections are written one after the other in keys() order: ascending for Integer
            // keys, first-use order for other key types.
            for(final Object s : sections.keys())
            {
                List<String> b = sections.getSection(s);
                processBuffer(b, theOutputString);
            }
        }
        catch(NullPointerException|InvalidTargetObjectTypeException e)
        {
            // The sections could not be read. In this case the data won't be added to the output file
            LOGGER.log(Level.FINE, "Exception in OutputFileBuffers.processTextFileBuffers(..)", e);
        }

        return theOutputString.toString();
    }

    /**
     *  Process the buffers in the given buffers map that is related to Excel files
     *  
     *  @param file
     *          The excel file that will be processed
     *  @param sections
     *          The file content
     *  @param customProperties
     *          User-defined custom properties that will be added to the file
     */
    protected void processExcelFileBuffers(final File file, final FileSections<Object> sections, final Properties customProperties)
    {
        try
        {
            // Create a new Excel workbook
            XSSFWorkbook wb = new XSSFWorkbook();

            // Create the output stream
            FileOutputStream fos = new FileOutputStream(file);

            for(final Object key : sections.keys())
            {
                // One sheet per section, named by the key's toString(), in keys() order.
                XSSFSheet sheet = wb.createSheet(key.toString());
                List<String> buffer = sections.getSection(key);
                // Each buffered message becomes one row; row index equals the message's position
                // in the section, starting at 0.
                for(int i = 0; i < buffer.size(); i++)
                {
                    Row row = ((Sheet) sheet).createRow(i);
                    // In order to use the Excel cell separator (',' by default), we have to ignore those characters that are escaped by '\', as those are inserted by the user to prevent the excel cells interpretation of his/her data
                    String regex = "(?<!\\\\)" + Pattern.quote(EXCEL_CELL_SEPARATOR);
                    // A separator preceded by a backslash does not split; e.g. "a,b\,c" gives the
                    // cells "a" and "b\,c". Trailing empty cells are dropped by String.split, so
                    // "a,b," gives two cells.
                    String cellData[] = buffer.get(i).split(regex);
                    processRowData(row, cellData);
                }
            }

            // Add the excel file properties
            addExcelCustomProperties(wb, customProperties);

            // Write the output to the file system
            wb.write(fos);

            fos.close();
        }
        catch(IOException e)
        {
            String errorMessage = "IO Exception while writing the excel file: " + file.getAbsolutePath();
            UABLOGGER.log(Level.SEVERE, errorMessage,
                    UserReportGenerator.type.PROGRAM);

            LOGGER.log(Level.SEVERE, errorMessage, e);
        }
        catch(OutOfMemoryError e)
        {
            String errorMessage = "Out of memory error: Please increase the maximum heap size used to execute the application. Please contact support@controls.example to get more details about how to fix this issue.";
            UABLOGGER.log(Level.SEVERE, errorMessage, UserReportGenerator.type.PROGRAM);

            LOGGER.log(Level.SEVERE, errorMessage, e);
        }
        catch(NullPointerException|InvalidTargetObjectTypeException e)
        {
            // The sections could not be read. In this case the data won't be added to the output file
            LOGGER.log(Level.SEVERE, "Exception in OutputFileBuffers.processExcelFileBuffers(..)", e);
        }
    }

    /**
     * Process data for one row of an excel file
     * 
     * @param row
     *          The current row
     * @param cellData
     *          Data to process
     */
    private void processRowData(Row row, String[] cellData)
    {
        for(int j = 0; j < cellData.length; j++)
        {
            Cell cell = row.createCell(j);
            // We remove the escape characters added by the user to prevent excel interpretation of the escaped EXCEL_CELL_SEPARATOR.
            // To maintain the value (text) the user inserted on the excel, we replace the "\," for ","
            // This is where the REGEX lookbehind explained in the processExcelFileBuffers function is useful too
            cell.setCellValue(cellData[j].replaceAll("\\\\" + EXCEL_CELL_SEPARATOR, EXCEL_CELL_SEPARATOR));
        }
    }

    /**
     * Adds custom properties to the excel files
     * 
     * @param wb
     *          Excel workbook to be updated
     * @param p
     *          Excel properties that will be added to the workbook
     */
    protected void addExcelCustomProperties(XSSFWorkbook wb, Properties p)
    {
        // Add the workbook custom properties        
        if( (wb == null) || (p == null) )
        {
            // No properties set for the file means the workbook keeps only the default ones.
            return;
        }

        POIXMLProperties props = wb.getProperties();
        POIXMLProperties.CustomProperties cust = props.getCustomProperties();

        Iterator<Object> i = p.keySet().iterator();

        while(i.hasNext())
        {
            Object key = i.next();
            // Keys and values are looked up as strings; a value that is not a String yields null
            // from getProperty.
            cust.addProperty(key.toString(), p.getProperty(key.toString()));
        }
    }

    /* (non-Javadoc)
     * @see research.ch.cern.unicos.utilities.IOutputFileBuffers#setExcelCustomProperty(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override

    public void setExcelCustomProperty(final String file, final String key, final String value)
    {
        // One Properties object per file, created on first use; setting the same key again
        // replaces its value.
        if( ! this.excelFileCustomProperties.containsKey(file))
        {
            this.excelFileCustomProperties.put(file, new Properties());
        }

        Properties fileProperties = this.excelFileCustomProperties.get(file);
        fileProperties.put(key, value);
    }

    /* (non-Javadoc)
     * @see research.ch.cern.unicos.utilities.IOutputFileBuffers#processBuffer(java.util.List, java.lang.StringBuilder)
     */
    @Override
    public int processBuffer(final List<String> theVector, final StringBuilder sbuffer)
    {
        return processBuffer(theVector, sbuffer, true);
    }

    /* (non-Javadoc)
     * @see research.ch.cern.unicos.utilities.IOutputFileBuffers#processBuffer(java.util.List, java.lang.StringBuilder, boolean)
     */
    @Override
    public int processBuffer(final List<String> theVector,
            final StringBuilder sbuffer,
            final boolean appendLine)
    {
        int totalLines = 0;
        for(final String line : theVector)
        {
            sbuffer.append(line);
            // Counts the newlines already inside the line, e.g. "a\nb" adds 1.
            totalLines += line.replaceAll("[^\\n]", "").length();

            // A separator is added only to non-empty lines not already ending in '\n'; e.g. ["x",
            // "y\n", ""] gives "x" + separator + "y\n" and returns 2.
            if(appendLine && ( (line.length() > 0) && (line.charAt(line.length() - 1) != '\n')))
            {
                sbuffer.append(CRLF);
                totalLines++;
            }
        }

        return totalLines;
    }

    /**
     * Gets the default encoding of the output files: the pre-defined one if it is set,
     * otherwise {@link IOConstants#DEFAULT_ENCODING}
     * @return the default encoding
     */
    protected String getDefaultEncoding()
    {
        // Read on each call, so it follows the latest setPreDefinedDefaultEncoding.
        return this.preDefinedDefaultEncoding.orElse(IOConstants.DEFAULT_ENCODING);
    }

    /**
     * Template class to define the file buffers sections used to store the messages in this class<br>
     * It is used as a wrapper to (Map <T, Vector<String>>) that can then be queried using any key
     */
    protected class FileSections <T>
    {
        /**
         * Fixed at construction; every key must have exactly this class, subclasses included.
         */
        final Class<T> typeParameterClass;

        /**
         * Insertion order is kept so non-Integer sections are written in the order they were first
         * used.
         */
        protected Map<T,Vector<String>> map = new LinkedHashMap<>();

        FileSections(Class<T> typeParameterClass)
        {
            this.typeParameterClass = typeParameterClass;
        }

        /**
         * Verifies that the provided key has the correct class type. If it doesn't, a {@link InvalidTargetObjectTypeException exception} is thrown
         * 
         * @param sectionKey
         *      Key to be verified
         * @throws InvalidTargetObjectTypeException if the provided key class name is different from the class name defined during object construction
         */
        protected void checkKeyClass(final T sectionKey) throws InvalidTargetObjectTypeException
        {
            // Exact class comparison: a Long key is rejected in an Integer-keyed file. A null key
            // throws NullPointerException here.
            if (!this.typeParameterClass.equals(sectionKey.getClass()))
            {
                String message = "Unable to get the file section '"+sectionKey.toString()+"' of type "+sectionKey.getClass()+". The file sections must be of type " + this.typeParameterClass;
                UABLOGGER.log(Level.WARNING, message, UserReportGenerator.type.PROGRAM);
                throw new InvalidTargetObjectTypeException(message);
            }
        }

        /**
         * Clears the content of the given section key provided by parameter. 
         * If the section does not exist, it is created empty
         * 
         * @param sectionKey
         *            Key of the section to clear
         * @throws InvalidTargetObjectTypeException if the provided key class name is different from the class name defined during object construction
         */
        public void clearSection(final T sectionKey) throws InvalidTargetObjectTypeException
        {
            List<String> sectionData = getSection(sectionKey);
            sectionData.clear();
        }

        /**
         * Gets the vector containing the messages to the corresponding
         * section provided by parameter. 
         * If the section does not exist, a new mapping is created
         * 
         * @param sectionKey
         *            Section for which the vector will be obtained
         * @return Vector containing the data values corresponding to
         *         the provided section's key
         * @throws InvalidTargetObjectTypeException if the provided key class name is different from the class name defined during object construction
         */
        public List<String> getSection(final T sectionKey) throws InvalidTargetObjectTypeException
        {
            // Checked before any lookup, so a rejected key never creates a section.
            checkKeyClass(sectionKey);

            // Reading a section creates it, so even an empty section becomes a sheet in Excel
            // output.
            if( ! this.map.containsKey(sectionKey))
            {
                this.map.put(sectionKey, new Vector<String>());            
            }

            return map.get(sectionKey);            
        }

        /**
         * Adds the {@code data} to the specified section
         * 
         * @param sectionKey
         *            to add the data
         * @param data
         *            to be added
         * @throws InvalidTargetObjectTypeException if the provided key class name is different from the class name defined during object construction
         */
        public void add(final T sectionKey, final String data) throws InvalidTargetObjectTypeException
        {
            if(data==null)
            {
                // Null data is ignored without creating the section.
                return;
            }

            List<String> sectionData = getSection(sectionKey);
            sectionData.add(data);
        }

        /**
         * Gets the list containing all keys of all sections
         * 
         * @return List containing all keys
         */
        public List<? extends Object> keys()
        {
            // Integer keys are sorted numerically, so section 10 comes after section 2 whatever
            // the order of first use.
            if (this.typeParameterClass.equals(Integer.class))
            {
                return getSortedIntegerKeys();
            }
            else
            {
                // Returns a copy, so changing the list does not change the sections.
                return new ArrayList<>(this.map.keySet());
            }
        }

        /**
         * Gets a sorted list of all integer keys in the sections map
         * 
         * This method assumes that all the keys are convertible to type {@link Integer}.
         * A {@link ClassCastException} will be thrown if this is not the case.
         * 
         * @return Integer keys sorted in ascending order.
         */
        private List<Integer> getSortedIntegerKeys()
        {
            List<Integer> intKeys = new ArrayList<>();
            for (T key : this.map.keySet())
            {
                // Holds for keys entered through getSection, which only admits keys whose class is
                // exactly Integer here.
                intKeys.add((Integer) key);
            }

            Collections.sort(intKeys);
            return intKeys;
        }
    }
}
