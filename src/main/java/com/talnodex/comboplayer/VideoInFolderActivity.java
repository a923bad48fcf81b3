/*
 * Shows the videos of one folder in the inherited grid under a toolbar titled with the folder's
 * name. The videos arrive in the intent as listvideoplayer and the name as namefolder. Everything
 * done to an item comes from SettingVideoActivity. onCreate must set listVideos and recyclerView
 * before setupRecyclerViewAdapter, then call readFile to load the stored lists that the rename,
 * delete and favorite handlers update.
 */
package com.talnodex.comboplayer;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import model.Video;

public class VideoInFolderActivity extends SettingVideoActivity {

    private Toolbar toolbar;
    private TextView nameFolderTextView;
    private String nameFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_in_folder);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        //data passed in through the intent
        try {
            // If reading either extra throws, both fall back to an empty list and an empty name.
            listVideos = (ArrayList<Video>) getIntent().getSerializableExtra("listvideoplayer");
            nameFolder = getIntent().getStringExtra("namefolder");
        }
        catch (Exception ex) {
            listVideos = new ArrayList<>();
            nameFolder = "";
        }

        //toolbar custom
        toolbar = (Toolbar) findViewById(R.id.toolbar_video_in_folder);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //tên folder được show trong toolbar
        nameFolderTextView = (TextView) findViewById(R.id.toolbar_name_folder);
        nameFolderTextView.setText(nameFolder);

        //set list videos adapter
        recyclerView = (RecyclerView) findViewById(R.id.list_video_in_folder);
        // recyclerView and listVideos must both be set before this call, which builds the adapter
        // from them.
        setupRecyclerViewAdapter();

        // Banner Ads
        adsLayout = (LinearLayout) findViewById(R.id.ads_video_in_folder_layout);

        // Fills listFolders and listRecents, not listVideos, so the grid keeps the list from the
        // intent.
        readFile();

        //check & show banner ads
        checkToShowBanner();

    }

    @Override
    public void onResume() {
        super.onResume();
        // show interstitial ads between 2 activity
        checkToShowInterAds();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_folder, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            onBackPressed(); // close this activity and return to preview activity (if there is any)
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

}
