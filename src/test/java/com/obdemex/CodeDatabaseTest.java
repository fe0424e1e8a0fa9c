/*
 * Drives the IR code search of IRCODE edit mode against the local code server that CodeServerRun
 * starts. A typed manufacturer opens IRUDB0, which lists devices. A tapped device opens IRUDB2,
 * which lists code sets, and a tapped code set opens IRUDB3, whose button rows write codes into
 * the "Den" table read through db. Each screen is built from the intent the previous one started,
 * taken from Remotes.lastStarted and passed to open, which also runs queued AsyncTasks so the
 * lists are filled before the asserts. The tests also cover code set paging, the dialog's
 * previous-search and custom-code buttons, and screens that get a bad answer or no answer.
 */
package com.obdemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standins.ShadowConsumerIrManager;

@RunWith(RobolectricTestRunner.class)
public class CodeDatabaseTest extends CodeServerRun {
    /** The IR code dialog of a button in IRCODE edit mode. */
    private static AlertDialog codeDialog(int buttonId) {
        UniversalRemoteEdit edit = Remotes.edit("Den", R.id.edit_ircode);
        // Takes away whatever opening the editor started, such as the tip screen, so the next
        // lastStarted call returns what the button tap starts.
        Remotes.lastStarted();
        edit.findViewById(buttonId).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search of a view tree for the first EditText, returning the view itself when it
     * is one and null when the tree holds none; this reaches a dialog's text field without knowing
     * its id.
     */
    private static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Searches a manufacturer, then picks a device and a code set; returns the code set's screen. */
    private IRUDB3 searchAndPick(String typed, int deviceRow, int codeSetRow, int buttonId) {
        // Runs the same steps as the first test, with the device and code set chosen by row index,
        // so that later tests start from a filled IRUDB3 screen.
        AlertDialog dialog = codeDialog(buttonId);
        field(dialog.getWindow().getDecorView()).setText(typed);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog's click handler posts its work, so the main looper must be idled before the
        // started intent can be read.
        ShadowLooper.idleMainLooper();
        IRUDB0 devices = open(IRUDB0.class, Remotes.lastStarted());
        tapRow((ListView) devices.findViewById(R.id.left_drawer_child), deviceRow);
        IRUDB2 codeSets = open(IRUDB2.class, Remotes.lastStarted());
        tapRow((ListView) codeSets.findViewById(R.id.left_drawer_child), codeSetRow);
        return open(IRUDB3.class, Remotes.lastStarted());
    }

    @Test
    public void searchListsDevicesThenCodeSetsThenButtons() {
        AlertDialog dialog = codeDialog(R.id.button0);
        field(dialog.getWindow().getDecorView()).setText("Sony  ");
        // In this dialog the negative button is the one that starts the search.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent search = Remotes.lastStarted();
        assertEquals("Sony", search.getStringExtra("MANUFACTURER"));
        IRUDB0 devices = open(IRUDB0.class, search);
        ListView list = devices.findViewById(R.id.left_drawer_child);
        // Row texts come from the adapter's items, as given by the local server for "Sony".
        assertEquals(List.of("TV", "DVD"), rows(list));

        tapRow(list, 0);
        IRUDB2 codeSets = open(IRUDB2.class, Remotes.lastStarted());
        list = codeSets.findViewById(R.id.left_drawer_child);
        assertEquals(List.of("S1", "S2", "S3"), rows(list));

        tapRow(list, 0);
        IRUDB3 buttons = open(IRUDB3.class, Remotes.lastStarted());
        assertEquals(List.of("Power", "Mute", "Vol Up"), rows((ListView) buttons.findViewById(R.id.left_drawer_child)));
    }

    @Test
    public void tappingAButtonMapsItsCodeAndOptionallyItsNameOrAllFollowingButtons() {
        IRUDB3 buttons = searchAndPick("Sony", 0, 0, R.id.button0);
        ListView list = buttons.findViewById(R.id.left_drawer_child);
        ShadowConsumerIrManager.SENT.clear();
        // A long press on row 2 sends that row's code through ConsumerIrManager at once, and the
        // shadow records it in SENT. A frequency of 40000 shows the code reached the transmitter.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        assertEquals(40000, ShadowConsumerIrManager.SENT.get(0).frequency);

        ((CheckBox) buttons.findViewById(R.id.checkBoxAddButtonText)).setChecked(true);
        // With checkBoxAddButtonText checked, the tap on row 1 also copies the row's name "Mute"
        // onto button 0.
        tapRow(list, 1);
        // Row 1's code is stored in the hex form the server gives, so only its opening words are
        // compared.
        assertTrue(db.GetButtonIR("Den", "0").startsWith("0000 0067 0000 000D 0060 0018 0018 0018 0030"));
        assertEquals("Mute", db.GetButtonName("Den", "0"));
        // The list leaves out UNKNOWN, which the answer holds between Mute and Vol Up.
        tapRow(list, 2);
        // Row 2's code arrives as a comma list with the frequency first, and it replaces row 1's
        // hex code on button 0.
        assertEquals("40000,96,24,24,24,48,24,24,24,48,24,24,24,24,24,24,24,48,24,24,24,24,24,24,24,24,1014", db.GetButtonIR("Den", "0"));

        // A second search picks code set row 1 for button 3. With checkBoxAddAllButtons on, one
        // tap fills button 3 from row 0 and button 4 from row 1, while button 5 stays empty.
        buttons = searchAndPick("Sony", 0, 1, R.id.button3);
        ((CheckBox) buttons.findViewById(R.id.checkBoxAddAllButtons)).setChecked(true);
        tapRow((ListView) buttons.findViewById(R.id.left_drawer_child), 0);
        assertEquals("38000,343,171,21,21,21,64,21,64,21,64,21,21,21,64,21,64,21,64,21,1600", db.GetButtonIR("Den", "3"));
        assertEquals("38000,343,171,21,64,21,21,21,64,21,21,21,64,21,21,21,64,21,21,21,1600", db.GetButtonIR("Den", "4"));
        // The name checkbox is not checked on this new screen, so button 3 keeps its default name
        // "B3".
        assertEquals("B3", db.GetButtonName("Den", "3"));
        assertEquals("", db.GetButtonIR("Den", "5"));
    }

    @Test
    public void aGarbledOrFailedAnswerLeavesTheListsEmpty() throws Exception {
        // One normal pass through the search gives an IRUDB3 intent that holds every extra the
        // later screens read.
        Intent buttons = searchAndPick("Sony", 0, 0, R.id.button0).getIntent();
        // The code set screen's intent carries everything the list and macro screens read.
        Intent codeSets = new Intent(buttons).setClass(Remotes.context(), IRUDB2.class);
        // MACRONUMBER "firstCode" points the macro code set screen at its first slot.
        Intent macroSlot = new Intent(buttons).setClass(Remotes.context(), IRUDB3Macro.class).putExtra("MACRONUMBER", "firstCode");

        try {
            // Every request now gets an HTML page instead of a code list, and IRUDB2 must show
            // zero rows rather than fail.
            answerWith("<html><body>Service unavailable</body></html>");
            assertEquals(List.of(), rows((ListView) open(IRUDB2.class, codeSets).findViewById(R.id.left_drawer_child)));
            // With no server on the port, requests fail to connect, and both button screens must
            // still open with empty lists.
            stopServer();
            assertEquals(List.of(), rows((ListView) open(IRUDB3.class, buttons).findViewById(R.id.left_drawer_child)));
            assertEquals(List.of(), rows((ListView) open(IRUDB3Macro.class, macroSlot).findViewById(R.id.left_drawer_child)));
        } finally {
            // Stops whichever server is running and starts the usual one, so later tests in the
            // class get normal answers even if an assert above failed.
            stopServer();
            startServer();
        }
    }

    @Test
    public void nextAndPrevMoveThroughTheCodeSetsAndWrap() {
        IRUDB3 first = searchAndPick("Sony", 0, 0, R.id.button0);
        // From the first set S1, Prev wraps round to the last set S3 and Next gives S2. The CODE
        // extra names the set the started screen will open.
        first.findViewById(R.id.buttonPrevCodeSet).performClick();
        assertEquals("S3", Remotes.lastStarted().getStringExtra("CODE"));
        first.findViewById(R.id.buttonNextCodeSet).performClick();
        Intent next = Remotes.lastStarted();
        assertEquals("S2", next.getStringExtra("CODE"));

        IRUDB3 second = open(IRUDB3.class, next);
        second.findViewById(R.id.buttonNextCodeSet).performClick();
        IRUDB3 third = open(IRUDB3.class, Remotes.lastStarted());
        // The third screen shows S3, so Next wraps back to S1.
        third.findViewById(R.id.buttonNextCodeSet).performClick();
        assertEquals("S1", Remotes.lastStarted().getStringExtra("CODE"));
    }

    @Test
    public void prevSearchReopensTheLastCodeSet() {
        // Device row 1 is DVD, and picking its code set D1 saves it as the last search.
        searchAndPick("Sony", 1, 0, R.id.button0);
        AlertDialog dialog = codeDialog(R.id.button2);
        // The neutral button reopens the saved code set directly, without a new search, and the
        // intent carries its CODE, DEVICE and the button to map.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        Intent again = Remotes.lastStarted();
        assertEquals("D1", again.getStringExtra("CODE"));
        assertEquals("DVD", again.getStringExtra("DEVICE"));
        assertEquals("3", again.getStringExtra("BUTTONTOMAP"));
        IRUDB3 buttons = open(IRUDB3.class, again);
        assertEquals(List.of("Play", "Stop"), rows((ListView) buttons.findViewById(R.id.left_drawer_child)));
    }

    @Test
    public void addCustomStoresTheTypedCodeAndAnEmptySearchDoesNothing() {
        AlertDialog dialog = codeDialog(R.id.button1);
        // The positive button opens a second dialog for typing a code by hand.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog custom = (AlertDialog) ShadowDialog.getLatestDialog();
        field(custom.getWindow().getDecorView()).setText("38000,10,20   ");
        custom.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("38000,10,20", db.GetButtonIR("Den", "1"));

        dialog = codeDialog(R.id.button1);
        // With the field left empty, the search button must start nothing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(Remotes.lastStarted());
    }
}
