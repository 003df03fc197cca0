/*
 * Callback pair reporting a filter map, from string keys to lists of values, when applied with a
 * type or when cleared, each with a fragment tag.
 */
package in.selletor.scandid.interfaces;

import java.util.ArrayList;
import java.util.HashMap;

public interface IFilterApply {
  void onFilterApplied(HashMap<String, ArrayList<String>> finalMap, String fragmetntag,
      String type);

  void onFilterCleared(HashMap<String, ArrayList<String>> finalMap, String fragmetntag);
}
