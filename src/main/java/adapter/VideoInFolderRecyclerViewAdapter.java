/*
 * Binds a list of Video objects to folder-view cards in a RecyclerView. Each card shows the name,
 * duration, pixel size, a thumbnail, a heart icon and a settings button. onCreateViewHolder
 * inflates a card, and its holder finds the child views once. onBindViewHolder fills them from the
 * Video at that position and then calls loadImage, createMenu and favoriteButtonClickListener. The
 * adapter does not act on taps itself: row taps, popup menu choices and heart taps go with the row
 * index to listeners set through the three Set methods, whose interfaces are declared in
 * FileVideoRecyclerViewAdapter.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.comboplayer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

import model.Video;

import utils.IDefines;
import utils.TimeFormat;
import utils.Utils;

public class VideoInFolderRecyclerViewAdapter extends RecyclerView.Adapter<VideoInFolderRecyclerViewAdapter.VideoInFolderRecyclerViewHolders> {

    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes show up here but are
     * redrawn only after a notify call on this adapter.
     */
    private ArrayList<Video> listVideos;
    private Context context;
    /**
     * Universal Image Loader options shared by every thumbnail: cached in memory and on disk,
     * turned by EXIF data, and decoded as RGB_565, which takes two bytes per pixel instead of four
     * for ARGB_8888.
     */
    private DisplayImageOptions options;
    /**
     * One menu shared by all rows: each bind dismisses whichever menu is open, and each settings
     * tap replaces it with a new one anchored to that row's button.
     */
    private PopupMenu popupMenu;
    //when press to item
    FileVideoRecyclerViewAdapter.OnItemClickListener mItemClickListener;
    // when press to setting video on popup menu
    FileVideoRecyclerViewAdapter.OnPopupItemClickListener mPopupItemClickItemListener;

    /**
     * Receives the row index when a heart button is tapped; the adapter never flips the favorite
     * flag itself.
     */
    FileVideoRecyclerViewAdapter.OnFavoriteButtonClickListener mFavoriteButtonClickListener;

    public VideoInFolderRecyclerViewAdapter(Context context, ArrayList<Video> itemList) {
        this.listVideos = itemList;
        this.context = context;
        /*init options for image loader*/
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public VideoInFolderRecyclerViewAdapter.VideoInFolderRecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_video_folder_item, null);
        VideoInFolderRecyclerViewHolders recyclerViewHolders = new VideoInFolderRecyclerViewHolders(layoutView);
        return recyclerViewHolders;
    }

    @Override
    public void onBindViewHolder(final VideoInFolderRecyclerViewHolders holder, final int position) {
        if (listVideos.size() > 0) {
            final Video video = listVideos.get(position);
            holder.videoName.setText(video.getName());
            // The duration comes from the scan in GetAllVideoThread, which stores the metadata
            // duration in milliseconds.
            holder.videoDuration.setText(TimeFormat.stringForTime(video.getDuration().longValue()));
            // Shows width and height joined by x, e.g. 1280 and 720 give "1280x720"; the scan has
            // already swapped the two for videos rotated by 90 or 270 degrees.
            holder.videoSize.setText(String.valueOf(video.getmWidth()) + "x" + String.valueOf(video.getmHeight()));
            /*load imageview thumbnail*/
            loadImage(holder, video);
            /*create popup menu when click on button setting video*/
            createMenu(holder, position);
            /*event when favorite button click*/
            favoriteButtonClickListener(holder, position);
        }
    }

    private void loadImage(final VideoInFolderRecyclerViewHolders holder, final Video video) {
        try {
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Universal Image Loader ignores init on an instance that already has a configuration,
            // so only the first call here sets the default one; displayImage needs the loader
            // configured first.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            Uri videoUri = Uri.fromFile(new File(video.getPath().trim()));
            // Both visibilities are set on every bind because holders are recycled and may still
            // show the other view from an earlier row.
            if (video.getmWidth() > video.getmHeight()) {
                holder.imageThumbnailLanscape.setVisibility(View.VISIBLE);
                holder.imageThumbnailPortrait.setVisibility(View.GONE);
                imageLoader.displayImage(videoUri.toString(), holder.imageThumbnailLanscape, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
                        Uri videoUri = Utils.getVideoContentUri(context, video.getPath());
                        if (videoUri != null) {
                            imageLoader.displayImage(videoUri.toString(), holder.imageThumbnailLanscape, options);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                // Portrait branch: the same load and fallback as the landscape branch, with the
                // two views swapped.
                holder.imageThumbnailLanscape.setVisibility(View.GONE);
                holder.imageThumbnailPortrait.setVisibility(View.VISIBLE);
                imageLoader.displayImage(videoUri.toString(), holder.imageThumbnailPortrait, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
                        Uri videoUri = Utils.getVideoContentUri(context, video.getPath());
                        if (videoUri != null) {
                            imageLoader.displayImage(videoUri.toString(), holder.imageThumbnailPortrait, options);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }

        } catch (Exception e) {
            // Any exception above, such as a null path reaching trim, falls back to showing the
            // landscape view with whatever image it already holds.
            holder.imageThumbnailLanscape.setVisibility(View.VISIBLE);
            holder.imageThumbnailPortrait.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the menu only when the settings button is tapped, so a bind just attaches the
     * handler.
     */
    private void createMenu(final VideoInFolderRecyclerViewHolders holder, final int position) {
        // A bind during scrolling closes any popup left open, so no menu stays anchored to a
        // button that now belongs to another row.
        if(popupMenu != null){
            popupMenu.dismiss();
        }
        holder.settingVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                popupMenu = new PopupMenu(context, holder.settingVideoButton);
                popupMenu.inflate(R.menu.popup_setting_video);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // A menu item other than the three known ids leaves type at -1, and the
                        // listener is still called with it.
                        int type = -1;
                        switch (item.getItemId()) {
                            case R.id.rename_video_pop:
                                type = IDefines.VIDEO_TYPE_RENAME;
                                break;
                            case R.id.delete_video_pop:
                                type = IDefines.VIDEO_TYPE_DELETE;
                                break;
                            case R.id.info_video_pop:
                                type = IDefines.VIDEO_TYPE_PROPERTIES;
                                break;
                        }
                        // position is the value captured when the row was bound, not the holder's
                        // current position.
                        mPopupItemClickItemListener.onPopupItemClickListener(view, position, type);
                        // Returning false reports the click as not consumed by this listener.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Sets the heart icon from the Video's favorite flag, filled when true, and forwards taps with
     * the bound position; the icon changes only when the row is bound again after the flag is
     * changed elsewhere.
     */
    private void favoriteButtonClickListener(final VideoInFolderRecyclerViewHolders holder, final int position) {
        Video video = listVideos.get(position);
        if (video.isFavorite()) {
            holder.favoriteButton.setImageResource(R.mipmap.img_heart_favorite_fill);
        } else {
            holder.favoriteButton.setImageResource(R.mipmap.img_heart_favorite);
        }
        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFavoriteButtonClickListener.onFavoriteButtonClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != listVideos ? listVideos.size() : 0);
    }

    /**
     * Set the popup and heart listeners before those buttons can be tapped, since their handlers
     * call the stored listener directly.
     */
    public void SetOnItemClickListener(final FileVideoRecyclerViewAdapter.OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void SetOnPopupItemClickListener(final FileVideoRecyclerViewAdapter.OnPopupItemClickListener onPopupItemClickListener) {
        this.mPopupItemClickItemListener = onPopupItemClickListener;
    }

    public void SetOnFavoriteButtonClickListener(final FileVideoRecyclerViewAdapter.OnFavoriteButtonClickListener onFavoriteButtonClickListener) {
        this.mFavoriteButtonClickListener = onFavoriteButtonClickListener;
    }

    /**
     * Holds the child views of one card, found once by id so binds need not search the view tree,
     * and reports taps on the whole card.
     */
    public class VideoInFolderRecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final Context context;
        public TextView videoName;
        public TextView videoDuration;
        public TextView videoSize;
        public ImageView imageThumbnailLanscape;
        public ImageView imageThumbnailPortrait;
        public ImageButton settingVideoButton;
        public ImageButton favoriteButton;

        public VideoInFolderRecyclerViewHolders(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            itemView.setOnClickListener(this);
            videoName = (TextView) itemView.findViewById(R.id.text_name_video_file);
            videoDuration = (TextView) itemView.findViewById(R.id.text_duration_video_file);
            videoSize = (TextView) itemView.findViewById(R.id.text_size_video_file);
            imageThumbnailLanscape = (ImageView) itemView.findViewById(R.id.img_video_file_prev_landscape);
            imageThumbnailPortrait = (ImageView) itemView.findViewById(R.id.img_video_file_prev_portrait);
            settingVideoButton = (ImageButton) itemView.findViewById(R.id.btn_setting_video_file);
            favoriteButton = (ImageButton) itemView.findViewById(R.id.btn_favorite_file_video);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // getPosition is read at tap time, so it gives the row's current place; with no
                // listener set, the tap is ignored.
                mItemClickListener.onItemClick(view, getPosition());
            }
        }
    }

}
