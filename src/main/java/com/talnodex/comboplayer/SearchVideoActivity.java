/*
 * Filters a list of videos, passed under "listvideoplayer", by name as the user types. It reuses
 * SettingVideoActivity's recyclerView, listVideos and adapter setup. listVideoParents keeps the
 * full list, while listVideos holds the shown subset and is rebuilt on every text change. The
 * rename, delete and favorite callbacks update the matching entry in the full list so later
 * filtering reflects them.
 */
package com.talnodex.comboplayer;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

import model.Video;

public class SearchVideoActivity extends SettingVideoActivity {
    private EditText searchVideoEditText;
    /**
     * The full, unfiltered list; listVideos holds only the entries that match the current query.
     */
    private ArrayList<Video> listVideoParents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }

        try {
            listVideoParents = (ArrayList<Video>) getIntent().getSerializableExtra("listvideoplayer");
        } catch (Exception ex) {
        } finally {
            // listVideos starts as a full copy of the received list, so everything is shown before
            // any text is typed. Both lists share the same Video objects.
            listVideos = new ArrayList<>();
            for (int i = 0; i < listVideoParents.size(); i++) {
                listVideos.add(listVideoParents.get(i));
            }
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_search_video);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchVideoEditText = (EditText) findViewById(R.id.edittext_search_video);
        int imeOptions = searchVideoEditText.getImeOptions();
        // Keeps the keyboard from switching to full-screen extract mode in landscape.
        searchVideoEditText.setImeOptions(imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchVideoEditText.requestFocus();
        searchVideoEditText.addTextChangedListener(textWatcher);

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the soft keyboard right away for the focused search field.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        recyclerView = (RecyclerView) findViewById(R.id.list_search_video);
        setupRecyclerViewAdapter();
        readFile();

        //ADS
        adsLayout = (LinearLayout) findViewById(R.id.ads_search_video_layout);
        checkToShowBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkToShowInterAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_video_folder, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            hideSoftKeyboard();
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void renameSuccess(String oldPath, String newPath) {
        // Updates only the first entry whose path matches. Because listVideos holds the same
        // objects, a visible entry changes too.
        for (int i = 0; i < listVideoParents.size(); i++) {
            if (listVideoParents.get(i).getPath().equals(oldPath)) {
                File fileNew = new File(newPath);
                listVideoParents.get(i).setPath(fileNew.getPath());
                listVideoParents.get(i).setName(fileNew.getName());
                break;
            }
        }
    }

    @Override
    public void deleteSuccess(String path) {
        // Removes the entry from the full list, so it will not come back on the next filter.
        for (int i = 0; i < listVideoParents.size(); i++) {
            if (listVideoParents.get(i).getPath().equals(path)) {
                listVideoParents.remove(i);
                break;
            }
        }
    }

    @Override
    public void favoriteSuccess(String path, boolean isFavorite) {
        // Sets the favorite flag on the shared object, which also changes any copy shown in
        // listVideos.
        for (int i = 0; i < listVideoParents.size(); i++) {
            Video videoTemp = listVideoParents.get(i);
            if (videoTemp.getPath().equals(path)) {
                listVideoParents.get(i).setFavorite(isFavorite);
                break;
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The query is trimmed and lowercased; for example, "  Cat " becomes "cat" and matches
            // "MyCAT.mp4".
            String textToSearch = searchVideoEditText.getText().toString();
            textToSearch = textToSearch.trim().toLowerCase();

            listVideos.clear();
            // A query that is blank after trimming restores the full list.
            if (textToSearch.length() > 0) {
                for (int i = 0; i < listVideoParents.size(); i++) {
                    Video videoTemp = listVideoParents.get(i);
                    if (videoTemp.getName().toLowerCase().contains(textToSearch)) {
                        listVideos.add(videoTemp);
                    }
                }
            }else {
                for (int i = 0; i < listVideoParents.size(); i++) {
                    listVideos.add(listVideoParents.get(i));
                }
            }

            // The whole list is rebuilt, so the entire data set is reported as changed.
            recyclerViewAdapter.notifyDataSetChanged();
        }
    };
}
