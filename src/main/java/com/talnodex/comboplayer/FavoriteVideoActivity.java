/*
 * Shows a grid of favorite videos handed over by intent and lets the user search, sort, play,
 * rename, delete, inspect or unfavorite them. listVideoParents holds the full set and listVideos
 * the shown subset in shown order; both hold the same Video objects, and searching or leaving
 * search rebuilds listVideos from listVideoParents. File actions change listVideos directly and
 * then call the inherited executeAfter* methods, while the renameSuccess, deleteSuccess and
 * favoriteSuccess overrides bring listVideoParents in line. Banner and counted interstitial come
 * from BaseActivity.
 */
package com.talnodex.comboplayer;

import adapter.FileVideoRecyclerViewAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import model.Video;

import utils.IDefines;
import utils.Utils;

public class FavoriteVideoActivity extends StoreActivity {
    public RecyclerView recyclerView;
    public FileVideoRecyclerViewAdapter recyclerViewAdapter;
    public GridLayoutManager gridLayoutManager;
    /**
     * The list the adapter draws from; after onCreate it is only cleared, refilled, reordered or
     * edited in place, so the adapter keeps the same list object.
     */
    public ArrayList<Video> listVideos;
    /**
     * Every video handed over, in arrival order; search and leaving search copy from it.
     */
    private ArrayList<Video> listVideoParents;
    private RelativeLayout noVideoLayout;
    private ImageButton anchorSetting;
    private EditText searchVideoEditText;
    private TextView favoriteVideoTextView;
    /**
     * True while the search box is open; decides whether back and home close the search or leave
     * the screen.
     */
    private boolean isSearching;
    /**
     * -1 until a sort is picked, which sortList treats as no sort; otherwise one of the
     * IDefines.SORT_BY_* keys.
     */
    private int sortBy;
    /**
     * Direction flag for the current key: reset to false when a new key is picked and flipped when
     * the same key is picked again.
     */
    private boolean sortDecs;

