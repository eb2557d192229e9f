package research.ch.cern.unicos.bootstrap.utilities;

import java.awt.Color;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.eclipse.aether.AbstractRepositoryListener;
import org.eclipse.aether.RepositoryEvent;
import org.springframework.stereotype.Service;

/**
 * Implementation of AbstractRepositoryListener that outputs info to text area.
 *
 */
@Service
public final class TextAreaRepositoryListener extends AbstractRepositoryListener

{

  /** the text pane where the logs are added */
  private JTextPane                                     textPane;

  /** the styled document associated for text pane */
  private StyledDocument                                doc;

  /** the styled document style for the normal message */
  private static final String                           NORMAL_STYLE  = "NormalStyle";

  /** the styled document style for the error message */
  private static final String                           ERROR_STYLE   = "ErrorStyle";

  /** the styled document style for the warning message */
  private static final String                           WARNING_STYLE = "WarningStyle";

  /** the instance of this singleton class */
  private static TextAreaRepositoryListener             myself;

  /** the current document length to append the strings to */
  private int                                           docLength;

  /** the default styles for the text insertion */
  private final ConcurrentMap<String, Style>            styles        = new ConcurrentHashMap<>();

  /**
   * A logger that can be used to log additional messages.
   */
  private static final Logger LOGGER = Logger.getLogger(TextAreaRepositoryListener.class.getName());

  /**
   * Default constructor for the singleton pattern. Hidden, to avoid abusive instantiation.
   */
  private TextAreaRepositoryListener()
  {
    // default constructor used just to overwrite the default public constructor
  }

  /**
   * Used to set up the {@link JTextPane} log panel to be used by this class.
   *
   * @param textPane
   */
  public void setTextPane(JTextPane textPane)
  {
    // Calling this again resets docLength to 0 without clearing the document, so later appends
    // start at position 0.
    this.textPane = textPane;
    doc = this.textPane.getStyledDocument();
    docLength = 0;
    // Prepare Styles
    Style normalStyle = doc.getStyle(StyleContext.DEFAULT_STYLE);
    // This alters the document's own default style in place, so all normal text in the pane uses
    // size 10.
    StyleConstants.setFontSize(normalStyle, 10);
    Style defaultStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
    // Error and warning styles build on the shared default context style, not on the document's
    // resized one, so they do not inherit the size 10.
    Style errorStyle = doc.addStyle(ERROR_STYLE, defaultStyle);
    StyleConstants.setForeground(errorStyle, Color.red);
    Style warningStyle = doc.addStyle(WARNING_STYLE, defaultStyle);
    StyleConstants.setForeground(warningStyle, Color.ORANGE);
    styles.put(NORMAL_STYLE, normalStyle);
    styles.put(ERROR_STYLE, errorStyle);
    styles.put(WARNING_STYLE, warningStyle);
  }

  /**
   * Return (and if necessary creates) the instance of this singleton.
   *
   * @return the instance of this singleton class.
   */
  public static TextAreaRepositoryListener getInstance()
  {
    // Locking the whole method makes sure only one instance is ever built, at the price of a lock
    // on every call.
    synchronized (TextAreaRepositoryListener.class)
    {
      if (myself == null)
      {
        myself = new TextAreaRepositoryListener();
      }
      return myself;
    }
  }

  /**
   * Clean the {@link JTextPane} panel.
   */
  public synchronized void clean()
  {
    // Safe to call before setTextPane; in that case nothing happens.
    if (textPane == null)
    {
      return; // not set (yet)
    }
    try
    {
      // Only the text this listener has counted is removed; text added to the document by anything
      // else is not tracked.
      doc.remove(0, docLength);
      docLength = 0;
    }
    catch (BadLocationException e)
    {
      LOGGER.log(Level.WARNING, e.getMessage(), e);
    }
  }

  /**
   * Appends the string to the document using the given style.
   *
   * @param style the style name
   * @param str the message
   */
  private synchronized void insertString(String style, String str)
  {
    try
    {
      // Messages that arrive before a pane is set are dropped, not buffered.
      if (textPane == null)
      {
        return; // not set (yet)
      }
      Style docStyle = styles.get(style);
      // The insert position comes from the local counter, not from doc.getLength(), so text added
      // by other code shifts later inserts.
      doc.insertString(docLength, str, docStyle);
      // None of this is marshalled onto the Swing event thread, so repository callbacks from
      // worker threads touch the document directly, one at a time.
      docLength += str.length();
      // Move caret to the last inserted text to ensure it is seen by user
      textPane.setCaretPosition(docLength);
    }
    catch (BadLocationException e)
    {
      LOGGER.log(Level.WARNING, e.getMessage(), e);
    }
  }

