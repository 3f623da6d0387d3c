package com.pridedor.tsukiji.android.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.preference.AppPreferences_;
import com.pridedor.tsukiji.android.preference.UserPreferences_;

import java.util.Random;

/**
 * Utilities used to define app "style"
 */
public abstract class AppUtils {

    public static final String APP_DIR = "tsukiji";

    /**
     * Seeded from the clock, so sequences differ from one run to the next.
     */
    public static final Random random = new Random(System.currentTimeMillis());

    /**
     * Both stay null until assigned elsewhere; getDefaultFont dereferences userPreferences and
     * throws if it is still null.
     */
    public static UserPreferences_ userPreferences = null;
    public static AppPreferences_ appPreferences = null;

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    public static Bitmap getAppIcon(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_task);
    }

    public static int getAppColor(Context context) {
        return context.getResources().getColor(R.color.primary);
    }


    /**
     * Method use getAppName, getAppIcon and getAppColor
     *
     * @param context
     * @return The task description for this app
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static ActivityManager.TaskDescription getAppTaskDescription(Context context) {
        // Decodes the icon bitmap on every call, nothing is cached here.
        return new ActivityManager.TaskDescription(getAppName(context), getAppIcon(context), getAppColor(context));
    }

    /**
     * @param context
     * @return The default font
     */
    public static Typeface getDefaultFont(Context context) {
        // When the custom font fails to load, the preference is rewritten to Honoka and the path
        // removed, so later calls skip straight to the asset font.
        if (userPreferences.font().get().equalsIgnoreCase(context.getString(R.string.fonts_custom))) { // User specify custom font
            final Typeface customFont = FontUtils.fromFile(userPreferences.customFontPath().get());
            if (customFont != null) //Custom font loaded correctly
                return customFont;
            else {//Could not load custom font
                // Default to Honoka
                userPreferences.font().put(context.getString(R.string.fonts_honoka));
                // Clearing the path keeps a broken file from being retried on every call.
                userPreferences.customFontPath().remove();
            }
        }
        // Return font from asset
        return FontUtils.fromAsset(context, userPreferences.font().get());
    }

}
