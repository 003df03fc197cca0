package in.selletor.scandid.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * A small key/value store kept as files in the app's private files directory, one file per key.
 * It survives a cleared preference file, so the install receiver keeps the partner "pid" and "key"
 * here as well.
 */
public class FileCacheWidget {

    private static final String CACHE_DIR = "filecache";

    private final File cacheDir;

    public FileCacheWidget(Context context) {
        cacheDir = new File(context.getFilesDir(), CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    private File getFile(String key) {
        // A key becomes a file name, so anything but letters, digits, '.', '_' and '-' is replaced.
        return new File(cacheDir, key.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    /**
     * Returns the stored text for the key, or "" when nothing is stored or the file can't be read.
     */
    public String readFromFile(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            char[] buffer = new char[1024];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return builder.toString();
    }

    /**
     * Replaces the stored text for the key. A null value removes the key.
     */
    public void writeToFile(String key, String value) {
        File file = getFile(key);
        if (value == null) {
            file.delete();
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8")) {
            writer.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
