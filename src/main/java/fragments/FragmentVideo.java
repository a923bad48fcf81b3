/*
 * Shows a grid of Video entries in a RecyclerView and lets the user play, rename, delete, inspect
 * or favorite each one. setupRecyclerViewAdapter connects the adapter's clicks to the playback and
 * properties screens, to the rename and delete dialogs, and to the favorite toggle. File changes
 * made here are reported outward through SettingVideoNotification, while the receiver methods
 * apply changes reported from elsewhere by matching paths in this fragment's list. List changes
 * are followed by notifyDataSetChanged, and when mPage is 3 the list is also written to
 * listrecentvideos.txt. sortList reorders the list using MainActivity's static sort settings, and
 * checkToShowInterAds counts calls to decide when to load an interstitial ad.
 */
package fragments;

import adapter.FileVideoRecyclerViewAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.comboplayer.MainActivity;
import com.talnodex.comboplayer.PropertiesVideoActivity;
import com.talnodex.comboplayer.R;
import com.talnodex.comboplayer.StreamingVideoActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import model.Video;

import utils.AESDecode;
import utils.IDefines;
import utils.Network;
import utils.Store;
import utils.Utils;

public class FragmentVideo extends Fragment {
    /**
     * Used for resource strings in the rename dialog, for favorite toasts, for saving recents and
     * for the network check; nothing in this class assigns it, so the owner must set it before
     * those paths run.
     */
    public Context context;
    /**
     * Page index passed back through every rename and delete callback; the value 3 also makes each
     * list change persist to listrecentvideos.txt.
     */
    public int mPage;

    public void setmPage(int pageNumber) {
        mPage = pageNumber;
    }

    public FileVideoRecyclerViewAdapter recyclerViewAdapter;
    /**
     * The list handed to the adapter; this class edits it in place and then calls
     * notifyDataSetChanged, so listVideos and recyclerView must be set before
     * setupRecyclerViewAdapter runs.
     */
    public ArrayList<Video> listVideos;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public GridLayoutManager gridLayoutManager;
    /**
     * Must be assigned before any rename, delete or favorite action, since those paths call it
     * without a null check.
     */
    public SettingVideoNotification settingVideoNotification;

    private InterstitialAd interstitialAd;
    private StartAppAd startAppAd;


    // callbacks to report changes made to videos in this fragment
    public interface SettingVideoNotification {
        void onRenameVideo(String oldPath, String newPath, int mPage);

        void onDeleteVideo(String path, int mPage);

        void onFavoriteVideo(String oldPath, boolean isFav);
    }


    /**
     * setup recycler view
     */
    public void setupRecyclerViewAdapter() {
        // The column count depends on the current orientation and on whether the device is a
        // tablet; onConfigurationChanged recomputes it the same way.
        int colPort = getNumberColumn();
        gridLayoutManager = new GridLayoutManager(getActivity(), colPort);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerViewAdapter = new FileVideoRecyclerViewAdapter(getActivity(), listVideos);
        recyclerView.setAdapter(recyclerViewAdapter);

        recyclerViewAdapter.SetOnItemClickListener(new FileVideoRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The player receives the tapped path, its index and the whole list, so it can
                // move between videos; the list extra needs Video to be a type that Intent extras
                // accept.
                Intent intent = new Intent(getActivity(), StreamingVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", IDefines.FROM_APP_LIST);
                bundle.putString("path", listVideos.get(position).getPath());
                bundle.putInt("videoposition", position);
                intent.putExtras(bundle);
                intent.putExtra("listvideoplayer", listVideos);
                startActivity(intent);
            }
        });


