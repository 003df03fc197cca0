/*
 * Sends a Volley JSON request and parses the reply as a single JSON object. The header and
 * decoding steps are the shared static helpers in GzipStringRequest, so all three gzip request
 * classes treat replies alike.
 */
package in.selletor.scandid.customNetworkRequests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * A JSON object request (with an optional JSON body) that asks for a gzip-compressed reply and
 * unzips it.
 */
public class GzipJsonObjRequest extends JsonRequest<JSONObject> {

    public GzipJsonObjRequest(int method, String url, JSONObject jsonRequest,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The base headers are copied into a new map with the gzip header added, so the map
        // returned by super is not changed.
        return GzipStringRequest.addGzipHeader(super.getHeaders());
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new JSONObject(GzipStringRequest.getBodyString(response)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException | JSONException e) {
            // An IOException while unzipping and a JSONException while parsing both map to a
            // ParseError.
            return Response.error(new ParseError(e));
        }
    }
}
