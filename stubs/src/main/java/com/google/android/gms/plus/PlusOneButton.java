// Stand-in for the Google+ "+1" button (com.google.android.gms:play-services-plus), which no
// registry serves (Google+ is shut down). Plain stand-in: a disabled "+1" button that names the URL it
// was initialised with in its content description.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {

    private final Button button;

    public PlusOneButton(Context context) {
        this(context, null);
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new Button(context);
        button.setText("+1");
        button.setEnabled(false);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void initialize(String url, int activityRequestCode) {
        button.setContentDescription("+1 " + url);
    }
}
