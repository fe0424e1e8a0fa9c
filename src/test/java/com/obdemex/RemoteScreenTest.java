/*
 * Tests the playing side of UniversalRemote on the "Den" table. Taps send codes through
 * ConsumerIrManager, and its shadow records each send in SENT, which is cleared before each test.
 * The tests cover hex and decimal codes across the pager's pages, the list layout, repeats on a
 * held button, macros, the drawer that creates remotes, and the colours and background images read
 * from the table. Timed behaviour is checked by moving the paused main looper's clock forward with
 * idleMainLooper instead of waiting.
 */
package com.obdemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Classes.RemoteDB;

import android.graphics.Bitmap;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standins.ShadowConsumerIrManager;

@RunWith(RobolectricTestRunner.class)
public class RemoteScreenTest {
    private RemoteDB db;

    @Before
    public void setUp() {
        ShadowConsumerIrManager.SENT.clear();
        db = Remotes.remote("Den");
    }

    /**
     * Returns the latest send; an empty SENT makes get throw.
     */
    private static ShadowConsumerIrManager.Signal last() {
        return ShadowConsumerIrManager.SENT.get(ShadowConsumerIrManager.SENT.size() - 1);
    }

    @Test
    public void tapSendsTheHexCodeConvertedToMicroseconds() {
        Remotes.code(db, "Den", 0, Remotes.HEX);
        UniversalRemote remote = Remotes.start(UniversalRemote.class, "Den");
        ((Button) remote.findViewById(R.id.button0)).performClick();

        assertEquals(1, ShadowConsumerIrManager.SENT.size());
        assertEquals(38028, last().frequency);
        // 1000000 / (0x6D * 0.241246) = 38028.87 Hz, truncated; each count of carrier cycles times
        // 1000000 / 38028 = 26 microseconds.
        assertArrayEquals(new int[]{172 * 26, 172 * 26, 21 * 26, 64 * 26, 21 * 26, 21 * 26}, last().pattern);
    }

    @Test
    public void buttonsOnPagesTwoAndThreeSendTheirOwnCodes() {
        Remotes.code(db, "Den", 21, "40000,10,20");
        Remotes.code(db, "Den", 45, "36000,30,40");
        UniversalRemote remote = Remotes.start(UniversalRemote.class, "Den");
        // Shows the second page and lets the pager settle before button 21 is looked up.
        remote.pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        ((Button) remote.findViewById(R.id.button21)).performClick();
        assertEquals(40000, last().frequency);
        // 1000000 / 40000 = 25 microseconds per cycle, so 10 and 20 cycles become 250 and 500.
        assertArrayEquals(new int[]{250, 500}, last().pattern);

        remote.pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        ((Button) remote.findViewById(R.id.button45)).performClick();
        assertEquals(36000, last().frequency);
        // 1000000 / 36000 = 27.7, cut to 27, so 30 and 40 cycles become 810 and 1080.
        assertArrayEquals(new int[]{27 * 30, 27 * 40}, last().pattern);
    }

    @Test
    public void listModeShowsOneButtonPerNameUpToTheFirstEmptyName() {
        // Button 4's name is emptied; with it empty, the list shows three buttons and the third
        // reads "B2".
        db.UpdateButtonText("Den", "", "4");
        Remotes.code(db, "Den", 2, "40000,10,20");
        // The list-mode key is the table name followed by "listorgui".
        PreferenceManager.getDefaultSharedPreferences(Remotes.context()).edit().putBoolean("Denlistorgui", true).commit();
        UniversalRemote remote = Remotes.start(UniversalRemote.class, "Den");

        LinearLayout list = remote.findViewById(R.id.svll);
        assertEquals(3, list.getChildCount());
        assertEquals("B2", ((Button) list.getChildAt(2)).getText().toString());
        list.getChildAt(2).performClick();
        assertEquals(40000, last().frequency);

        db.UpdateButtonText("Den", "B3", "4");
        remote = Remotes.start(UniversalRemote.class, "Den");
        // With every name set, the list holds all 69 buttons.
        assertEquals(69, ((LinearLayout) remote.findViewById(R.id.svll)).getChildCount());
    }

    @Test
    public void aHeldButtonRepeatsEveryHundredMillisecondsUntilReleased() {
        Remotes.code(db, "Den", 0, "40000,10,20");
        // The "buttonlongpress" preference turns on repeating while a button is held.
        PreferenceManager.getDefaultSharedPreferences(Remotes.context()).edit().putBoolean("buttonlongpress", true).commit();
        UniversalRemote remote = Remotes.start(UniversalRemote.class, "Den");
        Button power = remote.findViewById(R.id.button0);

        power.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        // Touch down sends once at once.
        assertEquals(1, ShadowConsumerIrManager.SENT.size());
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        // Two more sends come at 100 ms and 200 ms within the next 250 ms, for 3 in total.
        assertEquals(3, ShadowConsumerIrManager.SENT.size());
        power.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After the release no further sends come, even a full second later.
        assertEquals(3, ShadowConsumerIrManager.SENT.size());
    }

