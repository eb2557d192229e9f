package cern.fesa.tools.common;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Swing helpers.
 */
public class UtilSWING {

    private UtilSWING() {
    }

    /**
     * Size a window and place it in the middle of the screen.
     */
    public static void centerOnScreen(Window window, int width, int height) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        window.setSize(width, height);
        window.setLocation(Math.max(0, (screen.width - width) / 2), Math.max(0, (screen.height - height) / 2));
    }
}
