/*
 * Scans one barcode with the camera, opens the next screen for its text and finishes. The scanner
 * view is built only once camera permission is held. onStart checks it, and if a request is needed
 * the view is built later in permissionsGranted. onResume and onPause start and stop the camera,
 * and both skip that while the view is null. QR codes go to the QR screen. Other codes go to the
 * product screen when their length is listed in Constants.BARCODE_LENGHTS, or to the
 * product-not-found screen otherwise. Denial shows dialogs that ask again or close the screen.
 */
package in.selletor.scandid.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import androidx.appcompat.app.AlertDialog;

import androidx.core.app.ActivityCompat;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;

import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class SimpleScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
	/**
	 * Null until the camera permission is held; onStart also reads it to tell whether setup still
	 * has to happen.
	 */
	private ZXingScannerView mScannerView;
	/**
	 * Request code passed to checkForPermisions and matched in every permission callback below.
	 */
	public static final int REQUEST_PERMISSION_CAMERA = 202;

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

	}

	@Override
	public void onResume() {
		super.onResume();
		if(mScannerView != null) {
			// The handler is set again on every resume, before the camera starts, so scan results
			// reach handleResult.
			mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
			// Start camera on resume
			mScannerView.startCamera();
		}
	}

	@Override
	public void handleResult(Result rawResult) {
		String scanResult = rawResult.getText();
		// Format names are compared ignoring case; only QR_CODE takes the QR screen branch.
		if(BarcodeFormat.QR_CODE.name().equalsIgnoreCase(rawResult.getBarcodeFormat().name()))
			ActivityLauncher.launchQRCodeActivity(this, scanResult, -1);
		else {
			((ScandidApplication)getApplicationContext()).setIsShared(false);
			// binarySearch needs BARCODE_LENGHTS sorted ascending, and a non-negative index means
			// the length is listed; for example, a 13-character code passes only if 13 is in the
			// array.
			boolean lengthOk = Arrays.binarySearch(Constants.BARCODE_LENGHTS, scanResult.length()) >= 0;
			// The product screen gets the caller's refpage_source extra when it is present, and
			// refpage_scan otherwise.
			if (lengthOk)
				ActivityLauncher.launchProductActivity(this, scanResult,	getIntent().hasExtra("refpage_source")?
						getIntent().getStringExtra("refpage_source"):"refpage_scan",
						true, false, false, null, null, -1);
			else
				ActivityLauncher
						.launchProductNotFoundActivity(this, scanResult, -1);
		}

		// Runs after every result, so each launch of the scanner handles a single scan.
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mScannerView!=null) {
			mScannerView.stopCamera(); // Stop camera on pause
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		String[] permissions = {Manifest.permission.CAMERA};
		// The view is built only once. When checkForPermisions returns true it is created at once;
		// otherwise creation waits for permissionsGranted.
		if(mScannerView==null) {
			if(checkForPermisions(permissions, REQUEST_PERMISSION_CAMERA)) {
				mScannerView = new ZXingScannerView(this);
				setContentView(mScannerView);
			}
		}
	}

	@Override
	public void permissionsGranted(String[] permissions, int requestCode) {
		super.permissionsGranted(permissions, requestCode);
		switch (requestCode) {
			case REQUEST_PERMISSION_CAMERA:
				// Walks each granted permission in the request; only CAMERA builds the scanner
				// view and sets it as the content.
				for (String permission : permissions) {
					switch (permission) {
						case Manifest.permission.CAMERA:
							mScannerView = new ZXingScannerView(this);
							setContentView(mScannerView);
							break;
					}
				}
				break;
		}
	}

	@Override
	public void permissionsDenied(String[] permissions, final int requestCode) {
		super.permissionsDenied(permissions, requestCode);
		switch (requestCode) {
			case REQUEST_PERMISSION_CAMERA:
				for (String permission : permissions) {
					switch (permission) {
						case Manifest.permission.CAMERA:
							// OK asks for the same permissions with the same code, so the answer
							// comes back through these callbacks; Cancel closes the scanner.
							AlertDialog dialogPermissions = new AlertDialog.Builder(this).create();
							dialogPermissions.setMessage(getResources().getString(R.string.camera_permission_explaination));
							dialogPermissions.setButton(DialogInterface.BUTTON_POSITIVE,
									getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ActivityCompat.requestPermissions(SimpleScannerActivity.this,
													permissions,
													requestCode);
										}
									});
							dialogPermissions.setButton(DialogInterface.BUTTON_NEGATIVE,
									getResources().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											finish();
										}
									});
							dialogPermissions.show();
							break;
					}
				}
				break;
		}
	}

	@Override
	public void permissionsDeniedRequiredExpaination(String[] permissions, int requestCode) {
		super.permissionsDeniedRequiredExpaination(permissions, requestCode);
		switch (requestCode) {
			case REQUEST_PERMISSION_CAMERA:
				for (String permission : permissions) {
					switch (permission) {
						case Manifest.permission.CAMERA:
							// Asks again right away with the same code, showing no explanation on
							// this screen.
							ActivityCompat.requestPermissions(SimpleScannerActivity.this,
									permissions,
									requestCode);
							break;
					}
				}
				break;
		}
	}

	@Override
	public void permissionsDeniedForEver(String[] permissions, int requestCode) {
		super.permissionsDeniedForEver(permissions, requestCode);

		switch (requestCode) {
			case REQUEST_PERMISSION_CAMERA:
				// The base class's settings dialog gets a Cancel button and a cancel listener that
				// both finish, so dismissing it either way closes the scanner.
				AlertDialog dialogPermissions = getDialogPermissionsSettings(permissions);
				dialogPermissions.setButton(DialogInterface.BUTTON_NEGATIVE,
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
				dialogPermissions.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				dialogPermissions.show();
				break;

		}
	}
}
