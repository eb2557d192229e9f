package research.ch.cern.unicos.bootstrap.wizard.panels.tree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JLabel;

import research.ch.cern.unicos.bootstrap.wizard.panels.tree.components.UabComponentTreeLeaf;

/**
 * Utility class used to apply style to a component tree leaf.
 */
public final class UabComponentTreeStyle {
  private UabComponentTreeStyle() {
  }

  /**
   * Applies the style to the given component and label.
   * 
   * @param component
   *          The component to display
   * @param label
   *          The JLabel on which to apply the style
   */
  public static void apply(final UabComponentTreeLeaf component, final JLabel label) {
    // Deprecated takes precedence over installed: an installed deprecated version is still shown
    // grey and italic.
    if (component.getArtifact().isDeprecated()) {
      applyDeprecated(component, label);
    } else {
      if (component.isInstalled()) {
        applyInstalled(component, label);
      } else {
        applyDefault(component, label);
      }
    }
  }

  private static void applyDeprecated(final UabComponentTreeLeaf component, final JLabel label) {
    apply(component.getVersion() + "  (Deprecated) ", Font.ITALIC, Color.GRAY, label);
  }

  private static void applyInstalled(final UabComponentTreeLeaf component, final JLabel label) {
    apply(component.getVersion() + "  (Installed) ", Font.PLAIN, Color.BLACK, label);
  }

  private static void applyDefault(final UabComponentTreeLeaf component, final JLabel label) {
    // The trailing space pads the preferred width computed below.
    apply(component.getVersion() + " ", Font.ITALIC, Color.GRAY, label);
  }

  private static void apply(final String text, final int fontStyle, final Color color, final JLabel label) {
    Font font = label.getFont().deriveFont(fontStyle);
    FontMetrics fontMetrics = label.getFontMetrics(font);

    // The preferred size is sized to the text plus 2 pixels of height so the FlowLayout cell does
    // not clip the derived font.
    Dimension dimension = new Dimension(fontMetrics.stringWidth(text), fontMetrics.getHeight() + 2);

    label.setFont(font);
    label.setForeground(color);
    label.setText(text);
    label.setPreferredSize(dimension);
  }
}
