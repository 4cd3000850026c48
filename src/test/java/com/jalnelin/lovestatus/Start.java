/*
 * Runs the app under Robolectric so the list can be inspected by hand. It registers the
 * MediaProvider stub for the media authority and adds one file and store row per entry of the
 * videos property. It then opens the list through MainActivity and prints either the empty text or
 * one line per row. addVideo, openVideoList and rows are static and package-visible, so
 * VideoListActivityTest reuses them.
 */
package com.jalnelin.lovestatus;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.jalnelin.lovestatus.Activities.MainActivity;
import com.jalnelin.lovestatus.Activities.VideoListActivity;
import com.jalnelin.lovestatus.videolib.libffmpeg.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, with the videos of -Dvideos=Title:millis,... (a later one
 * newer) in the app's folder and media store, and prints the list.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Registered before any insert, so the resolver finds a provider for the media authority
        // that MediaStore URIs use.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Counts up in property order: -Dvideos=A:1000,B:2000 gives A dateTaken 1 and B dateTaken
        // 2.
        long dateTaken = 0;
        for (String video : System.getProperty("videos", "").split(",")) {
            // Skips the single empty piece that splitting an unset property yields; a piece
            // without a colon, or with a non-numeric duration, throws.
            if (!video.isEmpty()) {
                String[] titleAndDuration = video.split(":");
                addVideo(FileUtils.APP_DIRECTORY, titleAndDuration[0], Long.parseLong(titleAndDuration[1]), ++dateTaken);
            }
        }
        VideoListActivity activity = openVideoList();
        View empty = activity.findViewById(R.id.list_empty);
        // list_empty is cast to TextView, so it must be a TextView in the layout.
        System.out.println(empty.getVisibility() == View.VISIBLE ? ((TextView) empty).getText() : String.join("\n", rows(activity)));
    }

    /** An empty video file in dir, with its media-store row as the scanner would make it. */
    static File addVideo(File dir, String title, long duration, long dateTaken) throws Exception {
        // mkdirs and createNewFile leave an existing folder or file as it is; the file stays
        // empty, because only its existence and its store row matter.
        dir.mkdirs();
        File file = new File(dir, title + ".mp4");
        file.createNewFile();
        ContentValues values = new ContentValues();
        // Only these four columns are filled; the stub table's other columns stay null.
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Opens the list as a tap on MainActivity's button does. */
    static VideoListActivity openVideoList() {
        // setup runs create, start and resume, so MainActivity's permission request and click
        // listener are in place before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnVideoList).performClick();
        // The click only records the intent in the shadow, so the list activity is built from that
        // intent here.
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Runs the work queued on the main thread during startup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Title and duration of each row the list shows. */
    static List<String> rows(VideoListActivity activity) {
        // Moves the clock on one second, so reloads posted with a delay run and the list lays out
        // its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = activity.findViewById(R.id.rvVideoAlbum1);
        List<String> rows = new ArrayList<>();
        // Reads laid-out children rather than adapter items, so only rows that fit on screen are
        // listed, in screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tvVideoName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tvVideoDuration)).getText());
        }
        return rows;
    }
}
