/*
 * Makes one blocking GET to the app server's short-link endpoint. The request carries the app's
 * base query parameters plus the long URL, percent-encoded. It returns the body's "shortUrl" when
 * that is non-empty. A non-200 status, a body that isn't JSON, or an empty "shortUrl" gives null.
 * Network failures propagate as IOException, so the caller must handle them.
 */
package in.selletor.scandid.tools;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.URLConstants;

/**
 * Shortens a link for sharing through the app's own server (URLConstants.API_SHORT_URL), which
 * answers {"shortUrl": "..."}. Blocking: call it off the main thread.
 */
public class URLShortener {

    /**
     * Applied to both connecting and reading, so a call can block for up to this long at each
     * stage.
     */
    private static final int TIMEOUT_MS = 9000;

    private URLShortener() {
    }

    /**
     * The short link, or null when the server gives none.
     */
    public static String getShortURL(String longUrl) throws IOException {
        ScandidApplication app = ScandidApplication.getApplication();
        // The long URL goes in last as "url", encoded so its own '?' and '&' don't break the
        // query.
        String requestUrl = app.getBaseUrl() + URLConstants.API_SHORT_URL
                + Utils.getQueryStringFromHashMap(app.getQuesryStringBaseHash())
                + "&url=" + URLEncoder.encode(longUrl, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // Any status but 200 returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            // optString's "" default covers a missing key, and the next line maps "" to null.
            String shortUrl = new JSONObject(body.toString("UTF-8")).optString("shortUrl", "");
            return Utils.notNullOrEmpty(shortUrl) ? shortUrl : null;
        } catch (org.json.JSONException e) {
            return null;
        } finally {
            // Runs on every path, including the early returns.
            connection.disconnect();
        }
    }
}
