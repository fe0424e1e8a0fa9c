/*
 * Builds the start screen: it makes sure the remote database file exists, lists the add-remote
 * categories, and lists the saved remotes. Each saved remote gets an icon chosen from the device
 * type stored for it in preferences. executeMethod creates a new remote of NewDeviceType, fills it
 * with default buttons and opens it in UniversalRemote. The content layout and the startup prompts
 * are hooks that UniversalRemote overrides, so both screens share this setup and the database
 * handle that onDestroy closes.
 */
package com.obdemex;

import Classes.AppAdvertisement;
import Classes.AppRater;
import Classes.CategoryListAdapter;
import Classes.DeviceListAdapterSavedRemotes;
import Classes.RemoteDB;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The first screen: the category list (new remote by device type) and the saved remotes.
 */
public class MainRemote extends AppCompatActivity {

    public RemoteDB remoteDB;
    /**
     * Maps a table name, with spaces as underscores, to the device type string that iconFor reads.
     */
    public SharedPreferences prefs_device_icon;
    public ProgressDialog progress;
    public String NewDeviceType = "";
    public boolean CategoryClicked = false;
    public boolean comboClicked = false;
    public Toolbar toolbar;

    /**
     * Labels of page 1 (positions 0 to 20) of a new remote, in the order of the widget's actions.
     */
    private static final String[] FIRST_PAGE_NAMES = {"Power", "Mute", "Content", "Info", "Go", "Exit",
            "Vol_+", "Up", "Ch_+", "Left", "OK", "Right", "Vol_-", "Down", "Ch_-", "Last", "Ch_List",
            "Back", "Menu", "Guide", "Green"};

    /**
     * Subclasses return their own layout; onCreate inflates whatever this gives.
     */
    protected int contentLayout() {
        return R.layout.activity_mainremote;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentLayout());
        prefs_device_icon = getSharedPreferences(getResources().getString(R.string.remote_icons), Context.MODE_PRIVATE);

