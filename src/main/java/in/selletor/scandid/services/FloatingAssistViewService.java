/*
 * Started service that shows a semi-transparent banner across the bottom of the screen as an
 * overlay above other apps, prompting the user to turn a setting on. onStartCommand calls
 * showAlert at most once per service instance, which inflates the banner and adds it to the window
 * manager when the app may draw overlays. The close button logs an analytics event and stops the
 * service, and onDestroy then removes the banner if it is attached. The window parameters live in
 * a field shared with the touch listener, which moves the banner while dragged and snaps its x
 * position to a screen edge on release.
 */
package in.selletor.scandid.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import in.selletor.scandid.R;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

public class FloatingAssistViewService extends Service {

  public WindowManager.LayoutParams params;
  private WindowManager windowManager;
  private View floatingView;
  /**
   * Keeps repeated start commands to this sticky service from inflating and adding a second
   * overlay.
   */
  private boolean mIsAlertShown = false;
  /**
   * The overlay never takes key focus, passes touches outside its bounds to the windows behind it
   * while being notified of them, and may show over the lock screen.
   */
  private final int layoutParamFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
      WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
      WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
      WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
      WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The banner is attached only when the overlay permission was granted, and removeView on an
    // unattached view throws, so the attachment is checked first.
    if (floatingView != null && ViewCompat.isAttachedToWindow(floatingView)) {
      windowManager.removeView(floatingView);
    }
  }

  private DisplayMetrics calculateDisplayMetrics() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    return displayMetrics;
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    Log.i("SCANDID_LOG", "Show floating view");
    if (!mIsAlertShown) {
      showAlert();
      mIsAlertShown = true;
    }
    // START_STICKY asks the system to recreate the service if it is killed; a new instance starts
    // with the flag false and shows the banner again.
    return START_STICKY;
  }

  private void showAlert() {
    if (windowManager == null || floatingView == null) {
      windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
      floatingView = View.inflate(getBaseContext(), R.layout.layout_scandid_setting_floating_view, null);
      floatingView.setAlpha((float) 0.8);
      TextView textView = floatingView.findViewById(R.id.layout_scandid_setting_floating_text_view);
      ImageView imageView = floatingView.findViewById(R.id.layout_scandid_setting_floating_view_close_button);
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          HashMap<String, Object> properties = new HashMap<String, Object>();
          properties.put("type", "ONBOARDING_SCREEN_3");
          AnalyticsUtils.logEvent(FloatingAssistViewService.this.getApplicationContext(), "DEAL_OR_NO_DEAL_CLOSED", properties);
          FloatingAssistViewService.this.getApplicationContext()
              .stopService(new Intent(FloatingAssistViewService.this.getApplicationContext(), FloatingAssistViewService.class));
        }
      });
      // fromHtml renders the bold text and the line break; the two-argument form exists only from
      // API 24, so older releases use the one-argument form.
      String message = "Look for <b>'Deal Assist'</b> <br> and turn it on";
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        textView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
      } else {
        textView.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);
      }
      // Full width, content height and translucent; from API 26 apps must use
      // TYPE_APPLICATION_OVERLAY, and TYPE_SYSTEM_ALERT is used only below that.
      params =
          new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
              Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                  : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, layoutParamFlags, PixelFormat.TRANSLUCENT);
      params.gravity = Gravity.BOTTOM;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        //only check for the permission for Android M and above
        // draw over other apps
        if (Settings.canDrawOverlays(this)) {
          // Without the permission nothing is added, and the service keeps running with no visible
          // view until it is stopped.
          windowManager.addView(floatingView, params);
        }
      } else {
        windowManager.addView(floatingView, params);
      }
      View.OnClickListener onImageClickListener = new View.OnClickListener() {
        public void onClick(View view) {
        }
      };

      // ACTION_DOWN records the window offset and the raw touch point, ACTION_MOVE shifts the
      // window by the finger's travel since then, and ACTION_UP snaps it to an edge; each handled
      // action returns true so the gesture stays with this listener.
      View.OnTouchListener floatingIconTouchListener = new View.OnTouchListener() {
        private int initialX;
        private int initialY;
        private float initialTouchX;
        private float initialTouchY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              initialX = params.x;
              initialY = params.y;
              initialTouchX = event.getRawX();
              initialTouchY = event.getRawY();
              return true;
            case MotionEvent.ACTION_UP:
              updateViewLocation();
              return true;
            case MotionEvent.ACTION_MOVE:
              params.x = initialX + (int) (event.getRawX() - initialTouchX);
              // The y offset is subtracted because gravity is BOTTOM, so y counts upward from the
              // bottom edge; starting at y 0 and moving the finger 50 px up lowers raw y by 50 and
              // gives y 50.
              params.y = initialY - (int) (event.getRawY() - initialTouchY);
              windowManager.updateViewLayout(floatingView, params);
              return true;
          }
          return false;
        }

        // Snaps the view to the nearest horizontal edge of the screen
        private void updateViewLocation() {
          DisplayMetrics displayMetrics = calculateDisplayMetrics();
          int screenWidth = displayMetrics.widthPixels;

          // On a 1080 px wide screen middle is 540, so x 600 becomes 1070 and x 300 becomes 10; x
          // exactly 540 takes the first branch and goes right.
          int middle = screenWidth / 2;
          final int BORDER_OFFSET = 10;
          if (params.x >= middle) {
            params.x = middle * 2 - BORDER_OFFSET;
          } else if (params.x <= middle) {
            params.x = BORDER_OFFSET;
          }
          windowManager.updateViewLayout(floatingView, params);
        }
      };
      floatingView.setOnTouchListener(floatingIconTouchListener);
      floatingView.setOnClickListener(onImageClickListener);
    }
  }
}
