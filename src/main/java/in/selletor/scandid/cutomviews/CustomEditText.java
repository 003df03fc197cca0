package in.selletor.scandid.cutomviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An OTP digit box that reports every backspace to its BackSpaceListener, also when the box is
 * already empty (where a soft keyboard changes no text and no TextWatcher would hear it).
 */
public class CustomEditText extends AppCompatEditText {

    public interface BackSpaceListener {
        void onBackSpacePressed();
    }

    private BackSpaceListener backSpaceListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackSpaceListener(BackSpaceListener backSpaceListener) {
        this.backSpaceListener = backSpaceListener;
    }

    private void notifyBackSpace() {
        if (backSpaceListener != null) {
            backSpaceListener.onBackSpacePressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            notifyBackSpace();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection == null) {
            return null;
        }
        return new InputConnectionWrapper(connection, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Soft keyboards delete this way instead of sending a key event (key events reach
                // onKeyDown).
                if (beforeLength == 1 && afterLength == 0) {
                    notifyBackSpace();
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
