/*
 * Builds and runs a Swing window that edits one XML file at a time in a DOMXMLEditor, keeping that
 * file's resource in currentConfig. currentConfig is what Save writes to, and it also supplies the
 * window title and the chooser's start directory. init builds the frame, the File menu and a split
 * pane with a placeholder above the console, then loads currentConfig if one was set. load parses
 * the file, builds a new editor and, when the frame exists, puts it in the split pane with its
 * console and lays out the toolbars again. The schema must be set before any load, since load
 * passes its URL to the editor, and the user callback runs after each successful load, save or
 * save as.
 */
package cern.fesa.tools.gedit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.w3c.dom.Document;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.common.core.DOMXMLEditor;

/**
 * The general XML editor window: a File menu, the editor's toolbar followed by the caller's toolbar, the
 * caller's menus, a DOMXMLEditor on the current file and the editor's message console.
 */
public class GeneralXMLEditor implements IGeneralEditor {

    private static final Logger log = Logger.getLogger(GeneralXMLEditor.class);

    /** XPath of the edited root: the document element, whatever its name or namespace */
    private static final String ROOT_XPATH = "/*";

    /**
     * Passed to each DOMXMLEditor that load builds.
     */
    private final GEStyle style;

    /**
     * The same object is passed to every editor built, and setIgnoredAttributeNames writes into
     * it.
     */
    private final Config config = new Config();

    private String title = "XML Editor";

    private Resource schema;

    /**
     * Set by a successful load or save as, and read by save, the title and the file choosers.
     */
    private Resource currentConfig;

    private IUserCallback fileLoadedUserAction;

    /**
     * The caller's toolbar, shown after the editor's own; getToolbar(true) swaps in a fresh one
     * that is not shown until layoutToolbars runs again.
     */
    private JToolBar toolbar = new JToolBar();

    /**
     * installMenuBar puts the File menu at the front of this bar.
     */
    private JMenuBar menuBar = new JMenuBar();

    private JFrame frame;

    /**
     * Holds the editor's toolbar and the caller's toolbar side by side, left aligned with no gaps.
     */
    private final JPanel toolbarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    private final JScrollPane consoleView = new JScrollPane();

    private JSplitPane splitPane;

    private DOMXMLEditor editor;

    private JMenu fileMenu;

    public GeneralXMLEditor(GEStyle style) {
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
        // Before init there is no frame; the stored title is used when init creates it.
        if (frame != null) {
            frame.setTitle(windowTitle());
        }
    }

    public void setSchema(Resource schema) {
        this.schema = schema;
    }

    public void setIgnoredAttributeNames(String[] names) {
        config.IgnoredAttributeNames = names;
    }

    public void setCurrentConfig(Resource config) {
        this.currentConfig = config;
    }

    public Resource getCurrentConfig() {
        return currentConfig;
    }

    public void setFileLoadedUserAction(IUserCallback callback) {
        this.fileLoadedUserAction = callback;
    }

    public JToolBar getToolbar(boolean init) {
        if (init) {
            toolbar = new JToolBar();
        }
        return toolbar;
    }

    public void setToolbar(JToolBar toolbar) {
        this.toolbar = toolbar;
        layoutToolbars();
    }

    public JMenuBar getMenuBar(boolean init) {
        if (init) {
            menuBar = new JMenuBar();
        }
        return menuBar;
    }

    public void setMenuBar(JMenuBar menuBar) {
        this.menuBar = menuBar;
        // Before init there is no frame or File menu yet, and init installs the stored bar itself.
        if (frame != null) {
            installMenuBar();
        }
    }

    /** @return the editor of the current file, null before a file is loaded */
    public DOMXMLEditor getEditor() {
        return editor;
    }

    public Component getInstanse() {
        return frame;
    }

