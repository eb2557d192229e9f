package research.ch.cern.unicos.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.springframework.core.io.ClassPathResource;

/**
 * The splash screen shown while a program starts: the program icon, a text and a progress bar. There
 * is one splash screen per process. Its window is built by {@link #run()} (or when it is first shown)
 * and only appears through {@link #setVisible(boolean)}; without a display there is no window and
 * every call does nothing.
 */
public final class SplashScreen implements Runnable {

    /** The icon of the splash screen */
    private static final String ICON_LOCATION = "/research/ch/cern/unicos/gui/icons/uabIcon.jpg";
    /** The text shown when none was set */
    private static final String DEFAULT_TEXT = "UNICOS Application Builder";

    private static final Logger LOGGER = Logger.getLogger(SplashScreen.class.getName());

    /** The splash screen of the process */
    private static SplashScreen splashScreen;

    /** The window, null until it is built */
    private JWindow window;
    /**
     * The label and the bar exist from construction, so text and progress can be set before the
     * window is built. They show once it appears.
     */
    private final JLabel textLabel = new JLabel(DEFAULT_TEXT, SwingConstants.CENTER);
    /**
     * The range is 0 to 100. JProgressBar's model pulls values outside it back to the nearest
     * bound, e.g. 150 shows as 100.
     */
    private final JProgressBar progressBar = new JProgressBar(0, 100);

    private SplashScreen() {
        // The bar also paints its value as text, by default as a percentage.
        progressBar.setStringPainted(true);
    }

    /**
     * @return the splash screen of the process
     */
    public static synchronized SplashScreen getSplashScreen() {
        // The instance is created lazily under the class lock, so concurrent first calls share one
        // instance.
        if (splashScreen == null) {
            splashScreen = new SplashScreen();
        }
        return splashScreen;
    }

    /**
     * Sets the progress shown by the splash screen.
     * 
     * @param value the progress, from 0 to 100
     */
    public static void setProgress(final int value) {
        final JProgressBar bar = getSplashScreen().progressBar;
        // Swing components are changed on the event dispatch thread, so callers may be on any
        // thread.
        SwingUtilities.invokeLater(() -> bar.setValue(value));
    }

    /**
     * @param text the text shown by the splash screen
     */
    public void setText(final String text) {
        SwingUtilities.invokeLater(() -> textLabel.setText(text));
    }

    /**
     * Builds the window of the splash screen, centred on the screen. It stays hidden until
     * {@link #setVisible(boolean)} shows it.
     */
    @Override
    public void run() {
        getWindow();
    }

    /**
     * Shows or hides the splash screen.
     * 
     * @param visible true to show it
     */
    public void setVisible(boolean visible) {
        // Hiding never builds a window; only showing builds one when needed.
        JWindow theWindow = visible ? getWindow() : getExistingWindow();
        if (theWindow != null) {
            theWindow.setVisible(visible);
            if (visible) {
                theWindow.toFront();
            }
        }
    }

    /**
     * Closes the splash screen and frees its window.
     */
    public void dispose() {
        // The field keeps the disposed window, so a later setVisible(true) shows that same window
        // again rather than building a new one.
        JWindow theWindow = getExistingWindow();
        if (theWindow != null) {
            theWindow.dispose();
        }
    }

    private synchronized JWindow getExistingWindow() {
        return window;
    }

    private synchronized JWindow getWindow() {
        // When headless, the window stays null, and showing, hiding and disposing do nothing.
        if (window == null && !GraphicsEnvironment.isHeadless()) {
            window = new JWindow();
            JPanel content = new JPanel(new BorderLayout(5, 5));
            content.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
            content.setBackground(Color.WHITE);
            try {
                // A missing icon costs only the image; the window is still built with the text and
                // the bar.
                ImageIcon icon = new ImageIcon(new ClassPathResource(ICON_LOCATION).getURL());
                content.add(new JLabel(icon), BorderLayout.NORTH);
            } catch (IOException e) {
                LOGGER.log(Level.FINE, "The splash screen icon could not be loaded.", e);
            }
            content.add(textLabel, BorderLayout.CENTER);
            content.add(progressBar, BorderLayout.SOUTH);
            window.setContentPane(content);
            // This keeps the window at least 400 by 120 pixels even when its content is smaller.
            // The location is set after pack, so centring on the screen uses the final size.
            window.setMinimumSize(new Dimension(400, 120));
            window.pack();
            window.setLocationRelativeTo(null);
        }
        return window;
    }
}
