package com.pridedor.tsukiji.android.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Utilities used to work with files and storage
 */
public abstract class StorageUtils {

    private static final String TAG = StorageUtils.class.getSimpleName();

    /**
     * Check the appDir and create it if it doesn't exist
     *
     * @return The appDir file or null if an error occured
     */
    public static File getAppDir() {
        // Null means storage is not writable or the directory could not be created.
        File exportDir = null;
        if (isExternalStorageWritable()) {
            File sdCard = Environment.getExternalStorageDirectory();
            exportDir = new File(sdCard, AppUtils.APP_DIR);
            // Only mkdir is used, so the directory is created only when the external storage root
            // already exists.
            if (!exportDir.exists()) // App dir doesn't exist
                if (!exportDir.mkdir()) {// Couldn't create app dir
                    exportDir = null;
                    Log.e(TAG, "Couldn't create app dir");
                }
        } else
            Log.e(TAG, "ExternalStorage is not writable");
        return exportDir;
    }

    /**
     * Check if external storage is writable
     *
     * @return True if writable
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Check if external storage is readable
     *
     * @return True if readable
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Read-only media counts as readable, unlike isExternalStorageWritable which needs
        // MEDIA_MOUNTED.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

}
