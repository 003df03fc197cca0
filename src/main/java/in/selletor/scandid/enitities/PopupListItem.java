/*
 * One row of a popup list: a text, a drawable resource id and a selected flag. All three are fixed
 * by the constructor and can be changed through setters.
 */
package in.selletor.scandid.enitities;

import android.view.View;

public class PopupListItem {

	private String itemStr ; 
	private int drawableResourceId ;
	/**
	 * The flag is mutable so the selection can be moved between rows. Nothing here clears the
	 * other rows when one row is set.
	 */
	private boolean isItemSelected ;
	private View.OnClickListener clickListener ; 
	
	public boolean isItemSelected() {
		return isItemSelected;
	}

	public void setIsItemSelected(boolean isItemSelected) {
		this.isItemSelected = isItemSelected;
	}

	public PopupListItem(int drawableResourceId, String itemStr, boolean isItemSelected){
		
		this.drawableResourceId = drawableResourceId ; 
		this.itemStr = itemStr ; 
		this.isItemSelected = isItemSelected ;
	}
	
	public int getDrawableResourceId() {
		return drawableResourceId;
	}

	public void setDrawableResourceId(int drawableResourceId) {
		this.drawableResourceId = drawableResourceId;
	}

	public String getItemStr() {
		return itemStr;
	}

	public void setItemStr(String itemStr) {
		this.itemStr = itemStr;
	}
	
}
