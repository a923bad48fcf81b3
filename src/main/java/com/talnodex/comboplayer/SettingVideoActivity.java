/*
 * Lists a set of videos in a grid and carries out the per-item actions: opening a video for
 * playback, renaming, deleting, showing properties and toggling favorite. The list is the
 * inherited listVideos, which a subclass must fill and pair with recyclerView before
 * setupRecyclerViewAdapter runs. The adapter's click, popup and favorite callbacks all index into
 * that list by position. Rename and delete change the file on disk first, then the in-memory list
 * and grid. Only after that are the paths handed to the StoreActivity hooks, which update the
 * saved folder and recent lists.
 */
package com.talnodex.comboplayer;

import adapter.FileVideoRecyclerViewAdapter;
import adapter.VideoInFolderRecyclerViewAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import model.Video;

import utils.IDefines;
import utils.Utils;

public class SettingVideoActivity extends StoreActivity {

    public RecyclerView recyclerView;
    public VideoInFolderRecyclerViewAdapter recyclerViewAdapter;
    public GridLayoutManager gridLayoutManager;

    /**
     * Needs recyclerView and listVideos to be set first. The column count follows the current
     * orientation, and setHasFixedSize tells RecyclerView that item changes never resize the view
     * itself.
     */
    public void setupRecyclerViewAdapter() {

        int numberCol = getNumberColumn();

        gridLayoutManager = new GridLayoutManager(this, numberCol);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerViewAdapter = new VideoInFolderRecyclerViewAdapter(this, listVideos);
        recyclerView.setAdapter(recyclerViewAdapter);

        recyclerViewAdapter.SetOnItemClickListener(new FileVideoRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Opens the player on the tapped item. The path and index mark the start video,
                // and the whole list goes along as a serializable extra under listvideoplayer, the
                // same key VideoInFolderActivity reads, so the receiver has both the list and the
                // index into it.
                Intent streamIntent = new Intent(SettingVideoActivity.this, StreamingVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", IDefines.FROM_APP_LIST);
                bundle.putString("path", listVideos.get(position).getPath());
                bundle.putInt("videoposition", position);

                streamIntent.putExtras(bundle);
                streamIntent.putExtra("listvideoplayer", listVideos);
                startActivity(streamIntent);

                hideSoftKeyboard();
            }
        });