    public FavoriteVideoActivity() {
        listVideoParents =  new ArrayList<>();
        isSearching = false;
        sortBy = -1;
        sortDecs = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_video);

        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, and both
        // exist from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        try {
            // The intent list replaces the empty one from the constructor; listVideos then gets
            // its own ArrayList holding the same Video references, so changes to a Video show in
            // both lists while removals and reordering do not.
            listVideoParents = (ArrayList<Video>) getIntent().getSerializableExtra("listvideoplayer");
        } catch (Exception ex){
        } finally {
            listVideos = new ArrayList<>();
            for (int i=0; i<listVideoParents.size(); i++){
                listVideos.add(listVideoParents.get(i));
            }
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_favorite_video);
        setSupportActionBar(toolbar);
        // The home arrow is handled in onOptionsItemSelected, which routes it through
        // checkIsSearching.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        favoriteVideoTextView = (TextView) findViewById(R.id.txt_favorite_video);
        anchorSetting = (ImageButton) findViewById(R.id.anchor_setting_favorite);

        // Search Video
        searchVideoEditText = (EditText) findViewById(R.id.edittext_search_favorite_video);
        int options = searchVideoEditText.getImeOptions();
        // NO_EXTRACT_UI keeps the keyboard from opening its full-screen editor in landscape, so
        // the grid stays in view while typing.
        searchVideoEditText.setImeOptions(options | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchVideoEditText.addTextChangedListener(textWatcher);
        searchVideoEditText.setVisibility(View.GONE);

        noVideoLayout = (RelativeLayout) findViewById(R.id.layout_favorite_video_not_found);
        // The empty-state view follows the size of the handed-over list here and is otherwise set
        // only in favoriteSuccess.
        if (listVideoParents.size() != 0) {
            noVideoLayout.setVisibility(View.GONE);
        }
        else {
            noVideoLayout.setVisibility(View.VISIBLE);
        }

        recyclerView = (RecyclerView) findViewById(R.id.list_favorite_video);

        // Layout Manager RecycleView
        int numberCol = getNumberColumn();
        gridLayoutManager = new GridLayoutManager(this, numberCol);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter is given listVideos itself, so every clear, add, remove and sort on that
        // list is what it draws after notifyDataSetChanged.
        recyclerViewAdapter = new FileVideoRecyclerViewAdapter(this, listVideos);
        recyclerView.setAdapter(recyclerViewAdapter);

        recyclerViewAdapter.SetOnItemClickListener(new FileVideoRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent streamIntent = new Intent(FavoriteVideoActivity.this, StreamingVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", IDefines.FROM_APP_LIST);
                // position indexes listVideos, the possibly filtered and sorted list, and that
                // same list is sent along, so videoposition points into what the player receives.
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
            public void onPopupItemClickListener(View view, int position, int type) {
                // Other popup types are ignored.
                switch (type) {
                    case IDefines.VIDEO_TYPE_RENAME: {
                        showDialogRename(position);
                        break;
                    }
                    case IDefines.VIDEO_TYPE_DELETE: {
                        confirmDelete(position);
                        break;
                    }
                    case IDefines.VIDEO_TYPE_PROPERTIES: {
                        Intent propertiesIntent = new Intent(FavoriteVideoActivity.this, PropertiesVideoActivity.class);
                        propertiesIntent.putExtra("videoproperties", listVideos.get(position));
                        startActivity(propertiesIntent);
                        hideSoftKeyboard();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });

        recyclerViewAdapter.SetOnFavoriteButtonClickListener(new FileVideoRecyclerViewAdapter.OnFavoriteButtonClickListener() {
            @Override
            public void onFavoriteButtonClick(View view, int position) {
                Video video = listVideos.get(position);
                // The new state is the inverse of the current one; because both lists share this
                // Video object, setting it here changes listVideoParents too before
                // executeAfterFavorite is called.
                boolean isFavorite = !video.isFavorite();

                listVideos.get(position).setFavorite(isFavorite);
                recyclerViewAdapter.notifyDataSetChanged();

                executeAfterFavorite(video.getPath(), isFavorite);
            }
        });

        // Ads for App
        adsLayout = (LinearLayout) findViewById(R.id.ads_favorite_video_layout);
        // adsLayout must be bound before checkToShowBanner, which clears and fills it.
        checkToShowBanner();

        readFile();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the player or properties screens, so each
        // return advances the shared interstitial count.
        checkToShowInterAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.setting_main_menu_item : {
                onClickSettingMenu();
                break;
            }
            case R.id.search_main_menu_item : {
                // Opening search swaps the title for the edit box, focuses it and forces the
                // keyboard open; isSearching makes the next back or home press close the search
                // instead of leaving.
                searchVideoEditText.setVisibility(View.VISIBLE);
                searchVideoEditText.requestFocus();
                favoriteVideoTextView.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                isSearching = true;
                break;
            }
            case android.R.id.home: {
                // Returning true keeps the home press from reaching the superclass handler.
                checkIsSearching();
                return true;
            }
            default: {
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through checkIsSearching, which either closes the search or calls
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkIsSearching();
        }

        return false;
    }

    private void checkIsSearching(){
        if (isSearching){
            // Restores the full list in listVideoParents order, so a filter and any sort applied
            // during the search are dropped.
            listVideos.clear();
            for (int i=0; i<listVideoParents.size(); i++){
                listVideos.add(listVideoParents.get(i));
            }

            searchVideoEditText.setVisibility(View.GONE);
            favoriteVideoTextView.setVisibility(View.VISIBLE);

            recyclerViewAdapter.notifyDataSetChanged();

            hideSoftKeyboard();
            isSearching = false;
        } else {
            onBackPressed();
        }
    }

    private void onClickSettingMenu(){
        // Both this popup and the sort submenu are anchored on anchorSetting.
        PopupMenu popup  = new PopupMenu(this, anchorSetting);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_setting_main, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.sort_main_pop: {
                        // The sort choices open as a second popup whose clicks go to
                        // mSortPopupListener.
                        PopupMenu popupSub  = new PopupMenu(FavoriteVideoActivity.this, anchorSetting);
                        MenuInflater inflater = popupSub.getMenuInflater();
                        inflater.inflate(R.menu.popup_sort_main, popupSub.getMenu());
                        popupSub.setOnMenuItemClickListener(mSortPopupListener);
                        popupSub.show();
                        break;
                    }
                    default: {
                        break;
                    }
                }

                return true;
            }
        });
        popup.show();
    }

    /**
     * Each sort item sets sortBy and sortDecs, then sortList reorders listVideos in place.
     * Example: picking by name twice gives SORT_BY_NAME with sortDecs true; picking by date next
     * gives SORT_BY_DATE with sortDecs false.
     */
    private PopupMenu.OnMenuItemClickListener mSortPopupListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.sort_by_name_pop: {
                    if (sortBy == IDefines.SORT_BY_NAME) {
                        sortDecs = !sortDecs;
                    }
                    else {
                        sortBy = IDefines.SORT_BY_NAME;
                        sortDecs = false;
                    }

                    break;
                }
                case R.id.sort_by_length_pop: {
                    if (sortBy == IDefines.SORT_BY_LENGTH) {
                        sortDecs = !sortDecs;
                    }
                    else {
                        sortBy = IDefines.SORT_BY_LENGTH;
                        sortDecs = false;
                    }

                    break;
                }
                case R.id.sort_by_date_pop: {
                    if (sortBy == IDefines.SORT_BY_DATE) {
                        sortDecs = !sortDecs;
                    }
                    else {
                        sortBy = IDefines.SORT_BY_DATE;
                        sortDecs = false;
                    }

                    break;
                }
                default: {
                    break;
                }
            }

            // Runs for any item, even one not matched above, which re-sorts with the unchanged
            // key.
            sortList();

            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Matching is a case-insensitive substring test on the trimmed text: the key "  Cat "
            // becomes "cat" and keeps a video named "Concatenate.mp4". Matches come in
            // listVideoParents order, not in the current sort order.
            String key = searchVideoEditText.getText().toString().trim().toLowerCase();
            listVideos.clear();
            // A blank or all-space key restores every video.
            if (key.length() > 0){
                for (int i=0; i<listVideoParents.size(); i++){
                    Video video = listVideoParents.get(i);
                    if (video.getName().toLowerCase().contains(key)){
                        listVideos.add(video);
                    }
                }
            }
            else{
                for (int i=0; i<listVideoParents.size(); i++){
                    listVideos.add(listVideoParents.get(i));
                }
            }

            recyclerViewAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new GridLayoutManager is set so the grid takes the column count for the new
        // orientation.
        int numberCol = getNumberColumn();
        // Landscape: 4 for Mobile and 5 for Tablet, Portrait: 2 for Mobile and 3 for Tablet
        gridLayoutManager = new GridLayoutManager(this, numberCol);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    public int getNumberColumn(){
        // Phone portrait is the fallback, also for an orientation that is neither portrait nor
        // landscape; a tablet in portrait and any device in landscape get their own IDefines
        // counts.
        int numberCol = IDefines.NUMBER_COLUMN_PHONE_PORTRAIT;
        boolean isTablet = Utils.isTablet(getApplicationContext());

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && isTablet){
            numberCol = IDefines.NUMBER_COLUMN_TABLET_PORTRAIT;
        }
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if (isTablet){
                numberCol = IDefines.NUMBER_COLUMN_TABLET_LANDSCAPE;
            }
            else {
                numberCol = IDefines.NUMBER_COLUMN_PHONE_LANDSCAPE;
            }
        }

        return numberCol;
    }

    public void showDialogRename(final int position){
        Video video = listVideos.get(position);
        // The dialog edits only the base name; the extension from Utils.getTypeFile and the
        // directory from Utils.getPathWithoutName are kept and joined back around the typed name.
        final String nameVideo = Utils.getNameWithoutType(video.getName());
        final String typeVideo = Utils.getTypeFile(video.getName());
        final String pathVideo = Utils.getPathWithoutName(video.getPath());

        LayoutInflater li = LayoutInflater.from(getApplicationContext());
        View renameDialog = li.inflate(R.layout.dialog_rename_video, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(renameDialog);

        TextView oldNameTextView = (TextView) renameDialog.findViewById(R.id.txt_old_name_video);
        oldNameTextView.setText(nameVideo);

        final EditText newNameEditText = (EditText) renameDialog.findViewById(R.id.edittext_new_name_video);
        newNameEditText.setText(nameVideo);
        newNameEditText.requestFocus();

        alertDialogBuilder.setCancelable(true).setPositiveButton(getApplicationContext().getResources().getString(R.string.menu_video_rename), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String newName = newNameEditText.getText().toString().trim();
                // An empty name after trimming shows the fail toast; a name equal to the old one
                // closes the dialog without touching the file.
                if (newName.equals("")){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.rename_fail), Toast.LENGTH_LONG).show();
                }
                else if (!newName.equals(nameVideo)){
                    // Example: old name "clip" in directory D with extension E, typed "trip":
                    // renameFile gets D + "/" + "trip" + E.
                    renameFile(position, pathVideo + "/" + newName + typeVideo);
                }
            }
        }).setNegativeButton(getApplicationContext().getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void renameFile(int position, String newName) {
        // Returns quietly when position is past the end of listVideos.
        if (listVideos.size() <= position){
            return;
        }
        Video video = listVideos.get(position);
        final String oldPath = video.getPath();
        File fileOld = new File(video.getPath());
        final File fileNew = new File(newName);
        fileNew.setExecutable(true);
        fileNew.setReadable(true);
        fileNew.setWritable(true);
        // renameTo returns false rather than throwing on failure, and a file already at the new
        // name is never replaced; the list and the media store are only updated on success.
        boolean success = !fileNew.exists() && fileOld.renameTo(fileNew);
        if(success){
            Uri contentUri = Uri.fromFile(fileNew);

            // The scan broadcast for the new file lets the system media index pick it up under its
            // new name.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);

            // The Video object is changed in place, and removing and re-adding it at the same
            // index leaves it where it was; since listVideoParents holds the same object, its path
            // and name change there as well.
            video.setPath(fileNew.getPath());
            video.setName(fileNew.getName());
            listVideos.remove(position);
            listVideos.add(position, video);

            final String finalNewName = newName;
            // The Handler is created on the UI thread, so the adapter refresh, executeAfterRename
            // and the toast run there 500 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerViewAdapter.notifyDataSetChanged();
                    executeAfterRename(oldPath, finalNewName);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.rename_done), Toast.LENGTH_LONG).show();
                }
            }, 500);
        }
        else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.rename_fail), Toast.LENGTH_LONG).show();
        }
    }

    public void confirmDelete(final int position){
        if (listVideos.size() <= position){
            return;
        }
        Video video = listVideos.get(position);
        final String nameVideo = video.getName();
        String message = getResources().getString(R.string.confirm_delete) + " " + nameVideo + "? \n \n" + getResources().getString(R.string.cannot_undo);

        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok_quit_app), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs after the user confirms; deleteFile checks position against
                        // listVideos again before using it.
                        deleteFile(position);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel_quit_app), null)
                .show();
    }

    private void deleteFile(int position) {
        if (listVideos.size() <= position){
            return;
        }
        Video video = listVideos.get(position);
        final String path = video.getPath();
        File file = new File(path);
        // File.delete returns false rather than throwing when the file can't be removed, and the
        // list changes only on success.
        boolean success = file.delete();
        if (success) {
            // Only listVideos changes here; executeAfterDelete gets the path, and the
            // deleteSuccess override removes the matching entry from listVideoParents.
            listVideos.remove(position);
            recyclerViewAdapter.notifyDataSetChanged();
            executeAfterDelete(path);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.delete_done), Toast.LENGTH_LONG).show();
        }
        else{
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.delete_fail), Toast.LENGTH_LONG).show();
        }
    }

    public void sortList(){
        // With sortBy still at -1 the switch falls to default and leaves the order unchanged, but
        // the adapter is still refreshed.
        if (listVideos == null) return;

        switch (sortBy) {
            case IDefines.SORT_BY_NAME: {
                sortByName();
                break;
            }
            case IDefines.SORT_BY_LENGTH: {
                sortByLength();
                break;
            }
            case IDefines.SORT_BY_DATE: {
                sortByDate();
                break;
            }
            default:
                break;
        }

        if (recyclerViewAdapter != null){
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    private void sortByName(){
        // Names are compared in lower case, so "b.mp4" and "B.mp4" tie; sortDecs only swaps which
        // item is compared first, so toggling it reverses the order.
        Collections.sort(listVideos, new Comparator<Video>() {
            @Override
            public int compare(Video item1, Video item2)
            {
                return sortDecs ? item1.getName().toLowerCase().compareTo(item2.getName().toLowerCase()) : item2.getName().toLowerCase().compareTo(item1.getName().toLowerCase());
            }
        });
    }

    private void sortByLength(){
        Collections.sort(listVideos, new Comparator<Video>() {
            // Equal durations return 0, and because Collections.sort is stable those videos keep
            // their current relative order.
            @Override
            public int compare(Video item1, Video item2) {
                if (sortDecs) {
                    if (item1.getDuration() > item2.getDuration()) {
                        return 1;
                    }
                    else if (item1.getDuration() < item2.getDuration()) {
                        return -1;
                    }
                }
                else {
                    if (item2.getDuration() > item1.getDuration()) {
                        return 1;
                    }
                    else if (item2.getDuration() < item1.getDuration()) {
                        return -1;
                    }
                }

                return 0;
            }
        });
    }

    public void sortByDate(){
        Collections.sort(listVideos, new Comparator<Video>() {
            @Override
            public int compare(Video item1, Video item2)
            {
                // Same shape as sortByLength, using Date.after in both directions; equal dates
                // compare as 0.
                if (sortDecs) {
                    if (item1.getDate().after(item2.getDate())){
                        return 1;
                    }
                    else if (item2.getDate().after(item1.getDate())){
                        return -1;
                    }
                }
                else {
                    if (item2.getDate().after(item1.getDate())){
                        return 1;
                    }
                    else if (item1.getDate().after(item2.getDate())){
                        return -1;
                    }
                }

                return 0;
            }
        });
    }

    @Override
    public void renameSuccess(String oldPath, String newPath) {
        // Finds the first entry whose path equals oldPath and gives it the path and file name
        // taken from newPath; with no match the list is left unchanged.
        for (int i=0; i<listVideoParents.size(); i++){
            if (listVideoParents.get(i).getPath().equals(oldPath)){
                File file = new File(newPath);
                listVideoParents.get(i).setPath(file.getPath());
                listVideoParents.get(i).setName(file.getName());
                break;
            }
        }
    }

    @Override
    public void deleteSuccess(String path) {
        // Removes only the first entry with a matching path.
        for (int i=0; i<listVideoParents.size(); i++){
            if (listVideoParents.get(i).getPath().equals(path)){
                listVideoParents.remove(i);
                break;
            }
        }
    }

    @Override
    public void favoriteSuccess(String path, boolean isFavorite) {

        // The video leaves this screen whichever way isFavorite points: its entry is removed from
        // both lists, first match only in each.
        for (int i=0; i<listVideoParents.size(); i++){
            Video video = listVideoParents.get(i);
            if (video.getPath().equals(path)){
                listVideoParents.remove(i);
                break;
            }
        }

        for (int i=0; i<listVideos.size(); i++){
            Video video = listVideos.get(i);
            if (video.getPath().equals(path)){
                listVideos.remove(i);
                break;
            }
        }

        // When nothing is left the empty-state view is shown; otherwise the adapter is told to
        // redraw.
        if (listVideoParents.size() == 0){
            noVideoLayout.setVisibility(View.VISIBLE);
        }
        else {
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }
}
