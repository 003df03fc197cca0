/*
 * Sends GET and POST requests through the application's Volley queue and routes each outcome to a
 * screen listener held by weak reference. Most request methods build callbacks that optionally
 * log, report failures through raiseAnalyticsOnErrorEvent and, while the listener is alive, call
 * onSuccess or onError. Those two skip a Fragment whose view is gone, then update the UI and the
 * show, error and hide view lists. The form POST instead hands its raw string straight to the
 * listener. JSON object replies also pass through checkForError, so a body status of 400 to 599
 * counts as a failure. Requests are queued only while the context is reachable.
 */
package in.selletor.scandid.handlers;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.customNetworkRequests.GzipJsonArrRequest;
import in.selletor.scandid.customNetworkRequests.GzipJsonObjRequest;
import in.selletor.scandid.customNetworkRequests.GzipStringRequest;
import in.selletor.scandid.interfaces.IResponseUIListener;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * A Generic Class to handle HTTP get and post requests and raise analytics on error responses
 *
 */
public class NetworkHandler<T> {

    /**
     * Together with the maximum this forms a half-open range: 400 through 599 are treated as
     * errors by checkForError, and 600 is not.
     */
    public final int HTTP_ERROR_CODE_MIN_VALUE = 400;
    public final int HTTP_ERROR_CODE_MAX_VALUE = 600;
    /**
     * Held weakly so a pending request does not keep a screen alive; once it is cleared, callbacks
     * still log and raise analytics but skip all UI work.
     */
    public WeakReference<IResponseUIListener> iResponseUIListener;
    private boolean loggingEnabled;

    public interface ResponseListner<T> {
        void onResponse(T response);
    }

    public interface ErrorListner {
        void onNetworkError(VolleyError error);
    }

    public NetworkHandler(WeakReference<IResponseUIListener> iResponseUIListener) {
        this.iResponseUIListener = iResponseUIListener;
        // Read once here, so changing the logging setting later does not affect a handler that
        // already exists.
        this.loggingEnabled = ScandidApplication.getApplication().isLoggingEnabled();
    }

    /***
     * This method send a get request to the server
     *
     * @param url
     * @param requestID
     * @param timeOutInMilliSeconds
     * @param eventLabelSuffix
     * @param showViews
     * @param errorViews
     * @param hideViews
     * @param params
     */

