/*
 * Robolectric tests of the two home-screen widget providers, Widget and Widget2, against a saved
 * remote named Den. setUp makes two saved remotes, gives Den two colours and two codes, and opens
 * Den from the saved list, which is how the widgets get the remote to show. The tests then either
 * place a widget and inflate its RemoteViews, or send click broadcasts and read the signals that
 * the IR emitter shadow recorded in SENT.
 */
package com.obdemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Classes.RemoteDB;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standins.ShadowConsumerIrManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private RemoteDB db;

    @Before
    public void setUp() {
        // SENT is static and outlives each test, so it is emptied first.
        ShadowConsumerIrManager.SENT.clear();
        // A second saved remote, so the list holds more than Den.
        Remotes.remote("Other").CloseDB();
        db = Remotes.remote("Den");
        // The last argument is the ROWID: "2" is position 1 and "23" is position 22, which are the
        // buttons the colour assertions read.
        db.UpdateButtonColor("Den", "#00ff00", "2");
        db.UpdateButtonColor("Den", "#0000ff", "23");
        // Position 1 is ROWID 2, the same button coloured green; position 21 is ROWID 22.
        Remotes.code(db, "Den", 1, "40000,10,20");
        Remotes.code(db, "Den", 21, "36000,1,2");
        // The user opens "Den" from the saved remotes list.
        MainRemote main = Robolectric.buildActivity(MainRemote.class).setup().get();
        ListView saved = main.findViewById(R.id.savedremoteslist);
        saved.getAdapter().getView(0, null, saved).performClick();
    }

    private static View placed(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout) {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Remotes.context()));
        int id = widgets.createWidget(provider, layout);
        Object instance = widgets.getAppWidgetProviderFor(id);
        // Both providers keep their last RemoteViews in a field, and apply() inflates it into real
        // views that can be queried.
        android.widget.RemoteViews views = instance instanceof Widget ? ((Widget) instance).remoteViews : ((Widget2) instance).remoteViews;
        return views.apply(Remotes.context(), null);
    }

    private static int colour(View view, int id) {
        // Assumes the widget set a plain colour background on that button.
        return ((ColorDrawable) view.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void widgetsShowTheOpenedRemotesNamesAndColours() {
        View first = placed(Widget.class, R.layout.widget);
        assertEquals("B0", ((Button) first.findViewById(R.id.button0)).getText().toString());
        assertEquals("B20", ((Button) first.findViewById(R.id.button20)).getText().toString());
        // button1 shows the green stored on ROWID 2.
        assertEquals(0xff00ff00, colour(first, R.id.button1));
        assertEquals(0xccff0000, colour(first, R.id.button0));
        assertEquals(0xff374046, colour(first, R.id.button2));

        // The second widget carries buttons 21 to 44.
        View second = placed(Widget2.class, R.layout.widget2);
        assertEquals("B21", ((Button) second.findViewById(R.id.button21)).getText().toString());
        assertEquals("B44", ((Button) second.findViewById(R.id.button44)).getText().toString());
        // button22 shows the blue stored on ROWID 23.
        assertEquals(0xff0000ff, colour(second, R.id.button22));
    }

    @Test
    public void aButtonsClickBroadcastSendsItsCodeAndAnEmptyCodeSendsNothing() {
        // "mute" on Widget sends the code at position 1, so its frequency is 40000.
        Remotes.context().sendBroadcast(new Intent(Remotes.context(), Widget.class).setAction("mute"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowConsumerIrManager.SENT.size());
        assertEquals(40000, ShadowConsumerIrManager.SENT.get(0).frequency);

        // "power" on Widget2 sends position 21's code, "36000,1,2".
        Remotes.context().sendBroadcast(new Intent(Remotes.context(), Widget2.class).setAction("power"));
        ShadowLooper.idleMainLooper();
        assertEquals(36000, ShadowConsumerIrManager.SENT.get(1).frequency);

        // This button's code is empty, so the count stays at 2.
        Remotes.context().sendBroadcast(new Intent(Remotes.context(), Widget.class).setAction("power"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, ShadowConsumerIrManager.SENT.size());
    }

    @Test
    public void onAndroid44ThePatternStaysInCarrierCycles() {
        // The receiver runs as on Android 4.4, with SDK_INT 19 and release "4.4".
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        ShadowBuild.setVersionRelease("4.4");
        try {
            // A receiver made on this device, as the system makes one for each broadcast.
            new Widget2().onReceive(Remotes.context(), new Intent(Remotes.context(), Widget2.class).setAction("power"));
        } finally {
            // Restored in finally so later tests do not run as 4.4.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // The stored code "36000,1,2" reaches the emitter as the pattern {1, 2}, the numbers after
        // the frequency, unchanged.
        assertArrayEquals(new int[]{1, 2}, ShadowConsumerIrManager.SENT.get(0).pattern);
    }
}
