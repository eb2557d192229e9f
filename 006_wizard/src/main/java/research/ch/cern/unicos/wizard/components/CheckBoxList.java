package research.ch.cern.unicos.wizard.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import research.ch.cern.unicos.parametershandling.BooleanParameter;
import research.ch.cern.unicos.parametershandling.ParameterList;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * Check box group built from the boolean parameters found under one configuration node; the group
 * has no value of its own and is rendered by the visitor.
 */
public class CheckBoxList
    extends Component {
    private final List<String> parametersList;
    private int columnsNumber = 1;

    public CheckBoxList() {
        parametersList = new ArrayList<>();
    }

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    /**
     * Sets the number of columns in which the checkboxes should arranged.
     *
     * @param value the value.
     */
    public void setColumnsNumber(int value) {
        columnsNumber = value;
    }

    /**
     * Returns the number of columns in which the checkboxes are arranged.
     *
     * @return 1 by default and the value set by the method <code>setColumnsNumber
     * </code>.
     */
    public int getColumnsNumber() {
        return columnsNumber;
    }

    /**
     * Generates a list of check boxes based on the parameters loaded with the
     * <code>setXPath</code> method.
     *
     * @return the <code>CheckBoxList</code>.
     */
    public List<CheckBox> getCheckBoxList() {
        List<CheckBox> list = new LinkedList<>();
        // Sorting in place makes the boxes appear in name order, whatever order the parameters
        // were loaded in; it also reorders the stored names.
        Collections.sort(parametersList);

        // We have to create each check box and
        // define their common properties and location (xpath)
        for (int i = 0; i < parametersList.size(); i++) {
            CheckBox item = new CheckBox();
            item.label = parametersList.get(i) + ":";
            // Each box points at the child of the list node whose name matches the parameter, so
            // one box maps to exactly one boolean node.
            item.xPath = xPath + "/*[name='" + parametersList.get(i) + "']";
            item.locationRoot = locationRoot;
            item.locationElement = locationElement;
            item.locationAttribute = locationAttribute;
            item.height = height;
            item.width = width;
            item.labelWidth = labelWidth;
            item.labelHeight = labelHeight;

            list.add(item);
        }

        // and now the Select ALL check box with slights differences
        SelectAllCheckBox item = new SelectAllCheckBox();
        item.label = "    Select All:";
        item.height = height;
        item.width = width;
        item.labelWidth = labelWidth;
        item.labelHeight = labelHeight;

        // The select-all box is always appended last, after the sorted parameter boxes, so even an
        // empty list yields one box.
        list.add(item);
        return list;
    }

    /*
     * Loads the boolean nodes having the given location as children through the property
     * <code>xPath</code>. (non-Javadoc)
     *
     * @see research.ch.cern.unicos.wizard.components.Component#setXPath(java.lang.String)
     */
    @Override
    public void setXPath(String path) {
        // Names are appended, never cleared, so calling this twice for the same node lists each
        // parameter twice.
        xPath = path;

        // Reading the node is serialized on the shared mapper, so a concurrent reader or writer
        // locking the same mapper cannot interleave with the read.
        synchronized (configMapper) {
            ParameterList paramList = (ParameterList) configMapper.getNode(path);
            @SuppressWarnings("unchecked") List<Object> list = paramList.getItems();

            for (int i = 0; i < list.size(); i++) {
                // Every item under the node must be a BooleanParameter; any other item type fails
                // here with a ClassCastException.
                BooleanParameter param = ((BooleanParameter) list.get(i));
                parametersList.add(param.getName());
            }
        }
    }

    /**
     * No border or icon is set, because this component holds no Swing component of its own to
     * decorate.
     */
    @Override
    protected void setValidationResult(String validationResult) {
        // We don't do anything in this component
    }
}
