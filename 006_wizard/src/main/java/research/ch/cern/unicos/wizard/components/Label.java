package research.ch.cern.unicos.wizard.components;

import java.awt.event.ActionListener;

import javax.swing.JLabel;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * A text shown on a panel. Its text is the label, or the value of its node in the application file
 * when it has an XPath. It has nothing to validate.
 */
public class Label extends Component {

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    /**
     * @return the text the label shows
     */
    public String getText() {
        // The label text is what is first shown; loadData can replace the shown text without
        // changing the label.
        return label;
    }

    @Override
    public void setValue(Object value) throws WrongComponentValueException {
        // Null shows an empty text.
        if (swingComponent != null) {
            ((JLabel) swingComponent).setText(value == null ? "" : value.toString());
        }
    }

    @Override
    public void loadData() {
        if (!StringUtils.isEmpty(xPath) && configMapper != null && swingComponent != null) {
            Object value = configMapper.getNodeValue(xPath);
            // A missing node keeps the current text.
            if (value != null) {
                ((JLabel) swingComponent).setText(value.toString());
            }
        }
        setTooltipText();
    }

    @Override
    public Object getComponentData() {
        return swingComponent != null ? ((JLabel) swingComponent).getText() : null;
    }

    @Override
    public void addActionListener(ActionListener listener) {
        // A label sends no action
    }

    @Override
    public void clean() {
        // The label keeps its text
    }

    @Override
    public void validateData() {
        // Nothing to validate
    }

    @Override
    public boolean isDataValid() {
        return true;
    }
}
