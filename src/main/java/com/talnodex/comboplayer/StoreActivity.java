/*
 * Keeps the app's saved folder and recent-video lists and updates them after a video changes.
 * readFile loads both lists from serialized files in the app's files directory and drops any entry
 * whose file is gone. Rename, delete and favorite each go through an executeAfter method. That
 * method patches the matching video in both lists, writes back whichever list changed through
 * Store.saveToSDcard, and then calls an empty hook a subclass may override. listFolders and
 * listRecents are null until readFile runs, so it must come before any executeAfter call.
 */
package com.talnodex.comboplayer;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import model.Folder;
import model.Video;

import utils.Store;

public class StoreActivity extends BaseActivity {

    /**
     * The list a subclass shows and fills; no method in this class reads or writes this field.
     */
    public ArrayList<Video> listVideos;
    public ArrayList<Video> listRecents;
    public ArrayList<Folder> listFolders;

    public void readFile() {

        // Folders are read first, then recents. Each read catches its own exceptions, so a failure
        // in one leaves the other list intact.
        readFolder();
        readRecent();
    }

    //Load list folders, second load all videos
    //while reading check each videos exist on device or not
    private void readFolder() {

        // The list is assigned empty before reading, so a missing or unreadable file leaves an
        // empty list instead of null; a read that fails partway empties it again, so no part of
        // the file is saved back. Any exception is printed and swallowed.
        FileInputStream fileInput = null;
        try {
            listFolders = new ArrayList<Folder>();
            File fileDestination = new File(getApplicationContext().getFilesDir(), "listfolders.txt");
            fileInput = new FileInputStream(fileDestination);
            ObjectInputStream in = new ObjectInputStream(fileInput);
            ArrayList<Folder> result = (ArrayList<Folder>) in.readObject();

            // Keeps only folders whose directory still exists and, within them, only videos whose
            // file exists. For example, a saved folder with three videos, one of them deleted,
            // becomes a new Folder with two videos and a total of 2. A folder whose videos are all
            // gone is left out.
            for (int i = 0; i < result.size(); i++) {

                Folder folder = result.get(i);
                File folderCheck = new File(folder.getPath());
                if (folderCheck.exists()) {

                    Folder newFolder = new Folder(folder.getPath());
                    int total = 0;
                    // This local hides the listVideos field, which the loop does not touch. The
                    // inner loop runs up to the stored total, not the list's size.
                    ArrayList<Video> listVideos = folder.getAllVideos();
                    for (int j = 0; j < folder.getVideoTotal(); j++) {

                        Video video = listVideos.get(j);
                        File videoCheck = new File(video.getPath());
                        if (videoCheck.exists()) {

                            total++;
                            newFolder.addVideo(video);
                        }
                    }

                    if (total > 0) {
                        newFolder.setVideoTotal(total);
                        newFolder.setName(folder.getName());
                        listFolders.add(newFolder);
                    }
                }
            }
            in.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            listFolders.clear();
        } finally {
            IoUtils.closeSilently(fileInput);
        }
    }

    private void readRecent() {

        FileInputStream fileInput = null;
        try {
            // Like readFolder, it starts from an empty list, keeps the saved order, skips videos
            // whose file is gone, and empties the list on any exception.
            listRecents = new ArrayList<Video>();
            File fileDestination = new File(getApplicationContext().getFilesDir(), "listrecentvideos.txt");
            fileInput = new FileInputStream(fileDestination);
            ObjectInputStream in = new ObjectInputStream(fileInput);
            ArrayList<Video> result = (ArrayList<Video>) in.readObject();

            for (int i = 0; i < result.size(); i++) {

                Video video = result.get(i);
                File videoCheck = new File(video.getPath());
                if (videoCheck.exists()) {
                    listRecents.add(video);
                }
            }
            in.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            listRecents.clear();
        } finally {
            IoUtils.closeSilently(fileInput);
        }
    }

    //-----------------RENAME-------------------
    public void executeAfterRename(final String oldPath, final String newPath) {

        // Folders and recents are patched before the hook runs, so an override of renameSuccess
        // sees the updated lists.
        saveFolderAfterChange(oldPath, newPath);
        saveRecentAfterChange(oldPath, newPath);
        renameSuccess(oldPath, newPath);
    }

    /**
     * Empty here, as are deleteSuccess and favoriteSuccess. A subclass may override them to react
     * once both stores are updated.
     */
    public void renameSuccess(String oldPath, String newPath) {
        //overwrite in child
    }

    //-----------------DELETE-------------------
    public void executeAfterDelete(final String path) {

        saveFolderAfterDelete(path);
        saveRecentAfterDelete(path);
        deleteSuccess(path);
    }

    public void deleteSuccess(String path) {
        //overwrite in child
    }

    //-----------------FAVORITE-------------------
    public void executeAfterFavorite(final String path, final boolean value) {

        // The toast shows before saving, whether or not either store holds the path.
        showToastFavorite(value);
        saveFolderAfterFavorite(path, value);
        saveRecentAfterFavorite(path, value);
        favoriteSuccess(path,value);
    }

