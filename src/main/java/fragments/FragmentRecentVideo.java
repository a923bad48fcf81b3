/*
 * Lists recently played videos read from a serialized list in the app's files directory, keeping
 * only those whose file still exists. onResume and pull-to-refresh both reread the file on the
 * main thread, sort the list with the inherited sortList and redraw, with no background scan. A
 * check for an interstitial ad runs whenever the tab becomes visible.
 */
package fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.talnodex.comboplayer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import model.Video;

public class FragmentRecentVideo extends FragmentVideo implements SwipeRefreshLayout.OnRefreshListener {
	public static String TAG = "FragmentRecentVideo";
	/**
	 * A separate file from the folder list; this fragment only reads it.
	 */
	private final String filename = "listrecentvideos.txt";

	public static FragmentRecentVideo newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt(TAG, page);
		FragmentRecentVideo fragment = new FragmentRecentVideo();
		fragment.setArguments(args);
		fragment.setmPage(page);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listVideos = new ArrayList<Video>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Get application context
		context = getActivity().getApplicationContext();

		View layout = inflater.inflate(R.layout.fragment_recent_video,
				container, false);

		recyclerView = (RecyclerView) layout
				.findViewById(R.id.list_recent_videos);
		setupRecyclerViewAdapter();

		swipeRefreshLayout = (SwipeRefreshLayout) layout
				.findViewById(R.id.swipe_refresh_recent_layout);

		swipeRefreshLayout.setOnRefreshListener(this);

		return layout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement SettingVideoNotification, or this cast throws
		// ClassCastException when the fragment attaches.
		settingVideoNotification = (SettingVideoNotification) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		readFile();
		sortList();
		recyclerViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			checkToShowInterAds();
		}
	}

	@Override
	public void onRefresh() {
		// The reread happens synchronously, so the spinner is stopped as soon as the list is
		// rebuilt.
		readFile();
		sortList();
		swipeRefreshLayout.setRefreshing(false);
		recyclerViewAdapter.notifyDataSetChanged();
	}

	/**
	 * The order stored in the file is kept before sorting. A missing or unreadable file is caught
	 * and printed, and the list keeps its earlier content because it is cleared only after
	 * readObject succeeds.
	 */
	private void readFile() {
		FileInputStream fileInput = null;
		try {
			File file = new File(getActivity().getApplicationContext()
					.getFilesDir(), filename);

			fileInput = new FileInputStream(file);
			ObjectInputStream input = new ObjectInputStream(fileInput);
			ArrayList<Video> videos = (ArrayList<Video>) input.readObject();

			listVideos.clear();

			for (int i = 0; i < videos.size(); i++) {
				Video video = videos.get(i);
				File fileVideo = new File(video.getPath());
				// Entries whose file was deleted or moved are skipped but stay in the file on
				// disk.
				if (fileVideo.exists()) {
					listVideos.add(video);
				}
			}

			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeSilently(fileInput);
		}

	}
}
