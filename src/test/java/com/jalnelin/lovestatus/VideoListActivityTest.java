/*
 * Drives the video list screen through its UI. Each test starts a fresh stub media store, adds
 * videos with Start.addVideo and opens the screen with Start.openVideoList, as a tap in
 * MainActivity would. It then reads the toolbar title, rows and check boxes. The row and checks
 * helpers move the clock on one second before each read, so delayed reloads and layout have run.
 * Positions are on-screen slots, and newest dateTaken comes first, so each test picks rows by
 * working out that order from the dates it gave.
 */
package com.jalnelin.lovestatus;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.jalnelin.lovestatus.Activities.MainActivity;
import com.jalnelin.lovestatus.Activities.VideoListActivity;
import com.jalnelin.lovestatus.Adapters.VideoAlbumAdapter;
import com.jalnelin.lovestatus.Utils.Utils;
import com.jalnelin.lovestatus.videolib.libffmpeg.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static com.jalnelin.lovestatus.Start.addVideo;
import static com.jalnelin.lovestatus.Start.openVideoList;
import static com.jalnelin.lovestatus.Start.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    /**
     * Each test gets a new, empty table, because the stub provider builds its in-memory database
     * when it is created.
     */
    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    private static String title(VideoListActivity activity) {
        // The title shows either Video List or, in selection mode, the count as "N Selected".
        return ((TextView) activity.findViewById(R.id.toolabr_title)).getText().toString();
    }

    private static View row(VideoListActivity activity, int position) {
        // Returns the child at that screen slot, or null past the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((RecyclerView) activity.findViewById(R.id.rvVideoAlbum1)).getChildAt(position);
    }

    private static void tap(VideoListActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static List<Boolean> checks(VideoListActivity activity) {
        List<Boolean> checks = new ArrayList<>();
        // Walks slots until row returns null; a box counts as ticked only if it is also visible,
        // so outside selection mode every entry is false.
        for (View row; (row = row(activity, checks.size())) != null; ) {
            CheckBox box = row.findViewById(R.id.cbVideoSelect);
            checks.add(box.getVisibility() == View.VISIBLE && box.isChecked());
        }
        return checks;
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensFromMainWithTitleBannerAndInterstitial() {
        VideoListActivity activity = openVideoList();

        assertEquals("Video List", title(activity));
        LinearLayout adView = activity.findViewById(R.id.video_adView);
        assertTrue(adView.getChildAt(0) instanceof com.facebook.ads.AdView);
        // With this build's ad library the interstitial always fails, and the screen logs that
        // failure under the tag mytag.
        assertTrue(ShadowLog.getLogsForTag("mytag").get(0).msg.startsWith("Interstitial ad failed to load"));
    }

    @Test
    public void listsOnlyTheAppsExistingVideosNewestFirst() throws Exception {
        // Only Beach and Party may be listed: Other lies in a sibling Camera folder, and Gone
        // keeps its store row but loses its file.
        addVideo(FileUtils.APP_DIRECTORY, "Beach", 12000, 1);
        addVideo(FileUtils.APP_DIRECTORY, "Party", 64000, 3);
        addVideo(new File(FileUtils.APP_DIRECTORY.getParentFile(), "Camera"), "Other", 1000, 4);
        addVideo(FileUtils.APP_DIRECTORY, "Gone", 1000, 2).delete();

        VideoListActivity activity = openVideoList();

        // Opening the screen first asks the media scanner to scan the app folder.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(FileUtils.APP_DIRECTORY), scan.getData());
        // Party (dateTaken 3) comes before Beach (1); 64000 ms shows as 01:04 and 12000 ms as
        // 00:12.
        assertEquals(Arrays.asList("Party 01:04", "Beach 00:12"), rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.list_empty).getVisibility());
    }

    @Test
    public void showsTheEmptyViewWithoutVideos() {
        VideoListActivity activity = openVideoList();

        // With no videos the adapter is empty, so EmptyRecyclerView shows list_empty and hides
        // itself.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rvVideoAlbum1).getVisibility());
    }

    @Test
    public void listsTheNewVideoFirstOnceAndClearsItsPath() throws Exception {
        addVideo(FileUtils.APP_DIRECTORY, "Old", 3000, 1);
        // dateTaken 0 makes Fresh older than Old, yet it must come first because NEW_VIDEO_PATH
        // names it.
        File fresh = addVideo(FileUtils.APP_DIRECTORY, "Fresh", 5000, 0);
        Utils.NEW_VIDEO_PATH = fresh.getAbsolutePath();

        // The expected 00:07 comes from this file metadata, 7000 ms, not from the 5000 ms store
        // row, and Fresh must appear only once.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(fresh)), METADATA_KEY_DURATION, "7000");
        assertEquals(Arrays.asList("Fresh 00:07", "Old 00:03"), rows(openVideoList()));
        assertNull(Utils.NEW_VIDEO_PATH);
    }

    @Test
    public void aNewListScreenOpensOutOfSelectionMode() throws Exception {
        addVideo(FileUtils.APP_DIRECTORY, "Beach", 12000, 1);
        VideoListActivity activity = openVideoList();
        // Enters selection mode and leaves with back; the next screen must not inherit the static
        // flag, so one tap there enters selection mode rather than leaving it.
        tap(activity, R.id.video_list_remove_all);
        activity.onBackPressed();

        activity = openVideoList();
        tap(activity, R.id.video_list_remove_all);
        assertEquals("0 Selected", title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_all_icon).getVisibility());
    }

    @Test
    public void selectsRowsAndAllInSelectionMode() throws Exception {
        VideoListActivity activity = openVideoList();
        tap(activity, R.id.video_list_remove_all);
        // With no videos the remove button does not enter selection mode.
        assertEquals("Video List", title(activity));

        for (String title : new String[]{"Beach", "Party", "Cat"}) {
            // dateTaken is the title length: Beach 5, Party 5, Cat 3, so Cat is last and Beach and
            // Party tie.
            addVideo(FileUtils.APP_DIRECTORY, title, 1000, title.length());
        }
        activity = openVideoList();
        tap(activity, R.id.video_list_remove_all);
        assertEquals("0 Selected", title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_all_icon).getVisibility());
        // All three rows fit, so slots 0 and 2 are the first and last rows.
        row(activity, 0).performClick();
        row(activity, 2).performClick();
        assertEquals("2 Selected", title(activity));
        assertEquals(Arrays.asList(true, false, true), checks(activity));
        row(activity, 0).performClick();
        assertEquals("1 Selected", title(activity));

        // From a partial selection the icon selects all; pressed again, it clears all.
        tap(activity, R.id.select_all_icon);
        assertEquals("3 Selected", title(activity));
        assertEquals(Arrays.asList(true, true, true), checks(activity));
        tap(activity, R.id.select_all_icon);
        assertEquals("0 Selected", title(activity));
        assertEquals(Arrays.asList(false, false, false), checks(activity));
    }

    @Test
    public void deletesTheSelectionOnYesOnly() throws Exception {
        File beach = addVideo(FileUtils.APP_DIRECTORY, "Beach", 12000, 1);
        File party = addVideo(FileUtils.APP_DIRECTORY, "Party", 64000, 2);
        addVideo(FileUtils.APP_DIRECTORY, "Cat", 3000, 3);
        VideoListActivity activity = openVideoList();
        // The first tap enters selection mode; the second, with nothing selected, only shows a
        // toast.
        tap(activity, R.id.video_list_remove_all);
        tap(activity, R.id.video_list_remove_all);
        assertEquals("Select video.", ShadowToast.getTextOfLatestToast());

        // Runs the same picks twice: No must keep both files and Yes must delete them. Each round
        // ends out of selection mode and enters it again.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertTrue(beach.exists() && party.exists());
            // Newest first gives Cat, Party, Beach, so slots 1 and 2 are Party and Beach.
            row(activity, 1).performClick();
            row(activity, 2).performClick();
            tap(activity, R.id.video_list_remove_all);
            answer(button);
            assertEquals("Video List", title(activity));
            tap(activity, R.id.video_list_remove_all);
        }
        assertFalse(beach.exists() || party.exists());
        // Only Cat remains; 3000 ms shows as 00:03.
        assertEquals(Collections.singletonList("Cat 00:03"), rows(activity));
    }

    @Test
    public void toolbarBackLeavesSelectionModeThenTheScreen() throws Exception {
        addVideo(FileUtils.APP_DIRECTORY, "Beach", 12000, 1);
        VideoListActivity activity = openVideoList();
        tap(activity, R.id.video_list_remove_all);
        row(activity, 0).performClick();
        // The first back leaves selection mode and empties selectedItems without finishing the
        // screen.
        tap(activity, R.id.toolbar_back);
        assertEquals("Video List", title(activity));
        assertTrue(((VideoAlbumAdapter) ((RecyclerView) activity.findViewById(R.id.rvVideoAlbum1)).getAdapter()).selectedItems.isEmpty());
        assertFalse(activity.isFinishing());

        // The second back finishes the screen and starts MainActivity as a new task, with the old
        // task cleared.
        tap(activity, R.id.toolbar_back);
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
    }

    @Test
    public void deletesOneVideoFromItsRowAndReloadsASecondLater() throws Exception {
        File beach = addVideo(FileUtils.APP_DIRECTORY, "Beach", 12000, 1);
        addVideo(FileUtils.APP_DIRECTORY, "Party", 64000, 2);
        VideoListActivity activity = openVideoList();
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Counts the broadcasts sent so far, so the one sent by the delete is found right after
        // them.
        int scans = broadcasts.size();
        // Newest first puts Beach, the older video, in slot 1.
        row(activity, 1).findViewById(R.id.ivVideoDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);

        assertFalse(beach.exists());
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(scans).getAction());
        // rows moves the clock on one second, which lets the delayed reload drop Beach.
        assertEquals(Collections.singletonList("Party 01:04"), rows(activity));
    }
}
