/*
 * Turns a JSON array of store objects into LocalStoreItem values, each holding a name, two address
 * lines, a distance, coordinates and a phone number as public strings. getLocalStoreItems reads
 * each element key by key, tidies the name and the distance, and passes the results to the
 * constructor.
 */
package in.selletor.scandid.enitities;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalStoreItem {

	public String itemTitle;		// Store name
	public String itemAddr;		// Address
	public String itemAddr1;		// Address1
	public String itemDist;		// Distance
	public String itemLat;
	public String itemLon;
	public String itemPhone;

	public LocalStoreItem(String itemTitle, String itemAddr,String itemAddr1, 
			String itemDist, String itemLat, String itemLon, String itemPhone) {
		super();

		this.itemTitle = itemTitle;
		this.itemAddr = itemAddr;
		this.itemAddr1 = itemAddr1;
		this.itemDist = itemDist;
		this.itemLat = itemLat;
		this.itemLon = itemLon;
		this.itemPhone = itemPhone;
	}

	/**
	 * A null array gives an empty list. A non-object element is skipped, and a
	 * non-numeric "distance" is kept as given.
	 */
	public static ArrayList<LocalStoreItem> getLocalStoreItems(JSONArray localStoresArray ) 
	{

		ArrayList<LocalStoreItem> storeItemArrayList = new ArrayList<LocalStoreItem>();
		try 
		{
			if (localStoresArray != null) 
			{
				for (int index = 0; index < localStoresArray.length(); index++) 
				{
					JSONObject currentStoreObj = localStoresArray.optJSONObject(index);
					if (currentStoreObj == null)
						continue;

					// Line breaks, tabs and carriage returns are stripped from the store name, so
					// "Shop\nOne" becomes "ShopOne".
					String store = currentStoreObj.optString("store", "");
					try {
						store = store.replace("\n", "");
						store = store.replace("\t", "");
						store = store.replace("\r", "");
					} catch (Exception e) {	}


					String address = currentStoreObj.optString("add", "");
					String address1 = currentStoreObj.optString("add2", "");
					String phone = currentStoreObj.optString("phone", "");
					String distance = currentStoreObj.optString("distance", "0");
					try {
						// The distance is reformatted to two decimals: "3.14159" gives "3.14" and
						// "5" gives "5.00". DecimalFormat uses the default locale, so the decimal
						// separator can be something other than a dot.
						distance = new DecimalFormat("0.00").format(Double.parseDouble(distance));
					} catch (NumberFormatException e) { }
					
					String lat = currentStoreObj.optString("lat", "0");
					String lon = currentStoreObj.optString("lon", "0");

					storeItemArrayList.add(new LocalStoreItem(store,  address, address1, distance, lat, lon, phone ));
				}
			}
		}
		catch (Exception e) { }

		// An exception thrown mid-loop ends parsing, and the items added before it are still
		// returned.
		return storeItemArrayList;
	}

}
