/*
 * Drives a Swing DOMXMLEditor over a sample devices document and its schema from the classpath,
 * reaching its tree, node editor, search action and lock action as a user would. Each construction
 * and UI call runs on the event thread through invokeAndWait, and modal dialogs opened by an
 * action are filled and closed by DialogAnswer from a background thread. Rows are selected by
 * index, and results are read back as the DOM node name of the selected NodeWrapper. JUnit makes a
 * new instance for each test, so Config changes made by one test do not reach another.
 */
package cern.fesa.tools.common.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.ClassPathResource;
import org.w3c.dom.Document;

import cern.fesa.tools.Config;
import cern.fesa.tools.gedit.GEStyle;

/**
 * The editor's tree, node editors, search and expert mode on the devices document.
 */
public class DOMXMLEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Tests set this Config's public fields before calling open, because the editor receives it
     * when it is built.
     */
    private final Config config = new Config();

    private Document document;

    private DOMXMLEditor editor;

    @Before
    public void parse() throws Exception {
        // Without a display the assumption skips each test instead of failing it, since the editor
        // is a Swing component.
        Assume.assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
        try (InputStream in = new ClassPathResource("cern/fesa/tools/devices.xml").getInputStream()) {
            // The sample document is parsed afresh for each test, so nodes appended by one test
            // never appear in another.
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
    }

    private static String schema() throws Exception {
        // The schema is passed to the editor as a URL string, not as a file path.
        return new ClassPathResource("cern/fesa/tools/devices.xsd").getURL().toString();
    }

    private void open(GEStyle style) throws Exception {
        // invokeAndWait builds the editor on the event thread and blocks until it is done, so
        // editor is set when open returns.
        SwingUtilities.invokeAndWait(() -> {
            try {
                editor = new DOMXMLEditor(document, null, "/*", schema(), style, null, config);
            } catch (Exception e) {
                // A checked exception cannot leave the Runnable, so it is wrapped; invokeAndWait
                // then rethrows it and the test fails.
                throw new IllegalStateException(e);
            }
        });
    }

    /** The tree rows of the open editor: configuration, name, device, device, link. */
    private void select(int row) throws Exception {
        // Blocking on the selection ensures it is complete before the test reads the selected
        // node.
        SwingUtilities.invokeAndWait(() -> editor.getTree().setSelectionRow(row));
    }

    @Test
    public void theEditorWithoutSettingsShowsNodesOfASchemaWhoseDocumentationRootIsNoUri() throws Exception {
        // A copy of the schema with a documentation root that is not a URI is written to the
        // temporary folder.
        File xsd = folder.newFile("devices.xsd");
        // new File(URI) accepts only a file: URI, so this line needs the schema resource to be a
        // plain file on the classpath.
        String text = new String(Files.readAllBytes(new File(new java.net.URI(schema())).toPath()), StandardCharsets.UTF_8);
        Files.write(xsd.toPath(), text.replace("<root>.</root>", "<root>plant docs</root>").getBytes(StandardCharsets.UTF_8));

        SwingUtilities.invokeAndWait(() -> {
            try {
                // The four-argument constructor is used, with no style and no Config passed in.
                editor = new DOMXMLEditor(document, null, "/*", xsd.toURI().toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Row 2 is the first device, so the editor must have built the tree from this schema.
            editor.getTree().setSelectionRow(2);
        });

        assertEquals("device", selectedName());
    }

    @Test
    public void anElementWhoseLastAttributeIsIgnoredStillHasItsEditors() throws Exception {
        // Attributes named id are ignored, yet the device's node editor must still report
        // components.
        config.IgnoredAttributeNames = new String[] {"id"};
        open(GEStyle.GE_DEFAULT);
        select(2);
        // A one-element array lets the lambda on the event thread hand its result back to the test
        // thread.
        boolean[] hasComponents = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                NodeWrapper device = (NodeWrapper) editor.getTree().getSelectionPath().getLastPathComponent();
                // DOMNodeEditor is an inner class of the editor, so it is created through the
                // editor instance.
                hasComponents[0] = editor.new DOMNodeEditor(device, null).hasComponents();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(hasComponents[0]);
    }

    @Test
    public void aNamedElementWithAnEmptyNameIsDrawn() throws Exception {
        // The device is configured to take its name from a comment child; the comment appended
        // below has no text, so the name is empty.
        config.NamedElements.put("device", "comment");
        org.w3c.dom.Node pump = document.getElementsByTagName("device").item(0);
        pump.appendChild(document.createElement("comment"));
        open(GEStyle.GE_DEFAULT);
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = editor.getTree();
            // The renderer is called directly for row 2, and the test passes as long as no
            // exception comes out of invokeAndWait.
            tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getPathForRow(2).getLastPathComponent(),
                false, false, false, 2, false);
        });
    }

    @Test
    public void regularExpressionSearchKeepsEscapeClassesAndCase() throws Exception {
        open(GEStyle.GE_DEFAULT);
        // The first node holding a digit is the first device (pump1), not the name before it.
        search("\\d", false);
        assertEquals("device", selectedName());

        // From the name row, the case-sensitive search for PUMP selects the name node, while the
        // case-insensitive one moves to the device.
        select(1);
        search("PUMP", true);
        assertEquals("name", selectedName());
        search("PUMP", false);
        assertEquals("device", selectedName());
    }

    private String selectedName() {
        // The selection path's last element is a NodeWrapper, and its DOM node name is what the
        // tests compare.
        return ((NodeWrapper) editor.getTree().getSelectionPath().getLastPathComponent()).getNode().getNodeName();
    }

    @Test
    public void relockingRestoresTheExpertOnlyElements() throws Exception {
        // In the extended style, Attribute is already in the restricted popup set before anything
        // is unlocked.
        open(GEStyle.GE_EXTENDED);
        assertTrue(config.RestrictedPopupElements.contains("Attribute"));
        // With no answer given, DialogAnswer just closes each dialog that unlocking opens.
        try (DialogAnswer answer = new DialogAnswer(null)) {
            // One action both unlocks and locks; only the command string of the event differs.
            SwingUtilities.invokeAndWait(() -> editor.getActionMap().get(DOMXMLEditor.UNLOCK_MODEL_ACTION)
                .actionPerformed(new ActionEvent(editor, 0, "unlock")));
        }
        assertTrue(config.isUnlocked());
        // Unlocking empties the restricted set, and the lock below must put Attribute back.
        assertTrue(config.RestrictedPopupElements.isEmpty());

        SwingUtilities.invokeAndWait(() -> editor.getActionMap().get(DOMXMLEditor.UNLOCK_MODEL_ACTION)
            .actionPerformed(new ActionEvent(editor, 0, "lock")));

        assertFalse(config.isUnlocked());
        assertTrue(config.RestrictedPopupElements.contains("Attribute"));
    }

    /** Searches through the editor's search dialog, as a user fills it. */
    private void search(String text, boolean caseSensitive) throws Exception {
        // The answer fills the first dialog and clicks Search, then DialogAnswer disposes it so
        // that the blocked action can return.
        try (DialogAnswer answer = new DialogAnswer(dialog -> {
            ((JTextField) find(dialog, JTextField.class).get(0)).setText(text);
            for (Component box : find(dialog, JCheckBox.class)) {
                String label = ((JCheckBox) box).getText();
                // Checkboxes are found by label: case sensitivity follows the argument, and
                // regular expression is always ticked.
                if (label.equals("Case sensitive")) {
                    ((JCheckBox) box).setSelected(caseSensitive);
                } else if (label.equals("Regular expression")) {
                    ((JCheckBox) box).setSelected(true);
                }
            }
            // The button labelled Search is clicked; the consumer already runs on the event
            // thread, which doClick needs.
            for (Component button : find(dialog, AbstractButton.class)) {
                if ("Search".equals(((AbstractButton) button).getText())) {
                    ((AbstractButton) button).doClick();
                }
            }
        })) {
            // The search action opens the modal dialog, and invokeAndWait blocks until
            // DialogAnswer closes it; leaving the try then stops the watcher.
            SwingUtilities.invokeAndWait(() -> editor.getActionMap().get(DOMXMLEditor.SEARCH_ACTION)
                .actionPerformed(new ActionEvent(editor, 0, "search")));
        }
    }

    /**
     * Collects matching components depth first, each before its own descendants, so index 0 is the
     * first in layout order.
     */
    private static List<Component> find(Container container, Class<?> type) {
        List<Component> found = new ArrayList<>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(child);
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Answers the modal dialogs on the event thread until closed: fills the first one with the
     * given answer, if any, and closes each.
     */
    private static final class DialogAnswer implements AutoCloseable {

        private final Thread thread;

        DialogAnswer(java.util.function.Consumer<JDialog> answer) {
            // An identity set marks each window as handled once, because add returns false for a
            // window already seen.
            java.util.Set<Window> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
            thread = new Thread(() -> {
                while (!Thread.currentThread().isInterrupted()) {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof JDialog && window.isShowing() && answered.add(window)) {
                            // Whether a dialog is first is decided on the watcher thread when it
                            // is seen, so only the first dialog gets the answer.
                            boolean first = answered.size() == 1;
                            // Filling and disposing run on the event thread, which a modal dialog
                            // keeps pumping while the action that opened it is blocked.
                            SwingUtilities.invokeLater(() -> {
                                if (first && answer != null) {
                                    answer.accept((JDialog) window);
                                }
                                window.dispose();
                            });
                        }
                    }
                    try {
                        // Windows are polled every 50 ms until the thread is interrupted.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep clears the flag, so the loop ends by
                        // returning here; an interrupt at any other moment ends it at the loop
                        // test.
                        return;
                    }
                }
            });
            thread.start();
        }

        @Override
        public void close() {
            // close only interrupts the watcher without joining it, so a dispose already queued
            // may still run afterwards.
            thread.interrupt();
        }
    }
}
