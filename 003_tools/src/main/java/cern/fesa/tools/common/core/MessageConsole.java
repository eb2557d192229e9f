package cern.fesa.tools.common.core;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import cern.fesa.tools.Config;
import cern.fesa.tools.common.Util;

/**
 * The editor's message console: one line per message, coloured by severity, optionally ending with a link
 * that selects a node of the tree.
 */
public class MessageConsole extends JTextPane {

    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(MessageConsole.class);

    public static final short FATAL = 0;
    public static final short ERROR = 1;
    public static final short WARNING = 2;
    public static final short INFO = 3;

    private static final String[] LABELS = { "FATAL", "ERROR", "WARNING", "INFO" };

    private static final Color[] COLORS = { new Color(128, 0, 0), Color.RED, new Color(200, 100, 0), new Color(0, 100, 0) };

    private static final Object LINK = new Object();

    private final String xpath;

    private final Config config;

    private final List<Entry> entries = new ArrayList<Entry>();

    private final List<TreePathLinkListener> linkListeners = new ArrayList<TreePathLinkListener>();

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public MessageConsole(String xpath, Config config) {
        this.xpath = xpath;
        this.config = config;
        setEditable(false);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                TreePath path = linkAt(e);
                if (path != null) {
                    for (TreePathLinkListener l : new ArrayList<TreePathLinkListener>(linkListeners)) {
                        l.treePathLinkUpdated(path);
                    }
                }
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                setCursor(linkAt(e) != null ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
            }
        });
    }

    private TreePath linkAt(MouseEvent e) {
        int pos = viewToModel2D(e.getPoint());
        if (pos < 0) {
            return null;
        }
        AttributeSet attrs = getStyledDocument().getCharacterElement(pos).getAttributes();
        Object link = attrs.getAttribute(LINK);
        return link instanceof TreePath ? (TreePath) link : null;
    }

    public void addTreePathLinkListener(TreePathLinkListener listener) {
        linkListeners.add(listener);
    }

    /** Append an information message with a time stamp */
    public void append(String msg) {
        append(msg, INFO, null, true);
    }

    /**
     * Append an information message.
     *
     * @param stamped true to start the line with the time and severity
     */
    public void append(String msg, boolean stamped) {
        append(msg, INFO, null, stamped);
    }

    /** Append a message of a severity (FATAL, ERROR, WARNING, INFO) */
    public void append(String msg, short severity) {
        append(msg, severity, null, true);
    }

    /** Append a message of a severity with a link to a tree node */
    public void append(String msg, short severity, TreePath path) {
        append(msg, severity, path, true);
    }

    /**
     * Append a message.
     *
     * @param msg the message
     * @param severity FATAL, ERROR, WARNING or INFO
     * @param path the tree path the message links to, null for none
     * @param stamped true to start the line with the time and severity
     */
    public void append(String msg, short severity, TreePath path, boolean stamped) {
        Entry entry = new Entry(msg, severity, path, stamped ? timeFormat.format(new Date()) : null);
        entries.add(entry);
        render(entry);
        log.debug(msg);
    }

    private void render(Entry entry) {
        StyledDocument doc = getStyledDocument();
        try {
            if (doc.getLength() > 0) {
                doc.insertString(doc.getLength(), "\n", null);
            }
            short sev = entry.severity < 0 || entry.severity >= LABELS.length ? INFO : entry.severity;
            if (entry.time != null) {
                SimpleAttributeSet stamp = new SimpleAttributeSet();
                StyleConstants.setForeground(stamp, Color.GRAY);
                doc.insertString(doc.getLength(), entry.time + " " + LABELS[sev] + ": ", stamp);
            }
            SimpleAttributeSet text = new SimpleAttributeSet();
            StyleConstants.setForeground(text, COLORS[sev]);
            doc.insertString(doc.getLength(), entry.message, text);
            if (entry.path != null) {
                SimpleAttributeSet link = new SimpleAttributeSet();
                StyleConstants.setForeground(link, Color.BLUE);
                StyleConstants.setUnderline(link, true);
                link.addAttribute(LINK, entry.path);
                doc.insertString(doc.getLength(), " ", null);
                doc.insertString(doc.getLength(), Util.getPathAsString(xpath, entry.path, config), link);
            }
        } catch (BadLocationException e) {
            log.error("Could not print message " + entry.message, e);
        }
    }

    private void renderAll() {
        setText("");
        for (Entry entry : entries) {
            render(entry);
        }
    }

    /** Remove all the messages */
    public void clear() {
        entries.clear();
        setText("");
    }

    public void scrollToTop() {
        setCaretPosition(0);
    }

    /** @return true when a message links to that path */
    public boolean hasPath(TreePath path) {
        for (Entry entry : entries) {
            if (path.equals(entry.path)) {
                return true;
            }
        }
        return false;
    }

    /** Remove the messages linking to that path */
    public void removePath(TreePath path) {
        for (Iterator<Entry> i = entries.iterator(); i.hasNext();) {
            if (path.equals(i.next().path)) {
                i.remove();
            }
        }
        renderAll();
    }

    private static class Entry {
        final String message;
        final short severity;
        final TreePath path;
        final String time;

        Entry(String message, short severity, TreePath path, String time) {
            this.message = message;
            this.severity = severity;
            this.path = path;
            this.time = time;
        }
    }
}
