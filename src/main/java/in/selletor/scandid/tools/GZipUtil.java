/*
 * Converts between strings and gzip bytes in memory, and unpacks gzip-compressed Volley response
 * bodies into text.
 */
package in.selletor.scandid.tools;

import com.android.volley.NetworkResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {

    public static byte[] compress(String text) throws IOException {
        // The text length only sizes the initial buffer; the stream grows as needed.
        ByteArrayOutputStream textCompressed = new ByteArrayOutputStream(text.length());
        GZIPOutputStream gzipTextCompressed = new GZIPOutputStream(textCompressed);
        gzipTextCompressed.write(text.getBytes());
        // Closing the gzip stream writes its trailer, so the bytes must be taken after this call,
        // not before.
        gzipTextCompressed.close();
        byte[] textCompressBytes = textCompressed.toByteArray();
        textCompressed.close();
        return textCompressBytes;
    }

    public static String decompress(byte[] textCompressedBytes) throws IOException {
        ByteArrayInputStream compressedStream = new ByteArrayInputStream(textCompressedBytes);
        // The inflater buffer and the copy loop both work in 32-byte chunks; read returns -1 once
        // the compressed data is used up, ending the loop.
        GZIPInputStream gzipTextCompressed = new GZIPInputStream(compressedStream, 32);
        ByteArrayOutputStream decompressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[32];
        int count;
        while ((count = gzipTextCompressed.read(buffer)) != -1) {
            decompressed.write(buffer, 0, count);
        }
        gzipTextCompressed.close();
        // Bytes are decoded as UTF-8 only after all of them are collected, so a multi-byte
        // character split across two 32-byte chunks stays intact.
        return decompressed.toString("UTF-8");
    }


    /**
     * Gunzips the bytes in response.data line by line. Every line, including the last, ends with
     * "\n", and "\r\n" comes back as "\n".
     */
    public static String getUnzippedResponseString(NetworkResponse response) throws IOException {
        StringBuilder outStr = new StringBuilder();
        // The constructor throws if response.data lacks a gzip header, so this suits only
        // responses known to be gzip-encoded.
        GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(response.data));
        InputStreamReader isr = new InputStreamReader(gis);
        BufferedReader reader = new BufferedReader(isr);
        String line;

        while ((line = reader.readLine()) != null) {
            outStr.append(line);
            outStr.append("\n");
        }
        isr.close();
        reader.close();
        gis.close();
        return outStr.toString();

    }


}
