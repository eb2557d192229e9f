package research.ch.cern.unicos.utilities.xml;

import java.io.File;
import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Applies an XSLT stylesheet to XML documents.
 */
public class XMLTransform {

  private final Transformer transformer;

  /**
   * @param xslt the stylesheet
   * @throws TransformerException if the stylesheet cannot be compiled
   */
  public XMLTransform(InputStream xslt) throws TransformerException {
    transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xslt));
  }

  /**
   * Sets a stylesheet parameter (xsl:param) for the next transformations.
   *
   * @param name the parameter name
   * @param value the parameter value
   */
  public void setParameter(String name, Object value) {
    transformer.setParameter(name, value);
  }

  /**
   * Transforms the source document and writes the result in the output file.
   *
   * @param source the document to transform
   * @param output the result file
   * @throws TransformerException if the transformation fails
   */
  public void transform(Source source, File output) throws TransformerException {
    transformer.transform(source, new StreamResult(output));
  }
}
