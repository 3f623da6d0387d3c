/*
 * Checks one font rule: when the chosen font is the custom one and its file does not exist,
 * AppUtils.getDefaultFont returns the Honoka asset font and rewrites the preferences, setting the
 * font to Honoka and dropping the custom path.
 */
package com.pridedor.tsukiji;

import android.content.Context;
import android.graphics.Typeface;

import com.pridedor.tsukiji.android.preference.UserPreferences_;
import com.pridedor.tsukiji.android.utils.AppUtils;
import com.pridedor.tsukiji.android.utils.FontUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real fonts: a missing file fails as on a device
public class FontRulesTest {

    @Test
    public void aCustomFontThatFailsFallsBackToHonokaAndForgetsThePath() {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences_ preferences = new UserPreferences_(context);
        // AppUtils.userPreferences is static, so getDefaultFont reads and writes the preferences
        // built here.
        AppUtils.userPreferences = preferences;
        preferences.font().put(context.getString(R.string.fonts_custom));
        preferences.customFontPath().put(new File(context.getCacheDir(), "missing.ttf").getPath());
        Typeface font = AppUtils.getDefaultFont(context);
        String honoka = context.getString(R.string.fonts_honoka);
        assertNotNull(font);
        // The fallback must be equal to the Typeface that FontUtils loads from the Honoka asset.
        assertEquals(FontUtils.fromAsset(context, honoka), font);
        assertEquals(honoka, preferences.font().get());
        assertFalse(preferences.customFontPath().exists());
    }
}
