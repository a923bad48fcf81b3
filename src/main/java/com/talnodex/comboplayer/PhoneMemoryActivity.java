/*
 * Browses device storage for video files. It starts from a list of root folders read from a
 * serialized file in the app's files directory, lets the user open folders, and starts
 * StreamingVideoActivity with the videos of the chosen folder. onCreate shows the stored root list
 * at once and runs GetRootDictionaryThread; onTaskComplete then hides the spinner, reads the file
 * again and refreshes the list. Navigation shares currentPath and step: entering a folder sets the
 * path and increments step. Back, from the toolbar or the hardware key, decrements step and either
 * returns to the root list or trims the path one level and reloads it.
 */
package com.talnodex.comboplayer;

import adapter.ChildrenFolderPhoneAdapter;
import adapter.RootDictionaryAdapter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apilistener.AsyncTaskCompleteListener;
import apilistener.GetRootDictionaryThread;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import model.Item;
import model.RootDictionary;
import model.Video;

import utils.IDefines;

public class PhoneMemoryActivity extends BaseActivity implements AsyncTaskCompleteListener<Void, Void> {
    private ListView listFileListView;
    /**
     * Title shown while the root list is visible (step 0).
     */
    private String textDicrionary = "Phone memory";
    private TextView nameDictionaryTextView;
    private RelativeLayout videoNFLayout;
    private ListView rootDictionaryListView;
    /**
     * Name of the file in getFilesDir() that holds a serialized ArrayList of RootDictionary.
     */
    private final String filename = "listrootdictionary.txt";
    /**
     * The same list instance is handed to RootDictionaryAdapter, so readFile must refill it in
     * place for notifyDataSetChanged in onTaskComplete to show new roots.
     */
    private ArrayList<RootDictionary> rootDictionaries = new ArrayList<>();
    private ProgressBar loadingProgressBar;
    /**
     * Holds folders first and then video files; the file-list click listener indexes it directly
     * by clicked position.
     */
    private ArrayList<Item> listItems = new ArrayList<>();
    private GetRootDictionaryThread getRootDictionaryThread = null;
    /**
     * Navigation depth. 0 means the root list is showing, 1 means a root folder is open, and each
     * further folder adds one.
     */
    private int step = 0;
    /**
     * Absolute path of the folder on screen. Back trims its last segment, so every deeper level
     * must be a direct child of the previous one.
     */
    private String currentPath = "/storage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_memory);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_phone_memory);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameDictionaryTextView = (TextView) findViewById(R.id.toolbar_name_dictionary);
        nameDictionaryTextView.setText(textDicrionary);

        videoNFLayout = (RelativeLayout) findViewById(R.id.layout_text_video_not_found);
        videoNFLayout.setVisibility(View.GONE);

        //ADS
        adsLayout = (LinearLayout) findViewById(R.id.ads_phone_memory_layout);

        // Runs before the adapter is built so stored roots appear immediately, without waiting for
        // the background task.
        readFile();

        rootDictionaryListView = (ListView) findViewById(R.id.list_root_phone_memory);
        RootDictionaryAdapter listRootAdapter = new RootDictionaryAdapter(getApplicationContext(), rootDictionaries);
        rootDictionaryListView.setAdapter(listRootAdapter);
        rootDictionaryListView.setOnItemClickListener(mRootDictionaryListener);


        loadingProgressBar = (ProgressBar) findViewById(R.id.progress_bar_root_memory);
        // The spinner stays visible only when no stored roots exist, until onTaskComplete hides
        // it.
        if (rootDictionaries.size() > 0)
            loadingProgressBar.setVisibility(View.GONE);

        // This activity is the completion listener; onTaskComplete runs when the task finishes.
        getRootDictionaryThread = new GetRootDictionaryThread(this, getApplicationContext());
        getRootDictionaryThread.execute();

        listFileListView = (ListView) findViewById(R.id.list_file_in_dictionary);
        ChildrenFolderPhoneAdapter listAdapter = new ChildrenFolderPhoneAdapter(getApplicationContext(), listItems);
        listFileListView.setAdapter(listAdapter);
        listFileListView.setOnItemClickListener(mListFileListener);
        // The file list stays hidden until a root folder is opened.
        listFileListView.setVisibility(View.GONE);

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

