/*
 * Walks device storage on a background thread and collects each folder that directly holds .mp4 or
 * .3gp files with readable metadata, together with each file's duration, pixel size and date.
 * doInBackground fills the shared folders list through getData and the recursive
 * getFolderHasVideo. onPostExecute then, on the main thread, reads the folder list saved in the
 * app's files directory, copies favorite flags onto the new scan by matching paths, saves the new
 * list through Store.saveToSDcard and only then calls the callback. A cancelled task never reaches
 * onPostExecute, so it neither saves nor reports.
 */
package apilistener;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import model.Folder;
import model.Video;

import utils.Store;

/**
 * Scans the device for videos and stores the found folders in a .txt file.
 */
public class GetAllVideoThread extends AsyncTask<Void, Void, Void> {

    private AsyncTaskCompleteListener<Void, String> callback;
    private Context context;
    /**
     * The same name is used both to read the earlier list and to save the new one.
     */
    private final String filename = "listfolders.txt";
    ArrayList<Folder> folders = new ArrayList<>();
    /**
     * Directories whose path starts with this prefix, compared ignoring case, are not walked into.
     */
    String pathWithOut = "/storage/emulated/0/Android";
    /**
     * Filled by readVideoFavorites and searched by isFavorite; it starts empty, so if the earlier
     * file cannot be read, every video comes out as not favorite.
     */
    ArrayList<Video> favoriteVideos = new ArrayList<>();

    public GetAllVideoThread(AsyncTaskCompleteListener<Void, String> callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    public void cancel() {
        cancel(true);
    }

    @Override
    public void onPreExecute() {
        // Runs on the main thread before the scan starts.
        callback.onPrepareTask("");
    }

    @Override
    protected Void doInBackground(Void... voids) {
        getData();
        return null;
    }

    @Override
    protected void onPostExecute(Void params) {
        /** read video favorites from file*/
        readVideoFavorites();
        /**keep state video favorite*/
        keepFavoriteVideo();
        // Called after the favorite flags are copied over, so the saved list keeps them.
        Store.saveToSDcard(context, filename, folders);
        callback.onTaskComplete(params, "");
    }

    private void getData() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // When the storage path contains "sdcard", it is cut at the first character with code 47
        // found from index 1 on, and the walk starts from that shorter prefix.
        if (path.contains("sdcard")) {
            int index = path.indexOf(47, 1);
            path = path.substring(0, index);
        }
        File root = new File(path);
        getFolderHasVideo(root);
    }

