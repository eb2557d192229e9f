package research.ch.cern.unicos.wizard.components.renderers.swing;

import java.awt.Color;
import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the resources versions of a combo box: each item shows its description as tooltip and
 * the deprecated versions are shown in grey and marked "(deprecated)".
 */
public class DeprecatedResourcesComboBoxRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = -1287406733766021305L;

    /** The text appended to the deprecated versions. */
    public static final String DEPRECATED_SUFFIX = " (deprecated)";

    /** The tooltips of the items, by index. */
    private final List<String> tooltips;

    /** Whether each version is deprecated, by version. */
    private final Map<String, Boolean> deprecatedResources;

    /**
     * @param tooltips the tooltips of the items, by index
     * @param deprecatedResources whether each version is deprecated, by version
     */
    public DeprecatedResourcesComboBoxRenderer(List<String> tooltips, Map<String, Boolean> deprecatedResources) {
        // The given list and map are kept as they are, not copied, so later changes to them show
        // on the next repaint.
        this.tooltips = tooltips;
        this.deprecatedResources = deprecatedResources;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // The superclass sets the text and the selection colours first; the deprecated marking
        // then overrides them.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Versions are looked up by their text. A null value, a version missing from the map, or
        // false all render normally.
        if (value != null && Boolean.TRUE.equals(deprecatedResources.get(value.toString()))) {
            setText(value + DEPRECATED_SUFFIX);
            // Selected items keep the selection foreground set by the superclass.
            if (!isSelected) {
                setForeground(Color.GRAY);
            }
        }
        // The tooltip is set on the whole list. Index -1 (the combo box's own display) and indexes
        // past the tooltips leave it unchanged.
        if (index >= 0 && index < tooltips.size()) {
            list.setToolTipText(tooltips.get(index));
        }
        return this;
    }
}
