package com.pridedor.tsukiji.android;

import android.database.sqlite.SQLiteDatabase;

import com.orm.SugarApp;

/**
 * Application class: Sugar ORM opens the database when the app is created.
 */
public class TsukijiApp extends SugarApp {

    /**
     * @return Sugar's database, or null when the application isn't created yet
     */
    public static SQLiteDatabase getDB() {
        // The cast throws ClassCastException if Sugar's context is any SugarApp other than
        // TsukijiApp.
        TsukijiApp app = (TsukijiApp) getSugarContext();
        return app != null ? app.getDatabase().getDB() : null;
    }
}
