/*
 * Lets the user pick a location and hands it back to the caller through setResult and finish.
 * Three paths lead out. The detect card returns the launching intent with DETECT_LOCATION set to
 * true. A tapped recent search returns its name, latitude and longitude. Typed searches go to the
 * autocomplete fragment, which sits in a container that starts hidden. Recent searches come from
 * DatabaseRecentsHandler; with none, the whole recent-search card is hidden. The private
 * inflateToolbar wires the toolbar's search EditText and reset icon, and the text field is null
 * until it runs.
 */
package in.selletor.scandid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.RecentSearchRecyclerAdapter;
import in.selletor.scandid.enitities.PlaceAutoCompleteItem;
import in.selletor.scandid.fragments.SelectLocationManuallyFragment;
import in.selletor.scandid.handlers.DatabaseRecentsHandler;

import java.util.ArrayList;
import java.util.List;

public class SelectLocationManuallyActivity extends BaseActionBarHandlerActivity
		implements RecentSearchRecyclerAdapter.OnRecentLocationSearchItemClickListener {

	/**
	 * Search field inside the toolbar, assigned in inflateToolbar; the reset listener writes to
	 * it, so it must be set before that icon is tapped.
	 */
	public EditText selectLocationManuallyText;
	public LinearLayout recentSearchView;
	/**
	 * Opened in onCreate before the recent searches are read; the list comes from this handler.
	 */
	public DatabaseRecentsHandler db;
	/**
	 * Set to GONE in onCreate; the autocomplete fragment is added into this container.
	 */
	public FrameLayout mAutoCompleteLayoutContainer;

	/**
	 * Sends a ui_action event for the detect button, labelled with this screen and carrying the
	 * application's pid as custom dimension 2, through the tracker field inherited from the base
	 * activity.
	 */
	private void trackGAForDetectButton() {
		Tracker tracker = this.tracker;
		tracker.send(new HitBuilders.EventBuilder()
				.set("&ec", "ui_action")
				.set("&ea", "DETECT_MY_LOCATION_CLICKED")
				.set("&el", "MANUAL_LOCATION_SEARCH_SCREEN")
				.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid())
				.build());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_location_manually);
		db = new DatabaseRecentsHandler(this);
		inflateToolbar(R.id.activity_select_location_manually_toolbar);
		recentSearchView = (LinearLayout) findViewById(
				R.id.activity_select_location_manually_recent_searches_view);
		mAutoCompleteLayoutContainer = (FrameLayout) findViewById(
				R.id.activity_select_location_manually_autocomplete_view);
		mAutoCompleteLayoutContainer.setVisibility(View.GONE);
		CardView mRecentSearchCardViewLayout = (CardView) findViewById(
				R.id.activity_select_location_manually_recent_searches_recycler_view_layout);
		CardView detect_loc = (CardView) findViewById(R.id.activity_select_location_manually_detect_loc_view);
		detect_loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackGAForDetectButton();
				// The launching intent is reused as the result, so any extras the caller passed
				// come back next to DETECT_LOCATION.
				Intent intent = getIntent();
				intent.putExtra("DETECT_LOCATION", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		List<PlaceAutoCompleteItem> mAllRecentLocationSearchItems = db
				.getAllRecentLocationSearchItems();
		// Null and an empty list both count as no history, and in either case the recent-search
		// card is hidden instead of showing an empty list.
		if (mAllRecentLocationSearchItems != null && mAllRecentLocationSearchItems.size() > 0) {
			RecyclerView mRecentSearchRecyclerView = (RecyclerView) findViewById(
					R.id.activity_select_location_recent_searches_recycler_view);
			mRecentSearchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
			// The items are read from the database again and wrapped in a new ArrayList, so the
			// adapter holds its own list, apart from the one checked above.
			RecentSearchRecyclerAdapter searchRecyclerAdapter = new RecentSearchRecyclerAdapter(new ArrayList<>(db
					.getAllRecentLocationSearchItems()), this);
			mRecentSearchRecyclerView.setAdapter(searchRecyclerAdapter);
		} else {
			mRecentSearchCardViewLayout.setVisibility(View.GONE);
		}

		// The fragment is added only on a fresh start; after recreation the fragment manager
		// restores it under the SelectLocationManually tag.
		if (savedInstanceState == null) {

			SelectLocationManuallyFragment autocompleteFragment = SelectLocationManuallyFragment.newInstance();

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.activity_select_location_manually_autocomplete_view,
					autocompleteFragment, "SelectLocationManually");
			transaction.commit();
		}
	}

	/**
	 * Takes the toolbar's resource id, makes that toolbar visible and the support action bar, then
	 * wires its reset icon and its search field.
	 */
	private void inflateToolbar(int resource) {
		Toolbar toolbar = (Toolbar) findViewById(resource);
		toolbar.setVisibility(View.VISIBLE);
		setSupportActionBar(toolbar);

		ImageView resetText = (ImageView) toolbar.findViewById(
				R.id.layout_local_select_location_text_reset_image_view);
		resetText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reset icon clears only the text and leaves the recent-search list's
				// visibility as it is.
				selectLocationManuallyText.setText("");
			}
		});
		selectLocationManuallyText = (EditText) toolbar
				.findViewById(R.id.layout_local_select_location_edit_text);
		selectLocationManuallyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field always makes the recent-search list visible again, whatever
				// hid it before.
				recentSearchView.setVisibility(View.VISIBLE);
			}
		});
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onRecentLocationSearchItemClick(PlaceAutoCompleteItem recentLocationSearchItem) {
		Intent intent = getIntent();
		// The result carries the place name plus the LatLng split into two double extras, so the
		// caller reads latitude and longitude separately; getLatLng must be non-null here.
		intent.putExtra("MANUALLY_SELECTED_PLACE", recentLocationSearchItem.getPlaceName());
		intent.putExtra("MANUALLY_SELECTED_PLACE_LAT", recentLocationSearchItem.getLatLng().latitude);
		intent.putExtra("MANUALLY_SELECTED_PLACE_LONG", recentLocationSearchItem.getLatLng().longitude);
		setResult(RESULT_OK, intent);
		finish();
	}
}
