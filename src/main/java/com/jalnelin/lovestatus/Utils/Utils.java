/*
 * Holds one static value shared across the app's screens.
 */
package com.jalnelin.lovestatus.Utils;

public class Utils {

    /**
     * Path of the video the app has just made, set by its video maker; VideoListActivity lists it
     * first and clears it.
     */
    public static String NEW_VIDEO_PATH = null;
}