        recyclerViewAdapter.SetOnPopupItemClickListener(new FileVideoRecyclerViewAdapter.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClickListener(View view, int position, int itemID) {
                // Any other id is ignored.
                switch (itemID) {
                    case IDefines.VIDEO_TYPE_RENAME:
                        showDialogRename(position);
                        break;

                    case IDefines.VIDEO_TYPE_DELETE:
                        confirmDelete(position);
                        break;

                    case IDefines.VIDEO_TYPE_PROPERTIES:
                        Intent propertiesIntent = new Intent(SettingVideoActivity.this, PropertiesVideoActivity.class);
                        propertiesIntent.putExtra("videoproperties", listVideos.get(position));
                        startActivity(propertiesIntent);
                        hideSoftKeyboard();
                        break;
                }
            }
        });

        recyclerViewAdapter.SetOnFavoriteButtonClickListener(new FileVideoRecyclerViewAdapter.OnFavoriteButtonClickListener() {
            @Override
            public void onFavoriteButtonClick(View view, int position) {

                // The new flag is the opposite of the current one. video and
                // listVideos.get(position) are the same object, so the grid shows the change at
                // once, and the path is then passed on so the saved folder and recent lists get
                // the same flag.
                Video video = listVideos.get(position);
                boolean value = false;

                if (!video.isFavorite()) {
                    value = true;
                }

                listVideos.get(position).setFavorite(value);
                recyclerViewAdapter.notifyDataSetChanged();
                executeAfterFavorite(video.getPath(), value);
            }
        });
    }

    public void showDialogRename(final int position) {

        Video video = listVideos.get(position);
        // The dialog shows the name without its type part. On confirm, the new full path is
        // rebuilt as the directory, a slash, the trimmed text and the type part, so the type
        // cannot be edited here.
        final String nameVideo = Utils.getNameWithoutType(video.getName());
        final String typeVideo = Utils.getTypeFile(video.getName());
        final String pathVideo = Utils.getPathWithoutName(video.getPath());

        View renameDialog = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_rename_video, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(renameDialog);

        TextView oldNameTextView = (TextView) renameDialog.findViewById(R.id.txt_old_name_video);
        oldNameTextView.setText(nameVideo);
        final EditText newNameEditText = (EditText) renameDialog.findViewById(R.id.edittext_new_name_video);
        newNameEditText.setText(nameVideo);
        newNameEditText.requestFocus();

        alertDialogBuilder.setCancelable(true)
                .setPositiveButton(getApplicationContext().getResources().getString(R.string.menu_video_rename),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                String newName = newNameEditText.getText().toString().trim();
                                // An empty or whitespace-only entry only shows the failure toast.
                                // An unchanged name does nothing. In both cases the dialog still
                                // closes.
                                if (newName.equals("")) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.rename_fail), Toast.LENGTH_LONG).show();
                                }
                                else {
                                    if (!newName.equals(nameVideo)) {
                                        renameFile(position, pathVideo + "/" +newName + typeVideo);
                                    }
                                }
                            }
                        })
                .setNegativeButton(getApplicationContext().getResources().getString(R.string.cancel_btn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * newName is a full path, not a bare name. Nothing happens for an index past the end of the
     * list.
     */
    public void renameFile(int position, final String newName) {

        if (listVideos.size() > position) {

            final int pos = position;
            Video video = listVideos.get(position);
            final String oldPath = video.getPath();
            File fileOld = new File(video.getPath());  //file to rename
            File fileNew = new File(newName);  //rename to this file

            fileNew.setExecutable(true);
            fileNew.setReadable(true);
            fileNew.setWritable(true);

            // The rename is tried only when nothing exists at the target path, so an existing file
            // is never overwritten. If the target exists or renameTo fails, the failure toast
            // shows and the list stays unchanged.
            boolean success = !fileNew.exists() && fileOld.renameTo(fileNew);
            if (success) {

                // Asks the media scanner to index the file at its new path.
                Uri contentUri = Uri.fromFile(fileNew);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);

                // Updates the Video in place and puts it back at the same index, so the list order
                // stays the same.
                video.setPath(fileNew.getPath());
                video.setName(fileNew.getName());

                listVideos.remove(position);
                listVideos.add(pos, video);

                // The grid refresh, the store updates and the success toast run 500 ms later on
                // this thread's Looper. executeAfterRename receives the old path and the full new
                // path.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        recyclerViewAdapter.notifyDataSetChanged();
                        executeAfterRename(oldPath, newName);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.rename_done), Toast.LENGTH_LONG).show();
                    }
                }, 500);

            }
            else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.rename_fail), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows a confirmation that names the file. Only the positive button deletes; the negative
     * button has no listener and just dismisses. pos is captured now, and deleteFile checks it
     * against the list size again.
     */
    public void confirmDelete(final int pos) {

        if (listVideos.size() > pos) {

            String nameVideo = listVideos.get(pos).getName();
            String msg = getResources().getString(R.string.confirm_delete) + " "
                    + nameVideo + "? \n \n" + getResources().getString(R.string.cannot_undo);

            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(msg)
                    .setPositiveButton(getResources().getString(R.string.ok_quit_app), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteFile(pos);
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel_quit_app), null)
                    .show();
        }
    }

    private void deleteFile(int position) {

        if (listVideos.size() > position) {

            String path = listVideos.get(position).getPath();
            File file = new File(path);
            // File.delete returns false when the file is missing or cannot be removed. In that
            // case only the failure toast shows, and listVideos, the grid and the stores stay as
            // they were.
            boolean deleted = file.delete();
            if (deleted) {

                // The path was read before removal, so executeAfterDelete can still match it in
                // the saved folder and recent lists.
                listVideos.remove(position);
                recyclerViewAdapter.notifyDataSetChanged();
                executeAfterDelete(path);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.delete_done), Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.delete_fail), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Rebuilds the layout manager with the column count for the new orientation. The adapter and
     * its data stay as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        int numberCol = getNumberColumn();
        gridLayoutManager = new GridLayoutManager(this, numberCol);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Landscape gives 2 columns. Any other orientation, including portrait or undefined, gives 1.
     */
    public int getNumberColumn() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 2;
        }
        else {
            return 1;
        }
    }

}
