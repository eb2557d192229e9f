package cern.fesa.tools.gedit;

import java.awt.Component;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import org.springframework.core.io.Resource;

/**
 * A window editing an XML file against its schema, hosting the toolbar and menus of its caller.
 */
public interface IGeneralEditor {

    /**
     * Shown in the window title, followed by the current file name once a file is set.
     */
    void setTitle(String title);

    /** Set the schema the files are edited against */
    void setSchema(Resource schema);

    /** Set the attribute names the editor does not show */
    void setIgnoredAttributeNames(String[] names);

    /** Set the file to edit */
    void setCurrentConfig(Resource config);

    /** @return the file being edited */
    Resource getCurrentConfig();

    /** Set the callback run after a file is loaded */
    void setFileLoadedUserAction(IUserCallback callback);

    /**
     * @param init true to start a new empty toolbar
     * @return the caller's toolbar
     */
    JToolBar getToolbar(boolean init);

    /**
     * Replaces the caller's toolbar, which is laid out after the editor's own toolbar.
     */
    void setToolbar(JToolBar toolbar);

    /**
     * @param init true to start a new empty menu bar
     * @return the caller's menu bar
     */
    JMenuBar getMenuBar(boolean init);

    /**
     * Replaces the caller's menu bar; the editor's File menu is put first in it.
     */
    void setMenuBar(JMenuBar menuBar);

    /** Build the window and load the current file */
    void init();

    /** Show the window */
    void run();

    /** @return the editor window */
    Component getInstanse();
}