        // Same back logic as onKeyDown, except that at step 0 it calls onBackPressed instead of
        // finish.
        if (id == android.R.id.home) {
            if (step == 0)
                onBackPressed();
            else {
                step--;
                switch (step) {
                    case 0:
                        nameDictionaryTextView.setText(textDicrionary);
                        rootDictionaryListView.setVisibility(View.VISIBLE);
                        listFileListView.setVisibility(View.GONE);
                        videoNFLayout.setVisibility(View.GONE);
                        break;
                    default:
                        // Goes up one level, e.g. "/storage/emulated/0/Movies" becomes
                        // "/storage/emulated/0". This branch is only reached when step is still 1
                        // or more, so currentPath is at least a root path.
                        currentPath = currentPath.substring(0, currentPath.lastIndexOf('/'));
                        loadChildrenItem();
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces rootDictionaries with the list stored in the file. On any exception, such as a
     * missing file or a failed cast, the stack trace is printed and the current list is left as it
     * was.
     */
    private void readFile() {
        FileInputStream fileInput = null;
        try {
            File file = new File(this.getApplicationContext().getFilesDir(), filename);
            fileInput = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(fileInput);
            ArrayList<RootDictionary> listRoots = (ArrayList<RootDictionary>) ois.readObject();
            // Cleared before copying so that a second read after the task finishes does not
            // duplicate entries.
            rootDictionaries.clear();
            for (int i = 0; i < listRoots.size(); i++)
                rootDictionaries.add(listRoots.get(i));
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the underlying stream even when ObjectInputStream construction or readObject
            // throws.
            IoUtils.closeSilently(fileInput);
        }
    }

    private AdapterView.OnItemClickListener mRootDictionaryListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Position i indexes rootDictionaries directly because the adapter wraps that same
            // list; opening a root moves step from 0 to 1.
            currentPath = rootDictionaries.get(i).getmPath();
            step++;
            loadChildrenItem();
        }
    };

    private AdapterView.OnItemClickListener mListFileListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Item currentItem = listItems.get(i);
            if (currentItem.getType() == IDefines.FOLDER) {
                currentPath = currentItem.getPath();
                step++;
                loadChildrenItem();
            } else {
                // Builds a playlist of every FILE item in listing order. For example, with
                // listItems [dirA, dirB, v1, v2, v3] and a click on i=3 (v2), the first loop adds
                // v1 and leaves index at 1, then v2 is added, then v3. The result is [v1, v2, v3]
                // with videoposition 1.
                ArrayList<Video> listVideos = new ArrayList<>();
                // index ends up as the position of the clicked video in listVideos
                int index = 0;
                for (int j = 0; j < i; j++) {
                    Item item = listItems.get(j);
                    if (item.getType() == IDefines.FILE) {
                        Video videoChild = new Video(item.getPath());
                        listVideos.add(videoChild);
                        index++;
                    }
                }
                Video video = new Video(currentItem.getPath());
                listVideos.add(video);
                for(int j = i+1; j < listItems.size(); j++) {
                    Item item = listItems.get(j);
                    if (item.getType() == IDefines.FILE) {
                        Video videoChild = new Video(item.getPath());
                        listVideos.add(videoChild);
                    }
                }
                Intent intent = new Intent(PhoneMemoryActivity.this, StreamingVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", IDefines.FROM_APP_LIST);
                bundle.putString("path", currentItem.getPath());
                bundle.putInt("videoposition", index);
                intent.putExtras(bundle);
                // The list travels as a Serializable extra, alongside the clicked path and its
                // index in the bundle.
                intent.putExtra("listvideoplayer", listVideos);
                startActivity(intent);
            }
        }
    };

    /**
     * Shows the folder at currentPath: the toolbar shows its name, listItems is refilled, and a
     * new adapter is set. An empty or unreadable folder shows the not-found layout instead. step
     * has already been incremented, so back still returns to the parent.
     */
    private void loadChildrenItem() {
        File currentDic = new File(currentPath);
        nameDictionaryTextView.setText(currentDic.getName());

        getListItem(currentDic);

        if (listItems.size() > 0) {
            rootDictionaryListView.setVisibility(View.GONE);
            listFileListView.setVisibility(View.VISIBLE);
            ChildrenFolderPhoneAdapter listAdapter = new ChildrenFolderPhoneAdapter(getApplicationContext(), listItems);
            listFileListView.setAdapter(listAdapter);
            videoNFLayout.setVisibility(View.GONE);
        } else {
            rootDictionaryListView.setVisibility(View.GONE);
            listFileListView.setVisibility(View.GONE);
            videoNFLayout.setVisibility(View.VISIBLE);
        }
    }

    private void getListItem(File dir) {
        // listFiles returns null when the path cannot be listed, which leaves listItems empty.
        File[] listFile = dir.listFiles();
        listItems.clear();
        ArrayList<Item> itemFiles = new ArrayList<>();

        if (listFile != null && listFile.length > 0) {

            for (int i = 0; i < listFile.length; i++) {
                // Hidden and unreadable directories are dropped. Entry order within folders and
                // within files follows listFiles, which is not sorted.
                if (listFile[i].isDirectory() && listFile[i].canRead() && !listFile[i].isHidden()) {
                    Item item = new Item(R.mipmap.img_folder, listFile[i].getAbsolutePath().toString(), listFile[i].getName(), IDefines.FOLDER);
                    listItems.add(item);
                } else if (listFile[i].getName().toLowerCase().endsWith(".3gp") || listFile[i].getName().toLowerCase().endsWith(".mp4")) {
                    Item item = new Item(R.mipmap.img_video_file, listFile[i].getAbsolutePath().toString(), listFile[i].getName(), IDefines.FILE);
                    itemFiles.add(item);
                }

            }
        }

        // folders first, then video files
        for (int i=0; i < itemFiles.size(); i++) {
            listItems.add(itemFiles.get(i));
        }
    }

    /**
     * Nothing to prepare; the spinner is already set up in onCreate.
     */
    @Override
    public void onPrepareTask(Void parameter) {

    }

    @Override
    public void onTaskComplete(Void result, Void type) {
        // The cast below relies on onCreate having set a RootDictionaryAdapter on this list.
        loadingProgressBar.setVisibility(View.GONE);
        readFile();
        ((RootDictionaryAdapter) rootDictionaryListView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the back key, with the same step logic as the toolbar home button; at step
        // 0 the activity finishes.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (step == 0)
                    finish();
                else {
                    step--;
                    switch (step) {
                        case 0:
                            nameDictionaryTextView.setText(textDicrionary);
                            rootDictionaryListView.setVisibility(View.VISIBLE);
                            listFileListView.setVisibility(View.GONE);
                            videoNFLayout.setVisibility(View.GONE);
                            break;
                        default:
                            currentPath = currentPath.substring(0, currentPath.lastIndexOf('/'));
                            loadChildrenItem();
                    }
                }
                return true;
        }
        return false;
    }
}
