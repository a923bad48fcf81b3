/*
 * Binds a list of Video items to recycler cards that show the name, duration, resolution and a
 * thumbnail, and sends taps on the card, its settings menu and its favorite button to three
 * listeners set through the Set methods. onBindViewHolder drives each bind: it fills the text
 * fields, then loadImage picks the landscape or portrait image view and asks Universal Image
 * Loader to decode the video file, falling back to a content URI from Utils when that load fails.
 * createMenu and favoriteButtonClickListener then attach click handlers that capture the bound
 * position. The list is stored as passed, not copied, so changes to it show up at the next bind.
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

public class FileVideoRecyclerViewAdapter extends
        RecyclerView.Adapter<FileVideoRecyclerViewAdapter.FileVideoRecyclerViewHolders> {

    private ArrayList<Video> listVideos;
    private Context context;
    /**
     * Shared display options: cache decoded thumbnails in memory and on disk, honour EXIF
     * orientation, and decode to RGB_565, which uses two bytes per pixel instead of the four of
     * ARGB_8888.
     */
    private DisplayImageOptions options;
    /**
     * Holds the most recently shown settings popup, kept in a field so that a later bind can
     * dismiss it.
     */
    private PopupMenu popupMenu;
    /**
     * Listener fields are package-visible and start out null; only the card click checks for null
     * before calling its listener.
     */
    OnItemClickListener mItemClickListener;
    OnPopupItemClickListener mPopupItemClickItemListener;
    OnFavoriteButtonClickListener mFavoriteButtonClickListener;

    public FileVideoRecyclerViewAdapter(Context context,
                                        ArrayList<Video> listVideos) {
        this.listVideos = listVideos;
        this.context = context;
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public FileVideoRecyclerViewHolders onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        // Inflated without a parent, so layout params on the card's root element in XML are not
        // resolved against the RecyclerView.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.card_video_item, null);
        FileVideoRecyclerViewHolders recyclerViewHolders = new FileVideoRecyclerViewHolders(
                layoutView);
        return recyclerViewHolders;
    }

    @Override
    public void onBindViewHolder(final FileVideoRecyclerViewHolders holder,
                                 final int position) {

        // With an empty list nothing is bound, and getItemCount already reports zero rows in that
        // case.
        if (listVideos.size() > 0) {
            final Video video = listVideos.get(position);
            holder.videoName.setText(video.getName());
            holder.videoDuration.setText(TimeFormat.stringForTime(video
                    .getDuration()));
            // Resolution text, e.g. width 1920 and height 1080 give "1920x1080".
            holder.videoSize.setText(video.getmWidth() + "x"
                    + video.getmHeight());
            loadImage(holder, video);

            // The menu and favorite handlers are attached again on every bind, so they capture
            // this position rather than the one the recycled holder showed before.
            createMenu(holder, position);

            favoriteButtonClickListener(holder, position);
        }

    }

    /**
     * Shows one video's thumbnail in the holder, using the landscape view only when width is
     * strictly greater than height: 1920x1080 goes to the landscape view, while 1080x1920 and a
     * square 720x720 go to the portrait view. The other view is hidden so that only one image
     * shows. The first attempt loads from a file URI built from the trimmed path. If it fails, one
     * more attempt is made with the content URI from Utils.getVideoContentUri, when that returns
     * one. The retry has no listener, so it does not chain further.
     */
    private void loadImage(final FileVideoRecyclerViewHolders holder,
                           final Video video) {
        try {
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Initialise the loader singleton with a default configuration built from the
            // adapter's context before any display call.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            File mVideoFile = new File(video.getPath().trim());
            Uri uriVideoFile = Uri.fromFile(mVideoFile);

            // Load image, decode it to Bitmap and display Bitmap in ImageView
            // (or any other view
            // which implements ImageAware interface)

            if (video.getmWidth() > video.getmHeight()) {

                holder.imageThumbnailLanscape.setVisibility(View.VISIBLE);
                holder.imageThumbnailPortrait.setVisibility(View.GONE);
                imageLoader.displayImage(uriVideoFile.toString(),
                        holder.imageThumbnailLanscape, options,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            // Fallback when the file URI cannot be decoded: look up a content URI
                            // for the same path, and skip the retry if the lookup returns null.
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                ImageLoader imageLoader = ImageLoader.getInstance();
                                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
                                Uri uriVideoFile = Utils.getVideoContentUri(context, video.getPath().trim());
                                if (uriVideoFile != null) {
                                    imageLoader.displayImage(uriVideoFile.toString(),
                                            holder.imageThumbnailLanscape, options);
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                ImageLoader imageLoader = ImageLoader.getInstance();
                                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
                                Uri uriVideoFile = Utils.getVideoContentUri(context, video.getPath().trim());
                                // UIL cancels when the view is reused for another row; the retry runs only while
                                // this holder still shows this video.
                                if (uriVideoFile != null && holder.getAdapterPosition() == listVideos.indexOf(video)) {
                                    imageLoader.displayImage(uriVideoFile.toString(),
                                            holder.imageThumbnailLanscape, options);
                                }
                            }
                        });


            } else {
                holder.imageThumbnailLanscape.setVisibility(View.GONE);
                holder.imageThumbnailPortrait.setVisibility(View.VISIBLE);
                imageLoader.displayImage(uriVideoFile.toString(),
                        holder.imageThumbnailPortrait, options,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                ImageLoader imageLoader = ImageLoader.getInstance();
                                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
                                Uri uriVideoFile = Utils.getVideoContentUri(context, video.getPath().trim());
                                if (uriVideoFile != null) {
                                    imageLoader.displayImage(uriVideoFile.toString(),
                                            holder.imageThumbnailPortrait, options);
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                                ImageLoader imageLoader = ImageLoader.getInstance();
                                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
                                Uri uriVideoFile = Utils.getVideoContentUri(context, video.getPath().trim());
                                // UIL cancels when the view is reused for another row; the retry runs only while
                                // this holder still shows this video.
                                if (uriVideoFile != null && holder.getAdapterPosition() == listVideos.indexOf(video)) {
                                    imageLoader.displayImage(uriVideoFile.toString(),
                                            holder.imageThumbnailPortrait, options);
                                }
                            }
                        });
            }

        } catch (Exception e) {
            // Any exception during setup, such as a null path reaching trim(), lands here and just
            // shows the landscape view without starting a load.
            holder.imageThumbnailLanscape.setVisibility(View.VISIBLE);
            holder.imageThumbnailPortrait.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called while the list is
        // null.
        return (listVideos != null) ? listVideos.size() : 0;

    }

    /**
     * Caches the card's views once for each inflated layout; the card itself is the click target,
     * and onClick reports the holder's current position to mItemClickListener when one is set.
     */
    public class FileVideoRecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final Context context;
        public TextView videoName;
        public TextView videoDuration;
        public TextView videoSize;
        public ImageView imageThumbnailLanscape;
        public ImageView imageThumbnailPortrait;
        public ImageButton settingVideoButton;
        public ImageButton favoriteButton;

        public FileVideoRecyclerViewHolders(View itemView) {
            super(itemView);

            this.context = itemView.getContext();
            // Registered once per holder rather than on each bind; the position is read at click
            // time, so it follows the row the holder shows now.
            itemView.setOnClickListener(this);
            videoName = (TextView) itemView
                    .findViewById(R.id.text_name_video);
            videoDuration = (TextView) itemView
                    .findViewById(R.id.text_duration_video);
            videoSize = (TextView) itemView
                    .findViewById(R.id.text_size_video);
            imageThumbnailLanscape = (ImageView) itemView
                    .findViewById(R.id.img_video_prev_landscape);
            imageThumbnailPortrait = (ImageView) itemView
                    .findViewById(R.id.img_video_prev_portrait);

            settingVideoButton = (ImageButton) itemView
                    .findViewById(R.id.btn_setting_video);

            favoriteButton = (ImageButton) itemView
                    .findViewById(R.id.btn_favorite_video);

        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getPosition());
            }
        }
    }

    /**
     * Closes any popup still open from an earlier bind, then gives the settings button a handler
     * that builds a new PopupMenu, anchored to the button, on each tap. The chosen item maps to an
     * IDefines action code, which is passed to mPopupItemClickItemListener together with the
     * position captured at bind time.
     */
    private void createMenu(final FileVideoRecyclerViewHolders holder, final int position) {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        holder.settingVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Stored in the shared field so that the next bind of any row can dismiss it.
                popupMenu = new PopupMenu(context, holder.settingVideoButton);
                popupMenu.inflate(R.menu.popup_setting_video);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Any other menu item passes on -1. mPopupItemClickItemListener must be
                        // set before a menu item is tapped.
                        int style = -1;
                        switch (item.getItemId()) {
                            case R.id.rename_video_pop:
                                style = IDefines.VIDEO_TYPE_RENAME;

                                break;
                            case R.id.delete_video_pop:
                                style = IDefines.VIDEO_TYPE_DELETE;
                                break;
                            case R.id.info_video_pop:
                                style = IDefines.VIDEO_TYPE_PROPERTIES;
                                break;
                        }
                        mPopupItemClickItemListener.onPopupItemClickListener(v, position, style);
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Sets the heart icon from the bound video's favorite flag and makes a tap report the bound
     * position. The icon itself is not changed on tap; it changes only when the row is bound
     * again.
     */
    private void favoriteButtonClickListener(FileVideoRecyclerViewHolders holder, final int position) {
        Video video = listVideos.get(position);
        updateIconButton(holder, video.isFavorite());

        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFavoriteButtonClickListener.onFavoriteButtonClick(v, position);
            }
        });

    }

    /**
     * Filled heart for a favorite, outline heart otherwise; both branches set an image, so a
     * recycled holder never keeps the previous row's icon.
     */
    private void updateIconButton(FileVideoRecyclerViewHolders holder, boolean isFavorite) {
        if (isFavorite) {
            holder.favoriteButton.setImageResource(R.mipmap.img_heart_favorite_fill);

        } else {
            holder.favoriteButton.setImageResource(R.mipmap.img_heart_favorite);

        }
    }

    public interface OnItemClickListener {
        /**
         * position is the holder's position read at the moment the card is tapped.
         */
        void onItemClick(View view, int position);
    }

    public interface OnPopupItemClickListener {
        /**
         * style is IDefines.VIDEO_TYPE_RENAME, VIDEO_TYPE_DELETE or VIDEO_TYPE_PROPERTIES, or -1
         * for any other menu item.
         */
        void onPopupItemClickListener(View view, int position, int style);
    }

    public interface OnFavoriteButtonClickListener {
        /**
         * position is the one captured when the row was last bound.
         */
        void onFavoriteButtonClick(View view, int position);
    }

    /**
     * Each setter replaces the single stored listener of its kind.
     */
    public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void SetOnPopupItemClickListener(final OnPopupItemClickListener onPopupItemClickListener) {
        this.mPopupItemClickItemListener = onPopupItemClickListener;
    }

    public void SetOnFavoriteButtonClickListener(final OnFavoriteButtonClickListener onFavoriteButtonClickListener) {
        this.mFavoriteButtonClickListener = onFavoriteButtonClickListener;
    }

}
