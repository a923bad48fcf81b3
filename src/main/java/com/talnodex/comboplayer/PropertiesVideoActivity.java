/*
 * Shows the properties of one video passed as a serialized Video under "videoproperties". Name,
 * folder, size, date, duration and resolution come from the Video and its file. Bit rate comes
 * from MediaMetadataRetriever, and codec names, frame rate, sample rate and channel count come
 * from the MediaExtractor track formats. Each probe is wrapped in a try so that a failure leaves a
 * fixed default on screen. The play menu item starts StreamingVideoActivity with a one-item
 * playlist.
 */
package com.talnodex.comboplayer;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import model.Video;

import utils.IDefines;
import utils.TimeFormat;
import utils.Utils;

public class PropertiesVideoActivity extends BaseActivity {
    private Video video;

    private TextView toolbarTextView;
    private TextView nameVideoTextView;
    private TextView locationTextView;
    private TextView sizeTextView;
    private TextView dateTextView;
    private TextView durationTextView;
    private TextView bitRateTextView;
    private TextView codecVideoTextView;
    private TextView resolutionTextView;
    private TextView frameRateTextView;
    private TextView codecAudioTextView;
    private TextView sampleRateTextView;
    private TextView channelsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.properties_video_layout);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }

        try {
            // If the cast fails, an empty Video is used instead.
            video = (Video) getIntent().getSerializableExtra("videoproperties");
        } catch (Exception ex) {
            video = new Video();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_properties);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTextView = (TextView) findViewById(R.id.txt_toolbar_title_properties);
        if (video != null) {
            toolbarTextView.setText(Utils.getNameWithoutType(video.getName()));
        }

        nameVideoTextView = (TextView) findViewById(R.id.txt_name_properties);
        locationTextView = (TextView) findViewById(R.id.txt_location_properties);
        sizeTextView = (TextView) findViewById(R.id.txt_size_properties);
        dateTextView = (TextView) findViewById(R.id.txt_date_properties);
        durationTextView = (TextView) findViewById(R.id.txt_duration_properties);
        bitRateTextView = (TextView) findViewById(R.id.txt_bit_rate_properties);
        codecVideoTextView = (TextView) findViewById(R.id.txt_codec_video_properties);
        resolutionTextView = (TextView) findViewById(R.id.txt_resolution_properties);
        frameRateTextView = (TextView) findViewById(R.id.txt_frame_rate_properties);
        codecAudioTextView = (TextView) findViewById(R.id.txt_codec_audio_properties);
        sampleRateTextView = (TextView) findViewById(R.id.txt_sameple_rate_properties);
        channelsTextView = (TextView) findViewById(R.id.txt_channels_properties);

        // Probes the file on the calling thread during onCreate, opening it with both the
        // retriever and the extractor.
        loadInfomation();

        adsLayout = (LinearLayout) findViewById(R.id.ads_properties_layout);
        checkToShowBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkToShowInterAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_properties_video, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // The playlist holds only this video, so the start position is 0.
            case R.id.play_properties_menu_item:
                Intent intent = new Intent(this, StreamingVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", IDefines.FROM_APP_LIST);
                bundle.putString("path", video.getPath());
                bundle.putInt("videoposition", 0);
                intent.putExtras(bundle);

                ArrayList<Video> listVideos = new ArrayList<>();
                listVideos.add(video);
                intent.putExtra("listvideoplayer", listVideos);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fills every field. Values that cannot be read keep the defaults below, so the screen still
     * shows a bit rate of 0, a frame rate of 25 and the codec names "mpeg4" and "aac" when probing
     * fails.
     */
    private void loadInfomation() {
        nameVideoTextView.setText(video.getName());
        locationTextView.setText(Utils.getPathWithoutName(video.getPath()));
        sizeTextView.setText(Utils.stringSizeFile(video.getPath()));
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        String date = dateFormat.format(video.getDate());
        dateTextView.setText(date);
        durationTextView.setText(TimeFormat.stringNumberForTime(video.getDuration().longValue()));

        int bitRate = 0;
        int frameRate = 25;
        int sampleRate = 0;
        int channel = 0;
        String codecVideo = "mpeg4";
        String codecAudio = "aac";

        MediaMetadataRetriever retriver = new MediaMetadataRetriever();
        retriver.setDataSource(getApplicationContext(), Uri.fromFile(new File(video.getPath())));

        try {
            // extractMetadata returns null when the bit rate is unknown; Integer.valueOf then
            // throws, and bitRate stays 0.
            bitRate = Integer.valueOf(retriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } catch (Exception ex) {
        }
        try {
            retriver.release();
        } catch (Exception ex) {
        }

        MediaExtractor mediaExtractor = null;
        try {
            // MediaExtractor needs API 16; on older devices only the defaults and the bit rate are
            // shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mediaExtractor = new MediaExtractor();
                mediaExtractor.setDataSource(video.getPath());
                int numOfTrack = mediaExtractor.getTrackCount();
                for (int i = 0; i < numOfTrack; i++) {
                    MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
                    String mime = mediaFormat.getString(MediaFormat.KEY_MIME);

                    // If there are several video tracks, the last one scanned sets the shown
                    // values; the same holds for audio.
                    if (mime.startsWith("video/")) {
                        mediaExtractor.selectTrack(i);
                        codecVideo = getCodecName(mime, mediaFormat);
                        try {
                            // Many formats omit KEY_FRAME_RATE, and getInteger throws, so this
                            // inner catch keeps 25 without abandoning the other tracks.
                            frameRate = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                        } catch (Exception ex) {
                        }
                    }

                    if (mime.startsWith("audio/")) {
                        mediaExtractor.selectTrack(i);
                        // Unlike the frame rate, a missing sample rate or channel key throws to
                        // the outer catch, which ends the scan of the remaining tracks.
                        sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        channel = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        codecAudio = getCodecName(mime, mediaFormat);
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
            // Released whether the scan finished or threw.
            if (mediaExtractor != null)
                mediaExtractor.release();
        }

        // Integer division by 1024, so 1,500,000 bits/s is shown as "1464 Kb/s".
        bitRateTextView.setText(String.valueOf(bitRate/1024) + " Kb/s");
        codecVideoTextView.setText(codecVideo);
        // Resolution comes from the passed Video, not from the extractor.
        resolutionTextView.setText(String.valueOf(video.getmWidth()) + "x" + String.valueOf(video.getmHeight()));
        frameRateTextView.setText(String.valueOf(frameRate));
        codecAudioTextView.setText(codecAudio);
        sampleRateTextView.setText(String.valueOf(sampleRate) + " Hz");
        channelsTextView.setText(String.valueOf(channel));
    }

    /**
     * Returns the name of a codec for the MIME type, or "mpeg4" on any failure. On API 18+ it
     * creates a configured decoder, takes its name and releases it. On API 16–17 it scans the
     * decoders in the codec list; the break leaves only the inner loop, so the last matching
     * decoder is reported.
     */
    private String getCodecName(String mime, MediaFormat mediaFormat) {
        String result = "mpeg4";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                MediaCodec mediaCodec = MediaCodec.createDecoderByType(mime);
                try {
                    // configure may throw for a format the decoder rejects; the outer catch then
                    // returns "mpeg4".
                    mediaCodec.configure(mediaFormat, null, null, 0);
                    result = mediaCodec.getName();
                } finally {
                    mediaCodec.release();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                    MediaCodecInfo curInfo = MediaCodecList.getCodecInfoAt(i);
                    if (!curInfo.isEncoder()) {
                        String[] types = curInfo.getSupportedTypes();
                        for (int j = 0; j < types.length; j++) {
                            if (types[j].equals(mime)) {
                                result = curInfo.getName();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }

        return result;
    }
}
