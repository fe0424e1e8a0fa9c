package com.obdemex;

import Classes.RemoteDB;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

/** Test data: saved remotes in IRRemoteDB, and screens started as the app starts them. */
final class Remotes {
    static final String HEX = "0000 006D 0000 0022 00AC 00AC 0015 0040 0015 0015";

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static RemoteDB database() {
        File file = new File(Environment.getExternalStorageDirectory(), "IRRemoteDB");
        file.getParentFile().mkdirs();
        SQLiteDatabase.openOrCreateDatabase(file, null).close();
        return new RemoteDB(context(), file);
    }

    /** A remote of 69 buttons named B0 … B68 with no codes, plus its macro table. */
    static RemoteDB remote(String table) {
        RemoteDB db = database();
        db.CreateNewRemoteTable(table);
        for (int i = 0; i < 69; i++) {
            db.InsertIntoRemoteDB(table, "B" + i, "", "default", "#ffffff", String.valueOf(i), "default", "#3f51b5");
        }
        db.CreateNewRemoteMacroTable(table);
        return db;
    }

    /** Sets the code of the button at a position (ROWID = position + 1). */
    static void code(RemoteDB db, String table, int position, String code) {
        db.UpdateButtonIRCODE(table, code, String.valueOf(position + 1));
    }

    /** Empties the started-activity queue, which gives the newest first; returns the newest, or null. */
    static Intent lastStarted() {
        ShadowApplication application = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent newest = application.getNextStartedActivity();
        while (application.getNextStartedActivity() != null) {
        }
        return newest;
    }

    /** Opens an edit mode from the remote screen's menu, as a user does. */
    static UniversalRemoteEdit edit(String table, int menuItem) {
        UniversalRemote remote = start(UniversalRemote.class, table);
        lastStarted();
        Shadows.shadowOf(remote).clickMenuItem(menuItem);
        return Robolectric.buildActivity(UniversalRemoteEdit.class, lastStarted()).setup().get();
    }

    static <T extends android.app.Activity> T start(Class<T> screen, String table) {
        Intent intent = new Intent(context(), screen).putExtra("TABLENAME", table).putExtra("FragPosition", 0);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
