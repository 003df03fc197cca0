/*
 * A configuration screen that lets the user change the API base URL and turn logging on or off.
 * onCreate loads the saved base URL from the default SharedPreferences into the text field,
 * falling back to the built-in default. On submit, the input is trimmed and must match
 * Patterns.WEB_URL. The URL, a build flag and the logging flag are then written to preferences and
 * pushed to the running ScandidApplication, and the screen closes.
 */
package in.selletor.scandid.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.tools.Utils;

public class HiddenConfigActivity extends BaseActionBarHandlerActivity implements View.OnClickListener{
    private EditText etUrl;
    private CheckBox checkBoxLogs;
    private Button btnSubmit;
    /**
     * Default SharedPreferences, set in onCreate; onClick uses it, so submit relies on onCreate
     * having run.
     */
    private SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiddenconfig);
        inflateToolbar();
        setTitle("ShopApp Configuration");
        initUiElements();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String baseUrl = prefs.getString("baseUrl", "https://api.shopapp.example");
        etUrl.setText(baseUrl);
    }

    private void initUiElements() {
        etUrl = (EditText)findViewById(R.id.etUrl);
        checkBoxLogs = (CheckBox)findViewById(R.id.checkBoxLogs);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            String baseUrl = etUrl.getText().toString().trim();
            boolean logsEnabled = checkBoxLogs.isChecked();
            // An empty or malformed URL does not save anything; it only shows an error on the
            // field.
            if(Utils.notNullOrEmpty(baseUrl) && Patterns.WEB_URL.matcher(baseUrl).matches()){
                // The stored "isProdBuild" is the negation of this value. So it is saved as true
                // only when the URL equals the built-in default and logging is unchecked; any
                // custom URL or enabled logging stores false.
                boolean isProdBuild = !baseUrl.equals("https://api.shopapp.example") || logsEnabled;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("baseUrl", baseUrl);
                editor.putBoolean("isProdBuild", !isProdBuild);
                editor.putBoolean("loggingEnabled", logsEnabled);
                // apply() writes to disk asynchronously. The following calls update the live
                // application directly, so the new URL and logging state take effect without
                // waiting for the write.
                editor.apply();
                ScandidApplication.getApplication().setBaseUrl(baseUrl);
                ScandidApplication.getApplication().setLoggingEnabled(logsEnabled);
                Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
                onBackPressed();
                finish();
            }
            else {
                etUrl.setError("Invalid URL");
            }
        }
    }

}