    public void httpGetArrayNetworkRequest(final WeakReference<Context> context,
                                           final String url, final String requestID,
                                           int timeOutInMilliSeconds, String eventLabelSuffix,
                                           List<WeakReference<View>> showViews,
                                           List<WeakReference<View>> errorViews,
                                           List<WeakReference<View>> hideViews,
                                           Object... params)
    {
        // method 0 = GET
        GzipJsonArrRequest getRequest = new GzipJsonArrRequest(0, url, null,
                new Response.Listener<JSONArray>() {
                    // Array replies skip checkForError, which only reads a JSONObject, so only
                    // transport-level failures reach the error listener for this request.
                    @Override
                    public void onResponse(JSONArray response) {
                        if (loggingEnabled) {
                            Log.d("SCANDID_LOG", "GET : " + url);
                            Log.d("SCANDID_LOG", "RESPONSE : " + response.toString());
                        }

                        if (iResponseUIListener != null && iResponseUIListener.get() != null) {
                            // The cast to T is unchecked; onSuccess picks the setUI overload by
                            // the response's runtime type, so the generic type is not relied on
                            // for dispatch.
                            onSuccess((T)response, requestID, showViews, errorViews, hideViews, params);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (loggingEnabled) {
                            Log.d("SCANDID_LOG", "GET : " + url);
                            Log.d("SCANDID_LOG", "RESPONSE : " + error.toString());
                        }

                        // Analytics run before the listener check, so a failure is still reported
                        // after the screen is gone, as long as the context is.
                        raiseAnalyticsOnErrorEvent(error, url, context, "");

                        if (iResponseUIListener != null && iResponseUIListener.get() != null) {
                            onError(error, requestID, showViews, errorViews, hideViews);
                        }
                    }
                });

        // The tag is requestID followed by eventLabelSuffix, e.g. "items" plus "_home" gives
        // "items_home", which identifies the request in the queue.
        getRequest.setTag(requestID + eventLabelSuffix);
        // One retry with backoff multiplier 1.0: with 5000 ms the first attempt waits 5000 ms and
        // the retry 10000 ms, because Volley's DefaultRetryPolicy adds the current timeout times
        // the multiplier.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(timeOutInMilliSeconds, 1, 1.0f));

        // Adding request to volley request queue
        if(context.get()!=null)  {
            // If the context has been collected, the request is never queued and no callback ever
            // fires; the cast requires the application object to be a ScandidApplication.
            ScandidApplication scandidApplication = (ScandidApplication) (context.get().getApplicationContext());
            scandidApplication.getRequestQueue().add(getRequest);
        }
    }

    /***
     * This method send a get request to the server
     *
     * @param url
     * @param requestID
     * @param eventLabelSuffix
     * @param showViews
     * @param errorViews
     * @param hideViews
     * @param params
     */

    public void httpGetNetworkRequest(final WeakReference<Context> context,
                                      final String url, final String requestID,
                                      String eventLabelSuffix,
                                      List<WeakReference<View>> showViews,
                                      List<WeakReference<View>> errorViews,
                                      List<WeakReference<View>> hideViews,
                                      Object... params)
    {
        // Object replies are vetted twice: transport failures go to the error listener below, and
        // a successful HTTP reply is still treated as failed when its body carries an error
        // status.
        Response.Listener<JSONObject> onResponse = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (loggingEnabled) {
                    Log.d("SCANDID_LOG", "GET : " + url);
                    Log.d("SCANDID_LOG", "RESPONSE : " + response.toString());
                }

                // A body such as {"status":404} yields a ServerError carrying 404; a missing or
                // out-of-range status yields null and the reply is treated as success.
                VolleyError error = checkForError(response);

                if (error != null) {
                    // The body's optional "reason" text is passed to analytics, where it takes
                    // precedence over the Volley error message.
                    String reason = response.optString("reason", "");
                    raiseAnalyticsOnErrorEvent(error, url, context, reason);

                    if (iResponseUIListener != null && iResponseUIListener.get() != null) {
                        onError(error, requestID, showViews, errorViews, hideViews);
                    }
                } else {
                    if (iResponseUIListener != null && iResponseUIListener.get() != null) {
                        onSuccess((T)response, requestID, showViews, errorViews, hideViews, params);
                    }
                }
            }
        };

        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (loggingEnabled) {
                    Log.d("SCANDID_LOG", "GET : " + url);
                    Log.d("SCANDID_LOG", "RESPONSE : " + error.toString());
                }

                // No reason text is extracted on this path, so analytics fall back to the error's
                // own message.
                raiseAnalyticsOnErrorEvent(error, url, context, "");