    public void favoriteSuccess(String path, boolean value) {
        //overwrite in child
    }

    private void showToastFavorite(final boolean value) {

        if (value) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.add_favorite), Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.remove_favorite), Toast.LENGTH_SHORT).show();
        }
    }

    //-----------------SAVING-------------------
    private void saveFolderAfterChange(String oldPath, String newPath) {

        // Finds the first folder holding a video at oldPath and sets that video's path and name
        // from newPath; for newPath /a/b/new.mp4 the name becomes new.mp4. The search stops at the
        // first match, and the folders file is saved only when there is a match.
        boolean isdone = false;
        for (int i = 0; i < listFolders.size(); i++) {

            Folder folder = listFolders.get(i);
            boolean found = false;
            for (int j = 0; j < folder.getVideoTotal(); j++) {

                Video video = folder.getAllVideos().get(j);
                if (video.getPath().equals(oldPath)) {

                    File newFile = new File(newPath);
                    folder.getAllVideos().get(j).setPath(newFile.getPath());
                    folder.getAllVideos().get(j).setName(newFile.getName());
                    found = true;
                    break;
                }
            }

            if (found) {

                isdone = true;
                // Removing and reinserting the same Folder at i keeps it at its index.
                listFolders.remove(i);
                listFolders.add(i,folder);
                break;
            }
        }

        if (isdone) {
            Store.saveToSDcard(getApplicationContext(), "listfolders.txt", listFolders);
        }
    }

    private void saveRecentAfterChange(String oldPath, String newPath) {

        // The same first-match update applied to the recent list, which is saved to its own file.
        boolean isdone = false;
        for (int i = 0; i < listRecents.size(); i++) {

            Video video = listRecents.get(i);
            if (video.getPath().equals(oldPath)) {

                File newFile = new File(newPath);
                listRecents.get(i).setPath(newFile.getPath());
                listRecents.get(i).setName(newFile.getName());
                isdone = true;
                break;
            }
        }

        if (isdone) {
            Store.saveToSDcard(getApplicationContext(), "listrecentvideos.txt", listRecents);
        }
    }

    private void saveFolderAfterDelete(String path) {

        boolean isdone = false;
        for (int i = 0; i < listFolders.size(); i++) {

            Folder folder = listFolders.get(i);
            boolean found = false;
            for (int j = 0; j < folder.getVideoTotal(); j++) {

                Video video = folder.getAllVideos().get(j);
                if (video.getPath().equals(path)) {

                    // The video is removed and the stored total is decremented to match. A folder
                    // that drops to 0 stays in the list and the file until a later readFolder
                    // skips it, since its count of existing videos is 0.
                    folder.getAllVideos().remove(j);
                    folder.setVideoTotal(folder.getVideoTotal() -1);
                    found = true;
                    break;
                }
            }

            if (found) {

                isdone = true;
                listFolders.remove(i);
                listFolders.add(i,folder);
                break;
            }
        }

        if (isdone) {
            Store.saveToSDcard(getApplicationContext(), "listfolders.txt", listFolders);
        }
    }

    private void saveRecentAfterDelete(String path) {

        // Removes only the first recent entry with this path.
        boolean isDone = false;
        for (int i = 0; i < listRecents.size(); i++) {

            Video video = listRecents.get(i);
            if (video.getPath().equals(path)) {

                listRecents.remove(i);
                isDone = true;
                break;
            }
        }

        if (isDone) {
            Store.saveToSDcard(getApplicationContext(), "listrecentvideos.txt", listRecents);
        }
    }

    private void saveFolderAfterFavorite(String path, boolean value) {

        boolean update = false;
        for (int i = 0; i < listFolders.size(); i++) {

            Folder folder = listFolders.get(i);
            boolean found = false;
            for (int j = 0; j < folder.getVideoTotal(); j++) {

                Video video = folder.getAllVideos().get(j);
                if (video.getPath().equals(path)) {

                    // Sets the flag on the video found by path in the folder list.
                    folder.getAllVideos().get(j).setFavorite(value);
                    found = true;
                    break;
                }
            }

            if (found) {
                update = true;
                listFolders.remove(i);
                listFolders.add(i,folder);
                break;
            }
        }

        // Like the rename and delete savers, this writes the folders file only when a video
        // matched.
        if (update) {
            Store.saveToSDcard(getApplicationContext(), "listfolders.txt", listFolders);
        }
    }

    private void saveRecentAfterFavorite(String path, boolean value) {

        boolean update = false;
        for (int i = 0; i < listRecents.size(); i++) {

            Video video = listRecents.get(i);
            if (video.getPath().equals(path)) {

                listRecents.get(i).setFavorite(value);
                update = true;
                break;
            }
        }

        if (update) {
            Store.saveToSDcard(getApplicationContext(), "listrecentvideos.txt", listRecents);
        }
    }

    public void hideSoftKeyboard() {

        // Does nothing when no view has focus, since the window token comes from the focused view.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
