package in.selletor.scandid.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.Status;

import i.e.b.b.c.a;
import i.e.b.b.c.b;
import i.e.b.b.c.c;
import i.e.b.b.g.j.l_2;
import i.e.b.b.j.k.i_2;

import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.tools.Utils;

import java.util.HashMap;

/**
 * Base fragment holding the client used for view recordings. It is built in onCreate so it exists
 * before onStart and onStop call it.
 */
public class  BaseAppIndexFragment extends  BaseFragment{
    private i.e.b.b.g.j.e client;

    public BaseAppIndexFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        i.e.b.b.g.j.e.a builder = new i.e.b.b.g.j.e.a(getActivity());
        builder.a(b.a);
        client = builder.d();
    }

    /**
     * Adds the base query values and fixed utm_source and utm_campaign values into params, so a
     * map the caller passes in is changed. Nothing is sent unless title, uri and utm_medium pass
     * Utils.notNullOrEmpty. Errors are logged, not thrown.
     */
    public void startAppIndexViewRecording(String title, String uri, HashMap<String,String> params, String utm_medium){
        try{
            if(params == null){
                params = new HashMap<>();
            }

            if(Utils.notNullOrEmpty(title,uri,utm_medium)){
                params.putAll(ScandidApplication.getApplication().getQuesryStringBaseHashWithoutUTMParams());
                params.put("utm_source", "SEARCH_AUTO_COMPLETE");
                params.put("utm_medium", utm_medium);
                params.put("utm_campaign", "APP_INDEXING_HISTORY");
                // The recorded URL is uri followed by the query string built from params.
                final a action =  a.a("http://schema.org/ViewAction", title, Uri.parse(uri+ Utils.getQueryStringFromHashMap(params)));

                c api = b.b;
                i_2 apiImpl = (i_2) api;
                // Start passes 1 where endAppIndexViewRecording passes 2. Otherwise the two build
                // the same URL, so the same arguments should be given to both.
                apiImpl.a(client, action, 1).setResultCallback(new l_2<Status>() {

                    @Override
                    public void onResult(Status status) {
                        Log.d("SCANDID_LOG", status.y() ? "App Indexing API : View Recorded Successfully :"+title : "App Indexing API : Error in recording View :" + status.toString());
                    }
                });
            }
        }catch (Exception e){

            Log.e("SCANDID_LOG","startAppIndexViewRecording error : "+e.getMessage());

        }
    }

    /**
     * Mirror of startAppIndexViewRecording, with the same params rules, the same URL building and
     * the same error logging.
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
                a action =  a.a("http://schema.org/ViewAction", title, Uri.parse(uri+Utils.getQueryStringFromHashMap(params)));
                c api = b.b;
                i_2 apiImpl = (i_2) api;
                apiImpl.a(client, action, 2).setResultCallback(new l_2<Status>() {

                    @Override
                    public void onResult(Status status) {
                        Log.d("SCANDID_LOG", status.y() ? "App Indexing API : View End Recorded Successfully :"+title : "App Indexing API : Error in recording View :" + status.toString());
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
            client.d();
    }

    @Override
    public void onStop() {
        super.onStop();
        client.e();
    }
}
