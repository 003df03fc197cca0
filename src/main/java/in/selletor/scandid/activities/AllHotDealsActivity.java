/*
 * Shows the all deals screen in the drawer layout, or forwards a deep link that carries a category
 * to the category deal list. For a VIEW intent whose URI is not exactly scandid.in/app, onCreate
 * sends a deep_link hit, parses the query string by hand and saves its utm values as session UTM
 * parameters. Every VIEW intent is then tagged with refpage_source. A non-empty category parameter
 * calls launchAllHotdealsNounActivity and finishes this activity. AllDealsFragment is added on any
 * fresh launch, and a Flurry session spans onStart to onStop.
 */
package in.selletor.scandid.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.fragments.AllDealsFragment;
import in.selletor.scandid.tools.Utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class AllHotDealsActivity extends BaseActionBarDrawerHandlerActivity implements Constants {


    public static final String ACTION_VIEW = "android.intent.action.VIEW";
    public static final String TAG = "ALL_DEALS";




    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_drawer);
        inflateToolbar();

            Intent intent = getIntent();
            try {
                if (intent.getAction() != null && intent.getAction().equals(ACTION_VIEW)) {
                    Uri data = getIntent().getData();
                    if (!(data.toString().equals("scandid.in/app"))) {
                        Tracker tracker1 = this.tracker;
                        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                        eventBuilder.set("&ec", "ui_action");
                        eventBuilder.set("&ea", "deep_link");
                        eventBuilder.set("&el", "all_deals");
                        eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
                        tracker1.send(eventBuilder.build());

                        HashMap<String, String> queryStrings = new HashMap<String, String>();
                        // Everything after the last '?' is treated as the query; with no '?',
                        // lastIndexOf gives -1 and the whole URI string is parsed.
                        String queryStringString = data.toString().substring(data.toString().lastIndexOf("?") + 1);
                        String[] pairs = queryStringString.split("&");
                        // Pairs are parsed one by one, so a bad pair is skipped without losing the
                        // rest; a later duplicate of a key overwrites the earlier one.
                        for (String pair : pairs) {
                            try {
                                // A pair without a value fails here: utm_source= splits to one
                                // element because split drops trailing empty strings, so
                                // elements[1] throws and the default is used later. For a=b=c, key
                                // a gets value b.
                                String[] elements = pair.split("=");
                                // URLDecoder turns + into a space and %xx escapes into characters;
                                // a malformed escape throws and skips the pair.
                                queryStrings.put(URLDecoder.decode(elements[0], "UTF-8"), URLDecoder.decode(elements[1], "UTF-8"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // save utm parameters
                        ScandidApplication application = (ScandidApplication) getApplicationContext();
                        try {
                            // Defaults match AllCouponsActivity's except the source, deepl_D; for
                            // ...?utm_source=fb&utm_campaign=sale the result is fb, default, sale.
                            String utmSource = queryStrings.containsKey("utm_source") ? queryStrings.get("utm_source") : "deepl_D";
                            String utmMedium = queryStrings.containsKey("utm_medium") ? queryStrings.get("utm_medium") : "default";
                            String utmCampaign = queryStrings.containsKey("utm_campaign") ? queryStrings.get("utm_campaign") : "default";
                            application.setSessionUTMParameters(utmSource, utmMedium, utmCampaign);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // This runs for every VIEW intent, including the exact scandid.in/app link,
                    // and uses Uri parsing rather than the map built above.
                    String categoryString = data.getQueryParameter("category");
                    getIntent().putExtra("refpage_source", "refpage_deep");

                    if (Utils.notNullOrEmpty(categoryString)) {
                        // Categories are separated by '-', so category=mobiles-laptops gives the
                        // list [mobiles, laptops].
                        String[] cats = categoryString.split("-");
                        ArrayList<String> catList = new ArrayList<String>(Arrays.asList(cats));
                        ActivityLauncher.launchAllHotdealsNounActivity(this, "refpage_deep", null, catList, null, null, -1);
                        // finish() does not end onCreate, so the fragment block below still runs
                        // for this finishing activity.
                        finish();
                    }
                }

            }catch (Exception e){
                // A VIEW intent without data throws at data.toString(); the error is printed and
                // the screen falls back to the plain deals list.
                e.printStackTrace();
            }

        if(savedInstanceState==null){
            FragmentManager fm=getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.FragmentContainer1,AllDealsFragment.newInstance(),TAG);
            fragmentTransaction.commit();
        }

    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.deals);
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
        Intent intent=getIntent();
        boolean launchMode=intent.getBooleanExtra("in.selletor.scandid.launchmode",true);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle gets the item first; only items it does not consume reach the
        // superclass.
        if(mDrawerToggle.onOptionsItemSelected(item)){
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
