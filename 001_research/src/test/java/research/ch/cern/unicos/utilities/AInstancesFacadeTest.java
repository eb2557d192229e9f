/*
 * Checks rules that both spec formats share. For each format it tests worksheet name validation,
 * creating and then finding a sheet, and the error for an unknown sheet. It also checks that an
 * XML sheet without the device-type flag is still read as a device type, and that isFileLocked is
 * true only while a lock is held. SpecFactory's cache is cleared after every test so that no spec
 * state carries over into the next one.
 */
package research.ch.cern.unicos.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.utilities.specs.WorksheetNotFoundException;
import research.ch.cern.unicos.utilities.specs.WrongWorksheetNameException;

/**
 * The worksheet and file rules shared by both spec formats.
 */
public class AInstancesFacadeTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @After
  public void clearCache() {
    SpecFactory.clearCache();
  }

  @Test
  public void worksheetNameRules() throws Exception {
    // Both spec files go into the same folder and differ only in extension. The file name in each
    // failure message shows which format broke a rule.
    for (File file : Arrays.asList(SpecTestFiles.xmlSpec(folder.getRoot()), SpecTestFiles.xlsxSpec(folder.getRoot()))) {
      ISpecFile spec = SpecFactory.getSpec(file.getPath());
      // The rejected names are: empty, blank, longer than 31 characters (this one has 35),
      // containing '/' or ':', and "analoginput", which matches the existing AnalogInput sheet
      // apart from case, so duplicates are compared without case.
      for (String name : Arrays.asList("", "  ", "A name longer than thirty-one chars", "In/Out", "a:b", "analoginput")) {
        try {
          spec.newWorksheet(name);
          fail(file.getName() + " accepted '" + name + "'");
        } catch (WrongWorksheetNameException e) {
          // expected
        }
      }
      // A valid name is accepted as given, and the sheet can then be found by getWorksheet.
      assertEquals(file.getName(), "Notes", spec.newWorksheet("Notes").getName());
      assertEquals(file.getName(), "Notes", spec.getWorksheet("Notes").getName());
      try {
        spec.getWorksheet("Missing");
        fail(file.getName());
      } catch (WorksheetNotFoundException e) {
        // expected
      }
    }
  }

  /** An XML sheet without the device-type flag is still read as a device type when it parses. */
  @Test
  public void unflaggedXmlSheetIsReadWhenItParses() throws Exception {
    File file = SpecTestFiles.xmlSpec(folder.getRoot());
    String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    // String.replace removes every occurrence of the device-type attribute, so no sheet in the
    // file keeps the flag.
    Files.write(file.toPath(), content.replace(" ss:IsDeviceType=\"true\"", "").getBytes(StandardCharsets.UTF_8));

    ISpecFile spec = SpecFactory.getSpec(file.getPath());

    assertEquals(Arrays.asList("AnalogInput"), spec.getAllDeviceTypeNames());
    // Three instances are expected because the spec holds the three rows of
    // SpecTestFiles.INSTANCES.
    assertEquals(3, spec.getDeviceType("AnalogInput").getAllDeviceTypeInstances().size());
  }

  @Test
  public void fileLockRules() throws Exception {
    File file = folder.newFile("spec.xml");
    // A missing path, a directory and an unlocked file all count as not locked.
    assertFalse(AInstancesFacade.isFileLocked(new File(folder.getRoot(), "missing.xml").getPath()));
    assertFalse(AInstancesFacade.isFileLocked(folder.getRoot().getPath()));
    assertFalse(AInstancesFacade.isFileLocked(file.getPath()));
    // The lock comes from FileChannel.lock in this JVM and is held only inside this try block.
    try (RandomAccessFile raf = new RandomAccessFile(file, "rw");
        FileChannel channel = raf.getChannel();
        FileLock lock = channel.lock()) {
      assertTrue(AInstancesFacade.isFileLocked(file.getPath()));
    }
    // The try-with-resources has released the lock, so the same file reads as unlocked again.
    assertFalse(AInstancesFacade.isFileLocked(file.getPath()));
  }
}
