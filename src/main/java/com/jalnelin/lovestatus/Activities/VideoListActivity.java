/*
 * Lists the videos whose paths lie under the app's own directory and offers a selection mode for
 * deleting them. onCreate asks the media scanner to index that directory, loads a banner ad and an
 * interstitial ad, then getVideoList builds mVideoDatas from a just-created file plus a MediaStore
 * query and hands the list to a new VideoAlbumAdapter. The toolbar icons and the back button
 * toggle the static SELECT_DELETE_OPTION and ALL_SELECTED flags and replace or fill the adapter's
 * selectedItems map, which is keyed by list position. The adapter calls back through updateVideos
 * and updateVideoSelectedData to reload the list or refresh the selection count in the title.
 */
package com.jalnelin.lovestatus.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jalnelin.lovestatus.Adapters.VideoAlbumAdapter;
import com.jalnelin.lovestatus.FolderGallery.view.EmptyRecyclerView;
import com.jalnelin.lovestatus.Model.VideoData;
import com.jalnelin.lovestatus.R;
import com.jalnelin.lovestatus.Utils.Utils;
import com.jalnelin.lovestatus.videolib.libffmpeg.FileUtils;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the adapter's two callback interfaces so the adapter, which receives this activity in
 * its constructor, can ask for a reload or a title refresh.
 */
public class VideoListActivity extends AppCompatActivity implements VideoAlbumAdapter.UpdateVideoList, VideoAlbumAdapter.UpdateSelectedVideoList {

    private EmptyRecyclerView rvVideoAlbum;
    /**
     * getVideoList replaces this list rather than clearing it and builds a new adapter around it,
     * so positions stored in selectedItems always refer to the list that was current when they
     * were chosen.
     */
    private ArrayList<VideoData> mVideoDatas;
    private VideoAlbumAdapter mVideoAlbumAdapter;
    /**
     * Only the presence of this extra is checked, so any value, even null, counts as coming from a
     * video.
     */
    public static final String EXTRA_FROM_VIDEO = "EXTRA_FROM_VIDEO";
    private boolean isFromVideo = false;
    /**
     * These flags are static; each new list screen resets them in onCreate, so it opens out of
     * selection mode, and the handlers below change them.
     */
    public static boolean ALL_SELECTED = false;
    /**
     * True while the screen is in selection mode, where the remove icon asks to delete the
     * selection instead of entering the mode, and toolbar back leaves the mode instead of the
     * screen.
     */
    public static boolean SELECT_DELETE_OPTION = false;
    ImageView removeAll;
    ImageView selectAll;
    TextView toolbarTitle;
    ImageView toolbarBack;
    String TAG = "mytag";
    LinearLayout video_adView;
    private AdView adView;
    private InterstitialAd interstitialAd;

