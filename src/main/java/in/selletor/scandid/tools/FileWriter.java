/*
 * Saves and loads one Java-serialized object per file in the app's private internal storage, under
 * a caller-chosen name; readObject returns whatever writeObject last stored under that name, which
 * the caller must cast.
 */
package in.selletor.scandid.tools;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class FileWriter {
    private FileWriter() {
    }

    public static Object readObject(Context context, String inputFile) throws IOException, ClassNotFoundException {
        // Throws FileNotFoundException, an IOException, when nothing has been written under this
        // name yet.
        FileInputStream inputStream = context.openFileInput(inputFile);
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
            Object object = objectInputStream.readObject();
            return object;
        } finally {
            inputStream.close();
        }
    }

    public static void writeObject(Context context, String outputFile, Object object) throws IOException {
        // MODE_PRIVATE overwrites any existing file of that name, so each call keeps only the
        // latest object.
        FileOutputStream outputStream = context.openFileOutput(outputFile, Context.MODE_PRIVATE);
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
            objectOutputStream.close();
        } finally {
            outputStream.close();
        }
    }
}