        // Every screen opens this file; RemoteDB only uses it when it already exists.
        File database = new File(Environment.getExternalStorageDirectory(), "IRRemoteDB");
        if (!database.exists()) {
            try {
                // Creating and closing an empty database leaves the file in place for RemoteDB to
                // open.
                database.getParentFile().mkdirs();
                SQLiteDatabase.openOrCreateDatabase(database, null).close();
            } catch (Exception e) {
                // Without access to external storage, RemoteDB uses its internal fallback.
            }
        }
        remoteDB = new RemoteDB(getApplicationContext(), database);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        showLists();
        // Runs after the lists are built; UniversalRemote replaces it with a no-op.
        startPrompts();
    }

    protected void startPrompts() {
        AppRater.onStart(this);
        // Each prompt is counted on start, and its dialog appears only when the helper says it is
        // due.
        if (AppRater.showRateDialogIfNeeded(this)) {
            AppRater.showRateDialog(this);
        }
        AppAdvertisement.onStart(this);
        if (AppAdvertisement.showAdDialogIfNeeded(this)) {
            AppAdvertisement.showRateDialog(this);
        }
    }

    private void showLists() {
        ListView categories = (ListView) findViewById(R.id.categorylist);
        categories.setAdapter(new CategoryListAdapter(this,
                new String[]{getString(R.string.new_remote), getString(R.string.smart_remotes)},
                new int[]{R.drawable.ic_tv_black_48dp, R.drawable.ic_settings_input_hdmi_black_48dp}));

        // Each remote has a companion macro table, which is not a remote of its own.
        ArrayList<String> tables = remoteDB.listTables();
        ArrayList<String> remotes = new ArrayList<String>();
        for (String table : tables) {
            // A name ending in Macro is hidden only when its base exists: with tables TV and
            // TVMacro only TV is listed, while a lone XMacro still shows.
            if (!(table.endsWith("Macro") && tables.contains(table.substring(0, table.length() - 5)))) {
                remotes.add(table);
            }
        }
        int[] icons = new int[remotes.size()];
        for (int i = 0; i < icons.length; i++) {
            // A missing preference gives "", which iconFor maps to the TV icon.
            icons[i] = iconFor(prefs_device_icon.getString(remotes.get(i).replace(" ", "_"), ""));
        }
        ListView saved = (ListView) findViewById(R.id.savedremoteslist);
        saved.setAdapter(new DeviceListAdapterSavedRemotes(this, remotes.toArray(new String[0]), icons));
    }

    private int iconFor(String deviceType) {
        // types and icons are parallel arrays of equal length; index i of one must match index i
        // of the other.
        int[] types = {R.string._tv, R.string._cable, R.string._satellite, R.string._bluray, R.string._dvd,
                R.string._vcr, R.string._sound_bar, R.string._cd, R.string._audio_amplifier, R.string._av_receiver,
                R.string._video_accessory, R.string._game_console, R.string._home_control, R.string._ac,
                R.string._sound_card, R.string._laser_disc};
        int[] icons = {R.drawable.ic_tv_black_48dp, R.drawable.ic_settings_input_hdmi_black_48dp,
                R.drawable.ic_settings_input_hdmi_black_48dp, R.drawable.ic_movie_black_48dp,
                R.drawable.ic_movie_black_48dp, R.drawable.ic_settings_input_composite_black_48dp,
                R.drawable.ic_speaker_black_48dp, R.drawable.ic_radio_black_48dp, R.drawable.ic_speaker_black_48dp,
                R.drawable.ic_settings_input_hdmi_black_48dp, R.drawable.ic_settings_input_hdmi_black_48dp,
                R.drawable.ic_videogame_asset_black_48dp, R.drawable.ic_lightbulb_outline_black_48dp,
                R.drawable.ic_ac_unit_black_48dp, R.drawable.ic_speaker_black_48dp,
                R.drawable.ic_settings_input_composite_black_48dp};
        for (int i = 0; i < types.length; i++) {
            if (getString(types[i]).equals(deviceType)) {
                return icons[i];
            }
        }
        // Empty means no type was saved and gets the TV icon; any other unmatched type counts as a
        // combo device.
        return deviceType.isEmpty() ? R.drawable.ic_tv_black_48dp : R.drawable.combo_device_image;
    }

    /**
     * Creates a saved remote for NewDeviceType, named after it (numbered when the name is taken),
     * and opens it.
     */
    public void executeMethod() {
        String baseName = NewDeviceType.replace(" ", "_");
        String tableName = baseName;
        // Appends _2, _3 and so on until GetTableExists reports "No Table": a new Smart TV becomes
        // Smart_TV, then Smart_TV_2.
        for (int n = 2; !remoteDB.GetTableExists(tableName).equals("No Table"); n++) {
            tableName = baseName + "_" + n;
        }
        remoteDB.CreateNewRemoteTable(tableName);
        // Positions 0 to 68 get rows; only the first 21 have labels and the rest start blank, all
        // with the same default style values.
        for (int i = 0; i < 69; i++) {
            remoteDB.InsertIntoRemoteDB(tableName, i < FIRST_PAGE_NAMES.length ? FIRST_PAGE_NAMES[i] : "", "",
                    "default", "#ffffff", String.valueOf(i), "default", "#3f51b5");
        }
        remoteDB.CreateNewRemoteMacroTable(tableName);
        // Keyed by the table name, matching the underscore form that showLists looks up.
        prefs_device_icon.edit().putString(tableName, NewDeviceType).apply();
        SaveRemoteNametoFile(tableName);
        // Only dismissed when a dialog was shown.
        if (progress != null) {
            progress.dismiss();
        }
        Intent intent = new Intent(this, UniversalRemote.class);
        intent.putExtra("TABLENAME", tableName);
        intent.putExtra("FragPosition", 0);
        startActivity(intent);
        // finish() keeps the start screen off the back stack once the new remote opens.
        finish();
    }

    /**
     * Writes the current remote's name to TV_Remote/TBLNAME.txt, where the widgets read it.
     */
    public void SaveRemoteNametoFile(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), "TV_Remote");
        folder.mkdirs();
        try {
            // Overwrites the file each time, so it holds only the latest name; a write failure is
            // ignored.
            FileWriter writer = new FileWriter(new File(folder, "TBLNAME.txt"));
            writer.write(name + "\n");
            writer.close();
        } catch (IOException e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs for UniversalRemote, which shares this handle.
        remoteDB.CloseDB();
    }
}
