package research.ch.cern.unicos;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Runs {@link Main} in a child JVM of {@link MainTest}, standing in for the user in front of it:
 * the message of each option pane is printed ("DIALOG: ...") and the pane is closed; when a frame
 * whose title contains the "mainrunner.frame" system property shows, its title is printed
 * ("FRAME: ...") and the JVM exits with status 0.
 */
public final class MainRunner {

    private MainRunner() {}

    public static void main(String[] args) {
        final String frameTitle = System.getProperty("mainrunner.frame");
        // Polls on its own thread because Main.main may block in a modal dialog, or return while
        // windows stay open.
        Thread watcher = new Thread(() -> {
            while (true) {
                for (Window window : Window.getWindows()) {
                    if (!window.isShowing()) {
                        continue;
                    }
                    if (window instanceof JDialog) {
                        JOptionPane pane = findOptionPane(window);
                        if (pane != null) {
                            System.out.println("DIALOG: " + pane.getMessage());
                            System.out.flush();
                            // Disposed on the event dispatch thread, as Swing requires. Closing
                            // the pane lets Main go on as if a user had closed it.
                            EventQueue.invokeLater(window::dispose);
                        }
                    } else if (frameTitle != null && window instanceof Frame && ((Frame) window).getTitle().contains(frameTitle)) {
                        System.out.println("FRAME: " + ((Frame) window).getTitle());
                        System.out.flush();
                        // Ends the child JVM as soon as the frame shows; otherwise the open GUI
                        // would keep it running.
                        System.exit(0);
                    }
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // Daemon, so the watcher alone never keeps the JVM alive once nothing else runs.
        watcher.setDaemon(true);
        watcher.start();
        Main.main(args);
    }

    /**
     * Depth-first search through nested containers. Returns the first pane found, or null.
     */
    private static JOptionPane findOptionPane(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof JOptionPane) {
                return (JOptionPane) child;
            }
            if (child instanceof Container) {
                JOptionPane pane = findOptionPane((Container) child);
                if (pane != null) {
                    return pane;
                }
            }
        }
        return null;
    }
}
