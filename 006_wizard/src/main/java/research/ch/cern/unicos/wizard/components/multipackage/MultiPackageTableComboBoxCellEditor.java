package research.ch.cern.unicos.wizard.components.multipackage;

import java.awt.FontMetrics;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

import research.ch.cern.unicos.resources.Package;

/**
 * Edits the version cell of a package with a combo box of the versions of the package. The
 * deprecated versions are marked.
 */
public class MultiPackageTableComboBoxCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = -3393050838683722117L;

    /** The text appended to the deprecated versions in the list. */
    public static final String DEPRECATED_SUFFIX = " (deprecated)";

    /**
     * @param versions the versions of the package
     */
    public MultiPackageTableComboBoxCellEditor(List<Package> versions) {
        super(new JComboBox<String>());
        @SuppressWarnings("unchecked")
        JComboBox<String> comboBox = (JComboBox<String>) getComponent();
        for (Package p : versions) {
            // Items are the bare version strings in list order. The renderer below finds the
            // package by comparing with these same strings.
            comboBox.addItem(p.getVersion());
        }
        comboBox.setRenderer(new javax.swing.DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public java.awt.Component getListCellRendererComponent(javax.swing.JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // Super sets the colours and the plain text first; only the text is replaced
                // below.
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                for (Package p : versions) {
                    if (p.isDeprecated() && p.getVersion().equals(value)) {
                        // The suffix changes only what the list shows. The item and the edited
                        // cell value stay the bare version.
                        setText(value + DEPRECATED_SUFFIX);
                    }
                }
                return this;
            }
        });
    }

    /**
     * @return the width in pixels of the widest version of the list
     */
    public int getMaxItemWidth() {
        JComboBox<?> comboBox = (JComboBox<?>) getComponent();
        FontMetrics metrics = comboBox.getFontMetrics(comboBox.getFont());
        int maxWidth = 0;
        // Measures the bare item text, so a deprecated version shows wider than this by the suffix
        // width. Null items are skipped, and an empty list gives 0.
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            Object item = comboBox.getItemAt(i);
            if (item != null) {
                maxWidth = Math.max(maxWidth, metrics.stringWidth(item.toString()));
            }
        }
        return maxWidth;
    }
}
