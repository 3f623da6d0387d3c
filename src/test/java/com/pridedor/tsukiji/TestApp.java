package com.pridedor.tsukiji;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Canvas;

import com.pridedor.tsukiji.android.activity.MainActivity;
import com.pridedor.tsukiji.utils.KanjiUtils;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way the launcher does: the manifest's MAIN/LAUNCHER activity, then whatever
 * activity it starts, letting background work and posted UI work finish in between.
 */
public final class TestApp {

    /**
     * settle draws every activity here that is not destroyed. launch clears the list.
     */
    private static final List<Activity> ACTIVITIES = new java.util.ArrayList<>();

    private TestApp() {
    }

    /** Forgets the kanji lists that KanjiUtils caches across runs of the same class loader. */
    public static void resetCaches() throws Exception {
        java.lang.reflect.Field field = KanjiUtils.class.getDeclaredField("kanjiList");
        field.setAccessible(true);
        // The lists are set to null in place, so KanjiUtils reloads them. Otherwise selection
        // changes from an earlier test would carry over in the cache.
        Arrays.fill((List<?>[]) field.get(null), null);
    }

    /** Waits for the background executor to drain and runs the main looper, a few rounds. */
    public static void settle() {
        // The executor's active count and queue are the only signal that background work is done.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        // There are several rounds because UI work can start new background work, and background
        // work can post new UI work.
        for (int round = 0; round < 8; round++) {
            // Each round waits at most 20 s and does not fail when time runs out.
            long end = System.currentTimeMillis() + 20000;
            while ((executor.getActiveCount() > 0 || !executor.getQueue().isEmpty())
                    && System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            for (int frame = 0; frame < 10; frame++) {
                // Drawing runs what only a drawn screen advances: scrolls, drawers, view animations.
                for (Activity activity : ACTIVITIES)
                    if (!activity.isDestroyed()) activity.getWindow().getDecorView().draw(new Canvas());
                // 10 frames of 50 ms advance the looper clock by 500 ms per round, so 4 s over all
                // 8 rounds.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
    }

    /** Starts the launcher activity, lets it work, and returns it. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        // This must run before the activity starts, so it loads fresh kanji lists.
        resetCaches();
        ACTIVITIES.clear();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = (Activity) Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        ACTIVITIES.add(launcher);
        settle();
        return launcher;
    }

    /** Follows the activity that the given one started, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        // This consumes the started intent. null means the activity started nothing.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        try {
            Activity activity = (Activity) Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            ACTIVITIES.add(activity);
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** First launch: bootstrap, then the main screen it opens. */
    public static MainActivity start() throws Exception {
        // This throws ClassCastException if the launcher starts anything other than MainActivity.
        return (MainActivity) follow(launch());
    }

    /** The fragment shown in the main screen's container. */
    public static Fragment shown(MainActivity activity) {
        // Settling first lets pending fragment transactions finish before the lookup.
        settle();
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    /** An asset manager holding one asset file with the given content. */
    public static AssetManager assets(String name, String content) throws Exception {
        File apk = File.createTempFile("assets", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            // AssetManager serves only entries under the APK's assets/ folder.
            out.putNextEntry(new ZipEntry("assets/" + name));
            out.write(content.getBytes("UTF-8"));
        }
        // The no-argument constructor and addAssetPath are hidden API, so they are reached by
        // reflection.
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        return assets;
    }

    /** A context whose assets are one file with the given content. */
    public static Context withAsset(Context base, String name, String content) throws Exception {
        final AssetManager assets = assets(name, content);
        // Only getAssets is replaced; everything else comes from base.
        return new ContextWrapper(base) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // This waits at most 10 s and returns without failing if the condition never holds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }
}
