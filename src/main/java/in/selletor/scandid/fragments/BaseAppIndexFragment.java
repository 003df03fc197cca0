/*
 * Base fragment that owns a GoogleApiClient with the App Indexing API, connected from onStart to
 * onStop. Subclasses report a schema.org ViewAction by calling start and then end recording with
 * the same title, uri, params and utm_medium. The action URL is uri plus a query string built from
 * params, the application's base query map and three fixed UTM keys. Failures are only logged.
 */
package in.selletor.scandid.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.AppIndexApi;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.GoogleApiClient;

import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.tools.Utils;

import java.util.HashMap;

public class  BaseAppIndexFragment extends  BaseFragment{
    /**
     * Built in onCreate and connected only between onStart and onStop, so recording calls belong
     * in that window.
     */
    private GoogleApiClient client;

    public BaseAppIndexFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getActivity());
        builder.addApi(AppIndex.API);
        client = builder.build();
    }

    public void startAppIndexViewRecording(String title, String uri, HashMap<String,String> params, String utm_medium){
        try{
            // A null map is replaced with a new one. A map passed in is changed in place and gets
            // the base and UTM keys added to it.
            if(params == null){
                params = new HashMap<>();
            }

            // Nothing is recorded unless Utils.notNullOrEmpty accepts title, uri and utm_medium.
            if(Utils.notNullOrEmpty(title,uri,utm_medium)){
                params.putAll(ScandidApplication.getApplication().getQuesryStringBaseHashWithoutUTMParams());
                params.put("utm_source", "SEARCH_AUTO_COMPLETE");
                params.put("utm_medium", utm_medium);
                params.put("utm_campaign", "APP_INDEXING_HISTORY");
                // Example: with utm_medium "product", the query string carries
                // utm_source=SEARCH_AUTO_COMPLETE, utm_medium=product and
                // utm_campaign=APP_INDEXING_HISTORY, plus the base keys.
                final Action action =  Action.newAction("http://schema.org/ViewAction", title, Uri.parse(uri+ Utils.getQueryStringFromHashMap(params)));

                AppIndexApi api = AppIndex.AppIndexApi;
                // Start calls start where endAppIndexViewRecording calls end. Otherwise the two build
                // the same URL, so the same arguments should be given to both.
                api.start(client, action).setResultCallback(new ResultCallback<Status>() {

                    @Override
                    public void onResult(Status status) {
                        // The result is only logged; a failed start is not retried.
                        Log.d("SCANDID_LOG", status.isSuccess() ? "App Indexing API : View Recorded Successfully :"+title : "App Indexing API : Error in recording View :" + status.toString());
                    }
                });
            }
        }catch (Exception e){

            // Exceptions are logged and swallowed, so callers never see a failure.
            Log.e("SCANDID_LOG","startAppIndexViewRecording error : "+e.getMessage());

        }
    }

    /**
     * Building the URL again with the same inputs gives the same action. Reusing the map that
     * start already filled only overwrites the same keys.
     */
    public void endAppIndexViewRecording(String title, String uri, HashMap<String,String> params, String utm_medium){
        try{
            if(params == null){
                params = new HashMap<>();
            }

            if(Utils.notNullOrEmpty(title,uri,utm_medium)){
                params.putAll(ScandidApplication.getApplication().getQuesryStringBaseHashWithoutUTMParams());
                params.put("utm_source", "SEARCH_AUTO_COMPLETE");
                params.put("utm_medium", utm_medium);
                params.put("utm_campaign", "APP_INDEXING_HISTORY");
                Action action =  Action.newAction("http://schema.org/ViewAction", title, Uri.parse(uri+Utils.getQueryStringFromHashMap(params)));
                AppIndexApi api = AppIndex.AppIndexApi;
                api.end(client, action).setResultCallback(new ResultCallback<Status>() {

                    @Override
                    public void onResult(Status status) {
                        Log.d("SCANDID_LOG", status.isSuccess() ? "App Indexing API : View End Recorded Successfully :"+title : "App Indexing API : Error in recording View :" + status.toString());
                    }
                });
            }

        }catch (Exception e){
            Log.e("SCANDID_LOG","endAppIndexViewRecording error : "+e.getMessage());

        }
    }

    @Override
    public void onStart(){
            super.onStart();
            // Connects the client here; onStop disconnects it.
            client.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        client.disconnect();
    }
}
