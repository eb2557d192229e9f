package research.ch.cern.unicos.wizard.components.multipackage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import research.ch.cern.unicos.resources.Package;

/**
 * Dialog used for selecting the desired packages and versions.
 *
 */
public class MultiPackageSelectDialog extends JDialog {

    private static final long serialVersionUID = -7322671891252448387L;
    private MultiPackageTable multiPackageTable;
    /**
     * Starts as 2 so that closing the dialog without pressing either button reads as a cancel.
     */
    private int returnValue = 2;

    /**
     * Default constructor.
     * 
     * @param parent the parent frame object
     * @param tile the dialog title
     * @param modal the dialog mode
     */
    public MultiPackageSelectDialog(Frame parent, String tile, boolean modal) {
        super(parent, tile, modal);
        // Not resizable, so the layout is fixed to the width set in initComponents.
        this.setResizable(false);
        this.initComponents();
    }

    /**
     * Sets the packages to be shown in the dialog.
     * 
     * @param packages the packages to be added
     */
    public void setPackages(List<Package> packages) {
        this.multiPackageTable.setPackages(packages);
        // Re-packs so that the dialog grows to fit any widening of the version column done by the
        // table.
        this.pack();
    }

    /**
     * @return whether the dialog contains at least one package
     * @see #setPackages(List)
     */
    public boolean hasPackages() {
        return this.multiPackageTable.getModel().getRowCount() > 0;
    }

    /**
     * Returns <code>2</code> if the user has canceled the operation, <code>0</code> if the user
     * has confirmed it.
     * 
     * @return the return value of this dialog
     */
    public int getReturnValue() {
        return this.returnValue;
    }

    /**
     * Delegates to the model, which holds the row copies, so these are the edited copies rather
     * than the instances passed to setPackages.
     */
    public List<Package> getSelectedPackages() {
        return ((MultiPackageTableModel) this.multiPackageTable.getModel()).getSelectedPackages();
    }

    /**
     * Marks a row as selected when the given list contains an equal package. Rows that are not in
     * the list are deselected.
     */
    public void setSelectedPackages(List<Package> packages) {
        ((MultiPackageTableModel) this.multiPackageTable.getModel()).setSelectedPackages(packages);
    }

    private void initComponents() {
        MultiPackageTableModel model = new MultiPackageTableModel();
        this.multiPackageTable = new MultiPackageTable(model);
        JScrollPane multiPackageTableScollPane = new JScrollPane();
        multiPackageTableScollPane.setViewportView(this.multiPackageTable);
        JButton okButton = new JButton();
        okButton.setText("Ok");
        // Only records the choice and hides the dialog. A caller blocked on a modal dialog reads
        // getReturnValue after it returns.
        okButton.addActionListener(e -> {
            this.returnValue = 0;
            this.setVisible(false);
        });
        JButton cancelButton = new JButton();
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(e -> {
            this.returnValue = 2;
            this.setVisible(false);
        });
        JPanel dialogUIContainer = new JPanel();
        dialogUIContainer.setLayout(new BoxLayout(dialogUIContainer, BoxLayout.PAGE_AXIS));
        dialogUIContainer.setBorder(new EmptyBorder(10, 10, 0, 10));
        // A 400 pixel horizontal strut sets the minimum content width of the vertical box, because
        // the table alone gives no useful width before packing.
        dialogUIContainer.add(Box.createHorizontalStrut(400));
        Box tableContainer = Box.createVerticalBox();
        tableContainer.add(multiPackageTableScollPane);
        Box buttonContainer = Box.createHorizontalBox();
        buttonContainer.setBorder(new EmptyBorder(10, 0, 10, 0));
        buttonContainer.setAlignmentX(Component.CENTER_ALIGNMENT);
        buttonContainer.add(okButton);
        buttonContainer.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonContainer.add(cancelButton);
        dialogUIContainer.add(tableContainer);
        dialogUIContainer.add(buttonContainer);
        this.getContentPane().add(dialogUIContainer);
        this.pack();
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding or showing the dialog forces the table and the dialog to lay out and paint again,
        // so rows set while hidden appear.
        super.setVisible(visible);
        this.multiPackageTable.invalidate();
        this.multiPackageTable.repaint();
        this.invalidate();
        this.repaint();
    }
}
