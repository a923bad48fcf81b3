/*
 * Lists the top-level storage directories with their total sizes and saves them to a file.
 * doInBackground scans /storage and, if that yields no entry, /mnt. onPostExecute, on the main
 * thread, serializes the list to listrootdictionary.txt in the app's files directory and then
 * calls the callback, even when writing failed. Sizes are summed recursively and formatted as
 * text, and a directory whose text is "0 B" is left out.
 */
package apilistener;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import model.RootDictionary;

public class GetRootDictionaryThread extends AsyncTask<Void, Void, Void> {

    private AsyncTaskCompleteListener<Void, Void> callback;
    private Context context;
    private final String filename = "listrootdictionary.txt";
    ArrayList<RootDictionary> rootDictionaries = new ArrayList<>();

    public GetRootDictionaryThread(AsyncTaskCompleteListener<Void, Void> callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    public void cancel() {
        cancel(true);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        /** get list root dictionary*/
        getListRootDictionary("/storage");
        /**try to get it from another folder*/
        if(rootDictionaries.size() == 0){
            // getListRootDictionary clears the list first, so this pass starts from an empty list.
            getListRootDictionary("/mnt");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void params) {
        try {
            File file = new File(context.getFilesDir(), filename);
            // Java serialization: every RootDictionary must be Serializable, or the write throws
            // an IOException that is only logged.
            ObjectOutput out = new ObjectOutputStream(new FileOutputStream(file));
            // Method for serialization of object
            out.writeObject(rootDictionaries);
            out.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        if(callback != null){
            /** send result to screen*/
            callback.onTaskComplete(params, params);
        }
    }

    private void getListRootDictionary(String path) {
        File file = new File(path);
        File[] list = file.listFiles();
        rootDictionaries.clear();
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].isDirectory() && list[i].canRead() && !list[i].isHidden()) {
                    String pathDictionary = list[i].getPath().toString();
                    String nameDictionary = list[i].getName();
                    String sizeDictionary = dirSize(pathDictionary);
                    // Empty or unlistable directories sum to 0 bytes and are skipped.
                    if(!sizeDictionary.equals("0 B")){
                        RootDictionary rootDictionary = new RootDictionary(pathDictionary, nameDictionary, sizeDictionary);
                        rootDictionaries.add(rootDictionary);
                    }
                }
            }
        }
    }

    private String dirSize(String dir) {
        String sizeDir = "0 B";
        File dirFile = new File(dir);
        String size = "";
        if (dirFile.exists()) {
            long bytes = getFolderSize(dirFile);
            if (bytes < 1024) {
                sizeDir = bytes + " B";
            } else {
                // unit is the whole power of 1024 below bytes: 5,000,000 bytes gives a log ratio
                // of about 2.23, so unit 2, letter 'M' and the text "4.8 MB".
                int unit = (int) (Math.log(bytes) / Math.log(1024));
                size = size + ("KMGTPE").charAt(unit - 1);
                // Formats with the default locale, so the decimal mark may be a comma.
                sizeDir = String.format("%.1f %sB",
                        bytes / Math.pow(1024, unit), size);
            }
        }
        return sizeDir;
    }

    /**
     * Adds file lengths through all nested directories, hidden ones included; a directory that
     * cannot be listed adds 0.
     */
    private long getFolderSize(File dirFile) {
        long size = 0;
        if (dirFile.exists()) {
            File[] files = dirFile.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        size = size + getFolderSize(files[i]);
                    } else {
                        size = size + files[i].length();
                    }
                }
            }
        }
        return size;
    }
}