    /**
     * Recursive: each readable, non-hidden subdirectory outside the excluded prefix gets its own
     * call, which adds its own Folder. This call's Folder counts only the video files lying
     * directly in root. A folder with no valid videos is dropped, so a tree whose videos sit only
     * in subfolders adds just those subfolders.
     */
    public void getFolderHasVideo(File root) {
        File[] list = root.listFiles();
        Folder folder = new Folder(root.getAbsolutePath());
        int totalVideoinFolder = 0;
        if (list != null && list.length > 0)
            for (int i = 0; i < list.length; i++) {
                // Entries failing this test, including excluded or hidden directories, go to the
                // else branch, where only the name's ending is checked.
                if (list[i].isDirectory() && list[i].canRead()
                        && !list[i].isHidden() && !list[i].getPath().toLowerCase().
                        startsWith(pathWithOut.toLowerCase())) {
                    getFolderHasVideo(list[i]);
                } else {
                    // The extension match ignores case, so CLIP.MP4 counts too.
                    if (list[i].getName().toLowerCase().endsWith(".3gp")
                            || list[i].getName().toLowerCase().endsWith(".mp4")) {
                        long timeInmillisec = 0;
                        int mWidth = 0, mHeight = 0;
                        Date createDate = new Date();
                        /*check each video , some video not a valid video ---> cause contants format*/
                        MediaMetadataRetriever retriever = new
                                MediaMetadataRetriever();
                        // An exception stops reading at that point but keeps what was already set:
                        // if the duration parsed and the width did not, the video is still added
                        // with 0 for width and height and the scan time as its date.
                        try {
                            retriever.setDataSource(context, Uri.fromFile(list[i]));
                            String time = retriever.extractMetadata(
                                    MediaMetadataRetriever.METADATA_KEY_DURATION);
                            timeInmillisec = Long.parseLong(time);
                            mWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            mHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                            int mRotation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                            // Rotations other than 0 and 180 swap the sides, e.g. a 1920x1080 file
                            // with rotation 90 is stored as 1080x1920 and later shown in the
                            // portrait thumbnail view.
                            if (mRotation != 0 && mRotation != 180) {
                                int temp = mWidth;
                                mWidth = mHeight;
                                mHeight = temp;
                            }
                            // The date is tried first in a compact yyyyMMdd'T'HHmmss form, then as
                            // space-separated year month day; if both fail, the outer catch leaves
                            // the scan time as the date.
                            try {
                                DateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss'.'SSS'Z'");
                                createDate = df.parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE));
                            } catch (Exception e) {
                                DateFormat dfHTC = new SimpleDateFormat("yyyy MM dd");
                                createDate = dfHTC.parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // Errors from release are ignored, so one bad file does not end
                                // the scan.
                                retriever.release();
                            } catch (Exception e) {
                            }
                        }
                        // A zero duration marks a file whose metadata could not be read, and such
                        // files are left out.
                        if (timeInmillisec > 0) {
                            Video video = new Video(list[i].getAbsoluteFile().toString(),
                                    list[i].getName(), timeInmillisec, mWidth, mHeight, createDate);
                            folder.addVideo(video);
                            totalVideoinFolder++;
                        }

                    }
                }
            }
        if (totalVideoinFolder > 0) {
            folder.setName(root.getName());
            folder.setVideoTotal(totalVideoinFolder);
            folders.add(folder);
        }
    }

    /**
     * get video favorites in each folders
     */

    private void readVideoFavorites() {
        // Reads the list saved earlier from the app's files directory by Java deserialization; a
        // missing file throws before the clear and is only logged.
        ObjectInputStream input = null;
        File file = null;
        FileInputStream fileInput = null;
        try {
            file = new File(context.getFilesDir(), filename);
            fileInput = new FileInputStream(file);
            input = new ObjectInputStream(fileInput);
            ArrayList<Folder> listFolders = (ArrayList<Folder>) input.readObject();
            favoriteVideos.clear();
            for (int i = 0; i < listFolders.size(); i++) {
                Folder folder = listFolders.get(i);
                ArrayList<Video> listVideos = folder.getAllVideos();
                // Only the first getVideoTotal entries of each folder are checked.
                for (int j = 0; j < folder.getVideoTotal(); j++) {
                    Video video = listVideos.get(j);
                    if (video.isFavorite()) {
                        favoriteVideos.add(video);
                    }
                }
            }
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the file stream here also covers the failure path, where input.close above
            // is skipped.
            IoUtils.closeSilently(fileInput);
        }
    }

    /**
     * keep state video favorite
     */
    private void keepFavoriteVideo() {
        // Sets each newly scanned video's flag from whether its path is in favoriteVideos, so a
        // video moved or renamed since the earlier save loses its flag.
        for (int i = 0; i < folders.size(); i++) {
            Folder folder = folders.get(i);
            for (int j = 0; j < folder.getVideoTotal(); j++) {
                Video video = folder.getAllVideos().get(j);
                folder.getAllVideos().get(j).setFavorite(isFavorite(video.getPath()));
            }
        }
    }

    private boolean isFavorite(String videoPath) {
        boolean isFavorite;
        // Linear search with both paths trimmed, so extra spaces around a path do not prevent a
        // match; the work grows with favorites times videos.
        for (int i = 0; i < favoriteVideos.size(); i++) {
            if (favoriteVideos.get(i).getPath().trim().equals(videoPath.trim())) {
                isFavorite = true;
                return isFavorite;
            }
        }
        isFavorite = false;
        return isFavorite;
    }
}
