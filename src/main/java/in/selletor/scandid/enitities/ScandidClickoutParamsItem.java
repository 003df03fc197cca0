/*
 * Copies the key and value pairs of a JSON object into a serializable map, keeping no more than
 * seven.
 */
package in.selletor.scandid.enitities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ScandidClickoutParamsItem implements Serializable{
	
	public HashMap<String, Object> hashMap = new HashMap<String, Object>(); 
	
	public ScandidClickoutParamsItem(JSONObject obj){
		
		// A null object leaves the map empty.
		if(obj!= null){
			int countOfParams = 0;
			String key = "";
			try {
				Iterator iterator = obj.keys();
				// Copies at most 7 params
				while(iterator.hasNext() && countOfParams < 7){
					try {
						key = (String) iterator.next();
						hashMap.put(key, obj.opt(key));
						countOfParams++;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
