/*
 * Covers the ways a code is sent other than ConsumerIrManager, and learning a code. A paired
 * Bluetooth hub is used when the "bthub" preference is on, and the HTC CIRControl when the build's
 * manufacturer is "HTC". CIRControl.TRANSMITTED records sent data and is cleared before each test,
 * while CIRControl.putSignal supplies the signal a learn call returns. openLearn walks IRCODE edit
 * mode, Add Custom and then Learn for button 2, and the learn tests read button 2's code
 * afterwards.
 */
package com.obdemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Classes.RemoteDB;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.htc.circontrol.CIRControl;
import com.htc.htcircontrol.HtcIrData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class IrOutputTest {
    private RemoteDB db;

    @Before
    public void setUp() {
        CIRControl.TRANSMITTED.clear();
        db = Remotes.remote("Den");
    }

    @Test
    public void withTheHubOnATapWritesTheDecimalCodeToTheHubSocket() throws Exception {
        PausedExecutorService tasks = new PausedExecutorService();
        // The hub write runs as an AsyncTask; the paused executor holds it until runAll, so the
        // socket is read only after the write.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        PreferenceManager.getDefaultSharedPreferences(Remotes.context()).edit().putBoolean("bthub", true).commit();
        BluetoothDevice hub = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // The hub is the only bonded device the adapter reports.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(hub));
        Remotes.code(db, "Den", 0, Remotes.HEX);

        Remotes.start(UniversalRemote.class, "Den").findViewById(R.id.button0).performClick();
        tasks.runAll();
        // The shadow socket's output sink holds the bytes the app wrote to the hub.
        InputStream sink = shadowOf(hub.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        byte[] sent = new byte[sink.available()];
        sink.read(sent);
        // The hex code reaches the hub as decimal text: the frequency, then the counts, each
        // followed by a comma.
        assertEquals("38028,172,172,21,64,21,21,", new String(sent));
    }

    @Test
    public void onAnHtcPhoneATapGoesToCirControlWithTheRawValues() throws Exception {
        ShadowBuild.setManufacturer("HTC");
        Remotes.code(db, "Den", 0, "38000,10,20");
        Remotes.start(UniversalRemote.class, "Den").findViewById(R.id.button0).performClick();
        // The HTC send completes only after the click returns, so the test polls up to 100 times
        // at 20 ms each before reading the first frame.
        for (int wait = 0; wait < 100 && CIRControl.TRANSMITTED.isEmpty(); wait++) {
            Thread.sleep(20);
        }
        HtcIrData sent = CIRControl.TRANSMITTED.get(0);
        assertEquals(38000, sent.getFrequency());
        // The values go to CIRControl unchanged, as counts, with no conversion to microseconds.
        assertArrayEquals(new int[]{10, 20}, sent.getFrame());
    }

    /** IRCODE edit mode on an HTC phone, Add Custom, then Learn, for button 2. */
    private static Learn openLearn() {
        ShadowBuild.setManufacturer("HTC");
        UniversalRemoteEdit edit = Remotes.edit("Den", R.id.edit_ircode);
        Remotes.lastStarted();
        edit.findViewById(R.id.button2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        Intent learn = Remotes.lastStarted();
        return Robolectric.buildActivity(Learn.class, learn).setup().get();
    }

    @Test
    public void aLearntSignalBecomesTheCodeOfTheChosenButton() {
        Learn learn = openLearn();
        // Sets the signal the next learn call returns: frequency 38000 with the frame 100, 50, 10.
        CIRControl.putSignal(new HtcIrData(1, 38000, new int[]{100, 50, 10}));
        learn.findViewById(R.id.buttonlearn).performClick();
        ShadowLooper.idleMainLooper();

        // The learnt signal is stored as the frequency followed by the frame, joined by commas.
        assertEquals("38000,100,50,10", db.GetButtonIR("Den", "2"));
        assertTrue(((TextView) learn.findViewById(R.id.textview1)).getText().toString().contains("learnt"));
        // The frame is also saved in the "IR_Temp" preferences, with each value followed by ", "
        // inside brackets.
        assertEquals("[100, 50, 10, ]", Remotes.context().getSharedPreferences("IR_Temp", 0).getString("IR_FRAME", null));
    }

    @Test
    public void aLearnErrorLeavesTheButtonAndSaysSo() {
        Remotes.code(db, "Den", 2, "36000,1,2");
        Learn learn = openLearn();
        // No signal was queued, so learning fails and button 2 keeps "36000,1,2".
        learn.findViewById(R.id.buttonlearn).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("36000,1,2", db.GetButtonIR("Den", "2"));
        assertTrue(((TextView) learn.findViewById(R.id.textview1)).getText().toString().startsWith("Learning failed"));
    }
}
