/*
 * Contract for screens that drive UI from Volley network requests: a hook before the request is
 * sent, setUI overloads for JSON object, JSON array or plain string responses, onError for
 * failures, and helpers that show, hide or disable views held by weak references on response or
 * error. Every request callback carries a retry string and optional extra parameters, and a
 * saved-instance check and a view-availability query sit alongside them.
 */
package in.selletor.scandid.interfaces;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IResponseUIListener {

  void checkForSavedInstance(Bundle savedInstanceState);

  boolean isViewAvailableAfterNetworkCallForFragment();

  void setViewsVisibilityOnResponse(List<WeakReference<View>> listElementsToShow,
      List<WeakReference<View>> listElementsToHide, List<WeakReference<View>> listDisable);

  void setViewsVisibilityOnError(VolleyError error, List<WeakReference<View>> listElementsToShow,
      List<WeakReference<View>> listElementsToHide, List<WeakReference<View>> listDisable);

  void setUI(JSONObject response, String reTry, Object... optionalParams);

  void setUI(JSONArray response, String reTry, Object... optionalParams);

  void setUI(String response, String reTry, Object... optionalParams);

  void onError(VolleyError error, String reTry, Object... optionalParams);

  void onPreSereverRequest(String reTry, Object... optionalParams);
}
