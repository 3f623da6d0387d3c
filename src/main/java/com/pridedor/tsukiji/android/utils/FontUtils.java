package com.pridedor.tsukiji.android.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.pridedor.tsukiji.R;

import java.util.HashMap;

/**
 * Utility class used to provide Font callers than can be used throughout the app (only loaded once to avoid memory
 * loss)
 */
public abstract class FontUtils {

    /**
     * Shared cache for file and asset fonts keyed by path alone, so a file path and an asset name
     * that are equal share one entry. Not synchronized.
     */
    private static final HashMap<String, Typeface> typefaceMap = new HashMap<>();

    /**
     * Create a typeface from a font on disk
     *
     * @param path Path to the font
     * @return Typeface generated from the file
     */
    public static Typeface fromFile(String path) {
        // A null path skips loading and returns null, since get(null) finds no entry.
        if (!typefaceMap.containsKey(path) && path != null) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromFile(path);
                typefaceMap.put(path, typeface);
            } catch (RuntimeException e) {
                // Failures are not cached, so a bad path is retried on every call.
                return null;
            }
        }
        return typefaceMap.get(path);
    }

    /**
     * Create a typeface from a font in assets
     *
     * @param context Context used
     * @param path    Path to the font
     * @return Typeface generated from the file
     */
    public static Typeface fromAsset(Context context, String path) {
        if (!typefaceMap.containsKey(path) && path != null) {
            // The Roboto name maps to the system default typeface instead of an asset file.
            if (path.equalsIgnoreCase(context.getString(R.string.fonts_roboto)))
                typefaceMap.put(path, Typeface.DEFAULT);
            else
                typefaceMap.put(path, Typeface.createFromAsset(context.getAssets(), AssetUtils.FONT_DIR + path));
        }
        return typefaceMap.get(path);
    }

}