    private com.google.android.gms.ads.AdView mAdView;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(final String name, final Context context, final AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On KitKat and later a scan of the app directory is requested; older releases get a
        // media-mounted broadcast for all of external storage. The scan runs asynchronously, so
        // the query in getVideoList just below may not see new files yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(FileUtils.APP_DIRECTORY);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        super.onCreate(savedInstanceState);
        isFromVideo = getIntent().hasExtra(EXTRA_FROM_VIDEO);
        SELECT_DELETE_OPTION = ALL_SELECTED = false;
        setContentView(R.layout.activity_video_list);

        video_adView = findViewById(R.id.video_adView);
        // The banner is created with the banner_id string, loaded, and placed in the video_adView
        // container.
        adView = new AdView(this, getResources().getString(R.string.banner_id), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        video_adView.addView(adView);

        AudienceNetworkAds.initialize(this);
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.init_id));
        // The listener shows the interstitial from onAdLoaded, so it appears as soon as loading
        // finishes each time this screen is created; the other callbacks only log.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
        interstitialAd.loadAd();
        // bindviewAllId must run before initiate, because getVideoList ends in setUpRecyclerView,
        // which uses rvVideoAlbum.
        bindviewAllId();
        initiate();
        addClickListener();
        MobileAds.initialize(this, getResources().getString(R.string.app_id));
    }

    private void bindviewAllId() {

        rvVideoAlbum = findViewById(R.id.rvVideoAlbum1);
        removeAll = findViewById(R.id.video_list_remove_all);
        selectAll = findViewById(R.id.select_all_icon);

        toolbarTitle = findViewById(R.id.toolabr_title);
        toolbarTitle.setText(getResources().getString(R.string.video_list));
        toolbarBack = findViewById(R.id.toolbar_back);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In selection mode, back leaves the mode, empties the selection and restores the
                // title instead of leaving the screen.
                if (SELECT_DELETE_OPTION) {
                    SELECT_DELETE_OPTION = false;
                    ALL_SELECTED = false;
                    selectAll.setVisibility(View.INVISIBLE);
                    // The adapter reads its public selectedItems field directly, so a fresh map
                    // here is how the selection is cleared before redrawing.
                    mVideoAlbumAdapter.selectedItems = new HashMap<>();
                    toolbarTitle.setText(getResources().getString(R.string.video_list));
                    mVideoAlbumAdapter.notifyDataSetChanged();
                } else {
                    onBackPressed();
                }

            }
        });
    }

    private void initiate() {
        getVideoList();
    }

    private void setUpRecyclerView() {
        // This runs on every reload, so the layout manager, empty view and adapter are set up
        // again each time rather than the old adapter being updated.
        rvVideoAlbum.setLayoutManager(new LinearLayoutManager(this));
        rvVideoAlbum.setEmptyView(findViewById(R.id.list_empty));
        rvVideoAlbum.setItemAnimator(new DefaultItemAnimator());

        mVideoAlbumAdapter = new VideoAlbumAdapter(this, mVideoDatas);
        rvVideoAlbum.setAdapter(mVideoAlbumAdapter);

        mVideoAlbumAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the app's videos from the media store into the list and rebuilds the adapter.
     */
    private void getVideoList() {
        mVideoDatas = new ArrayList<>();

        try {
            // NEW_VIDEO_PATH is used once: it is set back to null only after the entry is added.
            // If the duration can't be read, or the name has no dot so substring throws, the catch
            // skips the entry and leaves the path set, so the next load tries again.
            if (Utils.NEW_VIDEO_PATH != null) {
                // a newly created video may not be indexed yet, so add it directly
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                long timeInMillisec;
                try {
                    retriever.setDataSource(this, Uri.fromFile(new File(Utils.NEW_VIDEO_PATH)));
                    timeInMillisec = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } finally {
                    retriever.release();
                }

                // The name is the text between the last slash and the last dot; for example
                // "/dir/clip_01.mp4" gives "clip_01".
                int indexSlash = Utils.NEW_VIDEO_PATH.lastIndexOf("/");
                String fileName = Utils.NEW_VIDEO_PATH.substring(indexSlash + 1, Utils.NEW_VIDEO_PATH.lastIndexOf("."));

                VideoData videoData = new VideoData();
                videoData.setVideoFullPath(Utils.NEW_VIDEO_PATH);
                videoData.setVideoDuration(timeInMillisec);
                videoData.setVideoName(fileName);
                mVideoDatas.add(videoData);

                Utils.NEW_VIDEO_PATH = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] projection = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DISPLAY_NAME
        };

        // The LIKE pattern matches any path containing the app directory's absolute path,
        // subfolders included, and rows come newest DATE_TAKEN first.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Media.DATA + " like '%" + FileUtils.APP_DIRECTORY.getAbsolutePath() + "%'",
                null, MediaStore.Video.Media.DATE_TAKEN + " DESC");

        // moveToFirst is false when no row matches, which leaves only the directly added video, if
        // any, and the adapter then gets that list.
        if (cursor.moveToFirst()) {

            int durationColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            int dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int nameColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
            int dateTakenColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN);
            int idColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);

            do {
                VideoData videoData = new VideoData();
                videoData.videoDuration = cursor.getLong(durationColumnIndex);
                videoData.videoFullPath = cursor.getString(dataColumnIndex);
                videoData.videoName = cursor.getString(nameColumnIndex);
                videoData.id = cursor.getString(idColumnIndex);
                videoData.dateTaken = cursor.getLong(dateTakenColumnIndex);
                Log.e("New file Path", String.valueOf(videoData.videoName));
                // A row is kept only if its file still exists on disk, since the index can still
                // hold deleted files, and if its TITLE differs, ignoring case, from every name
                // already in the list. That prevents the directly added video from appearing twice
                // once it is indexed under the same title, and it also drops later rows whose
                // title repeats an earlier one.
                if (new File(videoData.videoFullPath).exists()
                        && checkName(cursor.getString(nameColumnIndex), mVideoDatas)) {
                    mVideoDatas.add(videoData);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // The adapter is rebuilt from the new list, which also discards any previous selection
        // map.
        setUpRecyclerView();
    }

    /**
     * Returns true when no entry already carries the name, comparing case-insensitively, and false
     * at the first match; each call scans the whole list, so loading n videos takes on the order
     * of n squared comparisons.
     */
    private boolean checkName(String name, ArrayList<VideoData> videoDatas) {
        for (int i = 0; i < videoDatas.size(); i++) {
            if (videoDatas.get(i).getVideoName().equalsIgnoreCase(name)) {
                return false;
            }
        }

        return true;
    }

    private void addClickListener() {
        findViewById(R.id.video_list_remove_all).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // With an empty list the remove icon does nothing, so selection mode can't be
                // entered.
                if (mVideoDatas.size() > 0) {

                    // The first tap enters selection mode with an empty map, shows "0 Selected"
                    // and reveals the select-all icon.
                    if (!SELECT_DELETE_OPTION) {
                        SELECT_DELETE_OPTION = true;
                        toolbarTitle.setText("0 Selected");
                        selectAll.setVisibility(View.VISIBLE);
                        ALL_SELECTED = false;
                        mVideoAlbumAdapter.selectedItems = new HashMap<>();
                        mVideoAlbumAdapter.notifyDataSetChanged();
                    } else {
                        // A second tap with a selection leaves selection mode before the dialog
                        // opens, so both dialog buttons start from normal mode. With nothing
                        // selected, the screen stays in selection mode and a toast asks for a
                        // selection.
                        if (mVideoAlbumAdapter.selectedItems.size() > 0) {
                            SELECT_DELETE_OPTION = false;
                            toolbarTitle.setText(getResources().getString(R.string.video_list));
                            selectAll.setVisibility(View.INVISIBLE);
                            AlertDialog.Builder builder = new AlertDialog.Builder(VideoListActivity.this)
                                    .setIcon(R.drawable.ic_launcher)
                                    .setTitle(getResources().getString(R.string.app_name))
                                    .setMessage("Do you want to remove selected video?")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            // delete the selected files and reload the list
                                            dialog.dismiss();

                                            // Each selected path is deleted if its file exists,
                                            // and the result of delete is not checked.
                                            // getVideoList then reloads from disk and the media
                                            // store, and the rebuilt adapter starts with no
                                            // selection.
                                            for (Integer key : mVideoAlbumAdapter.selectedItems.keySet()) {
                                                String pathToFile = mVideoAlbumAdapter.selectedItems.get(key).getVideoFullPath();
                                                File file = new File(pathToFile);
                                                if (file.exists()) {
                                                    file.delete();
                                                }
                                            }
                                            getVideoList();
                                        }

                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // no button clicked
                                            dialog.dismiss();
                                            // Cancelling keeps every file and only empties the
                                            // selection and redraws the list.
                                            mVideoAlbumAdapter.selectedItems = new HashMap<>();
                                            mVideoAlbumAdapter.notifyDataSetChanged();
                                        }

                                    });
                            builder.show();
                        } else {
                            Toast.makeText(VideoListActivity.this, "Select video.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        findViewById(R.id.select_all_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoDatas.size() > 0) {
                    // Select-all puts each position from 0 to n-1 with its item. Because the map
                    // is keyed by position, items already chosen one by one are not counted twice,
                    // so 5 videos always give "5 Selected".
                    if (!ALL_SELECTED) {
                        ALL_SELECTED = true;
                        for (int i = 0; i < mVideoDatas.size(); i++) {
                            mVideoAlbumAdapter.selectedItems.put(i, mVideoDatas.get(i));
                        }
                        toolbarTitle.setText(mVideoAlbumAdapter.selectedItems.size() + " Selected");
                        mVideoAlbumAdapter.notifyDataSetChanged();
                    } else {
                        ALL_SELECTED = false;
                        // Unselecting removes every position key from 0 to n-1, so the count shown
                        // afterwards is 0.
                        for (int i = 0; i < mVideoDatas.size(); i++) {
                            mVideoAlbumAdapter.selectedItems.remove(Integer.valueOf(i));
                        }
                        toolbarTitle.setText(mVideoAlbumAdapter.selectedItems.size() + " Selected");
                        mVideoAlbumAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen. MainActivity is then started with NEW_TASK and
        // CLEAR_TASK, which clears the task so that back from the main screen doesn't return here.
        super.onBackPressed();
        Intent intent = new Intent(VideoListActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    @Override
    public void updateVideos() {
        // Requests the same media scan as onCreate, so files the adapter changed are re-indexed
        // before the list is reloaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(FileUtils.APP_DIRECTORY);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getVideoList();
            }
        };
        // The reload waits a fixed 1000 ms to give the scan time to run; a slower scan leaves the
        // list out of date until the next load.
        new Handler().postDelayed(runnable, 1000);
    }

    @Override
    public void updateVideoSelectedData() {
        // The title is rebuilt from the map's size, so it reflects both single toggles made in the
        // adapter and select-all changes.
        toolbarTitle.setText(mVideoAlbumAdapter.selectedItems.size() + " Selected");
    }
}
