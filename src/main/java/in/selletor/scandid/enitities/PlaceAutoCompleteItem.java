/*
 * One place suggestion with an int id, a display name, a place id string and a Google Maps LatLng.
 * Each is set through its setter and is null or zero until then.
 */
package in.selletor.scandid.enitities;

import com.google.android.gms.maps.model.LatLng;

public class PlaceAutoCompleteItem {
	private int mId;
	private String mPlaceName;
	private String mPlaceId;
	private LatLng mLatLng;
	
	public int getId(){
		return mId;
	}

	public String getPlaceName() {
		return mPlaceName;
	}
	
	public String getPlaceId(){
		return mPlaceId;
	}
	
	public LatLng getLatLng(){
		return mLatLng;
	}
	
	public void setId(int id) {
		this.mId = id;
	}

	public void setPlaceName(String placeName) {
		this.mPlaceName = placeName;
	}

	public void setPlaceId(String placeId) {
		this.mPlaceId = placeId;
	}
	
	public void setLatLng(LatLng latLng)
	{
		mLatLng = latLng;
	}
	
}