        recyclerViewAdapter.SetOnPopupItemClickListener(new FileVideoRecyclerViewAdapter.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClickListener(View view, int position, int popupPosition) {
                // Any other popup index is ignored.
                switch (popupPosition) {
                    case IDefines.VIDEO_TYPE_RENAME:
                        showDialogRename(position);
                        break;
                    case IDefines.VIDEO_TYPE_DELETE:
                        confirmDelete(position);
                        break;
                    case IDefines.VIDEO_TYPE_PROPERTIES:
                        Intent intentProp = new Intent(getActivity(), PropertiesVideoActivity.class);
                        intentProp.putExtra("videoproperties", listVideos.get(position));
                        startActivity(intentProp);
                        break;
                    default:
                        break;
                }
            }
        });


        recyclerViewAdapter.SetOnFavoriteButtonClickListener(new FileVideoRecyclerViewAdapter.OnFavoriteButtonClickListener() {
            @Override
            public void onFavoriteButtonClick(View view, int position) {
                // The Video is not changed here; the toggled value only goes to the callback, and
                // within this class the flag changes only through receiverFavoriteNotification.
                Video video = listVideos.get(position);
                boolean isFavorite = !video.isFavorite();
                settingVideoNotification.onFavoriteVideo(video.getPath(), isFavorite);
                showToastFavorite(isFavorite);
            }
        });
    }


    /**
     * config change
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the layout manager is replaced, so the adapter and its data stay as they are and
        // only the column count follows the new orientation.
        int colPort = getNumberColumn();
        gridLayoutManager = new GridLayoutManager(getActivity(), colPort);
        recyclerView.setLayoutManager(gridLayoutManager);
    }


    /**
     * get number column based on orientation and device type
     */
    public int getNumberColumn() {
        boolean isTablet = Utils.isTablet(getContext());
        // Orientations that are neither portrait nor landscape keep this phone-portrait default,
        // even on a tablet.
        int colPort = IDefines.NUMBER_COLUMN_PHONE_PORTRAIT;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // check if device is tablet, change col grid numPort
            if (isTablet) {
                colPort = IDefines.NUMBER_COLUMN_TABLET_PORTRAIT;
            } else {
                colPort = IDefines.NUMBER_COLUMN_PHONE_PORTRAIT;
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isTablet) {
                colPort = IDefines.NUMBER_COLUMN_TABLET_LANDSCAPE;
            } else {
                colPort = IDefines.NUMBER_COLUMN_PHONE_LANDSCAPE;
            }
        }
        return colPort;
    }


    public void showDialogRename(final int position) {
        final Video video = listVideos.get(position);
        final String oldName = video.getName();

        // The name is split so that the user edits only the base name and the extension is added
        // back unchanged; for example, the path /sdcard/Movies/clip.mp4 with the input " trip "
        // becomes /sdcard/Movies/trip.mp4.
        final String rightName = Utils.getNameWithoutType(oldName);
        final String fileType = Utils.getTypeFile(oldName);   // .mp4
        final String pathFolder = Utils.getPathWithoutName(video.getPath());
        // get dialog_rename_video view
        LayoutInflater li = LayoutInflater.from(getContext());
        View promptsView = li.inflate(R.layout.dialog_rename_video, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        // set dialog_rename_video to alertdialog builder
        alertDialogBuilder.setView(promptsView);

        TextView txt_old_name_video = (TextView) promptsView.findViewById(R.id.txt_old_name_video);
        txt_old_name_video.setText(rightName);
        final EditText newNameEditText = (EditText) promptsView
                .findViewById(R.id.edittext_new_name_video);

        newNameEditText.setText(rightName);
        newNameEditText.requestFocus();

        // set dialog message
        alertDialogBuilder
                .setCancelable(true)
                .setPositiveButton(context.getResources().getString(R.string.menu_video_rename),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String strNewName = newNameEditText.getText().toString().trim();
                                // After trimming, an empty input only shows the failure toast, and
                                // an unchanged name does nothing, so no rename is tried in either
                                // case.
                                if (strNewName.equals("")) {
                                    Toast.makeText(getContext(), getResources().getString(R.string.rename_fail), Toast.LENGTH_LONG).show();
                                } else if (!strNewName.equals(rightName)) {
                                    String newPath = pathFolder + "/" + strNewName + fileType;
                                    renameFile(position, newPath);
                                }
                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.cancel_btn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }


    public void renameFile(final int position, final String newNamePath) {
        // The bounds check skips the rename when the position no longer exists, for example when
        // the list shrank while the dialog was open.
        if (listVideos.size() > position) {
            Video video = listVideos.get(position);
            final String oldPath = video.getPath();
            File oldFile = new File(video.getPath());
            File newFile = new File(newNamePath);
            newFile.setExecutable(true);
            newFile.setReadable(true);
            newFile.setWritable(true);

            // Because of the short-circuit, renameTo is never called when the target already
            // exists, so an existing file is not overwritten and the rename counts as a failure.
            boolean success = !newFile.exists() && oldFile.renameTo(newFile);
            if (success) {
                // Asks the media scanner to index the file under its new path.
                Uri uriOld = Uri.fromFile(newFile);
                Intent intentBroadCast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intentBroadCast.setData(uriOld);
                getActivity().sendBroadcast(intentBroadCast);

                video.setPath(newFile.getPath());
                video.setName(newFile.getName());
                // Removing and re-adding the same object at the same index leaves the list order
                // unchanged.
                listVideos.remove(position);
                listVideos.add(position, video);

                // if on recents fragment, we need save change
                if (mPage == 3) {
                    saveRecents();
                }

                // after change name in recycler view, notify
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerViewAdapter.notifyDataSetChanged();
                        settingVideoNotification.onRenameVideo(oldPath, newNamePath, mPage);
                        Toast.makeText(getContext(), getResources().getString(R.string.rename_done), Toast.LENGTH_LONG).show();
                    }
                }, 500);


            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.rename_fail), Toast.LENGTH_LONG).show();
            }
        }
    }


    private void confirmDelete(final int position) {
        // Checked again in deleteFile, because the list can change between showing the dialog and
        // confirming it.
        if (listVideos.size() > position) {
            String fileName = listVideos.get(position).getName();
            String messageDialog = getResources().getString(R.string.confirm_delete)
                    + " " + fileName + "? \n \n"
                    + getResources().getString(R.string.cannot_undo);

            new AlertDialog.Builder(getContext())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(messageDialog)
                    .setPositiveButton(getResources().getString(R.string.ok_quit_app), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deleteFile(position);
                        }

                    })
                    .setNegativeButton(getResources().getString(R.string.cancel_quit_app), null)
                    .show();
        }

    }

    private void deleteFile(int position) {
        if (listVideos.size() > position) {
            String path = listVideos.get(position).getPath();
            File fileTarget = new File(path);
            // The entry is removed from the list only after the file itself was deleted; on
            // failure the list stays as it was and a failure toast appears.
            boolean success = fileTarget.delete();
            if (success) {
                listVideos.remove(position);
                recyclerViewAdapter.notifyDataSetChanged();
                // The path is read before the removal so that other listeners can still match the
                // deleted entry by it.
                settingVideoNotification.onDeleteVideo(path, mPage);
                if (mPage == 3) {
                    saveRecents();
                }
                Toast.makeText(getContext(), getResources().getString(R.string.delete_done), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.delete_fail), Toast.LENGTH_LONG).show();
            }
        }

    }


    private void saveRecents() {
        // Writes the whole current list, so the saved file always reflects the latest in-memory
        // order and contents.
        Store.saveToSDcard(context, "listrecentvideos.txt", listVideos);
    }


    /**
     * receiver rename notification
     * if this list contains the old path, we find
     * and rename
     *
     * @param oldPath
     * @param newPath
     */
    public void receiverRenameNotification(String oldPath, String newPath) {
        boolean isChanged = false;
        // Only the first entry whose path equals oldPath exactly is updated; the loop stops there.
        for (int i = 0; i < listVideos.size(); i++) {
            Video video = listVideos.get(i);
            if (video.getPath().equals(oldPath)) {
                File newFile = new File(newPath);
                listVideos.get(i).setPath(newFile.getPath());
                listVideos.get(i).setName(newFile.getName());
                isChanged = true;
                break;
            }
        }

        if (isChanged) {
            recyclerViewAdapter.notifyDataSetChanged();
            if (mPage == 3) {
                saveRecents();
            }
        }


    }


    public void receiverDeleteNofitication(String removePath) {
        boolean isChange = false;
        // Removing inside the loop is safe here because the loop breaks right after the first
        // match.
        for (int i = 0; i < listVideos.size(); i++) {
            Video video = listVideos.get(i);
            if (video.getPath().equals(removePath)) {
                isChange = true;
                listVideos.remove(i);
                break;
            }
        }

        if (isChange) {
            recyclerViewAdapter.notifyDataSetChanged();
            if (mPage == 3) {
                saveRecents();
            }
        }
    }


    /**
     * call back after add new favorite
     * or remove favorite
     *
     * @param ids
     * @param isFavorite
     */
    public void receiverFavoriteNotification(String ids, boolean isFavorite) {
        boolean isChange = false;
        // Matches on path, so ids must be the video's full path, as onFavoriteVideo sends it.
        for (int i = 0; i < listVideos.size(); i++) {
            Video video = listVideos.get(i);
            if (video.getPath().equals(ids)) {
                listVideos.get(i).setFavorite(isFavorite);
                isChange = true;
                break;
            }
        }

        if (isChange) {
            recyclerViewAdapter.notifyDataSetChanged();
            if (mPage == 3) {
                saveRecents();
            }
        }
    }


    /**
     * show favorite toast notification
     *
     * @param isFavorite
     */
    private void showToastFavorite(boolean isFavorite) {
        if (isFavorite) {
            Toast.makeText(context, getResources().getString(R.string.add_favorite), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, getResources().getString(R.string.remove_favorite), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Does nothing when listVideos is null; an unknown sortBy leaves the order as it is but still
     * refreshes the adapter, which may not exist yet if sorting runs before setup.
     */
    public void sortList() {
        if (listVideos != null) {
            switch (MainActivity.sortBy) {
                // sort by name
                case IDefines.SORT_BY_NAME:
                    sortByName();
                    break;
                // sort by length
                case IDefines.SORT_BY_LENGTH:
                    sortByLength();
                    break;
                // sort by date
                case IDefines.SORT_BY_DATE:
                    sortByDate();
                    break;
            }
            if (recyclerViewAdapter != null) {
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * sort by name
     */
    private void sortByName() {
        // Compares lowercased names, so "apple" sorts before "Banana"; when sortDecs is true the
        // order runs A to Z, otherwise Z to A.
        Collections.sort(listVideos, new Comparator<Video>() {
            @Override
            public int compare(Video o1, Video o2) {
                if (MainActivity.sortDecs) {
                    return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
                } else {
                    return o2.getName().toLowerCase().compareTo(o1.getName().toLowerCase());
                }
            }
        });
    }


    /**
     * sort by length
     */
    private void sortByLength() {
        // When sortDecs is true, shorter durations come first; equal durations return 0, and since
        // Collections.sort is stable they keep their previous relative order.
        Collections.sort(listVideos, new Comparator<Video>() {
            @Override
            public int compare(Video o1, Video o2) {
                if (MainActivity.sortDecs) {
                    if (o1.getDuration() > o2.getDuration()) {
                        return 1;
                    } else if (o1.getDuration() < o2.getDuration()) {
                        return -1;
                    }
                } else {
                    if (o2.getDuration() > o1.getDuration()) {
                        return 1;
                    } else if (o2.getDuration() < o1.getDuration()) {
                        return -1;
                    }
                }
                return 0;
            }
        });
    }


    /**
     * sort by date
     */
    public void sortByDate() {
        // When sortDecs is true, earlier dates come first; every Video must have a non-null date,
        // because after is called on both sides.
        Collections.sort(listVideos, new Comparator<Video>() {
            public int compare(Video o1, Video o2) {
                if (MainActivity.sortDecs) {
                    if (o1.getDate().after(o2.getDate())) {
                        return 1;
                    } else if (o2.getDate().after(o1.getDate())) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    if (o2.getDate().after(o1.getDate())) {
                        return 1;
                    } else if (o1.getDate().after(o2.getDate())) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });
    }

    public void checkToShowInterAds() {
        // The counter goes up on every call, even offline or with ads disabled; getNumAdsFull must
        // hold a decimal integer, or parseInt throws. Because a shown ad resets the counter to -1,
        // a threshold of 3 needs four more calls: the counter goes 0, 1, 2, 3, and the fourth call
        // loads an ad.
        MainActivity.countFullAds++;
        if (!MainActivity.isAnotherApp && MainActivity.configApp != null && Network.isOnline(context)) {
            // check if ads are enabled in the config, display
            if (MainActivity.configApp.getAdsEnable().equals(IDefines.ENABLE_AD)) {
                if (MainActivity.countFullAds >= Integer.parseInt(MainActivity.configApp.getNumAdsFull())) {
                    if (MainActivity.configApp.getAdsType().equals(IDefines.TYPE_ADMOB)) {
                        loadInterstitialAd();
                    } else {
                        loadInterstitialStartAd();
                    }
                }
            }
        }
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getContext());
        // The ad unit id is kept encoded in MainActivity.encodeParam and is decoded with its key
        // only at the moment of loading.
        interstitialAd.setAdUnitId(AESDecode.getDecodeData(MainActivity.encodeParam.getINTERSTITIAL_ID(), MainActivity.encodeParam.getKEY()));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            // The ad is shown as soon as it loads, and the counter restarts at -1, so the next
            // call brings it back to 0.
            public void onAdLoaded() {
                interstitialAd.show();
                MainActivity.countFullAds = -1;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed ad load falls back to the StartApp interstitial, so one call can try
                // both networks.
                loadInterstitialStartAd();
            }

        });
    }



    private void loadInterstitialStartAd() {
        startAppAd = new StartAppAd(getActivity());
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // The counter resets only when an ad arrives; a failure does nothing, so the
                // counter stays at or above the threshold and the next call tries again.
                MainActivity.countFullAds = -1;
                startAppAd.showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });
    }
}
