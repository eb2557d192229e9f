package cern.fesa.tools.common.core;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.common.core.validation.ElementFactory;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ValidatingComponentBuilder;

/**
 * Editor of a 'field-value' element: its value, attributes and children, as the generic node editor shows them.
 */
public class FieldValueEditor extends BasicNodeEditor {

    private static final long serialVersionUID = 1L;

    public FieldValueEditor(ElementLocation eloc, NodeWrapper nodeWrapper, ValidatingComponentBuilder builder, ElementFactory factory,
            String schemaUri, DomToTreeModelAdapter model, MessageConsole console, Config config) throws FTException {
        super(eloc, nodeWrapper, builder, factory, schemaUri, model, console, config);
    }
}
