/*
 * Shows one saved remote as a pager of button pages and turns each press into an IR transmission.
 * onCreate reads the table name and start page, then lets MainRemote build the layout, drawer
 * lists and database handle. After that it reads display preferences and picks the IR back end.
 * irSend normalises a code to a frequency and pulse list and routes it to a Bluetooth hub, to
 * HTC's CIRControl on a worker thread, or to ConsumerIrManager. The options menu maps each edit
 * item to an edit type for UniversalRemoteEdit.
 */
package com.obdemex;

import Classes.HubSend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.htc.circontrol.CIRControl;
import com.htc.htcircontrol.HtcIrData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import caltanex.FirstFragmentUniversal;
import caltanex.SecondFragmentUniversal;
import caltanex.ThirdFragmentUniversal;

/**
 * One saved remote: three pages of buttons that send their IR codes. The menu opens the edit
 * modes; the drawer holds the category and saved remote lists.
 */
public class UniversalRemote extends MainRemote {

    public String TableName = "";
    public SharedPreferences prefs;
    public boolean listorguiprefs = false;
    public boolean buttonlongpress = false;
    public ViewPager pager;
    int numberOfPanels = 3;
    int fragPosition = 0;
    int currentapiVersion = Build.VERSION.SDK_INT;
    boolean connect_bt_hub = false;
    ConsumerIrManager IR;
    CIRControl mControl;
    HtcIrData mLearntKey;
    /**
     * Holds 1 while an HTC transmit thread runs; presses during that time are skipped.
     */
    int run = 0;

    @Override
    protected int contentLayout() {
        return R.layout.activity_universal_remote;
    }

