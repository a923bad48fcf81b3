/*
 * Binds a list of Folder items to recycler cards that show the folder name, its video count and a
 * thumbnail taken from the folder's first video. onBindViewHolder fills the texts and hands that
 * video to loadImage. loadImage chooses a landscape or portrait image view from the video's
 * dimensions and has Universal Image Loader decode it from a file URI, trying once more with a
 * content URI from Utils if that fails. Card taps go to a listener of
 * FileVideoRecyclerViewAdapter's OnItemClickListener type, set through SetOnItemClickListener.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import model.Folder;
import model.Video;

import utils.Utils;

public class FolderRecyclerViewAdapter extends RecyclerView.Adapter<FolderRecyclerViewAdapter.FolderRecyclerViewHolders> {

    private ArrayList<Folder> listFolders;
    private Context context;
    private DisplayImageOptions options;
    /**
     * Uses the video adapter's click interface; while it is null, taps on a card are ignored.
     */
    FileVideoRecyclerViewAdapter.OnItemClickListener mItemClickListener;

    public FolderRecyclerViewAdapter(Context context, ArrayList<Folder> folders) {
        this.listFolders = folders;
        this.context = context;
        // Same options as the video adapter: memory and disk caching, EXIF orientation and RGB_565
        // decoding.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public FolderRecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_folder_item, null);
        FolderRecyclerViewHolders recyclerViewHolders = new FolderRecyclerViewHolders(layoutView);
        return recyclerViewHolders;
    }

    @Override
    public void onBindViewHolder(FolderRecyclerViewHolders holder, int position) {
        // Nothing is bound for an empty list.
        if (listFolders.size() > 0) {
            holder.folderName.setText(listFolders.get(position).getName());
            // e.g. a folder whose total is 12 shows "12 Videos".
            holder.videoTotal.setText(listFolders.get(position).getVideoTotal()+ " Videos");
            // The folder's first video supplies the thumbnail, so every bound folder needs at
            // least one video in its list.
            Video video = listFolders.get(position).getAllVideos().get(0);
            loadImage(holder, video);
        }
    }

    @Override
    public int getItemCount() {
        return (listFolders != null) ? listFolders.size() : 0;
    }

    /**
     * Uses the landscape view only when width is strictly greater than height, e.g. 1280x720;
     * 720x1280 or 720x720 go to the portrait view, and the other view is hidden. If the file URI
     * fails to load, the content URI from Utils.getVideoContentUri is tried once, with no
     * listener; a cancelled load gets no retry here.
     */
    private void loadImage(final FolderRecyclerViewHolders holder, final Video video) {
        try {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            File mVideoFile = new File(video.getPath().trim());
            Uri uriVideoFile = Uri.fromFile(mVideoFile);

            // Load image, decode it to Bitmap and display Bitmap in ImageView
            // (or any other view
            // which implements ImageAware interface)

            if (video.getmWidth() > video.getmHeight()) {

                holder.folderImgLanscape.setVisibility(View.VISIBLE);
                holder.folderImgPortrait.setVisibility(View.GONE);
                imageLoader.displayImage(uriVideoFile.toString(), holder.folderImgLanscape, options,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // Fallback after a failed load: a null content URI skips the
                                // retry, so this request leaves no thumbnail.
                                ImageLoader imageLoader = ImageLoader.getInstance();
                                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
                                Uri uriVideoFile = Utils.getVideoContentUri(context,video.getPath());
                                if (uriVideoFile != null){
                                    imageLoader.displayImage(uriVideoFile.toString(), holder.folderImgLanscape,  options);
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
                holder.folderImgLanscape.setVisibility(View.GONE);
                holder.folderImgPortrait.setVisibility(View.VISIBLE);
                imageLoader.displayImage(uriVideoFile.toString(), holder.folderImgPortrait, options,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                ImageLoader imageLoader = ImageLoader.getInstance();
                                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
                                Uri uriVideoFile = Utils.getVideoContentUri(context,video.getPath());
                                if (uriVideoFile != null){
                                    imageLoader.displayImage(uriVideoFile.toString(), holder.folderImgPortrait,  options);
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
            // Any exception during setup, such as a null path reaching trim(), shows the landscape
            // view without starting a load.
            holder.folderImgLanscape.setVisibility(View.VISIBLE);
            holder.folderImgPortrait.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the card's views once for each inflated layout and reports the holder's current
     * position on a tap.
     */
    public class FolderRecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final Context context;
        public TextView folderName;
        public TextView videoTotal;
        public ImageView folderImgLanscape;
        public ImageView folderImgPortrait;

        public FolderRecyclerViewHolders(View itemView) {
            super(itemView);

            this.context = itemView.getContext();
            // The whole card is the click target, registered once per holder; the position is read
            // when the card is tapped.
            itemView.setOnClickListener(this);
            folderName = (TextView) itemView.findViewById(R.id.text_name_folder);
            videoTotal = (TextView) itemView
                    .findViewById(R.id.text_total_video_folder);
            folderImgLanscape = (ImageView) itemView
                    .findViewById(R.id.img_video_folder_landscape);
            folderImgPortrait = (ImageView) itemView
                    .findViewById(R.id.img_video_folder_portrait);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null){
                mItemClickListener.onItemClick(view, getPosition());
            }
        }
    }
    /**
     * Replaces the single stored click listener.
     */
    public void SetOnItemClickListener(final FileVideoRecyclerViewAdapter.OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
