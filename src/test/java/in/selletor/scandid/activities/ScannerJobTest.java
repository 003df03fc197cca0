/*
 * Robolectric tests of the barcode scanner. Each test builds SimpleScannerActivity the way
 * ActivityLauncher starts it, hands it a decoded zxing Result, and follows the intent it starts to
 * the product, not-found or QR screen. In every test that scans, the scanner finishes, and the
 * next screen depends on the code's format and length. EAN-13 codes are looked up on the server, a
 * nine-character CODE_128 goes straight to ProductNotFoundActivity without a search, and a QR code
 * goes to QRCodeActivity. Other tests cover the camera permission request and the rating prompt
 * that follows a scan and then a pick from the suggestions.
 */
package in.selletor.scandid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendStandIn;
import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
public class ScannerJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Backend.start();
        Backend.skipFirstRun();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The scanner as the home screen starts it, with the camera allowed. */
    private SimpleScannerActivity scanner() {
        // Granting the camera before launch lets setup show the scanner without the permission
        // request that is tested on its own below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityLauncher.launchSimpleScannerActivity(app, null, -1);
        return Robolectric.buildActivity(SimpleScannerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Hands the code to the scanner as its camera view does, and opens the screen it starts. */
    private Intent scan(SimpleScannerActivity scanner, String code, BarcodeFormat format) {
        // Only the text and format are filled in; the raw bytes and result points are null.
        scanner.handleResult(new Result(code, null, null, format));
        // Each handled scan must finish the scanner before the started intent is read.
        assertTrue(scanner.isFinishing());
        return shadowOf(scanner).getNextStartedActivity();
    }

    @Test
    public void knownEanOpensThatProduct() {
        Intent intent = scan(scanner(), "8901234500026", BarcodeFormat.EAN_13);
        // The product page then sends the scanned code as the isbn parameter, which is checked at
        // the end.
        assertTrue(intent.getBooleanExtra("isBarcode", false));
        ProductActivity product = Backend.open(server, ProductActivity.class, intent);
        assertEquals("Nova A7 Pro Smartphone 128 GB", ((TextView) product.findViewById(R.id.booktitle)).getText().toString());
        assertEquals("8901234500026", server.lastRequest("/api/searchV2").param("isbn"));
    }

    @Test
    public void aScanThenAProductPickedFromTheSuggestionsBringTheRatingPrompt() throws Exception {
        // Resets AppRater's stored data so that the prompt depends only on what this test does.
        AppRater.getInstance(app).clearData();
        Backend.open(server, ProductActivity.class, scan(scanner(), "8901234500033", BarcodeFormat.EAN_13));
        // Advances the main looper by three seconds. After a single scan, no dialog may appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());
        SearchOverlayActivity overlay = Robolectric.buildActivity(SearchOverlayActivity.class, new Intent(app, SearchOverlayActivity.class)).setup().get();
        Backend.idle(200);
        ((AutoCompleteTextView) overlay.findViewById(R.id.search)).setText("zenith z9");
        Backend.idle(1000);
        Backend.tap(overlay.getWindow().getDecorView(), "Zenith Z9 Max Smartphone 256 GB");
        ProductActivity product = Backend.open(server, ProductActivity.class, shadowOf(overlay).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The second product view, reached from a suggestion, brings up a dialog whose text
        // includes the rateus string.
        assertTrue(Backend.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(product.getString(R.string.rateus)));
    }

    @Test
    public void cameraIsAskedForAndTheScannerShowsOnceItIsGranted() {
        ActivityLauncher.launchSimpleScannerActivity(app, null, -1);
        SimpleScannerActivity scanner = Robolectric.buildActivity(SimpleScannerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Without the permission, setup asks for the camera and leaves the content view empty.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        ViewGroup content = scanner.findViewById(android.R.id.content);
        assertEquals(0, content.getChildCount());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Calls the result handler directly with the activity's own request code. Only then is the
        // ZXingScannerView added to the content view.
        scanner.onRequestPermissionsResult(SimpleScannerActivity.REQUEST_PERMISSION_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(content.getChildAt(0) instanceof ZXingScannerView);
    }

    @Test
    public void unknownEanShowsProductNotFoundAndItsSubmitReachesTheServer() {
        // The server does not know this code, so the product page starts ProductNotFoundActivity
        // and finishes itself.
        ProductActivity product = Backend.open(server, ProductActivity.class, scan(scanner(), "8909999999994", BarcodeFormat.EAN_13));
        Intent intent = shadowOf(product).getNextStartedActivity();
        assertEquals(ProductNotFoundActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(product.isFinishing());

        ProductNotFoundActivity notFound = Backend.open(server, ProductNotFoundActivity.class, intent);
        // Scan again is hidden on this path, unlike the short-code case below where it shows.
        assertEquals(View.GONE, notFound.findViewById(R.id.btscanagain).getVisibility());
        ((EditText) notFound.findViewById(R.id.prodname)).setText("Green Tea 100 bags");
        ((EditText) notFound.findViewById(R.id.mail)).setText("shopper@mail.example");
        // Sending posts /api/report with the barcode and the typed name, then starts
        // ThankActivity.
        notFound.findViewById(R.id.btsend).performClick();
        Backend.idle(1500);

        BackendStandIn.Request report = server.lastRequest("/api/report");
        assertEquals("8909999999994", report.param("barcode"));
        assertEquals("Green Tea 100 bags", report.param("productname"));
        assertEquals(ThankActivity.class.getName(), shadowOf(notFound).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codeOfALengthNotInTheTableGoesStraightToNotFoundWithScanAgain() {
        // Nine characters in CODE_128 format: the scanner skips the product page and passes the
        // code to ProductNotFoundActivity in the "ISBN" extra.
        Intent intent = scan(scanner(), "123456789", BarcodeFormat.CODE_128);
        assertEquals(ProductNotFoundActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("123456789", intent.getStringExtra("ISBN"));
        ProductNotFoundActivity notFound = Backend.open(server, ProductNotFoundActivity.class, intent);
        // This path shows both the scan-again button and the barcode help image.
        assertEquals(View.VISIBLE, notFound.findViewById(R.id.btscanagain).getVisibility());
        assertEquals(View.VISIBLE, notFound.findViewById(R.id.ivbarcodehelp).getVisibility());
        // No search request is made for such a code.
        assertFalse(server.requestedPaths().contains("/api/searchV2"));
    }

    @Test
    public void qrCodeOfAnyLengthOpensTheQrScreen() {
        // The same nine characters as a QR code go to QRCodeActivity, so a QR code is routed by
        // its format whatever its length.
        Intent intent = scan(scanner(), "123456789", BarcodeFormat.QR_CODE);
        assertEquals(QRCodeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("123456789", intent.getStringExtra("qrstring"));
    }
}
