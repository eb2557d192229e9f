package research.ch.cern.unicos.bootstrap.wizard.panels;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * The first panel of the installer mode, shown when no component is installed yet: it tells the
 * user that the components are chosen on the next panel from the ones the repository manager
 * publishes.
 */
@Service
public class IntroductionPanel extends WizardPanel {

  private static final long serialVersionUID = 3141432402474046587L;

  /**
   * If Tahoma is not installed, AWT falls back to its default logical font, so the panel still
   * renders.
   */
  private static final Font HEADER_FONT = new Font("Tahoma", Font.BOLD, 12);

  private static final Font TEXT_FONT = new Font("Tahoma", Font.PLAIN, 12);

  private JRadioButton installButton;

  /**
   * Creates the introduction panel.
   */
  public IntroductionPanel() {
    initComponents();
  }

  /**
   * Adds a listener to the button of the panel.
   *
   * @param listener the listener notified when the button is pressed
   */
  public void addButtonActionListener(ActionListener listener) {
    // The button is created by the constructor, so listeners can be added any time after
    // construction.
    installButton.addActionListener(listener);
  }

  private void initComponents() {
    JLabel headerLabel = new JLabel();
    JLabel line1 = new JLabel();
    JLabel line2 = new JLabel();
    JLabel line3 = new JLabel();
    installButton = new JRadioButton();

    // The panel uses the same 490 by 325 preferred size as the launcher and progress panels.
    setPreferredSize(new Dimension(490, 325));

    headerLabel.setFont(HEADER_FONT);
    headerLabel.setText("Welcome to the Bootstrap");

    line1.setFont(TEXT_FONT);
    line1.setText("No component is installed yet in this home folder.");

    line2.setFont(TEXT_FONT);
    line2.setText("The next panel lists the components available in the repository");

    line3.setFont(TEXT_FONT);
    line3.setText("manager: select the ones to install and press Install.");

    installButton.setFont(TEXT_FONT);
    installButton.setText("Install components");
    // The only action of the installer mode, so it is chosen from the start.
    installButton.setSelected(true);

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // The content is indented 56 pixels. The right gap is at least 42 and grows up to
    // Short.MAX_VALUE, so extra width goes to the right and the text stays left-aligned.
    layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup().addGap(56, 56, 56)
            .addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(headerLabel).addComponent(line1)
                .addComponent(line2).addComponent(line3).addComponent(installButton))
            .addContainerGap(42, Short.MAX_VALUE)));
    // The top gap is 30 pixels, and gaps of 20 follow the header and the last line. The bottom gap
    // absorbs any extra height, so the content stays at the top.
    layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup().addGap(30, 30, 30).addComponent(headerLabel).addGap(20, 20, 20)
            .addComponent(line1).addPreferredGap(ComponentPlacement.RELATED).addComponent(line2)
            .addPreferredGap(ComponentPlacement.RELATED).addComponent(line3).addGap(20, 20, 20)
            .addComponent(installButton).addContainerGap(100, Short.MAX_VALUE)));
  }
}
