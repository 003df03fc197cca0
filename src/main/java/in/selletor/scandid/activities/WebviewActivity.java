package in.selletor.scandid.activities;

/**
 * The in-app browser as BaseActivity.launchURLWithCustomTabs opens it when no Custom Tabs
 * browser is installed: the same screen as WebActivity, with the address in "extra.url".
 */
public class WebviewActivity extends WebActivity {

	@Override
	public String getUrl() {
		return getIntent().getStringExtra("extra.url");
	}
}
