package in.selletor.scandid.tools;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;

import org.junit.Test;

public class GZipUtilTest {

    @Test
    public void zippedTextComesBackWholeAndLineByLine() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            text.append("deal ").append(i).append(' ');
        }
        assertEquals(text.toString(), GZipUtil.decompress(GZipUtil.compress(text.toString())));
        NetworkResponse response = new NetworkResponse(GZipUtil.compress("{\"a\":1}\r\n[2]"));
        assertEquals("{\"a\":1}\n[2]\n", GZipUtil.getUnzippedResponseString(response));
    }
}
