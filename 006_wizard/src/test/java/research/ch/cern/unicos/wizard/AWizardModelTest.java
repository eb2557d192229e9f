package research.ch.cern.unicos.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;

/**
 * The wizard model reports every button setting, even a repeated one, since setting a button
 * action resets the button text; an unknown panel does not become the current one.
 */
public class AWizardModelTest {

  @Test
  public void everySettingIsReportedAndUnknownPanelsAreRefused() {
    AWizardModel model = new AWizardModel() {
    };
    List<String> events = new ArrayList<>();
    model.addPropertyChangeListener(evt -> events.add(evt.getPropertyName() + "=" + evt.getNewValue()));

    model.setNextFinishButtonText("Next");
    model.setNextFinishButtonText("Next");
    model.setBackButtonEnabled(false);
    model.setBackButtonEnabled(false);
    assertEquals(List.of(AWizardModel.NEXT_FINISH_BUTTON_TEXT_PROPERTY + "=Next",
                         AWizardModel.NEXT_FINISH_BUTTON_TEXT_PROPERTY + "=Next",
                         AWizardModel.BACK_BUTTON_ENABLED_PROPERTY + "=false",
                         AWizardModel.BACK_BUTTON_ENABLED_PROPERTY + "=false"),
                 events);

    events.clear();
    assertFalse(model.setCurrentPanel("UNKNOWN"));
    assertNull(model.getCurrentPanelDescriptor());
    assertTrue(events.isEmpty());

    WizardPanelDescriptor descriptor = new WizardPanelDescriptor("FIRST", null);
    model.registerPanel("FIRST", descriptor);
    assertTrue(model.setCurrentPanel("FIRST"));
    assertTrue(model.setCurrentPanel("FIRST"));
    assertEquals(2, events.size());
    assertEquals(descriptor, model.getCurrentPanelDescriptor());
  }
}
