/*
 * Checks the recently used combo box model: a value is added only once, a value inserted at the
 * front moves there, and extra values are cut from the end.
 */
package research.ch.cern.unicos.wizard.components.models;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The recently used paths: held once, most recent first, the oldest dropped beyond the maximum.
 */
public class LRUComboBoxModelTest {

  private static List<String> elements(final LRUComboBoxModel<String> model) {
    List<String> elements = new ArrayList<>();
    for (int i = 0; i < model.getSize(); i++) {
      elements.add(model.getElementAt(i));
    }
    return elements;
  }

  @Test
  public void recentPathsAreKeptOnceMostRecentFirst() {
    LRUComboBoxModel<String> model = new LRUComboBoxModel<>();
    model.addElementIfNotExists("/a");
    model.addElementIfNotExists("/b");
    // "/a" is already held, so it keeps its place and no duplicate is added.
    model.addElementIfNotExists("/a");
    assertEquals(Arrays.asList("/a", "/b"), elements(model));

    model.insertElementAtIfNotExists("/c", 0);
    // After "/c" is put in front the list is /c,/a,/b; inserting "/b" at 0 moves the existing "/b"
    // to the front.
    model.insertElementAtIfNotExists("/b", 0);
    assertEquals(Arrays.asList("/b", "/c", "/a"), elements(model));

    // A maximum of 2 drops "/a", the last and oldest entry.
    model.removeExcessElements(2);
    assertEquals(Arrays.asList("/b", "/c"), elements(model));
    // A maximum of 0 leaves the list unchanged.
    model.removeExcessElements(0);
    assertEquals(Arrays.asList("/b", "/c"), elements(model));
  }
}
