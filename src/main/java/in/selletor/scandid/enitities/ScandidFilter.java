/*
 * Describes search filters parsed from a JSON array: each has a type, a display name, an index
 * field and a list of strings holding either tag values or a numeric range.
 * getFiltersFromJsonArray builds one filter per array element and drops elements that fail to
 * parse.
 */
package in.selletor.scandid.enitities;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScandidFilter implements Serializable {

	public static final String 	DISPLAY_NAME = "displayName",
								FACETS = "facets",
								FILTER_FIELD_RANGE = "range", // NUMERIC FIELD
								FILTER_FIELD_VALUE = "values", // TAGS FIELD
								FILTER_TYPE_NUMERIC = "NUMERIC",
								FILTER_TYPE_TAG = "TAGS",
								INDEX_FIELD = "index_field",
								NAME = "name",
								TYPE = "type";
	
	public String 	displayName, 
					indexField, 
					type;
	
	public ArrayList<String> valuesOrRange = new ArrayList<String>();

	public ScandidFilter(String type, String displayName, String indexFields, ArrayList<String> valuesOrRage) {
		
		this.displayName = displayName;
		indexField = indexFields;
		this.type = type;
		this.valuesOrRange = valuesOrRage;
	}
	
	public static ArrayList<ScandidFilter> getFiltersFromJsonArray(JSONArray jsonArray) {
		
		ArrayList<ScandidFilter> filterList = new ArrayList<ScandidFilter>();
		
		// The outer try turns a null array into an empty result, since length() then throws.
		try {
			for(int i = 0; i < jsonArray.length(); i++) {
				
				// Each element has its own try, so one malformed filter is dropped while the rest
				// are still returned.
				try {
					
					String filterType = jsonArray.getJSONObject(i).optString(TYPE, "");
					ArrayList<String> valuesOrRange = new ArrayList<String>();
					
					JSONArray facetsArray = null;
					
					// Type names compare case-insensitively, so "tags" and "Tags" both select the
					// values array.
					if(filterType.equalsIgnoreCase(FILTER_TYPE_TAG)) { // Tag filters hold their values
						facetsArray = jsonArray.getJSONObject(i).optJSONArray(FILTER_FIELD_VALUE);
					} else if(filterType.equalsIgnoreCase(FILTER_TYPE_NUMERIC)) { // Numeric filters hold their range
						facetsArray = jsonArray.getJSONObject(i).optJSONArray(FILTER_FIELD_RANGE);
					}
					
					if(facetsArray != null) { // Values or range given directly
						
						for(int j = 0; j < facetsArray.length(); j++) {
							// For a NUMERIC filter with range ["100","500"], the list becomes
							// ["100", "500"] in order.
							valuesOrRange.add(facetsArray.getString(j));
						}
					} else { // Otherwise take the names of the facets
						
						// Reached when the type is neither TAGS nor NUMERIC or its array is
						// absent; for example facets [{"name":"Red"},{}] give ["Red", ""].
						facetsArray = jsonArray.getJSONObject(i).optJSONArray(FACETS);
						if(facetsArray != null) {
							for(int k = 0; k < facetsArray.length(); k++) {
								valuesOrRange.add(facetsArray.getJSONObject(k).optString(NAME, ""));
							}
						}
					}
					
					// Missing displayName or index_field keys become empty strings through
					// optString.
					ScandidFilter filterObj = new ScandidFilter(filterType, jsonArray.getJSONObject(i).optString(DISPLAY_NAME), jsonArray.getJSONObject(i).optString(INDEX_FIELD), valuesOrRange);
					filterList.add(filterObj);
					
				} catch (Exception e1) {}
			} 
		} catch (Exception e) {}
		
		return filterList;
	}
	
	public String getDisplayName() {
		return displayName;
	}

	public String getIndexField() {
		return indexField;
	}
	
	public String getType() {
		return type;
	}
	
	public ArrayList<String> getValuesOrRange() {
		return valuesOrRange;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setIndexField(String indexField) {
		this.indexField = indexField;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public void setValuesOrRange(ArrayList<String> valuesOrRange) {
		this.valuesOrRange = valuesOrRange;
	}
}
