package in.selletor.scandid.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MobilePriceRefresherTest {

    @Test
    public void storeIsTheLabelBeforeTheDomainEnding() {
        assertEquals("amazon", MobilePriceRefresher.getHost("https://www.amazon.in/dp/B01"));
        assertEquals("snapdeal", MobilePriceRefresher.getHost("http://m.snapdeal.co.in:8080/p?x=1"));
        assertEquals("localhost", MobilePriceRefresher.getHost("LOCALHOST"));
        assertNull(MobilePriceRefresher.getHost(" "));
    }

    @Test
    public void pricesAreReadByTheStoresRules() {
        MobilePriceRefresher refresher = new MobilePriceRefresher();
        refresher.storePriceXpathMap.put("shopkart", Arrays.asList("REGEX \"price\":\"([0-9,.]+)\""));
        refresher.storePriceXpathMap.put("megamart", Arrays.asList("//span[@class='price']"));
        refresher.storePriceXpathMap.put("flipkart", Arrays.asList("//span", "REGEX \"value\":[0-9]+\\}"));

        String json = "<script>var p = {\"price\":\"1,299.456\"};</script>";
        assertEquals(1299.46f, refresher.extractPrice(json, "https://www.shopkart.com/p/1").price, 0.001f);
        // a value of 1 is no price: the next matching text is taken
        String html = "<html><body><span class='price'>Rs. 1</span><span class='price'>&#8377; 45,999</span></body></html>";
        assertEquals(45999f, refresher.extractPrice(html, "https://megamart.co.in/item").price, 0.001f);
        assertEquals(0f, refresher.extractPrice(html, "https://www.otherstore.com/item").price, 0.001f);

        MobilePriceRefresher.ProductResp flipkart = refresher.extractPrice(
                "{\"name\":\"Final Price\",\"value\":45999},\"OUT_OF_STOCK\"", "https://www.flipkart.com/x/p/itm1");
        assertEquals(45999f, flipkart.price, 0.001f);
        assertEquals(0, flipkart.stock);
        assertEquals(1, refresher.extractPrice("{\"value\":10}", "https://www.flipkart.com/p").stock);
    }
}