                if (iResponseUIListener != null && iResponseUIListener.get() != null) {
                    NetworkHandler.this.onError(error, requestID, showViews, errorViews, hideViews);
                }
            }
        };

        // method 0 = GET
        GzipJsonObjRequest getRequest = new GzipJsonObjRequest(0, url, null,
                onResponse, onError);
        getRequest.setTag(requestID + eventLabelSuffix);
        // Fixed 9000 ms timeout with one retry, so a slow server can hold the request for about 9
        // s plus 18 s before the error listener runs.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(9000, 1, 1.0f));
        // Adding request to volley request queue
        if(context.get()!=null) {
            ScandidApplication scandidApplication = (ScandidApplication) (context.get().getApplicationContext());
            scandidApplication.getRequestQueue().add(getRequest);
        }
    }

    /***
     * This method send a post request to the server
     *
     * @param url
     * @param data
     * @param requestID
     * @param eventLabelSuffix
     * @param params
     */
    public void httpPostHashMapRequest(final WeakReference<Context> context,
                                       final String url, final HashMap<String, String> data,
                                       final String requestID,
                                       String eventLabelSuffix,
                                       Object... params)
    {
        // method 1 = POST
        GzipStringRequest getRequest = new GzipStringRequest(1, url,
                new Response.Listener<String>() {
                    // The raw string goes straight to the listener's setUI, with no status check,
                    // no Fragment view check and no view-visibility update, unlike the JSON
                    // methods.
                    @Override
                    public void onResponse(String response) {
                        if (loggingEnabled) {
                            Log.d("SCANDID_LOG", "POST : " + url + "\n" + data.toString());
                            Log.d("SCANDID_LOG", "RESPONSE : " + response.toString());
                        }
                        if (iResponseUIListener != null && iResponseUIListener.get() != null) {
                            iResponseUIListener.get().setUI(response, requestID, params);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (loggingEnabled) {
                            Log.d("SCANDID_LOG", "POST : " + url + "\n" + data.toString());
                            Log.d("SCANDID_LOG", "RESPONSE : " + error.toString());
                        }

                        raiseAnalyticsOnErrorEvent(error, url, context, "");

                        if (iResponseUIListener != null && iResponseUIListener.get() != null) {
                            // Unlike the shared onError helper, this passes the caller's params
                            // through to the listener.
                            iResponseUIListener.get().onError(error, requestID, params);
                        }
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                // The map is supplied as the request parameters, which Volley encodes into the
                // POST body unless the request class provides its own body.
                return data;
            }
        };

        getRequest.setTag(requestID + eventLabelSuffix);
        getRequest.setRetryPolicy(new DefaultRetryPolicy(9000, 1, 1.0f));
        // Adding request to volley request queue
        if(context.get()!=null) {
            ScandidApplication scandidApplication = (ScandidApplication) (context.get().getApplicationContext());
            scandidApplication.getRequestQueue().add(getRequest);
        }
    }

    /***
     * This method send a post request to the server
     *
     * @param url
     * @param data
     * @param requestID
     * @param eventLabelSuffix
     * @param showViews
     * @param errorViews
     * @param hideViews
     * @param params
     */
    public void httpPostNetworkRequest(final WeakReference<Context> context,
                                       final String url, final JSONObject data,
                                       final String requestID,
                                       String eventLabelSuffix,
                                       List<WeakReference<View>> showViews,
                                       List<WeakReference<View>> errorViews,
                                       List<WeakReference<View>> hideViews,
                                       Object... params)
    {
        // Same status vetting as the GET object request; data travels as the JSON body and is
        // logged with the URL when logging is on.
        Response.Listener<JSONObject> onResponse = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (loggingEnabled) {
                    Log.d("SCANDID_LOG", "POST : " + url + "\n" + data.toString());
                    Log.d("SCANDID_LOG", "RESPONSE : " + response.toString());
                }

                VolleyError error = checkForError(response);

                if (error != null) {
                    String reason = response.optString("reason", "");
                    raiseAnalyticsOnErrorEvent(error, url, context, reason);

                    if (iResponseUIListener != null && iResponseUIListener.get() != null) {
                        onError(error, requestID, showViews, errorViews, hideViews);
                    }
                } else {
                    if (iResponseUIListener != null && iResponseUIListener.get() != null) {
                        onSuccess((T) response, requestID, showViews, errorViews, hideViews, params);
                    }
                }
            }
        };

        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loggingEnabled) {
                    Log.d("SCANDID_LOG", "POST : " + url + "\n" + data.toString());
                    Log.d("SCANDID_LOG", "RESPONSE : " + error.toString());
                }

                raiseAnalyticsOnErrorEvent(error, url, context, "");

                if (iResponseUIListener != null && iResponseUIListener.get() != null) {
                    NetworkHandler.this.onError(error, requestID, showViews, errorViews, hideViews);
                }
            }
        };

        // method 1 = POST
        GzipJsonObjRequest getRequest = new GzipJsonObjRequest(1, url, data,
                onResponse, onError);
        getRequest.setTag(requestID + eventLabelSuffix);
        getRequest.setRetryPolicy(new DefaultRetryPolicy(9000, 1, 1.0f));
        // Adding request to volley request queue
        if(context.get()!=null) {
            ScandidApplication scandidApplication = (ScandidApplication) (context.get().getApplicationContext());
            scandidApplication.getRequestQueue().add(getRequest);
        }
    }

    /***
     * checks for an HTTP error status inside the json response from the server
     *
     * @param jsonObj
     * @return the error, or null if the status is not an error code
     */
    public VolleyError checkForError(JSONObject jsonObj) {
        VolleyError error = null;

        try {
            // -100 is the fallback when "status" is absent or not numeric; it lies outside the
            // error range, so such bodies count as success.
            int status = jsonObj.optInt("status", -100);

            if (status >= HTTP_ERROR_CODE_MIN_VALUE && status < HTTP_ERROR_CODE_MAX_VALUE) {
                // Example: 503 gives a ServerError whose NetworkResponse has statusCode 503, no
                // data, no headers and networkTimeMs 0, later recorded by analytics as error_code
                // "503" and error_time "0".
                error = new ServerError(new NetworkResponse(status, null, null, false, 0L));
            }

        } catch (Exception e) {
            // A null jsonObj throws inside the try and is caught here, so the method returns null
            // and the caller treats the reply as success.
            e.printStackTrace();
        }

        return error;
    }

    /***
     * initiates set error ui and on error listener
     *
     * @param error
     * @param requestID
     * @param showViews
     * @param errorViews
     * @param hideViews
     * @param params
     */

    public void onError(VolleyError error, String requestID,
                        List<WeakReference<View>> showViews,
                        List<WeakReference<View>> errorViews,
                        List<WeakReference<View>> hideViews,
                        Object... params) {
        if (iResponseUIListener != null && iResponseUIListener.get() != null) {
            // For a Fragment listener, isViewAvailableAfterNetworkCallForFragment decides whether
            // its view still exists; if not, the error is dropped without touching any view.
            if (iResponseUIListener.get() instanceof Fragment) {
                if (!iResponseUIListener.get().isViewAvailableAfterNetworkCallForFragment()) {
                    return;
                }
            }
            // The three view lists are updated first, so that the listener's own handling of the
            // error (e.g. an expired item's message) stands.
            iResponseUIListener.get().setViewsVisibilityOnError(error, showViews, errorViews, hideViews);
            // The request methods call this helper without params, so on those paths the listener
            // receives an empty params array.
            iResponseUIListener.get().onError(error, requestID, params);
        }
    }

    /***
     * initiates set  ui and on success listener
     *
     * @param response
     * @param requestID
     * @param showViews
     * @param errorViews
     * @param hideViews
     * @param params
     */

    public void onSuccess(T response, String requestID,
                          List<WeakReference<View>> showViews,
                          List<WeakReference<View>> errorViews,
                          List<WeakReference<View>> hideViews,
                          Object... params) {
        if (iResponseUIListener != null && iResponseUIListener.get() != null) {
            // Same Fragment guard as onError: a result for a fragment without a view is discarded.
            if (iResponseUIListener.get() instanceof Fragment) {
                if (!iResponseUIListener.get().isViewAvailableAfterNetworkCallForFragment()) {
                    return;
                }
            }
            // Any response that is neither a JSONObject nor a JSONArray skips setUI but still gets
            // the success visibility update below.
            if (response instanceof JSONObject) {
                iResponseUIListener.get().setUI((JSONObject) response, requestID, params);
            } else if (response instanceof JSONArray) {
                iResponseUIListener.get().setUI((JSONArray) response, requestID, params);
            }
            // Visibility is updated after setUI here, the reverse of the order used in onError.
            iResponseUIListener.get().setViewsVisibilityOnResponse(showViews, errorViews, hideViews);
        }
    }

    /***
     * This method raises analytics event on critical error responses from the server
     *
     * @param error
     * @param url
     * @param reason
     */
    public void raiseAnalyticsOnErrorEvent(VolleyError error, String url, WeakReference<Context> context, String reason) {

        // Without a context there is no application object to build or send the event, so nothing
        // is reported.
        if(context.get() == null){
            return;
        }
        String eventActionType = "";

        // Checked in order, so the first matching type wins; any other VolleyError subtype leaves
        // the action empty, but the event is still sent.
        if (error instanceof NoConnectionError || error instanceof NetworkError) {
            eventActionType = "network_connectivity_error";

        } else if (error instanceof ParseError || error instanceof ServerError) {
            eventActionType = "server_error";

        } else if (error instanceof TimeoutError) {
            eventActionType = "timeout_error";
        }


        HashMap<String, Object> bundle = ((ScandidApplication) context.get().getApplicationContext()).getBaseAnalyticsHashMap();
        HashMap<String, Object> bundle_flurry = ((ScandidApplication) context.get().getApplicationContext()).getBaseAnalyticsHashMap();
        bundle.put("url", url);

        try{
            // The last path segment names the endpoint, e.g. a path ending in /user/orders gives
            // "orders"; a parse failure only drops this field.
            Uri uri = Uri.parse(url);
            String last = uri.getLastPathSegment();
            bundle.put("url_api_endpoint", last);
            bundle_flurry.put("url_api_end_point", last);
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            // A response, including the synthetic one from checkForError, supplies status code,
            // body text and network time; a connection failure without one is recorded as code 0
            // and time 0.
            if(error.networkResponse != null) {
                bundle.put("error_code", "" + error.networkResponse.statusCode);
                bundle_flurry.put("error_code", "" + error.networkResponse.statusCode);
                if(error.networkResponse.data != null) {
                    bundle.put("error_data", new String(error.networkResponse.data));
                }
                bundle.put("error_time", "" + error.networkResponse.networkTimeMs);
                bundle_flurry.put("error_time", "" + error.networkResponse.networkTimeMs);
            }else if (error instanceof NoConnectionError || error instanceof NetworkError) {
                bundle.put("error_code","" + 0);
                bundle.put("error_data","no connection error");
                bundle.put("error_time","" + 0);
                bundle_flurry.put("error_code","" + 0);
                bundle_flurry.put("error_time", "" + 0);
            }

            bundle.put("connection_type", ScandidApplication.getApplication().getConnectionType());

            // The server's reason, when present, replaces the Volley message as error_message.
            if (Utils.notNullOrEmpty(reason)) {
                bundle.put("error_message", reason);
            } else {
                bundle.put("error_message", error.getMessage());
            }
            // getCause() is null for errors built from a NetworkResponse, such as those from
            // checkForError; the resulting exception is caught, and since this is the last step
            // only error_cause is lost.
            bundle.put("error_cause", error.getCause().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }finally {

            // The finally block sends the event even when collecting fields threw; the weak
            // reference is checked again because it can be cleared in the meantime.
            if (context.get() != null) {
                Tracker googleScreenTracker = ((ScandidApplication) context.get().getApplicationContext())
                        .getTracker(ScandidApplication.TrackerName.APP_TRACKER);

                // The same map goes to AnalyticsUtils and, below, to the Google Analytics tracker
                // under category "app_error", with the whole map as the label.
                AnalyticsUtils.logEvent(context.get(), eventActionType, bundle);

                HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder();
                hitBuilder.setCategory("app_error");
                hitBuilder.setAction(eventActionType);
                hitBuilder.setLabel(bundle.toString());
                hitBuilder.setCustomDimension(2, ((ScandidApplication)context.get().getApplicationContext()).getPid());


                googleScreenTracker.send(hitBuilder.build());


                if (loggingEnabled) {
                    Log.d("SCANDID_LOG", "SCANDID_ERROR" + "\n" + bundle.toString());
                }
            }

        }


    }
}
