package com.jalnelin.lovestatus;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.jalnelin.lovestatus.Activities.VideoListActivity;
import com.jalnelin.lovestatus.Utils.Utils;
import com.jalnelin.lovestatus.videolib.libffmpeg.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static com.jalnelin.lovestatus.Start.addVideo;
import static com.jalnelin.lovestatus.Start.openVideoList;
import static com.jalnelin.lovestatus.Start.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    private static String title(VideoListActivity activity) {
        return ((TextView) activity.findViewById(R.id.toolabr_title)).getText().toString();
    }

    @Test
    public void opensFromMainWithTitleBannerAndInterstitial() {
        VideoListActivity activity = openVideoList();

        assertEquals("Video List", title(activity));
        LinearLayout adView = activity.findViewById(R.id.video_adView);
        assertTrue(adView.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(ShadowLog.getLogsForTag("mytag").get(0).msg.startsWith("Interstitial ad failed to load"));
    }

    @Test
    public void listsOnlyTheAppsExistingVideosNewestFirst() throws Exception {
        addVideo(FileUtils.APP_DIRECTORY, "Beach", 12000, 1);
        addVideo(FileUtils.APP_DIRECTORY, "Party", 64000, 3);
        addVideo(new File(FileUtils.APP_DIRECTORY.getParentFile(), "Camera"), "Other", 1000, 4);
        addVideo(FileUtils.APP_DIRECTORY, "Gone", 1000, 2).delete();

        VideoListActivity activity = openVideoList();

        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(FileUtils.APP_DIRECTORY), scan.getData());
        assertEquals(Arrays.asList("Party 01:04", "Beach 00:12"), rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.list_empty).getVisibility());
    }

    @Test
    public void showsTheEmptyViewWithoutVideos() {
        VideoListActivity activity = openVideoList();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rvVideoAlbum1).getVisibility());
    }

    @Test
    public void listsTheNewVideoFirstOnceAndClearsItsPath() throws Exception {
        addVideo(FileUtils.APP_DIRECTORY, "Old", 3000, 1);
        File fresh = addVideo(FileUtils.APP_DIRECTORY, "Fresh", 5000, 2);
        Utils.NEW_VIDEO_PATH = fresh.getAbsolutePath();

        // Without a readable duration the video is not added and its path stays set.
        assertEquals(Arrays.asList("Fresh 00:05", "Old 00:03"), rows(openVideoList()));
        assertEquals(fresh.getAbsolutePath(), Utils.NEW_VIDEO_PATH);

        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(fresh)), METADATA_KEY_DURATION, "7000");
        assertEquals(Arrays.asList("Fresh 00:07", "Old 00:03"), rows(openVideoList()));
        assertNull(Utils.NEW_VIDEO_PATH);
    }

    @Test
    public void aNewListScreenOpensOutOfSelectionMode() throws Exception {
        addVideo(FileUtils.APP_DIRECTORY, "Beach", 12000, 1);
        VideoListActivity activity = openVideoList();
        activity.findViewById(R.id.video_list_remove_all).performClick();
        activity.onBackPressed();

        activity = openVideoList();
        activity.findViewById(R.id.video_list_remove_all).performClick();
        assertEquals("0 Selected", title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_all_icon).getVisibility());
    }
}
