/*
 * Runs a GeneralXMLEditor end to end on a copy of the devices sample in a temporary folder. It
 * sets the schema, the file, a load callback and the caller's toolbar. Then, on the event thread,
 * it builds the window, selects the first device, enters an out-of-range and then a valid address,
 * and saves. Finally it checks the console's range message, the callback count and the saved file.
 * The test is skipped when no display is available.
 */
package cern.fesa.tools.gedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;

import cern.fesa.tools.common.core.DOMXMLEditor;

public class GeneralXMLEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Depth-first search of the component tree for the first JTextField with the given component
     * name, or null when there is none; name.equals tolerates components without a name.
     */
    private static Component find(Container c, String name) {
        for (Component k : c.getComponents()) {
            if (k instanceof JTextField && name.equals(k.getName())) {
                return k;
            }
            if (k instanceof Container) {
                Component f = find((Container) k, name);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void editsValidatesAndSavesFile() throws Exception {
        // Assume skips the test instead of failing it when no display exists.
        Assume.assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
        final File xml = folder.newFile("devices.xml");
        // The copy lets the save write to a scratch file; getFile needs the sample on the file
        // system, not inside a jar.
        Files.copy(new ClassPathResource("cern/fesa/tools/devices.xml").getFile().toPath(), xml.toPath(), StandardCopyOption.REPLACE_EXISTING);
        final GeneralXMLEditor ge = new GeneralXMLEditor(GEStyle.GE_DEFAULT);
        // A one-element array lets the anonymous callback increment a count that the test reads
        // afterwards.
        final int[] loaded = new int[1];
        ge.setSchema(new ClassPathResource("cern/fesa/tools/devices.xsd"));
        ge.setCurrentConfig(new FileSystemResource(xml));
        ge.setFileLoadedUserAction(new IUserCallback() {
            public void doAction() {
                loaded[0]++;
            }
        });
        final JToolBar callerBar = ge.getToolbar(true);
        ge.setToolbar(callerBar);
        final String[] console = new String[1];
        // invokeAndWait blocks until the block has run on the event thread, so the checks after it
        // see its results, and an assertion failing inside it still fails the test.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ge.init();
                DOMXMLEditor ed = ge.getEditor();
                ed.getTree().setSelectionRow(2); // first device
                JTextField address = (JTextField) find(((JFrame) ge.getInstanse()).getContentPane(), "address");
                address.setText("300");
                // The console is read straight after the invalid value, before the valid one is
                // entered.
                console[0] = ed.getConsole().getText();
                address.setText("42");
                assertTrue(ge.save());
                // Confirms the toolbar obtained with init true was attached somewhere in the
                // window.
                assertTrue(callerBar.getParent() != null);
                ((JFrame) ge.getInstanse()).dispose();
            }
        });
        // once for the file loaded by init, once more for the saved file
        assertEquals(2, loaded[0]);
        assertTrue(console[0], console[0].contains("maxInclusive"));
        // The file is decoded as UTF-8 so the text check does not depend on the platform charset.
        String saved = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
        assertTrue(saved, saved.contains("<address>42</address>"));
    }
}
