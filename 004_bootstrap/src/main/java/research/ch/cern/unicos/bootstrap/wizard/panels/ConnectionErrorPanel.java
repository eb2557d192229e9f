/*
 * A wizard page, registered as a Spring service, that tells the user the repository manager could
 * not be reached and shows its address as a clickable blue label. The constructor builds a fixed
 * layout through initComponents and leaves the address label blank. A caller then passes the
 * address to setRepositoryLocation, which puts it on the label and attaches a click handler that
 * opens it in the system browser. The warning icon and header sit on one row, with the message
 * lines and the address stacked below them.
 */
package research.ch.cern.unicos.bootstrap.wizard.panels;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.UIManager;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.wizard.components.WizardPanel;

@Service
public class ConnectionErrorPanel extends WizardPanel {

  private static final long serialVersionUID = -5419216059829144750L;

  /**
   * Kept as a field, unlike the other labels, because setRepositoryLocation fills it in after the
   * layout has been built.
   */
  private JLabel repositoryLocation;

  private static final Font HEADER_FONT = new Font("Tahoma", Font.BOLD, 12);

  private static final Font TEXT_FONT = new Font("Tahoma", Font.PLAIN, 12);

  private static final Logger LOGGER = Logger.getLogger(ConnectionErrorPanel.class.getName());

  /**
   * Creates the connection error panel.
   */
  public ConnectionErrorPanel() {
    initComponents();
  }

  /**
   * Sets repository location.
   *
   * @param location the repository location
   * @throws URISyntaxException the uri syntax exception
   */
  public void setRepositoryLocation(String location) throws URISyntaxException {
    // The text is set before the URI is parsed, so a location that fails parsing still shows on
    // the label while the URISyntaxException goes to the caller and no click handler is attached.
    repositoryLocation.setText(location);
    URI uri = new URI(location);
    // Only mouseClicked does anything; the other four methods are empty because MouseListener
    // requires all five.
    repositoryLocation.addMouseListener(new MouseListener() {

      @Override
      public void mouseReleased(MouseEvent e) {

      }

      @Override
      public void mousePressed(MouseEvent e) {

      }

      @Override
      public void mouseExited(MouseEvent e) {

      }

      @Override
      public void mouseEntered(MouseEvent e) {

      }

      @Override
      public void mouseClicked(MouseEvent e) {
        // Where the platform has no Desktop support, a click does nothing at all.
        if (Desktop.isDesktopSupported()) {
          Desktop desktop = Desktop.getDesktop();
          try {
            desktop.browse(uri);
          } catch (IOException ioe) {
            // A failed browser launch is only logged, and the panel stays as it is.
            LOGGER.log(Level.WARNING, ioe.getMessage(), ioe);
          }
        }
      }
    });
  }

  private void initComponents() {

    JPanel titlePanel = new JPanel();
    JLabel headerLabel = new JLabel();
    JLabel warningLabel = new JLabel();
    JPanel contentPanel = new JPanel();
    JLabel line1 = new JLabel();
    JLabel line2 = new JLabel();
    repositoryLocation = new JLabel();
    JLabel line3 = new JLabel();

    setPreferredSize(new Dimension(490, 325));

    headerLabel.setFont(HEADER_FONT);
    headerLabel.setText("Connection Error");

    // The blue foreground is the only visual hint that the label can be clicked.
    repositoryLocation.setForeground(Color.BLUE);

    warningLabel.setIcon(UIManager.getIcon("OptionPane.warningIcon"));

    GroupLayout titlePanelLayout = new GroupLayout(titlePanel);
    titlePanel.setLayout(titlePanelLayout);
    // The two sequential groups share one parallel group, so the icon starts 60 pixels in and the
    // header 175 pixels in on the same row, not side by side in sequence.
    titlePanelLayout.setHorizontalGroup(titlePanelLayout.createParallelGroup(Alignment.LEADING)
        .addGroup(titlePanelLayout.createSequentialGroup()
            .addGroup(titlePanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(
                    titlePanelLayout.createSequentialGroup().addGap(60, 60, 60).addComponent(warningLabel))
                .addGroup(
                    titlePanelLayout.createSequentialGroup().addGap(175, 175, 175).addComponent(headerLabel)))
            .addContainerGap(185, Short.MAX_VALUE)));
    titlePanelLayout.setVerticalGroup(titlePanelLayout.createParallelGroup(Alignment.LEADING)
        .addGroup(Alignment.TRAILING,
            titlePanelLayout.createSequentialGroup().addContainerGap(20, Short.MAX_VALUE)
                .addGroup(titlePanelLayout.createParallelGroup(Alignment.LEADING).addComponent(headerLabel)
                    .addComponent(warningLabel))
                .addGap(20, 20, 20)));

    line1.setFont(TEXT_FONT);
    line1.setText("The connection to the repository manager has failed. An Internet");

    line2.setFont(TEXT_FONT);
    line2.setText("connection is required to complete the installation process. Please,");

    repositoryLocation.setFont(TEXT_FONT);
    // A single space, not an empty string, gives the label a text line's height in the layout
    // before an address is set.
    repositoryLocation.setText(" ");

    line3.setFont(TEXT_FONT);
    line3.setText("verify that the repository manager address is accessible:");

    GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
    contentPanel.setLayout(contentPanelLayout);
    // All four text labels share one left-aligned column, with at least 56 pixels of free space on
    // its left and a fixed 42 pixels on its right.
    contentPanelLayout.setHorizontalGroup(contentPanelLayout.createParallelGroup(Alignment.LEADING)
        .addGroup(Alignment.TRAILING, contentPanelLayout.createSequentialGroup().addContainerGap(56, Short.MAX_VALUE)
            .addGroup(contentPanelLayout.createParallelGroup(Alignment.LEADING).addComponent(repositoryLocation)
                .addComponent(line2).addComponent(line1).addComponent(line3))
            .addGap(42, 42, 42)));
    // Top to bottom: 20 pixels of space, the three message lines, 18 pixels, then the address,
    // with at least 119 pixels of stretchable space at the bottom.
    contentPanelLayout.setVerticalGroup(contentPanelLayout.createParallelGroup(Alignment.LEADING)
        .addGroup(contentPanelLayout.createSequentialGroup().addGap(20, 20, 20).addComponent(line1)
            .addPreferredGap(ComponentPlacement.RELATED).addComponent(line2)
            .addPreferredGap(ComponentPlacement.RELATED).addComponent(line3).addGap(18, 18, 18)
            .addComponent(repositoryLocation).addContainerGap(119, Short.MAX_VALUE)));

    // The outer layout stacks the title panel above the content panel; only the content panel may
    // grow wider than its preferred width.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout
        .setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup()
            .addContainerGap().addGroup(layout.createParallelGroup(Alignment.TRAILING)
                .addComponent(contentPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                    Short.MAX_VALUE)
                .addComponent(titlePanel, Alignment.LEADING, GroupLayout.PREFERRED_SIZE,
                    GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(33, Short.MAX_VALUE)));
    layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup()
        .addContainerGap().addComponent(titlePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(ComponentPlacement.UNRELATED).addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
            GroupLayout.PREFERRED_SIZE)
        .addContainerGap(20, Short.MAX_VALUE)));
  }
}