    @Test
    public void anActiveMacroSendsItsCodesAtTheStoredDelays() {
        // Position "1" gets seven codes whose frequencies, 30001 to 30007, mark their order,
        // followed by six delays of which only the second is 2.
        db.InsertIntoRemoteMacroTable("Den", "1", "30001,1", "30002,1", "30003,1", "30004,1", "30005,1", "30006,1",
                "30007,1", "1", "2", "1", "1", "1", "1", "", "", "", "", "", "", "", "");
        // The macro is switched on by isActive in the preferences named by table, position and
        // "Macro".
        remoteMacroOn("Den1Macro");
        UniversalRemote remote = Remotes.start(UniversalRemote.class, "Den");
        ((Button) remote.findViewById(R.id.button0)).performClick();

        // Delays are half seconds, each counted from the code before: 0, 500, 1500, 2000, 2500, 3000, 3500 ms.
        int[] expectedCountAfterEachHalfSecond = {1, 2, 2, 3, 4, 5, 6, 7};
        for (int halfSeconds = 0; halfSeconds < expectedCountAfterEachHalfSecond.length; halfSeconds++) {
            // The count is checked before each step forward, so entry 0 is the count at 0 ms.
            assertEquals("after " + halfSeconds * 500 + " ms", expectedCountAfterEachHalfSecond[halfSeconds],
                    ShadowConsumerIrManager.SENT.size());
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        for (int i = 0; i < 7; i++) {
            assertEquals(30001 + i, ShadowConsumerIrManager.SENT.get(i).frequency);
        }
    }

    @Test
    public void aMacroStopsWhenItsScreenCloses() {
        db.InsertIntoRemoteMacroTable("Den", "1", "30001,1", "30002,1", "30003,1", "30004,1", "30005,1", "30006,1",
                "30007,1", "1", "1", "1", "1", "1", "1", "", "", "", "", "", "", "", "");
        remoteMacroOn("Den1Macro");
        ActivityController<UniversalRemote> screen = Robolectric.buildActivity(UniversalRemote.class,
                new Intent(Remotes.context(), UniversalRemote.class).putExtra("TABLENAME", "Den")).setup();
        ((Button) screen.get().findViewById(R.id.button0)).performClick();
        // Destroying the screen stops the macro, so after 5 seconds only the first code has been
        // sent.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, ShadowConsumerIrManager.SENT.size());
    }

    @Test
    public void theDrawerCreatesANewRemoteFromThisScreenToo() {
        UniversalRemote remote = Remotes.start(UniversalRemote.class, "Den");
        ListView categories = remote.findViewById(R.id.categorylist);
        // A tap on drawer category 0 shows a grid in mainlayout; its item 4 creates a "DVD" table
        // of 69 rows and opens that remote.
        categories.getAdapter().getView(0, null, categories).performClick();
        GridView grid = (GridView) ((ViewGroup) remote.findViewById(R.id.mainlayout)).getChildAt(0);
        grid.getAdapter().getView(4, null, grid).performClick();

        assertEquals(69, Remotes.database().getTableSize("DVD"));
        Intent next = Remotes.lastStarted();
        assertEquals(UniversalRemote.class.getName(), next.getComponent().getClassName());
        assertEquals("DVD", next.getStringExtra("TABLENAME"));
    }

    static void remoteMacroOn(String preferences) {
        // Sets isActive in the named preferences file, which turns on the macro of that remote and
        // position.
        Remotes.context().getSharedPreferences(preferences, 0).edit().putBoolean("isActive", true).commit();
    }

    @Test
    public void storedColoursHiddenButtonsAndBackgroundsGiveThePageItsLook() throws Exception {
        db.UpdateButtonColor("Den", "#00ff00", "2");
        db.UpdateButtonColor("Den", "#00000000", "3");
        db.UpdateRemoteColor("Den", "#112233");
        UniversalRemote remote = Remotes.start(UniversalRemote.class, "Den");

        // The colour stored at "2" tints button1's background through a colour filter.
        PorterDuffColorFilter tint = (PorterDuffColorFilter) remote.findViewById(R.id.button1).getBackground().getColorFilter();
        assertEquals(0xff00ff00, tint.getColor());
        // The transparent colour stored at "3" gives button2 a ColorDrawable whose colour is 0.
        assertEquals(0, ((ColorDrawable) remote.findViewById(R.id.button2).getBackground()).getColor());
        // The remote colour fills mainrl, while the toolbar keeps its own colour.
        assertEquals(0xff112233, ((ColorDrawable) remote.findViewById(R.id.mainrl).getBackground()).getColor());
        assertEquals(0xff3f51b5, ((ColorDrawable) remote.toolbar.getBackground()).getColor());

        File image = new File(Environment.getExternalStorageDirectory(), "back.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Storing a file path in place of a colour makes the page background that image, loaded as
        // a BitmapDrawable.
        db.UpdateRemoteColor("Den", image.getPath());
        remote = Remotes.start(UniversalRemote.class, "Den");
        assertTrue(remote.findViewById(R.id.mainrl).getBackground() instanceof BitmapDrawable);
    }
}
