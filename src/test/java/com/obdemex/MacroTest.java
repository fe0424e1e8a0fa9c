/*
 * Tests the macro screen of button 0, reached from MACRO edit mode, with the code server from
 * CodeServerRun. Its slots fill from the last code set search saved in the "LastRemoteSearch"
 * preferences. Once the macro is switched on, a tap on the remote plays the slot codes at the
 * saved delays instead of the button's own code. pick shows what one slot needs: a slot tap opens
 * IRUDB3Macro, and a row tap stores the code and starts MacroActivity again.
 */
package com.obdemex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standins.ShadowConsumerIrManager;

@RunWith(RobolectricTestRunner.class)
public class MacroTest extends CodeServerRun {
    /**
     * The value the first slot must hold after row 0 of code set S1 is picked, in the hex form the
     * server gives.
     */
    private static final String POWER = "0000 0067 0000 000D 0060 0018 0030 0018 0018 0018 0030 0018 0018 0018 0030 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 03F6";

    /** The macro screen of button 0, opened from MACRO edit mode. */
    private MacroActivity macroOfFirstButton() {
        UniversalRemoteEdit edit = Remotes.edit("Den", R.id.edit_macro);
        // Takes away the tip intent, so the next lastStarted call returns the macro screen.
        Remotes.lastStarted();
        edit.findViewById(R.id.button0).performClick();
        return open(MacroActivity.class, Remotes.lastStarted());
    }

    /** Fills a slot with a row of the last searched code set; returns the macro screen again. */
    private MacroActivity pick(MacroActivity macro, int slotId, int row) {
        macro.findViewById(slotId).performClick();
        IRUDB3Macro codeSet = open(IRUDB3Macro.class, Remotes.lastStarted());
        tapRow((ListView) codeSet.findViewById(R.id.left_drawer_child), row);
        return open(MacroActivity.class, Remotes.lastStarted());
    }

    @Test
    public void withoutALastSearchASlotSaysSoAndOpensNothing() {
        macroOfFirstButton().findViewById(R.id.macro1).performClick();
        // With no saved search, a slot tap starts no screen and shows the no_last_search toast.
        assertEquals(null, Remotes.lastStarted());
        assertEquals(Remotes.context().getString(R.string.no_last_search), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slotsTakeCodesFromTheLastSearchAndAnActiveMacroPlaysThemAtTheDelays() {
        // Seeds the preferences a finished search would leave: code set S1 of a Sony TV, with all
        // three set names listed.
        Remotes.context().getSharedPreferences("LastRemoteSearch", 0).edit().putString("spCODE", "S1")
                .putString("spDEVICE", "TV").putString("spCODEARRAY", "S1,S2,S3,").putString("spMANUFACTURER", "Sony").commit();
        // The button's own code uses 36000, so a send can be told apart from the macro codes.
        Remotes.code(db, "Den", 0, "36000,5,5");

        MacroActivity macro = pick(macroOfFirstButton(), R.id.macro1, 0);
        macro = pick(macro, R.id.macro2, 1);
        macro = pick(macro, R.id.macro3, 2);
        // The macro of button 0 is stored under position "1", and each slot writes its own column,
        // such as firstCode or thirdCode.
        assertEquals("40000,96,24,24,24,48,24,24,24,48,24,24,24,24,24,24,24,48,24,24,24,24,24,24,24,24,1014", db.GetMacro("Den", "1", "thirdCode"));
        assertEquals(POWER, db.GetMacro("Den", "1", "firstCode"));
        // A slot's name joins manufacturer, device and row name with " - ".
        assertEquals("Sony - TV - Mute", db.GetMacro("Den", "1", "name2"));
        assertEquals("Code 1: Sony - TV - Power", ((Button) macro.findViewById(R.id.macro1)).getText().toString());

        ((EditText) macro.findViewById(R.id.delay1)).setText("4");
        // The typed delay is stored only when savedelays is pressed.
        macro.findViewById(R.id.savedelays).performClick();
        assertEquals("4", db.GetMacro("Den", "1", "delay1"));
        ((Switch) macro.findViewById(R.id.macroswitch)).setChecked(true);

        ShadowConsumerIrManager.SENT.clear();
        UniversalRemote remote = Remotes.start(UniversalRemote.class, "Den");
        remote.findViewById(R.id.button0).performClick();
        // The first slot's code goes out at once in place of the button's 36000 code.
        assertEquals(1, ShadowConsumerIrManager.SENT.size());
        assertEquals(40244, ShadowConsumerIrManager.SENT.get(0).frequency);
        // A delay of 4 half seconds is 2000 ms: at 1900 ms only one code has gone out, and at 2000
        // ms the second follows.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(1, ShadowConsumerIrManager.SENT.size());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(2, ShadowConsumerIrManager.SENT.size());

        ((Switch) open(MacroActivity.class, new Intent(Remotes.context(), MacroActivity.class)
                .putExtra("remote_name", "Den").putExtra("button_position", "1")).findViewById(R.id.macroswitch)).setChecked(false);
        // Idling 10 seconds lets any queued macro sends finish before SENT is cleared.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        ShadowConsumerIrManager.SENT.clear();
        Remotes.start(UniversalRemote.class, "Den").findViewById(R.id.button0).performClick();
        // With the macro off, a tap sends only the button's own code.
        assertEquals(36000, ShadowConsumerIrManager.SENT.get(0).frequency);
        assertEquals(1, ShadowConsumerIrManager.SENT.size());
    }
}
