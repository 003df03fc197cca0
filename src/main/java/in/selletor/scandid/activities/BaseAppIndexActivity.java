/*
 * Reports page views to Google App Indexing through a GoogleApiClient that each activity owns. The
 * client is built in onCreate, connected in onStart and disconnected in onStop, so subclasses
 * should call startAppIndexViewRecording and endAppIndexViewRecording as a pair inside that
 * window. Both methods build the same deep-link URI: the page URL plus a query string made from
 * the referrer map, the app's base parameters and fixed utm values.
 */
package in.selletor.scandid.activities;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.tools.Utils;

import java.util.HashMap;

public class BaseAppIndexActivity extends BaseActionBarHandlerActivity {

    private GoogleApiClient client;

    /**
     * The same arguments as the matching start call should be passed here, so the end action names
     * the same URI that was started.
     */
    public void endAppIndexViewRecording(String pageName, String pageUrl, HashMap<String, String> refferer, String utm_medium) {
        try {
            if (refferer == null) {
                refferer = new HashMap<>();
            }
            // Nothing is reported unless Utils.notNullOrEmpty accepts the page name, URL and
            // medium. The caller's map is changed in place: base parameters overwrite matching
            // keys, then the three utm keys overwrite any values the caller supplied. For example,
            // {q=phone} with medium "history" ends up holding q, the base keys, utm_source,
            // utm_medium=history and utm_campaign.
            if (Utils.notNullOrEmpty(pageName, pageUrl, utm_medium)) {
                refferer.putAll(ScandidApplication.getApplication().getQuesryStringBaseHashWithoutUTMParams());
                refferer.put("utm_source", "SEARCH_AUTO_COMPLETE");
                refferer.put("utm_medium",utm_medium);
                refferer.put("utm_campaign","APP_INDEXING_HISTORY");
                Action viewAction = Action.newAction(
                        Action.TYPE_VIEW,
                        pageName,
                        Uri.parse(pageUrl + Utils.getQueryStringFromHashMap(refferer))
                );
                // The result arrives asynchronously and is only logged. Failures here and any
                // thrown exception are swallowed, so indexing errors never interrupt the screen.
                PendingResult<Status> endViewResult = AppIndex.AppIndexApi.viewEnd(client, viewAction);
                endViewResult.setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        Log.d("SCANDID_LOG", status.isSuccess() ? "App Indexing API : View End Recorded Successfully :" + pageName : "App Indexing API : Error in recording View :" + status.toString());
                    }
                });
            }
        } catch (Exception e) {
            Log.e("SCANDID_LOG", "endAppIndexViewRecording error : " + e.getMessage());
        }
    }

    public void startAppIndexViewRecording(String pageName, String pageUrl, HashMap<String, String> refferer, String utm_medium) {
        try {
            if(refferer==null)
            {
                refferer= new HashMap<>();
            }
            if (Utils.notNullOrEmpty(pageName, pageUrl, utm_medium)) {
                refferer.putAll(ScandidApplication.getApplication().getQuesryStringBaseHashWithoutUTMParams());
                refferer.put("utm_source", "SEARCH_AUTO_COMPLETE");
                refferer.put("utm_medium",utm_medium);
                refferer.put("utm_campaign","APP_INDEXING_HISTORY");
                Action viewAction = Action.newAction(
                        Action.TYPE_VIEW,
                        pageName,
                        Uri.parse(pageUrl + Utils.getQueryStringFromHashMap(refferer))
                );
                // Starts the view that endAppIndexViewRecording closes; the callback only logs
                // success or the failure status.
                PendingResult<Status> result = AppIndex.AppIndexApi.view(client, viewAction);
                result.setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        Log.d("SCANDID_LOG", status.isSuccess() ? "App Indexing API : View Recorded Successfully :" + pageName : "App Indexing API : Error in recording View :" + status.toString());
                    }
                });
            }
        } catch (Exception e) {
            Log.e("SCANDID_LOG", "startAppIndexViewRecording error : " + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(AppIndex.API);
        // build client and store an instance of the client for later use
        client = builder.build();
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        client.disconnect();
    }
}
