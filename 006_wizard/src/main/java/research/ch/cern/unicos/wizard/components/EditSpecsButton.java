package research.ch.cern.unicos.wizard.components;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * A button that opens the specs file of the application for editing, with the application the
 * desktop associates with it.
 */
public class EditSpecsButton extends AButton {

  /** The action command of the button */
  public static final String EDIT_SPECS_COMMAND = "Edit Specs.";

  private static final Logger LOGGER = Logger.getLogger(EditSpecsButton.class.getName());

  /**
   * Builds the button with its default text and command.
   */
  public EditSpecsButton() {
    this.label = EDIT_SPECS_COMMAND;
    this.actionCommand = EDIT_SPECS_COMMAND;
    this.tooltipText = "Alt+E";
  }

  @Override
  public void accept(final IRendererVisitor visitor) throws ComponentRenderException {
    // Overridden so the visitor receives the EditSpecsButton overload rather than the AButton one.
    visitor.render(this);
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    editSpecsFile();
  }

  /**
   * @return the specs file of the application, null if none is chosen
   */
  public static File getSpecsFile() {
    String specsPath = AbsolutePathBuilder.getApplicationPathParameter("GeneralData:InstancesConfigurationFileName");
    // isBlank covers null, empty and whitespace-only paths.
    if (StringUtils.isBlank(specsPath)) {
      return null;
    }
    return new File(specsPath);
  }

  /**
   * Opens the specs file of the application for editing. A missing file is reported to the user.
   */
  public static void editSpecsFile() {
    File specsFile = getSpecsFile();
    // isFile is false both for a missing path and for a directory, so both are reported as
    // missing.
    if (specsFile == null || !specsFile.isFile()) {
      // With no configured path, the message shows an empty path.
      JOptionPane.showMessageDialog(getWizardFrame(), "The specs file doesn't exist: " + (specsFile == null ? "" : specsFile.getAbsolutePath()),
          "File not found", JOptionPane.ERROR_MESSAGE);
      return;
    }
    try {
      // The desktop call throws UnsupportedOperationException where opening files is not
      // supported, and IOException when no application is associated with the file.
      Desktop.getDesktop().open(specsFile);
    } catch (IOException | UnsupportedOperationException e) {
      String message = "Exception opening the specs file: " + specsFile.getAbsolutePath();
      LOGGER.log(Level.WARNING, message, e);
      JOptionPane.showMessageDialog(getWizardFrame(), message + "\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
  }
}
