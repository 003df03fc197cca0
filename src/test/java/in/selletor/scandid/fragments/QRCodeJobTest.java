/*
 * Checks the QR-code flow under Robolectric, from scan to web search. A scan result handed to
 * SimpleScannerActivity starts QRCodeActivity, which shows the scanned text on its button. A click
 * on that button starts an ACTION_VIEW intent for a web search whose query is the URL-encoded
 * text. Each test chains the activities by feeding the intent caught on one shadow into
 * buildActivity for the next.
 */
package in.selletor.scandid.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.activities.QRCodeActivity;
import in.selletor.scandid.activities.SimpleScannerActivity;

@RunWith(RobolectricTestRunner.class)
public class QRCodeJobTest {

    @Test
    public void aScannedQrCodeIsShownAndPlainTextOpensAWebSearch() {
        SimpleScannerActivity scanner = Robolectric.buildActivity(SimpleScannerActivity.class).setup().get();
        // The Result is given only its text and the QR_CODE format, with no raw bytes or result
        // points.
        scanner.handleResult(new Result("red running shoes", null, null, BarcodeFormat.QR_CODE));
        Intent intent = shadowOf(scanner).getNextStartedActivity();
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
        TextView button = qr.findViewById(R.id.qrcodebutton);
        assertEquals("red running shoes", button.getText().toString());
        button.performClick();
        Intent view = shadowOf(qr).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Spaces become plus signs in the query, as form URL encoding does: "red running shoes"
        // gives "red+running+shoes".
        assertEquals("http://www.google.co.in/search?q=red+running+shoes", view.getDataString());
    }

    @Test
    public void theWebSearchKeepsTheWholeScannedText() {
        // This starts from the launcher instead of the scanner, so the started intent is read from
        // the application's shadow, since the application context did the start.
        ActivityLauncher.launchQRCodeActivity(RuntimeEnvironment.getApplication(), "AT&T phones", 0);
        Intent scanned = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, scanned).setup().get();
        qr.findViewById(R.id.qrcodebutton).performClick();
        // The ampersand must be escaped as %26, or the query would end at "AT" and "T phones"
        // would read as a separate parameter.
        assertEquals("http://www.google.co.in/search?q=AT%26T+phones", shadowOf(qr).getNextStartedActivity().getDataString());
    }
}
