/*
 * Merges two maps of lists, treating a null map as empty.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class PrioritizedMapOfListBuilder {

  public static <KEY, VALUE> Map<KEY, List<VALUE>> build(Map<KEY, List<VALUE>> first, Map<KEY, List<VALUE>> second) {
    Map<KEY, List<VALUE>> result = new HashMap<>();

    // Each key in first gets a new list with first's values followed by second's. For example,
    // first {a:[1]} and second {a:[2], b:[3]} give {a:[1,2], b:[3]}.
    Optional.ofNullable(first).orElse(Collections.emptyMap()).entrySet()
        .stream()
        .forEach(entry -> result.put(entry.getKey(), new ArrayList<VALUE>() {{
          addAll(entry.getValue());
          if (second != null) {
            addAll(second.getOrDefault(entry.getKey(), Collections.emptyList()));
          }
        }}));

    Optional.ofNullable(second).orElse(Collections.emptyMap()).entrySet()
        .stream()
        .filter(entry -> !result.containsKey(entry.getKey()))
        .forEach(entry -> result.put(entry.getKey(), entry.getValue()));
    return result;
  }

}
