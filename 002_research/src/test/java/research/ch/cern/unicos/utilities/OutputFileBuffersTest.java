/*
 * Exercises OutputFileBuffers, which collects text per output file in keyed sections, and the XML
 * writer of WriteOutputFile. The tests read the package-visible buffers, formattedFiles and
 * fileEncoding maps directly and render sections with processTextFileBuffers. They check section
 * order, line counting, the choice of format and encoding, and the encoding declaration of written
 * XML.
 */
package research.ch.cern.unicos.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.utilities.constants.FileOutputFormat;

public class OutputFileBuffersTest {

  /**
   * processBuffer adds the platform separator, so expectations are built with it rather than a
   * fixed "\n".
   */
  private static final String NL = System.getProperty("line.separator");

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private String text(final OutputFileBuffers buffers, final String file) {
    return buffers.processTextFileBuffers(buffers.buffers.get(file));
  }

  @Test
  public void sectionsKeepTheirOrderAndKeyType() {
    final OutputFileBuffers buffers = new OutputFileBuffers(null);
    // Integer sections are written in ascending order, whatever the order of first use
    buffers.writeInstanceInfo("a.txt", 10, "ten");
    // Keys 10 then 2 are written out as two, ten, and the keyless write lands ahead of both.
    buffers.writeInstanceInfo("a.txt", 2, "two");
    buffers.writeInstanceInfo("a.txt", "three");
    assertEquals("three" + NL + "two" + NL + "ten" + NL, text(buffers, "a.txt"));

    // a key of another class than the first one is refused
    assertNull(buffers.createInstanceInfoSection("a.txt", "header"));
    // The text sent to a refused section is dropped, so the output stays the same.
    buffers.writeInstanceInfo("a.txt", "header", "lost");
    assertEquals("three" + NL + "two" + NL + "ten" + NL, text(buffers, "a.txt"));

    // other key types keep the order of first use
    buffers.writeInstanceInfo("b.txt", "z", "last");
    // "z" stays before "a", so string keys are not sorted.
    buffers.writeInstanceInfo("b.txt", "a", "first");
    assertEquals("last" + NL + "first" + NL, text(buffers, "b.txt"));

    // setInstanceInfo replaces the content of the section
    buffers.setInstanceInfo("a.txt", 2, "TWO");
    // The keyless call replaces "three" with "ONE" in its own section.
    buffers.setInstanceInfo("a.txt", "ONE");
    assertEquals("ONE" + NL + "TWO" + NL + "ten" + NL, text(buffers, "a.txt"));
  }

  @Test
  public void processBufferCountsLinesAndAddsSeparatorsOnlyWhereMissing() {
    final OutputFileBuffers buffers = new OutputFileBuffers(null);
    final StringBuilder sb = new StringBuilder();
    final List<String> lines = Arrays.asList("x", "y\n", "", "a\nb");
    // The count is the number of line ends in the result. "x" gets a separator (1), "y\n" already
    // ends with one (2), "" adds nothing, and "a\nb" holds one and gets a separator (3, 4).
    assertEquals(4, buffers.processBuffer(lines, sb));
    assertEquals("x" + NL + "y\n" + "a\nb" + NL, sb.toString());

    final StringBuilder raw = new StringBuilder();
    // With false no separators are added, and the count falls to the two "\n" already in the
    // lines.
    assertEquals(2, buffers.processBuffer(lines, raw, false));
    assertEquals("xy\na\nb", raw.toString());
  }

  @Test
  public void outputFormatsAndEncodings() {
    assertEquals(FileOutputFormat.XML, FileOutputFormat.getInstance("XML"));
    // Names are matched without regard to case, "text" maps to PLAIN_TEXT, and an unknown name
    // gives null.
    assertEquals(FileOutputFormat.XLSX, FileOutputFormat.getInstance("xlsx"));
    assertEquals(FileOutputFormat.PLAIN_TEXT, FileOutputFormat.getInstance("text"));
    assertNull(FileOutputFormat.getInstance("pdf"));

    final OutputFileBuffers buffers = new OutputFileBuffers(null);
    // An unknown name ("pdf") and a null format both fall back to PLAIN_TEXT.
    buffers.setOutputFormat("a.xml", "pdf");
    buffers.setOutputFormat("b.xml", "xml", "UTF-8");
    buffers.setOutputFormat("c.xlsx", (FileOutputFormat) null);
    assertEquals(FileOutputFormat.PLAIN_TEXT, buffers.formattedFiles.get("a.xml"));
    assertEquals(FileOutputFormat.XML, buffers.formattedFiles.get("b.xml"));
    assertEquals(FileOutputFormat.PLAIN_TEXT, buffers.formattedFiles.get("c.xlsx"));
    // the default encoding is taken when the format is set
    assertEquals("ISO-8859-1", buffers.fileEncoding.get("a.xml"));
    // Only files set after this call get UTF-16, so a.xml keeps ISO-8859-1 and b.xml keeps its
    // explicit UTF-8.
    buffers.setPreDefinedDefaultEncoding(java.util.Optional.of("UTF-16"));
    buffers.setOutputFormat("d.txt", FileOutputFormat.PLAIN_TEXT);
    assertEquals("UTF-8", buffers.fileEncoding.get("b.xml"));
    assertEquals("UTF-16", buffers.fileEncoding.get("d.txt"));
  }

  @Test
  public void xmlFilesDeclareTheEncodingTheyAreWrittenIn() throws Exception {
    final File withDeclaration = new File(folder.getRoot(), "sub/a.xml");
    final File withoutDeclaration = new File(folder.getRoot(), "b.xml");
    // The declared UTF-8 is rewritten to the default ISO-8859-1 and the bytes are written in that
    // charset, and the missing sub folder is created.
    WriteOutputFile.WriteXmlFile(withDeclaration.getPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<r v=\"\u00e9\"/>");
    // With no declaration in the content, one naming the given encoding is put first, followed by
    // "\n".
    WriteOutputFile.WriteXmlFile(withoutDeclaration.getPath(), "<r v=\"\u00e9\"/>", "UTF-8");

    assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<r v=\"\u00e9\"/>",
        new String(Files.readAllBytes(withDeclaration.toPath()), StandardCharsets.ISO_8859_1));
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<r v=\"\u00e9\"/>",
        new String(Files.readAllBytes(withoutDeclaration.toPath()), StandardCharsets.UTF_8));
  }
}
