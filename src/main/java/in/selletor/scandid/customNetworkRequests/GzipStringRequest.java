/*
 * Extends Volley's StringRequest to ask for gzip and decode the reply, and holds two
 * package-private static helpers that the JSON request classes reuse. getHeaders passes super's
 * headers through addGzipHeader, and parseNetworkResponse calls getBodyString, which takes the
 * gzip path when isGzipped says so.
 */
package in.selletor.scandid.customNetworkRequests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import in.selletor.scandid.tools.GZipUtil;

/**
 * A string request that asks the server for a gzip-compressed reply and unzips it.
 */
public class GzipStringRequest extends StringRequest {

    public GzipStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return addGzipHeader(super.getHeaders());
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(getBodyString(response), HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
    }

    static Map<String, String> addGzipHeader(Map<String, String> headers) {
        // A fresh map is built so the caller's map is left untouched and a null map needs no
        // special case; an entry with the exact key Accept-Encoding is replaced.
        Map<String, String> gzipHeaders = new HashMap<>();
        if (headers != null) {
            gzipHeaders.putAll(headers);
        }
        gzipHeaders.put("Accept-Encoding", "gzip");
        return gzipHeaders;
    }

    /**
     * The reply body as text: unzipped when the server sent it gzipped (by its Content-Encoding
     * header or the gzip magic bytes), else decoded with the reply's charset.
     */
    static String getBodyString(NetworkResponse response) throws IOException {
        if (isGzipped(response)) {
            return GZipUtil.getUnzippedResponseString(response);
        }
        // Without a charset in the Content-Type header, utf-8 is used.
        return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
    }

    private static boolean isGzipped(NetworkResponse response) {
        // A body of fewer than two bytes is read as plain text, even when the header says gzip.
        if (response.data == null || response.data.length < 2) {
            return false;
        }
        if (response.headers != null) {
            // Header names are matched case-insensitively and the value as a lowercased substring,
            // so "GZIP" or "x-gzip" both count.
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                if ("Content-Encoding".equalsIgnoreCase(header.getKey()) && header.getValue() != null
                        && header.getValue().toLowerCase().contains("gzip")) {
                    return true;
                }
            }
        }
        // Fallback when the header is missing: 0x1f 0x8b are the two gzip magic bytes.
        return (response.data[0] & 0xff) == 0x1f && (response.data[1] & 0xff) == 0x8b;
    }
}