  /**
   * Inserts a normal string into the text box.
   *
   * @param str the string to write
   */
  public void insertString(String str)
  {
    this.insertString(NORMAL_STYLE, str);
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.aether.AbstractRepositoryListener#artifactDeployed(org.eclipse.aether.RepositoryEvent)
   */
  @Override
  public void artifactDeployed(RepositoryEvent event)
  {
    insertString("Deployed " + event.getArtifact() + " to " + event.getRepository() + "\n");
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.aether.AbstractRepositoryListener#artifactDeploying(org.eclipse.aether.RepositoryEvent)
   */
  @Override
  public void artifactDeploying(RepositoryEvent event)
  {
    insertString("Deploying " + event.getArtifact() + " to " + event.getRepository() + "\n");
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * org.eclipse.aether.AbstractRepositoryListener#artifactDescriptorInvalid(org.eclipse.aether.RepositoryEvent)
   */
  @Override
  public void artifactDescriptorInvalid(RepositoryEvent event)
  {
    // Will throw if the event carries no exception.
    insertString("Invalid artifact descriptor for " + event.getArtifact() + ": " + event.getException().getMessage()
        + "\n");
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * org.eclipse.aether.AbstractRepositoryListener#artifactDescriptorMissing(org.eclipse.aether.RepositoryEvent)
   */
  @Override
  public void artifactDescriptorMissing(RepositoryEvent event)
  {
    insertString("Missing artifact descriptor for " + event.getArtifact() + "\n");
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.aether.AbstractRepositoryListener#artifactInstalled(org.eclipse.aether.RepositoryEvent)
   */
  @Override
  public void artifactInstalled(RepositoryEvent event)
  {
    insertString("Installed " + event.getArtifact() + " to " + event.getFile() + "\n");
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.aether.AbstractRepositoryListener#artifactInstalling(org.eclipse.aether.RepositoryEvent)
   */
  @Override
  public void artifactInstalling(RepositoryEvent event)
  {
    insertString("Installing " + event.getArtifact() + " to " + event.getFile() + "\n");
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.aether.AbstractRepositoryListener#artifactResolved(org.eclipse.aether.RepositoryEvent)
   */
  @Override
  public void artifactResolved(RepositoryEvent event)
  {
    // A resolved event with no repository is shown as a failure in the error style.
    if (event.getRepository() == null)
    {
      String text = "Unable to resolve artifact " + event.getArtifact() + "\n";
      insertString(ERROR_STYLE, text);
    }
    else
    {
      insertString("Resolved artifact " + event.getArtifact() + " from " + event.getRepository() + "\n");
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.aether.AbstractRepositoryListener#artifactResolving(org.eclipse.aether.RepositoryEvent)
   */
  @Override
  public void artifactResolving(RepositoryEvent event)
  {
    insertString("Resolving artifact " + event.getArtifact() + "\n");
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.aether.AbstractRepositoryListener#metadataDeployed(org.eclipse.aether.RepositoryEvent)
   */
  @Override
  public void metadataDeployed(RepositoryEvent event)
  {
    insertString("Deployed " + event.getMetadata() + " to " + event.getRepository() + "\n");
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.aether.AbstractRepositoryListener#metadataDeploying(org.eclipse.aether.RepositoryEvent)
   */
  @Override
  public void metadataDeploying(RepositoryEvent event)
  {
    insertString("Deploying " + event.getMetadata() + " to " + event.getRepository() + "\n");
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.aether.AbstractRepositoryListener#metadataInstalled(org.eclipse.aether.RepositoryEvent)
   */
  @Override
  public void metadataInstalled(RepositoryEvent event)
  {
    insertString("Installed " + event.getMetadata() + " to " + event.getFile() + "\n");
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.aether.AbstractRepositoryListener#metadataInstalling(org.eclipse.aether.RepositoryEvent)
   */
  @Override
  public void metadataInstalling(RepositoryEvent event)
  {
    insertString("Installing " + event.getMetadata() + " to " + event.getFile() + "\n");
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.aether.AbstractRepositoryListener#metadataInvalid(org.eclipse.aether.RepositoryEvent)
   */
  @Override
  public void metadataInvalid(RepositoryEvent event)
  {
    insertString("Invalid metadata " + event.getMetadata() + "\n");
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.aether.AbstractRepositoryListener#metadataResolved(org.eclipse.aether.RepositoryEvent)
   */
  @Override
  public void metadataResolved(RepositoryEvent event)
  {
    insertString("Resolved metadata " + event.getMetadata() + " from " + event.getRepository() + "\n");
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.aether.AbstractRepositoryListener#metadataResolving(org.eclipse.aether.RepositoryEvent)
   */
  @Override
  public void metadataResolving(RepositoryEvent event)
  {
    insertString("Resolving metadata " + event.getMetadata() + " from " + event.getRepository() + "\n");
  }

  /**
   * Appends error text to the {@link #textPane}.
   *
   * @param text the text
   */
  public void appendErrorText(String text)
  {
    insertString(ERROR_STYLE, text);
  }

  /**
   * Appends color highlighted warning message to the {@link #textPane}.
   * @param text the text
   */
  public void appendWarningText(String text)
  {
    insertString(WARNING_STYLE, text);
  }

}
