package research.ch.cern.unicos.wizard.components;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * A list of items to choose from. The selected items, joined by commas, are the value of the
 * component: validated and written to the application file at each change of the selection.
 */
public class ItemList extends Component implements ListSelectionListener {
    /** The separator of the selected items in the value. */
    public static final String ITEM_SEPARATOR = ",";

    /** The items of the list. */
    private List<String> items = new ArrayList<>();

    /** Whether several items can be selected. */
    private boolean multipleSelection;

    /** The number of rows shown without scrolling. */
    private int visibleRowCount = 5;

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public int getVisibleRowCount() {
        return visibleRowCount;
    }

    public void setVisibleRowCount(int visibleRowCount) {
        this.visibleRowCount = visibleRowCount;
    }

    /**
     * @return the selection mode of the Swing list
     */
    public int getSelectionMode() {
        // Single selection keeps the value to one item; multiple selection allows any set of rows,
        // contiguous or not.
        return multipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION;
    }

    /**
     * @return the selected items joined by commas, or null before rendering
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object getComponentData() {
        // Before rendering there is no Swing list to read.
        if (swingComponent == null) {
            return null;
        }
        List<String> selected = ((JList<String>) swingComponent).getSelectedValuesList();
        // An empty selection gives "", not null; "a" and "b" selected give "a,b".
        return StringUtils.join(selected, ITEM_SEPARATOR);
    }

    /**
     * Selects the items of the value (items joined by commas).
     *
     * @throws WrongComponentValueException if an item of the value is not in the list
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setValue(Object value) throws WrongComponentValueException {
        if (swingComponent == null) {
            return;
        }
        JList<String> list = (JList<String>) swingComponent;
        // A null or empty value gives no indices, which clears the selection. Each item is trimmed
        // before lookup, so "a, b" selects "a" and "b".
        List<String> values = value == null || StringUtils.isEmpty(value.toString()) ? new ArrayList<>()
                                                                                      : Arrays.asList(value.toString().split(ITEM_SEPARATOR));
        int[] indices = new int[values.size()];
        for (int i = 0; i < values.size(); i++) {
            indices[i] = items.indexOf(values.get(i).trim());
            // The selection is only changed after every item is found, so a bad value leaves the
            // previous selection untouched.
            if (indices[i] < 0) {
                throw new WrongComponentValueException("Wrong parameter value. " + label + " '" + values.get(i) + "'");
            }
        }
        list.setSelectedIndices(indices);
    }

    @Override
    public void loadData() {
        // Nothing is loaded without a node path, a mapper and a rendered list.
        if (StringUtils.isEmpty(xPath) || configMapper == null || swingComponent == null) {
            return;
        }
        Object value = configMapper.getNodeValue(xPath);
        // A missing node keeps the current selection.
        if (value != null) {
            try {
                setValue(value);
            } catch (WrongComponentValueException e) {
                // A stored item no longer in the list is dropped from the selection
                ((JList<?>) swingComponent).clearSelection();
            }
        }
        setTooltipText();
    }

    @Override
    public void clean() {
        if (swingComponent != null) {
            ((JList<?>) swingComponent).clearSelection();
        }
    }

    @Override
    public void addActionListener(ActionListener listener) {
        // A list sends no action; its changes are followed through the selection
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Adjusting events arrive while the user drags a selection; only the final one is
        // validated.
        if (!e.getValueIsAdjusting()) {
            validateData();
        }
    }
}
