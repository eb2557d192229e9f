package research.ch.cern.unicos.utilities;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.PropertyException;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.ValidationEvent;
import jakarta.xml.bind.ValidationEventHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.stream.StreamSource;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;

/**
 * This utility class maps an XML file into the Java objects which JAXB unmarshals from it.
 * 
 */
public class XMLtoJavaMapper { //CHECKSTYLE:OFF
 
  private static final UABLogger   UABLOGGER = UABLogger.getLogger("UABLogger");

private static final Logger LOGGER = Logger.getLogger(XMLtoJavaMapper.class.getName());
  
  /**
   * The constructor is private so that only this class instantiates it, which it does for the
   * inner exception.
   */
  private XMLtoJavaMapper() {

  }
  
/**
 * This helper method maps the XML content of theXMLInputFile to its Java objects.
 * 
 * 
 * @param theXMLInputFile
 *          - URL or path of any XML file with the data in the same format as the Java package corresponding to
 *          theXMLtoJavaPath parameter.
 * @param theXMLtoJavaPath
 *          - package name containing the java objects that correspond to data in the XML file.
 * @param factory
 *          - Optional object factory which has methods for creating instances of each class of the content tree.
 * @return The root XMLRootElement from which the XML file can then be parsed. Null if it could not be obtained.
 */
public static Object getXMLRootElementFromFile(final String theXMLInputFile, final String theXMLtoJavaPath, final Object... factory) { //CHECKSTYLE:OFF
	try {
      if (theXMLInputFile == null) {
		return null;
	}
      URL url = getURLFromString(theXMLInputFile);
      // A null URL means the file-path conversion failed and has already been logged.
      if (url == null) {
		return null;
	}
      // Try-with-resources closes the stream even when unmarshalling fails. Unmarshalling errors
      // never reach the IOException handler, because the stream method catches them itself.
      try (InputStream stream = url.openStream()) {
        return getXMLRootElementFromStream(stream, theXMLtoJavaPath, factory);
      }
	} catch (IOException e) {
		// The failure goes both to the user report and to the Java log, which also keeps the stack
		// trace.
		UABLOGGER.log(Level.SEVERE, getErrorString(theXMLInputFile)+e.getMessage(), UserReportGenerator.type.DATA);
		LOGGER.log(Level.SEVERE, getErrorString(theXMLInputFile)+e.getMessage(), e);
		return null;
    }

}

//CHECKSTYLE:OFF
private static URL getURLFromString(final String theXMLInputFile) {
  URL url = null;
  try {
    // Strings with a known protocol are opened as URLs. Anything else falls back to a file path,
    // relative to the working directory.
    url = new URL(theXMLInputFile);
  } catch (MalformedURLException e) {
    // not a URL: treat it as a file path
    url = getURLFromFile(new File(theXMLInputFile));
  }
	return url;
}

//CHECKSTYLE:OFF
private static URL getURLFromFile(final File theXMLInputFile) {
  URL url = null;
  try {
    url = theXMLInputFile.toURI().toURL();
  } catch (MalformedURLException e) {
	UABLOGGER.log(Level.SEVERE, getErrorString(theXMLInputFile.getAbsolutePath()), UserReportGenerator.type.DATA);
	LOGGER.log(Level.SEVERE, getErrorString(theXMLInputFile.getAbsolutePath()), e);
  }
	return url;
}
	
//CHECKSTYLE:OFF
private static String getErrorString(final String inputFile) {
	return "The XML configuration file "+inputFile+" could not be mapped as an URL resource properly :";
}
  
  
/**
 * This helper method maps the XML content of theInputStream stream to its Java objects.
 * 
 * 
 * @param theInputStream
 *          - stream to the XML content.
 * @param theXMLtoJavaPath
 *          - package name containing the java objects that correspond to data in the XML file.
 * @param factory
 *          - Optional object factory which has methods for creating instances of each class of the content tree.
 * @return The root XMLRootElement from which the XML file can then be parsed.
 */
public static Object getXMLRootElementFromStream(final InputStream theInputStream, final String theXMLtoJavaPath, final Object... factory) { 
  Object xmlRootObject=null;
  try {
    final JAXBContext jc = JAXBContext.newInstance(theXMLtoJavaPath);
    final Unmarshaller unmarshaller = jc.createUnmarshaller();
    setFactory(unmarshaller, factory);
    // A null stream still builds the JAXB context, so a bad package name is logged before null is
    // returned.
    if(theInputStream!=null) {
		xmlRootObject = unmarshaller.unmarshal(theInputStream);
	}
  } catch (Exception e) {
    // Every failure is logged at INFO and turned into null, so callers cannot tell a null input
    // from a parse error.
    LOGGER.log(Level.INFO, "Exception getting JAXB root element from stream.", e);
  }
  
  return xmlRootObject;
}  

/**
 * This helper method maps the XML content of the reader to its Java objects and closes the reader.
 * 
 * 
 * @param reader
 *          - reader of the XML content.
 * @param theXMLtoJavaPath
 *          - package name containing the java objects that correspond to data in the XML file.
 * @param factory
 *          - Optional object factory which has methods for creating instances of each class of the content tree.
 * @return The root XMLRootElement from which the XML file can then be parsed.
 */
public static Object getXMLRootElementFromReader(final Reader reader, final String theXMLtoJavaPath, final Object... factory) { 
  Object xmlRootObject=null;
  try {
    final JAXBContext jc = JAXBContext.newInstance(theXMLtoJavaPath);
    final Unmarshaller unmarshaller = jc.createUnmarshaller();
    setFactory(unmarshaller, factory);
    if(reader !=null) {
		xmlRootObject = unmarshaller.unmarshal(reader);
		// The reader is closed only after a successful unmarshal. If unmarshal throws, it is left
		// open for the caller.
		reader.close();
	}
    
  } catch (Exception e) {
    LOGGER.log(Level.INFO, "Exception getting JAXB root element from reader.", e);
  }
  
  return xmlRootObject;
}


/**
 * This helper method maps an XML element described in theInputStream stream to its Java object.
 * The difference with the other methods is that this method only maps an element, not a whole root document.
 * 
 * @param theInputStream
 *          - stream to the XML content.
 * @param theXMLtoJavaPath
 *          - package name containing the java objects that correspond to data in the XML file.
 * @param clazz
 *          - class type of the element to be extracted.
 * @param factory
 *          - Optional object factory which has methods for creating instances of each class of the content tree.
 * @return The value of the unmarshalled element, or null if it could not be obtained.
 */
public static Object getXMLElementFromStream(final InputStream theInputStream, final String theXMLtoJavaPath, final Class<?> clazz, final Object... factory) {
  Object element = null;
  JAXBElement<?> jaxbElement;
  try {
	    final JAXBContext jc = JAXBContext.newInstance(theXMLtoJavaPath);
	    final Unmarshaller unmarshaller = jc.createUnmarshaller();
	    unmarshaller.setEventHandler( new ValidationEventHandler() {
	    	  public boolean handleEvent(final ValidationEvent event) {
	    	    // Returning is not enough to stop on the first validation event, so throwing
	    	    // aborts the unmarshal; the catch below logs it and the method returns null. The
	    	    // enclosing instance is needed because JAXBDebugException is a non-static inner
	    	    // class.
	    	    throw new XMLtoJavaMapper().new JAXBDebugException(event.getMessage(),
										       event.getLinkedException());
	    	  }
    	});
	    setFactory(unmarshaller, factory);
		// Unmarshalling against clazz binds the element by declared type, so its tag name need not
		// match a root element known to the context.
		jaxbElement = unmarshaller.unmarshal(new StreamSource(theInputStream),clazz);
		element = jaxbElement.getValue();
	  } catch (Exception e) {
		  LOGGER.log(Level.INFO, "Exception getting JAXB element from stream.", e);
	  } 

  return element;
}  



//CHECKSTYLE:OFF
private static void setFactory(final Unmarshaller unmarshaller, final Object... factory) throws PropertyException { 
	// factory is null when a caller passes an explicit null instead of omitting the argument.
	if(factory!=null && factory.length>0) {
	    // Only the first factory is used and any further arguments are ignored. This property key
	    // is specific to the GlassFish JAXB runtime; if the runtime rejects it, the
	    // PropertyException ends the whole mapping and the caller gets null.
	    unmarshaller.setProperty("org.glassfish.jaxb.core.ObjectFactory", factory[0]);
	}
}

/**
 * Class to inform the user about JAXB bindings mismatches.
 */
private class JAXBDebugException extends RuntimeException {

  private static final long serialVersionUID = -3473725718221834894L;

  /**
   * Constructor taking an error message and its cause.
   * 
   * @param message
   *          User message.
   * @param cause
   *          The throwable provided by the parser, locating the error.
   */
  JAXBDebugException(final String message, final Throwable cause) {
    super(message, cause);
  }

}

}
