/*
 * Shows a product's price history as a line chart. The product id, current price, title, discount,
 * type and store logo URL all come from the host activity's intent. onViewCreated fills the header
 * texts, then either redraws from a cached jsonObjectBase or requests the history from the
 * getPriceHistory endpoint. The reply comes back through setUI, which caches it and hands it to
 * setChartView, while onError hides the chart. The buy button logs an analytics event for the
 * product type and closes the activity with result code 2121.
 */
package in.selletor.scandid.fragments;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.enitities.RewardsCampaign;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceHistoryFragment
        extends BaseFragment {

    /**
     * Page name put under "name" in the page-view map built at the end of onViewCreated.
     */
    private static final String CLEVERTAP_PAGEVIEW_NAME = "Price_History";

    /**
     * Tag sent with the price-history request and matched in setUI and onError to pick out its
     * reply; the retry button reuses it.
     */
    private static final String REQUEST_GET_PRICE_HISTORY = "REQUEST_GET_PRICE_HISTORY";
    private TextView txtProdDisc;
    private View llNoConnection;
    private LineChart chartView;
    /**
     * Application context set in onCreate; setChartView uses it to resolve colours, so the
     * fragment does not hold on to the activity.
     */
    private Context context;
    /**
     * Raw discount string from the intent, kept so setUI can reapply the discount label's
     * visibility after the reply arrives.
     */
    private String discount;
    /**
     * Product type from the intent; "DEAL", "FASHION_PRODUCT" and "PRODUCT" each choose their own
     * analytics event when buy is tapped.
     */
    private String type = "";
    public PriceHistoryFragment() {
    }

    public static PriceHistoryFragment newInstance() {
        return new PriceHistoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps jsonObjectBase across configuration changes, so onViewCreated
        // can redraw the chart without a new request.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        context = getContext().getApplicationContext();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The host's toolbar title is blanked, and the store logo set in onViewCreated is shown in
        // the toolbar instead.
        if (getActivity() != null) {
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            toolbar.setTitle("");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.price_hist_popup_webview, container, false);
    }

    @Override
    public void onError(VolleyError error, String where, Object... extra) {
        super.onError(error, where, extra);
        // Only a failed price-history request hides the chart; other tags get just the base
        // handling.
        if (where.equals(REQUEST_GET_PRICE_HISTORY)) {
            chartView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chartView = (LineChart) view.findViewById(R.id.chart);

        // All product data is read from the host activity's intent rather than fragment arguments,
        // so the fragment depends on the activity having been launched with these extras.
        Intent intent = getActivity().getIntent();
        this.type = intent.getStringExtra("type");
        String prodId = intent.getStringExtra("prodId");
        String currPrice = intent.getStringExtra("currPrice");
        String title = intent.getStringExtra("title");
        discount = intent.getStringExtra("discount");
        intent.getStringExtra("prodUrl");
        final HashMap analyticsHashMap = (HashMap) intent.getSerializableExtra("analyticsHashMap");
        intent.getStringExtra("storeName");
        final String storeImgUrl = intent.getStringExtra("storeImgUrl");
        RewardsCampaign rewardsCampaign = (RewardsCampaign) intent.getSerializableExtra("rewardsCampaign");

        TextView txtProdName = (TextView) view.findViewById(R.id.txtProdName);
        TextView txtProdPrice = (TextView) view.findViewById(R.id.txtProdPrice);
        txtProdDisc = (TextView) view.findViewById(R.id.txtProdDisc);
        try {
            // Shows the discount label only for a discount of at least 1 percent, e.g. "12" is
            // shown and "0.5" is hidden. A null or non-numeric value throws inside the try and
            // leaves the layout's default visibility.
            txtProdDisc.setVisibility(Double.parseDouble(discount) >= 1 ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Button btnBuy = (Button) view.findViewById(R.id.btnBuyPriceHist);
        Button btRetry = (Button) view.findViewById(R.id.btRetry);
        final View progBar = view.findViewById(R.id.pbHomeData);
        llNoConnection = view.findViewById(R.id.llNoConnection);

        // Query is the base params plus product id, current price and type=json; the same URL
        // serves the first load and every retry.
        HashMap getParams = ScandidApplication.getApplication().getQuesryStringBaseHash();
        getParams.put("productid", prodId);
        getParams.put("currentPrice", currPrice);
        getParams.put("type", "json");
        final String urlStr = getBaseUrl() + "/api/getPriceHistory" + Utils.getQueryStringFromHashMap(getParams);

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handled type logs its own event to AnalyticsUtils and to the tracker,
                // labelled with the product id and with the application's pid as custom dimension
                // 2. Any other type logs nothing but still closes the activity.
                switch (type) {
                    case "DEAL":
                        AnalyticsUtils.logEvent(getContext(), "deal_redirect", analyticsHashMap);
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ui_action")
                                .setAction("deal_redirect")
                                .setLabel(prodId)
                                .setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid())
                                .build());
                        break;
                    case "FASHION_PRODUCT":
                        AnalyticsUtils.logEvent(getContext(), "fashion_product_redirect", analyticsHashMap);
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ui_action")
                                .setAction("fashion_redirect")
                                .setLabel(prodId)
                                .setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid())
                                .build());
                        break;
                    case "PRODUCT" :
                        AnalyticsUtils.logEvent(getContext(), "product_redirect", analyticsHashMap);
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ui_action")
                                .setAction("product_redirect")
                                .setLabel(prodId)
                                .setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid())
                                .build());
                        break;
                }
                getActivity().getIntent().putExtra("name", "");
                // The activity closes with result code 2121, which the launching activity receives
                // in its result callback.
                getActivity().setResult(2121);
                getActivity().finish();
            }
        });


        txtProdName.setText(title);

        try {
            // Formats the price with the default locale's grouping, e.g. "12999" becomes "12,999"
            // in an English locale. If the price does not parse, the raw string is shown.
            currPrice = NumberFormat.getInstance().format(Double.parseDouble(currPrice));
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtProdPrice.setText(getString(R.string.rupees) + currPrice);
        // Reads e.g. "(12% Off)"; the label's visibility was already set above.
        txtProdDisc.setText("(" + discount + "% Off)");

        btRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends the same request with the same view lists as the first load below.
                makeServerGetRequestForJSONObject(
                        urlStr,
                        Arrays.asList(new WeakReference<>(progBar)),
                        Arrays.asList(new WeakReference<>(llNoConnection)),
                        Arrays.asList(new WeakReference<>(txtProdName),
                                new WeakReference<>(txtProdDisc),
                                new WeakReference<>(txtProdPrice),
                                new WeakReference<>(chartView)),
                        REQUEST_GET_PRICE_HISTORY,
                        null);
            }
        });

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("");
        final ImageView ivImage = (ImageView) toolbar.findViewById(R.id.ivimage);
        ivImage.setVisibility(View.VISIBLE);

        // resize(0, h) scales the logo to the toolbar image height and lets Picasso keep the
        // aspect ratio; the DEAL tag groups this load with other deal images.
        PicassoCache.getPicassoInstance(getActivity())
                .load(storeImgUrl)
                .resize(0, getResources().getDimensionPixelSize(R.dimen.deal_toolbar_image_height))
                .tag(Constants.IMAGE_LOADING_TAGS.DEAL)
                .placeholder(R.drawable.imgload)
                .error(R.drawable.imgntfound)
                .into(ivImage);

        // Restores base-class state first, so jsonObjectBase may already hold an earlier reply.
        checkForSavedInstance(savedInstanceState);

        // With a cached reply the chart is redrawn and no request is sent. Otherwise the history
        // is fetched and then drawn in setUI.
        if (jsonObjectBase != null) {
            setChartView(jsonObjectBase);
        } else {
            makeServerGetRequestForJSONObject(
                    urlStr,
                    Arrays.asList(new WeakReference<>(progBar)),
                    Arrays.asList(new WeakReference<>(llNoConnection)),
                    Arrays.asList(new WeakReference<>(txtProdName),
                            new WeakReference<>(txtProdDisc),
                            new WeakReference<>(txtProdPrice),
                            new WeakReference<>(chartView)),
                    REQUEST_GET_PRICE_HISTORY,
                    null);
        }

        HashMap hm = new HashMap<>();
        hm.putAll(getCleverTapBaseHash());
        hm.put("name", CLEVERTAP_PAGEVIEW_NAME);
        hm.put("type", type.toLowerCase());
        hm.put("TypeId", prodId);
    }

    @Override
    public void setUI(JSONObject result, String where, Object... extra) {
        super.setUI(result, where, extra);
        if (where.equals(REQUEST_GET_PRICE_HISTORY)) {
            // Cached so a recreated view can redraw without another request.
            this.jsonObjectBase = result;
            setChartView(result);

            try {
                // Visibility is reapplied after the reply, using the same rule as onViewCreated.
                txtProdDisc.setVisibility(Double.parseDouble(discount) >= 1 ? View.VISIBLE : View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the chart from the "prices" array, with each element's "date" as x and "price" as y;
     * optLong reads a missing field as 0. A null array hides the chart and shows the no-connection
     * view. An empty array only sets the no-data text. Any exception, such as a non-object
     * element, is printed and drawing stops at that point.
     */
    private void setChartView(JSONObject result) {
        ArrayList<Entry> valx = new ArrayList<>();
        try {

            JSONArray prices = result.optJSONArray("prices");

            if (prices != null) {
                // Each pass appends one point and rebuilds the data set, styling and axes from all
                // points so far. After the last pass the chart holds every point, e.g. three
                // prices give three passes and a final set of three entries.
                for (int index = 0; index < prices.length(); index++) {
                    JSONObject priceObject = prices.optJSONObject(index);
                    // The date is the x value in milliseconds, which MyXAxisValueFormatter turns
                    // back into a Date for the labels.
                    float x = (float) priceObject.optLong("date");
                    float y = (float) priceObject.optLong("price");


                    // index always equals the list size here, so this call appends.
                    valx.add(index, new Entry(x, y));
                    LineDataSet dataSet = new LineDataSet(valx, "");
                    // style the data set in the app theme colour, value text in black
                    int clr = ContextCompat.getColor(context, R.color.appthemecolor);
                    dataSet.setColor(clr);
                    int clr2 = ContextCompat.getColor(context, R.color.appthemecolor);
                    dataSet.setCircleColor(clr2);
                    dataSet.setCircleColorHole(ContextCompat.getColor(context, R.color.appthemecolor));
                    int textClr = ContextCompat.getColor(context, android.R.color.black);
                    dataSet.setValueTextColor(textClr);
                    dataSet.setFillColor(ContextCompat.getColor(context, R.color.appthemecolor));
                    // Cubic Bezier mode draws a smoothed curve through the points instead of
                    // straight segments.
                    dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                    dataSet.setLineWidth(3f);
                    LineData data = new LineData(dataSet);
                    chartView.setData(data);
                    chartView.invalidate();

                    chartView.setDescription("");
                    chartView.setNoDataText(getString(R.string.no_price_hist_data));

                    // animate the chart along the x axis over 1.5 s
                    chartView.animateX(1500);

                    LineData lineData = chartView.getLineData();
                    // Point values are hidden, the right axis is switched off, and the x axis sits
                    // at the bottom with date labels and no grid lines.
                    lineData.setDrawValues(false);
                    chartView.getAxisRight().setEnabled(false);
                    chartView.getXAxis().setDrawGridLines(false);
                    MyXAxisValueFormatter formatter =
                            new MyXAxisValueFormatter();
                    chartView.getXAxis().setValueFormatter(formatter);
                    chartView.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                }

                // An empty array skips the loop, so no data is set and the chart shows the no-data
                // text.
                if (prices.length() == 0) {
                    chartView.setNoDataText(getString(R.string.no_price_hist_data));
                }
            } else {
                chartView.setVisibility(View.GONE);
                llNoConnection.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns an x value, read as milliseconds since the epoch, into a day and short month label
     * such as "05 Mar" in the default locale and time zone.
     */
    public class MyXAxisValueFormatter implements IAxisValueFormatter {
        public SimpleDateFormat sdf;
        public MyXAxisValueFormatter() {
            // Each formatter gets its own SimpleDateFormat, because that class keeps internal
            // state while formatting.
            sdf = new SimpleDateFormat("dd MMM");
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            Date d = new Date((long) value);
            return sdf.format(d);
        }

        @Override
        public int getDecimalDigits() {
            // Zero decimals, since the labels are dates rather than numbers.
            return 0;
        }
    }

}
