/*
 * Finds a product's price, and for the flipkart host also its stock state, from fetched page text,
 * using per-host rule lists held in storePriceXpathMap. HTTPRespFetcher runs as a Callable that
 * downloads a URL into an HTTPResp: a JSON POST for the flipkart host, otherwise a GET that
 * follows one permanent redirect. Its response and url can then be passed to extractPrice.
 * extractPrice picks the rule list by the host that getHost derives and tries each rule in order:
 * a "REGEX " rule scans the raw html, and any other rule is an xpath run on a tree that the shared
 * HtmlCleaner builds once per call. Prices are rounded to two decimals through priceFormat, and
 * failures are printed while the price stays 0.
 */
package in.selletor.scandid.tools;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

public class MobilePriceRefresher {

    /** Gets the price of a product from an html input
     * @param html input html
     * @param urlStr url the html was fetched from
     * @return ProductResp (price, stock status)
     */
    public ProductResp extractPrice(String html, String urlStr) {
        // Returned as is when no rule yields a price, so callers see price 0 and stock 0; stock is
        // never set on this non-flipkart path.
        ProductResp resp = new ProductResp();
        try {
            TagNode node = null;
            String host = getHost(urlStr);
            // Flipkart responses are checked for stock and read with whole-match regexes, so they
            // go to a separate routine.
            if ("flipkart".equalsIgnoreCase(host)) {
                return extractFlipkartPrice(html, urlStr);
            }
            // Null when the host has no entry, which skips straight to returning the empty
            // response.
            List<String> priceXpathList = getPriceXpathForStore(host);
            if (priceXpathList != null) {
                String regex = "REGEX";
                for (String priceXpath : priceXpathList) {
                    try {
                        // A rule written as "REGEX <pattern>" must capture the price in group 1,
                        // and DOTALL lets the pattern span line breaks. E.g. pattern
                        // price">([0-9,.]+)< on price">1,299.00< captures 1,299.00, which becomes
                        // 1299.00 and is stored as 1299.0.
                        if (priceXpath.startsWith(regex + " ")) {
                            String patternStr = priceXpath.substring(regex.length() + 1);
                            Pattern pattern = Pattern.compile(patternStr, Pattern.DOTALL);
                            Matcher matcher = pattern.matcher(html);
                            if (matcher.find()) {
                                String value = matcher.group(1);
                                if (value != null) {
                                    value = value.replaceAll(",", "");
                                }
                                // A null group or non-numeric text throws here; the inner catch
                                // prints it and the loop moves on to the next rule.
                                Float floatValue = Float.parseFloat(value);
                                // Formatting and then reparsing rounds to at most two decimals,
                                // e.g. 499.999 is formatted as 500 and stored as 500.0.
                                resp.price = Float.valueOf(priceFormat.format(floatValue));
                                break;
                            }
                        } else {
                            // The html is parsed only when the first xpath rule is reached, and
                            // the tree is reused by later rules, so pages handled by regex rules
                            // alone are never parsed.
                            if (node == null) {
                                long start_time = new Date().getTime();
                                node = cleaner.clean(html);
                                long end_time = new Date().getTime();
                            }
                            try {
                                // isText true keeps every matching node, so each text is tried in
                                // the order the xpath returns them.
                                List<String> priceTextList = getMatches(node, priceXpath, urlStr, true);
                                if (priceTextList != null) {
                                    for (String priceText : priceTextList) {
                                        // A parsed value of 0 or 1 does not count as a price, so
                                        // the next text is tried. Once a text gives a price, the
                                        // remaining entries are skipped.
                                        if ((resp.price = getPriceFromString(priceText)) > 1)
                                            break;
                                    }
                                    // Ends the rule loop once a price above 1 is found; otherwise
                                    // the last parsed value, possibly 0 or 1, stays in resp.price
                                    // while later rules run.
                                    if (resp.price > 1)
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }


    /**
     * Needs a non-empty response; stock becomes 1 unless the raw text contains OUT_OF_STOCK. Only
     * rules starting with REGEX are used: the whole regex match is taken, and the first amount
     * inside it found by amountOnlyPatt becomes the price. With no rule list for flipkart the loop
     * cannot start; the exception is caught and printed, keeping the stock already set and price
     * 0.
     */
    public ProductResp extractFlipkartPrice(String response, String url) {
        ProductResp productResp = new ProductResp();

        try {
            if (Utils.notNullOrEmpty(response)) {
                productResp.stock = 1;

                if (response.contains("OUT_OF_STOCK"))
                    productResp.stock = 0;

                List<String> priceXpathList = getPriceXpathForStore("flipkart");
                for (String regex : priceXpathList) {
                    try {
                        if (regex.startsWith("REGEX")) {

                            // Unlike extractPrice, no capture group is needed here, since group()
                            // returns the whole match.
                            regex = regex.replace("REGEX ", "");
                            Pattern finalPricePatt = Pattern.compile(regex);
                            Matcher finalPricePattMatcher = finalPricePatt.matcher(response);
                            if (finalPricePattMatcher.find()) {
                                String output = finalPricePattMatcher.group();
                                // E.g. a match ending in "value":24999} yields 24999, the first
                                // run of digits that starts with a non-zero digit.
                                Matcher priceMatcher = amountOnlyPatt.matcher(output);
                                if (priceMatcher.find()) {
                                    String priceStr = priceMatcher.group();
                                    if (priceStr != null)
                                        priceStr = priceStr.replaceAll(",", "");

                                    Float floatValue = Float.parseFloat(priceStr);
                                    productResp.price = Float.valueOf(priceFormat.format(floatValue));
                                }
                            }
                        }
                        // Checked after every rule, including non-REGEX ones, so the first
                        // positive price ends the search.
                        if (productResp.price > 0) {
                            Log.d("SCANDID_LOG", "RESPONSE : " + productResp.price);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("SCANDID_LOG", e.getMessage());
        }

        return  productResp;
    }

    /** Data structure to hold the price fetch response from a store
     *
     */
    public static class ProductResp {
        /** Price for the product at a store */
        public Float price = 0f;
        /** Stock status of the product at a store: 0 -> out of stock
         *  1 -> In stock
         */
        public int stock = 0;
    }

    /** In case an http request has to be made to get the price for a store, the response
     * can be held using this.
     */
    public static class HTTPResp {
        /** URL that was fetched to get the price for a store */
        public String url;
        /** Response of the URL fetch for a store */
        public String response;
    }

    /** Get the matched texts.
     * Returns the match pattern from the html defined by the path
     * @param node The parsed, abstract representation of the html
     * @param xpath The xpath to use for getting the match
     * @return List<String> returns the matching text
     * @throws XPatherException xpath query exception
     */
    public List<String> getMatches(TagNode node, String xpath, String url, boolean isText) throws XPatherException {
        List<String> results = new ArrayList<String>();

        // Returns null rather than an empty list when the xpath selects nothing; extractPrice
        // checks for that null.
        Object[] nodeArray = node.evaluateXPath(xpath);
        if (nodeArray.length <= 0) {
            return null;
        }

        Object[] selectedList;
        // isText true keeps every result, false keeps only the first.
        if (isText) {
            selectedList = new Object[nodeArray.length];
            for (int i = 0; i < nodeArray.length; i++)
                selectedList[i] = nodeArray[i];
        } else {
            selectedList = new Object[1];
            selectedList[0] = nodeArray[0];
        }

        for (int i = 0; i < selectedList.length; i++) {
            String temp = null;
            Object o = nodeArray[i];
            // Element text is trimmed and stripped of non-breaking-space entities, commas, both
            // rupee-sign entities and newlines, so text like &#8377;1,299 becomes 1299.
            if (o instanceof TagNode) {
                TagNode node1 = (TagNode) o;
                temp = node1.getText().toString().trim();
                temp = temp.replaceAll("&nbsp;", "");
                temp = temp.replace(",", "");
                temp = temp.replaceAll("&#8377;", "");
                temp = temp.replaceAll("&#x20B9;", "");
                temp = temp.replaceAll("\n", "");
            } else if (o instanceof String) {
                temp = (String) o;
            }
            if (temp != null)
                results.add(temp);
        }
        return results;
    }

    public final String REGEX;
    public final HtmlCleaner cleaner;

    /**
     * Builds the one HtmlCleaner reused by every extractPrice call; comments and unknown tags are
     * dropped and namespaces are ignored in the tree that xpath rules query.
     */
    public MobilePriceRefresher() {
        REGEX = "REGEX";
        CleanerProperties cleanerProperties = new CleanerProperties();
        cleanerProperties.setOmitComments(true);
        cleanerProperties.setAllowHtmlInsideAttributes(false);
        cleanerProperties.setOmitUnknownTags(true);
        cleanerProperties.setNamespacesAware(false);

        cleaner = new HtmlCleaner(cleanerProperties);
    }

    /**
     * Matches the first number that begins with a digit 1-9, with an optional decimal part. E.g.
     * in "Rs. 1299.50" it finds 1299.50, skipping "Rs." because a match must start with 1-9.
     */
    public static final Pattern amountOnlyPatt = Pattern.compile("[1-9][0-9]*\\.?[0-9]*");
    /**
     * These two patterns are used by getStock on a selected node's text; a case-insensitive find
     * anywhere in that text counts.
     */
    public static final Pattern inStockPatt = Pattern.compile("Available|In\\s+Stock|In-Stock|Pre-order", Pattern.CASE_INSENSITIVE);
    public static final Pattern outofstockPatt = Pattern.compile(
            "Sold\\s+Out|" +
                    "Out\\s+of\\s+Stock|" +
                    "out-of-stock|" +
                    "sold_out|" +
                    "soldout|" +
                    "sold-out|" +
                    "out_of_stock|" +
                    "outofstock|" +
                    "discontinued|" +
                    "Not\\s+Available|" +
                    "no\\s+longer\\s+in\\s+stock|" +
                    "Currently\\s+Unavailable|" +
                    "oops\\s+you\\s+are\\s+late|" +
                    "notify\\s+me|" +
                    "NO\\s+MORE\\s+ACTIVE|" +
                    "Obsolete|" +
                    "Outdated|" +
                    "Coming\\s+Soon|" +
                    "Out\\s+of\\s+Print|" +
                    "No\\s+offer\\s+for\\s+sale",
            Pattern.CASE_INSENSITIVE);

    /**
     * Locale.US fixes '.' as the decimal separator, so the formatted text always parses back with
     * Float.valueOf; "#.##" keeps at most two decimals and adds no grouping commas.
     */
    public static final DecimalFormat priceFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    public static final String FLIPKART_API_URL = "https://www.flipkart.com/api/3/page/dynamic/product";
    public Pattern p = Pattern.compile("\\{\"currency\":\"INR\",\"name\":\"Final Price\",\"priceType\":\"FSP\",\"strikeOff\":false,\"value\":[0-9]+\\}");

    /**
     * Keyed by the host name getHost returns. Each list holds rules tried in order, either "REGEX
     * <pattern>" or an xpath; getPriceXpathForStore reads it.
     */
    public Map<String, List<String>> storePriceXpathMap = new HashMap<String, List<String>>();
    /** Xpaths for determining the stock status of a product at a store
     */
    public Map<String, List<String>> storeStockXpathMap = new HashMap<String, List<String>>();

    public static String getHost(String url) {
        if (url == null || url.trim().length() == 0)
            return null;

        int prefix = 0;
        if (url.startsWith("http://")) {
            prefix = 7;
        } else if (url.startsWith("https://")) {
            prefix = 8;
        }

        int index = url.indexOf('/', prefix);
        if (index == -1) {
            index = url.length();
        }
        String ret = url.substring(prefix, index);
        index = ret.indexOf(':');
        if (index != -1) {
            ret = ret.substring(0, index);
        }

        // Without this case, ".co.in" hosts would reduce to "co" instead of the store label.
        if (ret.contains(".co.in")) {
            index = ret.indexOf(".co.");
            ret = ret.substring(0, index);
        } else {
            index = ret.lastIndexOf('.');
            if (index != -1) {
                ret = ret.substring(0, index);
            }
        }

        index = ret.lastIndexOf('.');
        if (index != -1) {
            ret = ret.substring(index + 1);
        }
        return ret.toLowerCase();
    }

    /**
     * priceStr must not be null. Strips entities and commas, then parses the first amount
     * amountOnlyPatt finds and rounds it to two decimals; returns 0 when no digit 1-9 occurs. E.g.
     * "&#8377;1,49,999" loses its commas, then the entity, leaving 149999, which returns 149999.0.
     */
    public static float getPriceFromString(String priceStr) {
        priceStr = priceStr.replaceAll("&nbsp;", "");
        priceStr = priceStr.replaceAll(",", "");
        priceStr = priceStr.replaceAll("&#8377;", "");
        Matcher priceMatcher = amountOnlyPatt.matcher(priceStr);
        if (priceMatcher.find()) {
            Float value = Float.parseFloat(priceMatcher.group(0));
            return Float.valueOf(priceFormat.format(value));
        }
        return 0;
    }

    /**
     * As a Callable it can run on an executor, where call() performs the blocking fetch. urlStr
     * and isRedirect change during a call, so an instance serves one fetch at a time.
     */
    public class HTTPRespFetcher implements Callable<HTTPResp> {
        public String urlStr;
        /**
         * Set once a 301 has been followed, so a second 301 is not followed.
         */
        public boolean isRedirect = false;

        public HTTPRespFetcher(String urlStr) {
            this.urlStr = urlStr;
        }

        /**
         * Fetches the response for urlStr.
         *
         * @return fetched response
         */
        @Override
        public HTTPResp call() {
            return requestExecuter();
        }

        /**
         * POSTs the JSON body {"requestContext": {"itemId": ...}} to FLIPKART_API_URL with
         * browser-like headers. The body is kept only for HTTP 200 with non-empty text; otherwise
         * response stays null. httpResp.url keeps urlStr rather than the API address, so
         * extractPrice later picks the flipkart path by host.
         */
        public HTTPResp extractFlipkart(String url) {
            HTTPResp httpResp = new HTTPResp();
            httpResp.url = urlStr;
           String data = "{\"requestContext\": {\"itemId\": \"" + getFlipkartItemid(url) + "\"}}";
            try {
                URL obj = new URL(FLIPKART_API_URL);
                HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
                conn.setRequestMethod("POST");
           /*
            request headers
            */
                conn.setRequestProperty("Cookie", "YOUR_FLIPKART_COOKIE");
                conn.setRequestProperty("x-user-agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2816.0 Safari/537.36 FKUA/website/41/website/Desktop");
                conn.setRequestProperty("Origin", "https://www.flipkart.com");
                conn.setRequestProperty("Accept-Language", "en-US,en;q=0.8");
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2816.0 Safari/537.36'");
                conn.setRequestProperty("content-type", "application/json");
                conn.setRequestProperty("Accept", "*/*");
                conn.setRequestProperty("Cache-Control", "max-age=0");

                conn.setRequestProperty("Connection", "keep-alive");


                conn.setDoOutput(true);

                // getOutputStream allows writing the body only because doOutput was set to true
                // above.
                OutputStream os = conn.getOutputStream();
                os.write(data.getBytes());
                String responseString = null;
                StringBuilder response = new StringBuilder();
                String line;

                try {
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(10000);

                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // Lines are joined without separators, so the stored body has no line
                        // breaks for later regexes to meet.
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while ((line = br.readLine()) != null) {
                            response.append(line);
                        }
                        br.close();

                        if (response.length() > 0) {
                            responseString = response.toString();
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (Utils.notNullOrEmpty(responseString)) {
                    Log.d("SCANDID_LOG", "RESPONSE : " + responseString);
                    httpResp.response = responseString;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return httpResp;
        }

        /**
         * Takes the path segment starting at "itm" up to a '?' or the end of the URL. E.g.
         * .../p/itmabc123?pid=X gives itmabc123. Returns null when the URL has no "/itm".
         */
        public String getFlipkartItemid(String url) {
            if (url.contains("/itm")) {
                int index = url.indexOf("/itm");
                index += 1;
                String itemId = null;
                if (url.contains("?")) {
                    itemId = url.substring(index, url.indexOf("?"));
                }else{
                    itemId = url.substring(index);
                }

                return itemId;
            }
            return null;
        }

        /**
         * GETs urlStr with a 5 s connect timeout and a 10 s read timeout. A 301 is followed once
         * by replacing urlStr with the Location header and recursing, so the returned url is the
         * redirect target. Any other status or an exception leaves response as an empty string,
         * never null.
         */
        public HTTPResp requestExecuter() {
            String host = MobilePriceRefresher.getHost(urlStr);
            if ("flipkart".equalsIgnoreCase(host)) {
                return extractFlipkart(urlStr);
            }
            HTTPResp httpResp = new HTTPResp();
            httpResp.url = urlStr;
            StringBuilder response = new StringBuilder();
            try {
                URL url = new URL(urlStr);
                // This is a system property, so it applies process-wide rather than to this
                // connection alone.
                System.setProperty("http.agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.7; rv:12.0) Gecko/20100101 Firefox/12.0");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);
                String line;
                if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM && !isRedirect) {
                    urlStr = conn.getHeaderField("Location");
                    isRedirect = true;
                    return requestExecuter();
                } else if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                    }
                    br.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String responseString = response.toString();
            httpResp.response = responseString;
            Log.d("SCANDID_LOG", "GET : " + httpResp.url);
            Log.d("SCANDID_LOG", "apkRESPONSE : " + httpResp.response);
            return httpResp;
        }
    }

    /**
     * Returns 1 for in stock, 0 for out of stock or -1 for unknown, walking the rules in order.
     * UNKNOWN and QUERYURL give -1, and INVERT flips the meaning of the rest of the rule.
     * CONTAINSREGEX <xpath> <regex> gives 0 when a selected text matches, SEARCH <text> looks in
     * htmlWithoutTags, and EXISTS <xpath> tests for any node. Other entries are xpaths, optionally
     * after INSTOCK, whose first node's text is checked against inStockPatt or outofstockPatt. A
     * null list gives 1.
     */
    private int getStock(String html, String url, TagNode node, String htmlWithoutTags,
                         String store, List<String> stockXpathList
    ) throws XPatherException {
        if (stockXpathList == null) {
            return 1;
        }

        // Stays 1 unless an INSTOCK xpath has matched
        int ret = 1;

        for (String stockXpath : stockXpathList) {
            if (stockXpath.startsWith("UNKNOWN")) {
                return -1;
            }

            boolean inverted = false;
            if (stockXpath.startsWith("INVERT ")) {
                inverted = true;
                stockXpath = stockXpath.substring(new String("INVERT ").length());
            }
            if (stockXpath.startsWith("QUERYURL ")) {
                return -1;
            }
            if (stockXpath.startsWith("CONTAINSREGEX ")) {
                // Splits on single whitespace, so neither the xpath nor the regex may contain
                // spaces and exactly three fields are needed.
                String[] fields = stockXpath.split("\\s");
                if (fields.length == 3) {
                    Pattern pattern = Pattern.compile(fields[2]);
                    List<String> matches = getMatches(node, fields[1], html, true);
                    for (String phrase : matches) {
                        if (pattern.matcher(phrase).find()) {
                            if (inverted) {
                                return 1;
                            }
                            return 0;
                        }
                    }
                }
            }

            // When not inverted, a missing text ends the loop with ret (1 here), and a found text
            // falls through to the final return 0.
            if (stockXpath.startsWith("SEARCH ")) {
                String str = stockXpath.substring(new String("SEARCH ").length());
                boolean found = htmlWithoutTags.contains(str);
                if (found && inverted) {
                    return 1;
                } else if (!found && !inverted) {
                    break;
                }
            } else if (stockXpath.startsWith("EXISTS ")) {
                String xpath = stockXpath.substring(new String("EXISTS ").length()).trim();
                Object[] nodes = node.evaluateXPath(xpath);
                if (nodes.length <= 0)
                    continue;
            } else {
                boolean lookingForInStockPatt = false;
                if (stockXpath.startsWith("INSTOCK")) {
                    lookingForInStockPatt = true;
                    stockXpath = stockXpath.substring(new String("INSTOCK ").length());
                }

                Object[] nodes = node.evaluateXPath(stockXpath);
                if (nodes.length <= 0)
                    continue;

                if (lookingForInStockPatt)
                    ret = 0;

                // 1 when the in-stock pattern is found, 0 when the out-of-stock pattern is found
                int stock = lookingForInStockPatt ? 1 : 0;
                Object o = nodes[0];
                // E.g. a plain xpath whose text is "Sold Out" keeps stock 0, while "Add to cart"
                // matches neither pattern, so stock takes ret (1). For INSTOCK, ret is already 0,
                // so text lacking an in-stock phrase gives 0.
                if (o instanceof TagNode) {
                    String tmp = ((TagNode) o).getText().toString().trim();
                    if (tmp == null || tmp.equals("")) {
                        continue;
                    }
                    Pattern pattern = lookingForInStockPatt ? inStockPatt : outofstockPatt;
                    if (!pattern.matcher(tmp).find()) {
                        stock = ret;
                    }
                } else if (o instanceof String) {
                    String str = (String) o;

                    Pattern pattern = lookingForInStockPatt ? inStockPatt : outofstockPatt;
                    if (!pattern.matcher(str).find()) {
                        stock = ret;
                    }
                } else {
                    stock = ret;
                }

                // With INVERT, a result other than 1 becomes 1, and a result of 1 falls through to
                // return 0.
                if (!inverted) {
                    return stock;
                }
                if (stock != 1) {
                    return 1;
                }
            }

            // Any entry that gets this far ends the walk, e.g. an EXISTS xpath that matched, a
            // SEARCH text found without INVERT, or an inverted xpath check that came out 1.
            return 0;
        }
        // Reached when the list is empty, when every entry was skipped by continue, or after the
        // SEARCH break.
        return ret;
    }

    /**
     * Returns the list held in storePriceXpathMap itself, or null for an unknown or null host.
     */
    public List<String> getPriceXpathForStore(String host) {
        List<String> priceXpaths = null;
        if (storePriceXpathMap != null && storePriceXpathMap.containsKey(host))
            priceXpaths = storePriceXpathMap.get(host);
        return priceXpaths;
    }
}
