package utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Saves the app's lists (folders, recent videos) in its files directory, where the readers open
 * them with an ObjectInputStream.
 */
public class Store {
    /**
     * Replaces the file with the serialized list. A write error is only printed.
     */
    public static void saveToSDcard(Context context, String fileName, ArrayList<?> list) {
        try {
            ObjectOutputStream output = new ObjectOutputStream(
                    new FileOutputStream(new File(context.getFilesDir(), fileName)));
            output.writeObject(list);
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
