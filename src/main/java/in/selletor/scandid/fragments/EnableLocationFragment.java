/*
 * Shows a location prompt with two ways out: detect the location automatically, or pick a place by
 * hand. The detect button ends the host activity at once with RESULT_OK and a DETECT_BUTTON_CLICK
 * flag. The manual button opens SelectLocationManuallyActivity for a result, and onActivityResult
 * passes its answer back the same way. Both paths reuse the host activity's own launching intent
 * as the result intent and then finish the activity, and each click first sends an analytics event
 * through the inherited tracker.
 */
package in.selletor.scandid.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.analytics.HitBuilders.EventBuilder;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.SelectLocationManuallyActivity;
import in.selletor.scandid.tools.PicassoCache;

public class EnableLocationFragment extends BaseFragment {
    public static final String TAG = "EnableLocationFragment";

    /**
     * Boolean extra keys that the caller of the host activity reads from the result intent to
     * learn which path the user took.
     */
    public static final String DETECT_BUTTON_CLICK = "DETECT_CLICK";
    public static final String LOCATION_MANUALLY_ASSIGNED = "LOCATION_MANUALLY_ASSIGNED";

    /**
     * Sends a ui_action event labelled with this screen, carrying the application's getPid() value
     * as custom dimension 2; the manual-search variant below differs only in its action name.
     */
    private void trackGAForDetectButton() {
        tracker.send(new EventBuilder()
                .set("&ec", "ui_action")
                .set("&ea", "DETECT_MY_LOCATION_CLICKED")
                .set("&el", "ENABLE_LOCATION_SCREEN")
                .setCustomDimension(2,ScandidApplication.getApplication().getPid())
                .build());
    }

    private void trackGAForManualSearchButton() {
        tracker.send(new EventBuilder()
                .set("&ec", "ui_action")
                .set("&ea", "LOCATION_MANUAL_SEARCH_CLICKED")
                .set("&el", "ENABLE_LOCATION_SCREEN")
                .setCustomDimension(2,ScandidApplication.getApplication().getPid())
                .build());
    }

    /**
     * Builds a dialog that the back key and outside taps cannot dismiss, so the try-location text
     * view's cancel() is the way it closes.
     */
    private void createServiceNotAvailableInLocationDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setContentView(R.layout.dialog_location_store_data_not_found_layout);

        TextView okButton = (TextView) alertDialog.findViewById(R.id.dialog_location_store_not_found_shop_online_text_view);
        TextView tryNowButton = (TextView) alertDialog.findViewById(R.id.dialog_location_store_not_found_try_location_text_view);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tryNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() is needed here because setCancelable(false) below blocks every other
                // user dismissal.
                alertDialog.cancel();
            }
        });

        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * The fragment takes no parameters; it only attaches an empty argument bundle.
     */
    public static EnableLocationFragment newInstance() {
        Bundle args = new Bundle();

        EnableLocationFragment fragment = new EnableLocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enable_location, container, false);

        RelativeLayout detectButton = (RelativeLayout) view.findViewById(R.id.fragment_enable_location_detect_button_layout);
        RelativeLayout manualButton = (RelativeLayout) view.findViewById(R.id.fragment_enable_enable_location_layout);
        ImageView imageView = (ImageView) view.findViewById(R.id.fragment_enable_location_image_view);

        // Image loading errors, including OutOfMemoryError, are caught and printed so the screen
        // still appears without the map picture.
        try {
            PicassoCache.getPicassoInstance(getActivity())
                    .load("http://images.example/Map/map.png")
                    .into(imageView);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        detectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackGAForDetectButton();

                // The activity's launching intent is reused, so any extras it arrived with go back
                // to the caller along with the flag.
                Intent intentForEnableLocationFrag = getActivity().getIntent();
                intentForEnableLocationFrag.putExtra(DETECT_BUTTON_CLICK, true);
                // setResult has to come before finish, or the caller would see the default result
                // instead of RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK, intentForEnableLocationFrag);
                getActivity().finish();
            }
        });

        manualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackGAForManualSearchButton();
                startSelectLocationManuallyActivity();
            }
        });

        return view;
    }

    /**
     * Request code used to recognise the manual-selection result in onActivityResult.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

    private void startSelectLocationManuallyActivity() {
        Intent intent = new Intent(getActivity(), SelectLocationManuallyActivity.class);
        startActivityForResult(intent,PLACE_AUTOCOMPLETE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled pick, is ignored and the activity stays open.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A place name is what marks a manual pick; the two checks are independent, so a
            // result carrying both a name and DETECT_LOCATION puts both flags on the same intent
            // before finishing.
            if (data.getStringExtra("MANUALLY_SELECTED_PLACE") != null) {
                Intent intentForEnableLocationFrag = getActivity().getIntent();
                intentForEnableLocationFrag.putExtra(LOCATION_MANUALLY_ASSIGNED, true);
                intentForEnableLocationFrag.putExtra("MANUALLY_SELECTED_PLACE", data.getStringExtra("MANUALLY_SELECTED_PLACE"));
                // Coordinates fall back to 0.0 when the picker omits them.
                intentForEnableLocationFrag.putExtra("MANUALLY_SELECTED_PLACE_LAT", data.getDoubleExtra("MANUALLY_SELECTED_PLACE_LAT", 0.0));
                intentForEnableLocationFrag.putExtra("MANUALLY_SELECTED_PLACE_LONG", data.getDoubleExtra("MANUALLY_SELECTED_PLACE_LONG", 0.0));
                getActivity().setResult(Activity.RESULT_OK, intentForEnableLocationFrag);
                getActivity().finish();

                // finish() only schedules teardown, so these log lines still run after it.
                Log.i("SCANDID_LOG", "MANUALLY_SELECTED_PLACE " + data.getStringExtra("MANUALLY_SELECTED_PLACE"));
                Log.i("SCANDID_LOG", "MANUALLY_SELECTED_PLACE_LAT " + data.getDoubleExtra("MANUALLY_SELECTED_PLACE_LAT", 0.0));
                Log.i("SCANDID_LOG", "MANUALLY_SELECTED_PLACE_LONG " + data.getDoubleExtra("MANUALLY_SELECTED_PLACE_LONG", 0.0));
            }

            // The picker can also ask to detect instead; this is forwarded exactly like the detect
            // button.
            if (data.getBooleanExtra("DETECT_LOCATION", false)) {
                Intent intentForEnableLocationFrag = getActivity().getIntent();
                intentForEnableLocationFrag.putExtra(DETECT_BUTTON_CLICK, true);
                getActivity().setResult(Activity.RESULT_OK, intentForEnableLocationFrag);
                getActivity().finish();
            }
        }
    }

    /**
     * Does not call the superclass version, so this fragment adds nothing to the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

}
