/*
 * Checks how NetworkHandler finds errors and routes replies from the local server to an
 * IResponseUIListener. checkForError turns a JSON status field from 400 through 599 into a
 * VolleyError carrying that code. Each request kind (GET object, GET array, POST JSON, POST form)
 * hands its reply or failure to setUI or onError under the request id given with it. Recorder
 * collects these calls by id; the handler holds it through a WeakReference, but the test's field
 * keeps it reachable.
 */
package in.selletor.scandid.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.Backend;
import in.selletor.scandid.interfaces.IResponseUIListener;

@RunWith(RobolectricTestRunner.class)
public class NetworkHandlerTest {
    private BackendStandIn server;
    private final Recorder listener = new Recorder();
    private NetworkHandler<Object> handler;
    /**
     * Only the application context is wrapped, and it lives for the whole test.
     */
    private final WeakReference<Context> context = new WeakReference<>(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        server = Backend.start();
        handler = new NetworkHandler<>(new WeakReference<IResponseUIListener>(listener));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bodyStatusFrom400To599IsAnError() throws Exception {
        // 399 and 600 fall just outside the range and give null; a status given as the string
        // "599" counts the same as a number; a body with no status gives null.
        assertNull(handler.checkForError(new JSONObject("{\"status\":399}")));
        assertEquals(400, handler.checkForError(new JSONObject("{\"status\":400}")).networkResponse.statusCode);
        assertEquals(599, handler.checkForError(new JSONObject("{\"status\":\"599\"}")).networkResponse.statusCode);
        assertNull(handler.checkForError(new JSONObject("{\"status\":600}")));
        assertNull(handler.checkForError(new JSONObject("{\"reason\":\"none\"}")));
    }

    @Test
    public void repliesAreRoutedToSetUiOrOnError() {
        String base = server.baseUrl();
        // The trailing "p" travels with the request and comes back as the first extra argument of
        // setUI.
        handler.httpGetNetworkRequest(context, base + "/api/getdeal?id=d1", "found", "", null, null, null, "p");
        handler.httpGetNetworkRequest(context, base + "/api/getspecs?id=none", "missing", "", null, null, null);
        handler.httpPostNetworkRequest(context, base + "/api/getspecs", new JSONObject(), "posted", "", null, null, null);
        // a transport failure (unknown path) reaches onError as well
        handler.httpGetArrayNetworkRequest(context, base + "/api/nothing-here", "array", 9000, "", null, null, null);
        HashMap<String, String> form = new HashMap<>();
        form.put("id", "d2");
        // The form fields go in a POST body, and the echoed reply is checked below for "id":"d2".
        handler.httpPostHashMapRequest(context, base + "/api/getdeal", form, "form", "", "q");
        // 2500 ms of idling lets all five replies arrive before any assertion.
        Backend.idle(2500);

        assertEquals("d1", listener.objects.get("found").optString("id"));
        assertEquals("p", listener.params.get("found"));
        assertTrue(listener.visibleOnResponse.contains("found"));
        // The 404 for an unknown id arrives as a ServerError, and the error-visibility callback
        // gets the same error object.
        assertEquals(404, listener.errors.get("missing").networkResponse.statusCode);
        assertTrue(listener.errors.get("missing") instanceof ServerError);
        assertTrue(listener.visibleOnError.contains(listener.errors.get("missing")));
        assertEquals(404, listener.errors.get("posted").networkResponse.statusCode);
        assertEquals(404, listener.errors.get("array").networkResponse.statusCode);
        assertTrue(listener.strings.get("form").contains("\"id\":\"d2\""));
        assertEquals("q", listener.params.get("form"));
        assertEquals("d2", server.lastRequest("/api/getdeal").form.get("id"));
        // Five requests give exactly five listener calls: two setUI and three onError, one for
        // each request.
        assertEquals(5, listener.calls);
    }

    /** Records what the handler hands on, by request id. */
    static class Recorder implements IResponseUIListener {
        final HashMap<String, JSONObject> objects = new HashMap<>();
        final HashMap<String, String> strings = new HashMap<>();
        final HashMap<String, VolleyError> errors = new HashMap<>();
        final HashMap<String, Object> params = new HashMap<>();
        final List<String> visibleOnResponse = new ArrayList<>();
        final List<VolleyError> visibleOnError = new ArrayList<>();
        int calls;
        /**
         * Holds the id of the latest setUI or onError call; setViewsVisibilityOnResponse has no id
         * of its own, so it records this one, which is correct only when it runs after the setUI
         * for the same request.
         */
        private String last;

        /**
         * Counts the call and keeps only the first extra argument; a call with no extras leaves
         * params as it was.
         */
        private void record(String id, Object... p) {
            calls++;
            last = id;
            if (p.length > 0) {
                params.put(id, p[0]);
            }
        }

        @Override public void checkForSavedInstance(Bundle savedInstanceState) { }
        /**
         * Reports the view as still there after every call.
         */
        @Override public boolean isViewAvailableAfterNetworkCallForFragment() { return true; }
        @Override public void setViewsVisibilityOnResponse(List<WeakReference<View>> a, List<WeakReference<View>> b, List<WeakReference<View>> c) { visibleOnResponse.add(last); }
        @Override public void setViewsVisibilityOnError(VolleyError e, List<WeakReference<View>> a, List<WeakReference<View>> b, List<WeakReference<View>> c) { visibleOnError.add(e); }
        @Override public void setUI(JSONObject response, String id, Object... p) { record(id, p); objects.put(id, response); }
        /**
         * Array replies are counted, but their bodies are not kept.
         */
        @Override public void setUI(JSONArray response, String id, Object... p) { record(id, p); }
        @Override public void setUI(String response, String id, Object... p) { record(id, p); strings.put(id, response); }
        @Override public void onError(VolleyError error, String id, Object... p) { record(id, p); errors.put(id, error); }
        @Override public void onPreSereverRequest(String id, Object... p) { }
    }
}