    public void init() {
        frame = new JFrame(windowTitle());
        // Closing the window ends the whole JVM, just as Exit does.
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        fileMenu = new JMenu("File");
        fileMenu.setName("File");
        fileMenu.add(new AbstractAction("Open...") {
            public void actionPerformed(ActionEvent e) {
                open();
            }
        });
        fileMenu.add(new AbstractAction("Save") {
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
        fileMenu.add(new AbstractAction("Save as...") {
            public void actionPerformed(ActionEvent e) {
                saveAs();
            }
        });
        fileMenu.addSeparator();
        fileMenu.add(new AbstractAction("Exit") {
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });
        // This runs after fileMenu is built, because installMenuBar inserts it into the bar.
        installMenuBar();

        // A placeholder fills the top until load puts the editor there.
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JLabel("No file loaded"), consoleView);
        // The top pane takes 80% of any extra height when the window is resized.
        splitPane.setResizeWeight(0.8);
        consoleView.setPreferredSize(new Dimension(DOMXMLEditor.WIDTH, 150));
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(toolbarPanel, BorderLayout.NORTH);
        frame.getContentPane().add(splitPane, BorderLayout.CENTER);
        // At this point only the caller's toolbar is shown; the editor's toolbar is added once a
        // file is loaded.
        layoutToolbars();

        // The load comes after the split pane exists so it can place the editor, and pack comes
        // last so the frame is sized to the loaded editor.
        if (currentConfig != null) {
            load(currentConfig);
        }
        frame.pack();
    }

    public void run() {
        if (frame == null) {
            init();
        }
        // Only showing the frame is posted to the event dispatch thread; init runs on the caller's
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }

    /**
     * Load a file into the editor and run the file-loaded callback.
     *
     * @param file the XML file
     * @return true when the file was loaded
     */
    public boolean load(Resource file) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            Document document;
            InputStream in = file.getInputStream();
            try {
                // The file's URL is passed as system id so that relative references in the
                // document resolve against its location.
                document = dbf.newDocumentBuilder().parse(in, file.getURL().toString());
            } finally {
                // The stream is closed even when parsing fails.
                in.close();
            }
            // ROOT_XPATH makes the document element the edited root, whatever its name. If parsing
            // or this call throws, the previous editor and currentConfig stay unchanged.
            editor = new DOMXMLEditor(document, null, ROOT_XPATH, schema.getURL().toString(), style, null, config);
        } catch (FTException e) {
            log.error("Could not edit " + file.getDescription(), e);
            JOptionPane.showMessageDialog(frame, "Could not edit " + file.getDescription() + ": " + e.getMessage());
            return false;
        } catch (Exception e) {
            log.error("Could not load " + file.getDescription(), e);
            JOptionPane.showMessageDialog(frame, "Could not load " + file.getDescription() + ": " + e.getMessage());
            return false;
        }
        currentConfig = file;
        // When there is no frame, only the editor is built; a later init loads currentConfig
        // again, because it was just set.
        if (frame != null) {
            splitPane.setTopComponent(editor);
            consoleView.setViewportView(editor.getConsole());
            frame.setTitle(windowTitle());
            layoutToolbars();
        }
        editor.getConsole().append("Loaded " + file.getDescription());
        fileLoaded();
        return true;
    }

    /** Hands the current file to the file-loaded callback, after a load or a save. */
    private void fileLoaded() {
        if (fileLoadedUserAction != null) {
            fileLoadedUserAction.doAction();
        }
    }

    /**
     * Write the edited document to the current file and run the file-loaded callback.
     *
     * @return true when the file was written
     */
    public boolean save() {
        // Before any file is loaded there is nothing to write, so save returns false.
        if (editor == null || currentConfig == null) {
            return false;
        }
        try {
            // saveTo reports its own failures in a dialog; only getFile's IOException, raised for
            // a resource with no file behind it, is caught here.
            if (!saveTo(currentConfig.getFile())) {
                return false;
            }
            fileLoaded();
            return true;
        } catch (IOException e) {
            log.error("Could not save " + currentConfig.getDescription(), e);
            JOptionPane.showMessageDialog(frame, "Could not save: " + e.getMessage());
            return false;
        }
    }

    private boolean saveTo(File file) {
        try {
            // An identity transformer writes the DOM out unchanged, encoded as UTF-8.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // The file is overwritten, and the stream is closed even when the transform fails.
            OutputStream out = new FileOutputStream(file);
            try {
                transformer.transform(new DOMSource(editor.getDocument()), new StreamResult(out));
            } finally {
                out.close();
            }
            editor.getConsole().append("Saved " + file.getPath());
            return true;
        } catch (Exception e) {
            log.error("Could not save " + file, e);
            JOptionPane.showMessageDialog(frame, "Could not save " + file + ": " + e.getMessage());
            return false;
        }
    }

    private void saveAs() {
        if (editor == null) {
            return;
        }
        JFileChooser chooser = new JFileChooser(currentDirectory());
        // currentConfig moves to the chosen file only when writing it succeeded.
        if (chooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION && saveTo(chooser.getSelectedFile())) {
            currentConfig = new FileSystemResource(chooser.getSelectedFile());
            frame.setTitle(windowTitle());
            fileLoaded();
        }
    }

    private void open() {
        JFileChooser chooser = new JFileChooser(currentDirectory());
        if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
            load(new FileSystemResource(chooser.getSelectedFile()));
        }
    }

    private File currentDirectory() {
        try {
            // A null directory makes JFileChooser start in the user's default directory, which
            // also happens when the resource has no file.
            return currentConfig == null ? null : currentConfig.getFile().getParentFile();
        } catch (IOException e) {
            return null;
        }
    }

    private String windowTitle() {
        return currentConfig == null ? title : title + " - " + currentConfig.getFilename();
    }

    private void installMenuBar() {
        // The check keeps the File menu from being added twice when the same bar is installed
        // again.
        if (fileMenu.getParent() != menuBar) {
            menuBar.add(fileMenu, 0);
        }
        frame.setJMenuBar(menuBar);
        // validate lays out the frame again after its menu bar has been replaced.
        frame.validate();
    }

    private void layoutToolbars() {
        if (frame == null) {
            return;
        }
        // The panel is rebuilt from scratch each time so that a replaced editor or toolbar leaves
        // no old toolbar behind.
        toolbarPanel.removeAll();
        if (editor != null) {
            toolbarPanel.add(editor.getToolBar());
        }
        if (toolbar != null) {
            toolbarPanel.add(toolbar);
        }
        // The panel may already be showing, so it must be laid out and painted again after its
        // children change.
        toolbarPanel.revalidate();
        toolbarPanel.repaint();
    }
}