    /**
     * Leaves out the rating and ad prompts that the start screen shows.
     */
    @Override
    protected void startPrompts() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read first; the database handle that the later steps use only exists after
        // super.onCreate.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            TableName = extras.getString("TABLENAME", "");
            fragPosition = extras.getInt("FragPosition");
        }
        super.onCreate(savedInstanceState);

        prefs = getApplicationContext().getSharedPreferences("com.obdemex", Context.MODE_PRIVATE);
        SharedPreferences prefsnew = PreferenceManager.getDefaultSharedPreferences(this);
        listorguiprefs = prefsnew.getBoolean(TableName + "listorgui", false);
        buttonlongpress = prefsnew.getBoolean("buttonlongpress", false);
        connect_bt_hub = prefsnew.getBoolean("bthub", false);
        // List mode always uses one page; any key_number above 3 adds pages that are all
        // ThirdFragmentUniversal.
        numberOfPanels = listorguiprefs ? 1 : prefsnew.getInt("key_number", 3);

        setTitle(TableName.replace("_", " "));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // The colour comes from the row at position "0"; any exception, for instance from an
            // unparsable value, gives a red bar.
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor(remoteDB.GetButtonTextSize(TableName, "0"))));
        } catch (Exception e) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff0000")));
        }

        // ConsumerIrManager exists from API 19; below that, IR stays null.
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            IR = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("HTC")) {
            // The HTC controller is started once here and used later by irSend.
            mControl = new CIRControl(getApplicationContext(), new Handler());
            mControl.start();
        }

        pager = (ViewPager) findViewById(R.id.viewPager);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape every page can be on screen at once, so this limit keeps all of them
            // built.
            pager.setOffscreenPageLimit(numberOfPanels * 2);
        }
        pager.setCurrentItem(fragPosition);
    }

    /**
     * Converts a hex code ("0000 006D 0000 0022 00AC ...") to "frequency,n1,n2,...,".
     */
    protected String hex2dec(String irData) {
        List<String> list = new ArrayList<String>(Arrays.asList(irData.split(" ")));
        // Drops the first word, takes the second as the frequency, and drops the next two; the
        // rest are pulse counts.
        list.remove(0);
        int frequency = Integer.parseInt(list.remove(0), 16);
        list.remove(0);
        list.remove(0);
        // Example: for "0000 006D 0000 0022 00AC", 006D is 109, 1000000 / (109 * 0.241246)
        // truncates to 38028, and 00AC adds 172, giving "38028,172,".
        StringBuilder result = new StringBuilder(Integer.toString((int) (1000000 / (frequency * 0.241246)))).append(',');
        for (String item : list) {
            result.append(Integer.parseInt(item, 16)).append(',');
        }
        return result.toString();
    }

    /**
     * Sends a code (hex or "frequency,n1,n2,...") to the Bluetooth hub when it is switched on, to
     * HTC's CIRControl on HTC phones, else to ConsumerIrManager.
     */
    public void irSend(String data) {
        try {
            // A space marks the hex form; comma codes pass through unchanged.
            if (data.contains(" ")) {
                data = hex2dec(data);
            }
            if (connect_bt_hub) {
                // The hub gets the comma string, already converted from hex, and none of the
                // scaling below.
                new HubSend(data, this).execute();
                return;
            }
            // split drops the trailing empty piece after hex2dec's last comma, so that piece adds
            // no pulse.
            String[] strarray = data.split(",");
            final int frequency = Integer.valueOf(strarray[0]);
            final int[] intarray = new int[strarray.length - 1];
            // True only on API 19 with a release of one dot, such as 4.4, or with a last part
            // below 3, such as 4.4.2; 4.4.4 gives false.
            boolean rawValues = currentapiVersion == Build.VERSION_CODES.KITKAT && (Build.VERSION.RELEASE.indexOf(".") == Build.VERSION.RELEASE.lastIndexOf(".") || Integer.valueOf(
                    Build.VERSION.RELEASE.substring(Build.VERSION.RELEASE.lastIndexOf(".") + 1)) < 3);
            boolean htc = currentapiVersion >= Build.VERSION_CODES.LOLLIPOP && Build.MANUFACTURER.equalsIgnoreCase("HTC");
            for (int i = 0; i < intarray.length; i++) {
                intarray[i] = Integer.valueOf(strarray[i + 1]);
                if (!rawValues && !htc) {
                    // The integer division happens first: at frequency 38000 the factor is 26, so
                    // 172 becomes 4472.
                    intarray[i] = (1000000 / frequency) * intarray[i];
                }
            }
            if (htc) {
                // HTC sends run on a worker thread. The run flag makes a press during a send a
                // no-op, and it resets even when the send fails.
                if (run == 0) {
                    run = 1;
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                mLearntKey = new HtcIrData(1, frequency, intarray);
                                mControl.transmitIRCmd(mLearntKey, false);
                            } catch (Exception e) {
                            }
                            run = 0;
                        }
                    }).start();
                }
            } else {
                // Any exception here or above, such as a non-numeric value or a null IR, ends the
                // press silently.
                IR.transmit(frequency, intarray);
            }
        } catch (Exception e) {
        }
    }

    public int getScreenOrientation() {
        Display display = getWindowManager().getDefaultDisplay();
        // Compares the display's width and height; equal sides report ORIENTATION_SQUARE, which
        // the landscape checks treat like portrait.
        if (display.getWidth() == display.getHeight()) {
            return Configuration.ORIENTATION_SQUARE;
        }
        return display.getWidth() < display.getHeight() ? Configuration.ORIENTATION_PORTRAIT
                : Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.universalremote, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ids and editTypes are parallel: the item at index i opens UniversalRemoteEdit in mode
        // editTypes[i] on the current page.
        int[] ids = {R.id.edit_color, R.id.edit_swap, R.id.edit_text, R.id.edit_ircode, R.id.edit_macro, R.id.edit_hide};
        String[] editTypes = {"COLOR", "SWAP", "TEXT", "IRCODE", "MACRO", "HIDE"};
        for (int i = 0; i < ids.length; i++) {
            if (item.getItemId() == ids[i]) {
                Intent intent = new Intent(this, UniversalRemoteEdit.class);
                intent.putExtra("TABLENAME", TableName);
                intent.putExtra("FragPosition", pager.getCurrentItem());
                intent.putExtra("EDITTYPE", editTypes[i]);
                startActivity(intent);
                finish();
                return true;
            }
        }
        if (item.getItemId() == android.R.id.home) {
            ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // In landscape, several panels share the screen width.
        @Override
        public float getPageWidth(int position) {
            // With 3 panels each page gets 1/3 of the width; portrait and square give full width.
            return getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE ? 1f / numberOfPanels : 1f;
        }

        @Override
        public Fragment getItem(int pos) {
            // The strings passed to newInstance are fixed labels; the fragment kind depends only
            // on the position.
            switch (pos) {
                case 0:
                    return FirstFragmentUniversal.newInstance("FirstFragment, Instance 1");
                case 1:
                    return SecondFragmentUniversal.newInstance("SecondFragment, Instance 1");
                default:
                    return ThirdFragmentUniversal.newInstance("ThirdFragment, Default");
            }
        }

        @Override
        public int getCount() {
            return numberOfPanels;
        }
    }
}
