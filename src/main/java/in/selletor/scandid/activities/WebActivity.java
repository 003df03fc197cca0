package in.selletor.scandid.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.selletor.scandid.R;

/**
 * In-app browser: shows the page named by the "URL" extra in a WebView under the toolbar. Links
 * followed on the page open in the same view. Without a URL the view stays blank.
 */
public class WebActivity extends BaseActionBarHandlerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		inflateToolbar();
		setTitle("");
		WebView webView = findViewById(R.id.activity_web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		String url = getUrl();
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	/**
	 * The address to show, from the extra the launching intent put it under.
	 */
	public String getUrl() {
		return getIntent().getStringExtra("URL");
	}
}
