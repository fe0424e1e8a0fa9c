/*
 * Robolectric tests that drive the launcher screen, MainRemote, as a user would. Each test builds
 * a fresh activity, clicks list rows and grid cells through their adapters, and then checks the
 * remote tables written to the IRRemoteDB file and the intent the screen started. Saved remotes
 * are made beforehand with the Remotes helpers. The rating test counts dialogs over repeated
 * launches within one test, so start-up state kept between launches matters there.
 */
package com.obdemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Classes.RemoteDB;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * setup() runs the activity through create, start and resume, so each call counts as one full
     * app start.
     */
    private static MainRemote launch() {
        return Robolectric.buildActivity(MainRemote.class).setup().get();
    }

    private static void tap(ListView list, int row) {
        // Asking the adapter for a new row view and clicking it works even before the list has
        // laid out any children, but only if the adapter puts the click listener on the row view
        // itself.
        list.getAdapter().getView(row, null, list).performClick();
        // Runs the work posted to the main looper, so the click's effects are in place before the
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    private static void tap(GridView grid, int cell) {
        grid.getAdapter().getView(cell, null, grid).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void launcherListsSavedRemotesWithoutTheirMacroTables() {
        // The helper's database handle is closed before the screen reads the same file.
        Remotes.remote("Living_Room").CloseDB();
        MainRemote main = launch();
        ListView saved = main.findViewById(R.id.savedremoteslist);
        // There is one row although the helper made two tables, the remote and its macro table, so
        // the list leaves the macro table out.
        assertEquals(1, saved.getAdapter().getCount());
        TextView name = saved.getAdapter().getView(0, null, saved).findViewById(R.id.textView1);
        // The table name Living_Room is shown with a space in place of its underscore.
        assertEquals("Living Room", name.getText().toString());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "IRRemoteDB").exists());
    }

    @Test
    public void tappingTelevisionCreatesARemoteAndOpensIt() {
        MainRemote main = launch();
        tap((ListView) main.findViewById(R.id.categorylist), 0);
        // The grid of device types is the first child of mainlayout only after the category tap,
        // so it is looked up after that tap.
        GridView grid = (GridView) ((android.view.ViewGroup) main.findViewById(R.id.mainlayout)).getChildAt(0);
        tap(grid, 0);

        RemoteDB db = Remotes.database();
        // 69 rows, the same count that Remotes.remote builds by hand.
        assertEquals(69, db.getTableSize("TV"));
        assertEquals("Power", db.GetButtonName("TV", "0"));
        assertEquals("", db.GetButtonName("TV", "21"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UniversalRemote.class.getName(), next.getComponent().getClassName());
        assertEquals("TV", next.getStringExtra("TABLENAME"));

        // The name is taken now, so the next TV remote is numbered.
        MainRemote again = launch();
        tap((ListView) again.findViewById(R.id.categorylist), 0);
        tap((GridView) ((android.view.ViewGroup) again.findViewById(R.id.mainlayout)).getChildAt(0), 0);
        assertEquals(69, db.getTableSize("TV_2"));
    }

    @Test
    public void tappingAComboTypeCreatesThatRemote() {
        MainRemote main = launch();
        tap((ListView) main.findViewById(R.id.categorylist), 0);
        // The grid is looked up again before each tap because the first tap, on cell 16, changes
        // what mainlayout holds.
        tap((GridView) ((android.view.ViewGroup) main.findViewById(R.id.mainlayout)).getChildAt(0), 16);
        tap((GridView) ((android.view.ViewGroup) main.findViewById(R.id.mainlayout)).getChildAt(0), 0);

        assertEquals(69, Remotes.database().getTableSize("TV/DVD"));
        // The slash is kept in the table name passed as TABLENAME.
        assertEquals("TV/DVD", shadowOf(main).getNextStartedActivity().getStringExtra("TABLENAME"));
    }

    @Test
    public void tappingASavedRemoteRecordsItForTheWidgetsAndOpensIt() throws Exception {
        Remotes.remote("Bedroom_TV").CloseDB();
        MainRemote main = launch();
        tap((ListView) main.findViewById(R.id.savedremoteslist), 0);

        // The last line of TBLNAME.txt holds the most recently opened table, which is where the
        // widget tests get their remote.
        List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "TV_Remote/TBLNAME.txt").toPath());
        assertEquals("Bedroom_TV", lines.get(lines.size() - 1));
        Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(UniversalRemote.class.getName(), next.getComponent().getClassName());
        assertEquals("Bedroom_TV", next.getStringExtra("TABLENAME"));

        // The database file is gone by the time of the tap: the remote still opens.
        main = launch();
        // delete() returns true only if the file existed, so this also shows that the launch left
        // it in place.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "IRRemoteDB").delete());
        tap((ListView) main.findViewById(R.id.savedremoteslist), 0);
        assertEquals("Bedroom_TV", shadowOf(main.getApplication()).getNextStartedActivity().getStringExtra("TABLENAME"));
    }

    @Test
    public void ratingPromptShowsOnTheTwentiethStartOnly() {
        // 18 launches here; the launch after the reset is the 19th and the last one the 20th.
        for (int i = 1; i < 19; i++) {
            launch();
        }
        // Clears the record of shown dialogs so that only the next launch's dialogs are counted.
        ShadowDialog.reset();
        launch();
        int onNineteenth = ShadowDialog.getShownDialogs().size();
        ShadowDialog.reset();
        launch();
        // The ad prompt shows on every start, the rating prompt only on the 20th.
        assertEquals(1, onNineteenth);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
