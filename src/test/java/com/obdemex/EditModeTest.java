/*
 * Exercises the edit modes of UniversalRemoteEdit on the "Den" table, whose button 0 is given code
 * "40000,1,2" before each test. The modes covered are colour, text, swap and hide, along with the
 * first-use tip and the Finished menu item. Each test opens the editor with Remotes.edit, taps
 * buttons through tapInEditMode and reads the result from the database. When an edit starts a new
 * editor, the next step builds it from the intent that Remotes.lastStarted returns.
 */
package com.obdemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Classes.RemoteDB;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditModeTest {
    private RemoteDB db;

    @Before
    public void setUp() {
        db = Remotes.remote("Den");
        Remotes.code(db, "Den", 0, "40000,1,2");
    }

    private static Dialog tapInEditMode(UniversalRemoteEdit edit, int buttonId) {
        ((Button) edit.findViewById(buttonId)).performClick();
        // The tap shows its dialog through the main looper, so the looper is idled before the
        // latest dialog is read.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void colorPicksAThemeColourForOneButtonOrAllAndTakesTypedHex() throws Exception {
        UniversalRemoteEdit edit = Remotes.edit("Den", R.id.edit_color);
        Dialog picker = tapInEditMode(edit, R.id.button1);
        ListView colours = picker.findViewById(R.id.listViewcolors);
        // Row 0 of the picker holds the first theme colour.
        assertEquals("#F44336", colours.getAdapter().getItem(0));
        colours.performItemClick(null, 0, 0);
        assertEquals("#F44336", db.GetButtonBackgroundColor("Den", "1"));
        // Only the tapped button changes; button 2 keeps the value "default".
        assertEquals("default", db.GetButtonBackgroundColor("Den", "2"));

        // Picking a colour starts a new editor, and the next step works on that one.
        edit = Robolectric.buildActivity(UniversalRemoteEdit.class, Remotes.lastStarted()).setup().get();
        picker = tapInEditMode(edit, R.id.button2);
        ((EditText) picker.findViewById(R.id.editTextcustomcolors)).setText("00ff00");
        picker.findViewById(R.id.buttoncustomcolors).performClick();
        assertEquals("#00ff00", db.GetButtonBackgroundColor("Den", "2"));

        edit = Robolectric.buildActivity(UniversalRemoteEdit.class, Remotes.lastStarted()).setup().get();
        picker = tapInEditMode(edit, R.id.button0);
        ((Switch) picker.findViewById(R.id.switchallcolors)).setChecked(true);
        ((ListView) picker.findViewById(R.id.listViewcolors)).performItemClick(null, 3, 3);
        // That write completes only after the click returns, so the test polls button 68 up to 100
        // times at 50 ms each, 5 s in all, before checking all 69.
        for (int wait = 0; wait < 100 && !"#3F51B5".equals(db.GetButtonBackgroundColor("Den", "68")); wait++) {
            Thread.sleep(50);
        }
        for (int position = 0; position < 69; position++) {
            assertEquals("#3F51B5", db.GetButtonBackgroundColor("Den", String.valueOf(position)));
        }
    }

    @Test
    public void textIsStoredWithUnderscoresAndShownWithSpaces() {
        UniversalRemoteEdit edit = Remotes.edit("Den", R.id.edit_text);
        Dialog dialog = tapInEditMode(edit, R.id.button6);
        ((EditText) dialog.findViewById(R.id.etUpdateText)).setText("Vol Up");
        dialog.findViewById(R.id.bttnUpdate).performClick();

        assertEquals("Vol_Up", Remotes.database().GetButtonName("Den", "6"));
        UniversalRemote remote = Remotes.start(UniversalRemote.class, "Den");
        assertEquals("Vol Up", ((Button) remote.findViewById(R.id.button6)).getText().toString());
    }

    @Test
    public void swapTradesNamesCodesAndColoursOnPagesOneAndTwo() {
        db.UpdateButtonColor("Den", "#123456", "2");
        UniversalRemoteEdit edit = Remotes.edit("Den", R.id.edit_swap);
        // Two taps in swap mode pick a pair that trades name, code and colour. Button 0 gets "B1"
        // and "#123456", and button 1 gets "B0", "40000,1,2" and "default".
        tapInEditMode(edit, R.id.button0);
        tapInEditMode(edit, R.id.button1);
        RemoteDB after = Remotes.database();
        assertEquals("B1", after.GetButtonName("Den", "0"));
        assertEquals("#123456", after.GetButtonBackgroundColor("Den", "0"));
        assertEquals("B0", after.GetButtonName("Den", "1"));
        assertEquals("40000,1,2", after.GetButtonIR("Den", "1"));
        assertEquals("default", after.GetButtonBackgroundColor("Den", "1"));

        edit = Robolectric.buildActivity(UniversalRemoteEdit.class, Remotes.lastStarted()).setup().get();
        // Buttons 21 and 23 are on the second page; swapping them must leave the table at 69 rows.
        tapInEditMode(edit, R.id.button21);
        tapInEditMode(edit, R.id.button23);
        after = Remotes.database();
        assertEquals("B23", after.GetButtonName("Den", "21"));
        assertEquals("B21", after.GetButtonName("Den", "23"));
        assertEquals(69, after.getTableSize("Den"));
    }

    @Test
    public void hideClearsAShownButtonAndShowsAHiddenOneAgain() {
        UniversalRemoteEdit edit = Remotes.edit("Den", R.id.edit_hide);
        // Hiding a shown button sets a transparent colour and clears its name and code.
        tapInEditMode(edit, R.id.button0);
        RemoteDB after = Remotes.database();
        assertEquals("#00000000", after.GetButtonBackgroundColor("Den", "0"));
        assertEquals("", after.GetButtonName("Den", "0"));
        assertEquals("", after.GetButtonIR("Den", "0"));

        edit = Robolectric.buildActivity(UniversalRemoteEdit.class, Remotes.lastStarted()).setup().get();
        // Tapping a hidden button shows it again with the colour "#596174".
        tapInEditMode(edit, R.id.button0);
        assertEquals("#596174", Remotes.database().GetButtonBackgroundColor("Den", "0"));
    }

    @Test
    public void eachEditModeShowsItsTipOnce() {
        Remotes.edit("Den", R.id.edit_swap);
        // Opening a mode for the first time starts NewUserDialog with that mode's tip; a tap on
        // tiplayout finishes it.
        Intent tip = Remotes.lastStarted();
        assertEquals(NewUserDialog.class.getName(), tip.getComponent().getClassName());
        NewUserDialog dialog = Robolectric.buildActivity(NewUserDialog.class, tip).setup().get();
        assertEquals("Quick Tip: Swap Buttons", ((TextView) dialog.findViewById(R.id.tiptitle)).getText().toString());
        dialog.findViewById(R.id.tiplayout).performClick();
        assertTrue(dialog.isFinishing());

        // Opening the same mode again starts nothing, while another mode still shows its own tip.
        Remotes.edit("Den", R.id.edit_swap);
        assertNull(Remotes.lastStarted());
        Remotes.edit("Den", R.id.edit_text);
        assertNotNull(Remotes.lastStarted());
    }

    @Test
    public void finishedReturnsToTheRemoteOnTheSameTable() {
        UniversalRemoteEdit edit = Remotes.edit("Den", R.id.edit_color);
        // Takes away the tip intent, so the next lastStarted call returns what Finished starts.
        Remotes.lastStarted();
        shadowOf(edit).clickMenuItem(R.id.action_finished);
        Intent next = Remotes.lastStarted();
        assertEquals(UniversalRemote.class.getName(), next.getComponent().getClassName());
        assertEquals("Den", next.getStringExtra("TABLENAME"));
    }
}
