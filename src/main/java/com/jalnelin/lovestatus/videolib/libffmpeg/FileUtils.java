/*
 * The folder is fixed once, when the class loads; nothing here creates it, so callers call mkdirs
 * first, as the tests do.
 */
package com.jalnelin.lovestatus.videolib.libffmpeg;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The folder on external storage where the app keeps the videos it makes.
     */
    public static final File APP_DIRECTORY = new File(Environment.getExternalStorageDirectory(), "LoveStatus");
}
