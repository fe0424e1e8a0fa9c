/*
 * Runs a home-screen widget with 21 remote-control buttons and sends an infrared code when one is
 * tapped. onUpdate gets the current table name from readFilea. It then labels and colours each
 * button from RemoteDB, and wires every button to a broadcast back to this class whose action is
 * that button's string constant. onReceive rebuilds the per-button code list from the same table
 * and maps the incoming action to a position for sendSignal. sendSignal converts the stored code
 * if needed and transmits it through ConsumerIrManager, HTC's CIRControl or a reflected
 * write_irsend method, chosen by API level and manufacturer. irSend uses the same transmit path
 * for any code and can pass it to HubSend instead.
 */
package com.obdemex;

import Classes.HubSend;
import Classes.RemoteDB;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.htc.circontrol.CIRControl;
import com.htc.htcircontrol.HtcIrData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Widget extends AppWidgetProvider {

    /**
     * Each string is both the Intent action given to a button in onUpdate and the value matched in
     * onReceive. The numeric suffix is the button position used to index codes and the key passed
     * to RemoteDB. Values must stay distinct, or two buttons would share one PendingIntent and one
     * branch.
     */
    private static final String BUTTON0_CLICKED = "power";
    private static final String BUTTON1_CLICKED = "mute";
    private static final String BUTTON2_CLICKED = "content";
    private static final String BUTTON3_CLICKED = "info";
    private static final String BUTTON4_CLICKED = "GO";
    private static final String BUTTON5_CLICKED = "exit";
    private static final String BUTTON6_CLICKED = "volumeup";
    private static final String BUTTON7_CLICKED = "menuup";
    private static final String BUTTON8_CLICKED = "channelup";
    private static final String BUTTON9_CLICKED = "menuleft";
    private static final String BUTTON10_CLICKED = "select";
    private static final String BUTTON11_CLICKED = "menuright";
    private static final String BUTTON12_CLICKED = "volumedown";
    private static final String BUTTON13_CLICKED = "menudown";
    private static final String BUTTON14_CLICKED = "channeldown";
    private static final String BUTTON15_CLICKED = "last";
    private static final String BUTTON16_CLICKED = "chlist";
    private static final String BUTTON17_CLICKED = "back";
    private static final String BUTTON18_CLICKED = "menu";
    private static final String BUTTON19_CLICKED = "guide";
    private static final String BUTTON20_CLICKED = "green";
    /**
     * Holds the object returned by getSystemService("irda"), which only sendSignal assigns. irInit
     * looks up write_irsend on its class, so it must be set before irInit runs, including on the
     * irSend path.
     */
    Object irdaService;
    Method irWrite;
    String baseDir;
    String name;
    String backgroundcolor;
    String buttoncolor = "default";
    public RemoteDB remoteDB;
    ConsumerIrManager IR;
    CIRControl mControl;
    HtcIrData mLearntKey;
    /**
     * Captured once per instance. The transmit branches test for exactly KITKAT and then for
     * LOLLIPOP and above, so API 20 falls through to the reflection path.
     */
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Holds the last code prepared by sendSignal, in comma form with the frequency first. An empty
     * string means nothing is transmitted.
     */
    String code = "";
    ComponentName watchWidget;
    SharedPreferences preferences;
    SharedPreferences prefsnew;
    Context context;
    /**
     * Busy flag for the HTC transmit thread. It is set to 1 before the thread starts and back to 0
     * when the thread finishes or throws. A press that arrives while it is 1 is dropped rather
     * than queued.
     */
    int run = 0;
    RemoteViews remoteViews = null;
    SparseArray<String> irData;
    /**
     * Holds the IR code text for each button position. onReceive appends 21 entries before
     * sendSignal indexes it by position.
     */
    ArrayList<String> codes = new ArrayList<String>();

    /**
     * Loaded from the "bthub" preference in onUpdate. When true, irSend hands the data to HubSend
     * and skips all local transmit branches.
     */
    boolean connect_bt_hub = false;
    String hubSendString = "";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Stores the context for later use: irSend passes this field to HubSend, and onUpdate is
        // the only place it is set.
        this.context = context;
        baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        }
        // permitAll lifts StrictMode checks on the calling thread, so the external-storage and
        // database reads below are not flagged when run there.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }
        String backupDBPath = "IRRemoteDB";
        File backupDB = new File(Environment.getExternalStorageDirectory(), backupDBPath);
        // getBoolean throws ClassCastException if "bthub" holds a non-boolean value. The catch
        // then leaves connect_bt_hub at false.
        prefsnew = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            connect_bt_hub = prefsnew.getBoolean("bthub", false);
        } catch (Exception e) {
        }

        remoteDB = new RemoteDB(backupDB);
        // Must be set before readFilea, because readFilea falls back to reading "WhatTable" from
        // these preferences when the database file is absent.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The name returned here selects the table for every RemoteDB lookup below. It is an empty
        // string when neither the file nor the preference supplies one.
        name = readFilea();

        watchWidget = new ComponentName(context, Widget.class);
        // All 21 label lookups share one try. The first lookup that throws stops the rest, and the
        // later buttons keep whatever text the layout gives them.
        try {
            remoteViews.setTextViewText(R.id.button0, remoteDB.GetButtonName(name, "0"));
            remoteViews.setTextViewText(R.id.button1, remoteDB.GetButtonName(name, "1"));
            remoteViews.setTextViewText(R.id.button2, remoteDB.GetButtonName(name, "2"));
            remoteViews.setTextViewText(R.id.button3, remoteDB.GetButtonName(name, "3"));
            remoteViews.setTextViewText(R.id.button4, remoteDB.GetButtonName(name, "4"));
            remoteViews.setTextViewText(R.id.button5, remoteDB.GetButtonName(name, "5"));
            remoteViews.setTextViewText(R.id.button6, remoteDB.GetButtonName(name, "6"));
            remoteViews.setTextViewText(R.id.button7, remoteDB.GetButtonName(name, "7"));
            remoteViews.setTextViewText(R.id.button8, remoteDB.GetButtonName(name, "8"));
            remoteViews.setTextViewText(R.id.button9, remoteDB.GetButtonName(name, "9"));
            remoteViews.setTextViewText(R.id.button10, remoteDB.GetButtonName(name, "10"));
            remoteViews.setTextViewText(R.id.button11, remoteDB.GetButtonName(name, "11"));
            remoteViews.setTextViewText(R.id.button12, remoteDB.GetButtonName(name, "12"));
            remoteViews.setTextViewText(R.id.button13, remoteDB.GetButtonName(name, "13"));
            remoteViews.setTextViewText(R.id.button14, remoteDB.GetButtonName(name, "14"));
            remoteViews.setTextViewText(R.id.button15, remoteDB.GetButtonName(name, "15"));
            remoteViews.setTextViewText(R.id.button16, remoteDB.GetButtonName(name, "16"));
            remoteViews.setTextViewText(R.id.button17, remoteDB.GetButtonName(name, "17"));
            remoteViews.setTextViewText(R.id.button18, remoteDB.GetButtonName(name, "18"));
            remoteViews.setTextViewText(R.id.button19, remoteDB.GetButtonName(name, "19"));
            remoteViews.setTextViewText(R.id.button20, remoteDB.GetButtonName(name, "20"));
        } catch (Exception e) {
        }

        // Gives each button a broadcast PendingIntent carrying its action string. onReceive later
        // turns that action back into a button position.
        remoteViews.setOnClickPendingIntent(R.id.button0, getPendingSelfIntent(context, BUTTON0_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button1, getPendingSelfIntent(context, BUTTON1_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button2, getPendingSelfIntent(context, BUTTON2_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button3, getPendingSelfIntent(context, BUTTON3_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button4, getPendingSelfIntent(context, BUTTON4_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button5, getPendingSelfIntent(context, BUTTON5_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button6, getPendingSelfIntent(context, BUTTON6_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button7, getPendingSelfIntent(context, BUTTON7_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button8, getPendingSelfIntent(context, BUTTON8_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button9, getPendingSelfIntent(context, BUTTON9_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button10, getPendingSelfIntent(context, BUTTON10_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button11, getPendingSelfIntent(context, BUTTON11_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button12, getPendingSelfIntent(context, BUTTON12_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button13, getPendingSelfIntent(context, BUTTON13_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button14, getPendingSelfIntent(context, BUTTON14_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button15, getPendingSelfIntent(context, BUTTON15_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button16, getPendingSelfIntent(context, BUTTON16_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button17, getPendingSelfIntent(context, BUTTON17_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button18, getPendingSelfIntent(context, BUTTON18_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button19, getPendingSelfIntent(context, BUTTON19_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button20, getPendingSelfIntent(context, BUTTON20_CLICKED));

// get background color
        try {
            // Each colour lookup has its own try. A missing value, or one that Color.parseColor
            // rejects with IllegalArgumentException, affects only that button, which falls back to
            // a fixed colour. Button 0's fallback differs from the one shared by buttons 1 to 20.
            remoteViews.setInt(R.id.button0, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "0")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button0, "setBackgroundColor", Color.parseColor("#ccff0000"));
        }
        try {
            remoteViews.setInt(R.id.button1, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "1")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button1, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button2, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "2")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button2, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button3, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "3")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button3, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button4, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "4")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button4, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button5, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "5")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button5, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button6, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "6")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button6, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button7, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "7")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button7, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button8, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "8")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button8, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button9, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "9")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button9, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button10, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "10")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button10, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button11, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "11")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button11, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button12, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "12")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button12, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button13, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "13")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button13, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button14, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "14")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button14, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button15, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "15")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button15, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button16, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "16")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button16, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button17, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "17")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button17, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button18, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "18")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button18, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button19, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "19")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button19, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try {
            remoteViews.setInt(R.id.button20, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name, "20")));
        } catch (Exception e) {
            remoteViews.setInt(R.id.button20, "setBackgroundColor", Color.parseColor("#374046"));
        }
        remoteViews.setInt(R.id.mainll, "setBackgroundColor", Color.parseColor("#00000000"));
        // The ComponentName overload applies these views to every placed instance of this
        // provider, not just the ids passed in.
        appWidgetManager.updateAppWidget(watchWidget, remoteViews);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The base class dispatches standard widget broadcasts, such as update, to callbacks like
        // onUpdate. Only after that does the custom action matching below run.
        super.onReceive(context, intent);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Passed to CIRControl, so the HTC service's result messages arrive on the looper of the
        // thread running onReceive. Each recognised case only breaks, and unrecognised codes go to
        // the default handler.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: //CIRControl.MSG_LEARNACTION_END:
                        if (mLearntKey == null) {
                            switch (msg.arg1) {
                                case CIRControl.LEARNIR_ERROR_SIGNAL_OUT_OF_RANGE:
                                case CIRControl.LEARNIR_ERROR_SIGNAL_TOO_SHORT:
                                case CIRControl.LEARNIR_ERROR_SIGNAL_TOO_LONG:
                                case CIRControl.LEARNIR_ERROR_FEQ_OUT_OF_RANGE:
                                case CIRControl.LEARNIR_ERROR_DEVICE_NOT_READY:
                                    break;
                                case CIRControl.ERROR_HIGH_TEMPERATURE:
                                    break;
                            }
                        }
                        break;
                    case 2: //CIRControl.MSG_TRANSMITIRCMD_END:
                        switch (msg.arg1) {
                            case CIRControl.TRANSMITIR_FAIL:
                                break;
                            case CIRControl.ERROR_HIGH_TEMPERATURE:
                                break;
                            case CIRControl.TRANSMITIR_SUCCESS:
                                break;
                        }
                        break;
                    case 6: //CIRControl.MSG_CONNECTION_STATE_CHANGE:
                        switch (msg.arg1) {
                            case CIRControl.DISCONNECTED:
                                break;
                            case CIRControl.CONNECTED:
                                break;
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };

        try {
            // IR is assigned only from KITKAT upward. If getSystemService throws, IR stays null,
            // and the ConsumerIrManager branches in sendSignal then fail inside onReceive's catch.
            if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
                IR = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
            }
        } catch (Exception e) {
        }
        // Creates and starts a CIRControl on every broadcast from an HTC device. It must be
        // started before the Lollipop HTC branch in sendSignal calls transmitIRCmd.
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("HTC")) {
            mControl = new CIRControl(context.getApplicationContext(), mHandler);
            mControl.start();
        }
        String backupDBPath = "IRRemoteDB";
        File backupDB = new File(Environment.getExternalStorageDirectory(), backupDBPath);
        // Reopens the database and rereads the table name, so that sending works even if onUpdate
        // never ran on this instance. preferences is already set above for readFilea's fallback.
        remoteDB = new RemoteDB(backupDB);
        name = readFilea();

        // Position i in codes matches button i; a failed read adds an empty code in its place.
        for (int i = 0; i < 21; i++) {
            try {
                codes.add(remoteDB.GetButtonIR(name, String.valueOf(i)));
            } catch (Exception e) {
                codes.add("");
            }
        }

        // Every action is compared, but at most one matches because the values are distinct. The
        // catch swallows anything sendSignal throws, such as NumberFormatException from a
        // malformed code or a null IR. In that case the press does nothing.
        try {
            if (BUTTON0_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 0);
            }
            if (BUTTON1_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 1);
            }
            if (BUTTON2_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 2);
            }
            if (BUTTON3_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 3);
            }
            if (BUTTON4_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 4);
            }
            if (BUTTON5_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 5);
            }
            if (BUTTON6_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 6);
            }
            if (BUTTON7_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 7);
            }
            if (BUTTON8_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 8);
            }
            if (BUTTON9_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 9);
            }
            if (BUTTON10_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 10);
            }
            if (BUTTON11_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 11);
            }
            if (BUTTON12_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 12);
            }
            if (BUTTON13_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 13);
            }
            if (BUTTON14_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 14);
            }
            if (BUTTON15_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 15);
            }
            if (BUTTON16_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 16);
            }
            if (BUTTON17_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 17);
            }
            if (BUTTON18_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 18);
            }
            if (BUTTON19_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 19);
            }
            if (BUTTON20_CLICKED.equals(intent.getAction())) {
                sendSignal(context, 20);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Sends the code stored for one button position. It takes the entry from codes, converts the
     * spaced hex form with hex2dec, then picks a transmit route by API level and manufacturer. It
     * requires onReceive to have filled codes and to have set IR or mControl for the route taken.
     */
    public void sendSignal(Context context, final int position) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        RemoteViews remoteViews;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        }
        ComponentName watchWidget = new ComponentName(context, Widget.class);
        // Fetched on every call, but only the final fallback branch uses it through irInit.
        irdaService = context.getSystemService("irda");
        // A space marks the spaced hex form, which hex2dec turns into "frequency,value,value,…".
        // Anything without a space is taken to be in that comma form already.
        if (codes.get(position).contains(" ")) {
            code = hex2dec(codes.get(position));
        } else {
            code = codes.get(position);
        }
        // An empty code, from an unset button or a failed database read, skips both the transmit
        // and the widget refresh.
        if (!code.equals("")) {
            if (currentapiVersion == Build.VERSION_CODES.KITKAT) {
                //for 4.4 devices, uses consumerinfrared api
                final String[] strarray = code.split(",");
                // One slot fewer than the parts, because part 0 is the frequency. hex2dec leaves a
                // trailing comma, but split drops trailing empty strings, so "38028,34,17," gives
                // three parts and an array of two.
                final int[] intarray = new int[strarray.length - 1];
                // Parsed with Integer.valueOf, so a non-integer frequency throws
                // NumberFormatException out to onReceive's catch.
                final int frequency = Integer.valueOf(strarray[0]);
                int lastidx = android.os.Build.VERSION.RELEASE.lastIndexOf(".");
                // Only the last dot-separated part of a three-part release string is compared.
                // "4.4.2" gives 2 and keeps the values as given, as does a bare "4.4". "4.4.4"
                // gives 4 and converts them. A non-numeric last part throws
                // NumberFormatException.
                if (lastidx == android.os.Build.VERSION.RELEASE.indexOf(".") || Integer.valueOf(android.os.Build.VERSION.RELEASE.substring(lastidx + 1)) < 3) {
                    for (int i = 0; i < intarray.length; i++) {
                        intarray[i] = Integer.valueOf(strarray[i + 1]);
                    }
                } else {
                    for (int i = 0; i < intarray.length; i++) {
                        intarray[i] = Integer.valueOf(strarray[i + 1]);
                        // The division is done in integers before multiplying. At frequency 38000,
                        // 1000000/38000 is 26, so a stored 34 becomes 884. A frequency above
                        // 1000000 makes every value 0.
                        intarray[i] = (1000000 / frequency) * intarray[i];
                    }
                }
                // Sends the frequency together with either the raw or the scaled values, as chosen
                // by the release check above.
                IR.transmit(frequency, intarray);
            } else if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                //for 5.0 devices, uses htc api if htc device, else consumerinfrared api
                final String[] strarray = code.split(",");
                final int[] intarray = new int[strarray.length - 1];
                final int frequency = Integer.valueOf(strarray[0]);


                // On HTC devices the values go to HtcIrData unscaled, together with the frequency.
                if (android.os.Build.MANUFACTURER.equalsIgnoreCase("HTC")) {
                    for (int i = 0; i < intarray.length; i++) {
                        intarray[i] = Integer.valueOf(strarray[i + 1]);
                    }
                    if (run == 0) {
                        run = 1;
                        // transmitIRCmd runs on its own thread, off the thread that called
                        // sendSignal. Both outcomes reset run so that the next press can transmit.
                        // mLearntKey is overwritten on every accepted press.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    mLearntKey = new HtcIrData(1, frequency, intarray);
                                    if (mLearntKey != null) {
                                        mControl.transmitIRCmd(mLearntKey, false);
                                    }
                                    run = 0;
                                } catch (Exception e1) {
                                    run = 0;
                                }
                            }
                        }).start();
                    }
                } else {
                    // Unlike the KitKat branch, non-HTC Lollipop devices always scale each value
                    // by the same integer factor.
                    for (int i = 0; i < intarray.length; i++) {
                        intarray[i] = Integer.valueOf(strarray[i + 1]);
                        intarray[i] = (1000000 / frequency) * intarray[i];
                    }
                    IR.transmit(frequency, intarray);
                }
            } else {
                //for everything else...
                irInit();
                if (code != null) {
                    try {
                        // Reflection errors are printed and swallowed. If irInit found no method,
                        // irWrite is null and invoke throws NullPointerException, which none of
                        // these catches handles, so it reaches the caller.
                        irWrite.invoke(irdaService, new Object[]{code});
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs only when the code is non-empty. It pushes a freshly inflated layout to every
            // instance of this provider as a partial update.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), remoteViews);
        }
    }

    /**
     * Builds an explicit broadcast back to this class carrying the given action. Every button uses
     * request code 0, but the action is part of Intent equality, so each button still gets its own
     * PendingIntent. With flags 0, an existing matching PendingIntent is reused.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);

        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Looks up the public method write_irsend(String) on the runtime class of irdaService. A null
     * irdaService makes getClass throw NullPointerException. A missing method is printed and
     * leaves irWrite unchanged.
     */
    public void irInit() {
        Class irdaClass = irdaService.getClass();
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = String.class;

        try {
            irWrite = irdaClass.getMethod("write_irsend", parameterTypes);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a space-separated hex code to the comma form used for transmit. It drops token 0,
     * reads token 1 as a hex frequency word, drops tokens 2 and 3, and converts every remaining
     * token from hex to decimal. For "0000 006D 0000 0001 0022 0011", the word is 109 and the
     * values become 34 and 17. Fewer than four tokens throws IndexOutOfBoundsException. A non-hex
     * token, or an empty token from doubled spaces, throws NumberFormatException.
     */
    protected String hex2dec(String irData) {
        List<String> list = new ArrayList<String>(Arrays.asList(irData.split(" ")));
        list.remove(0);
        int frequency = Integer.parseInt(list.remove(0), 16);
        list.remove(0);
        list.remove(0);
        for (int i = 0; i < list.size(); i++) {
            list.set(i, Integer.toString(Integer.parseInt(list.get(i), 16)));
        }

        // The frequency word becomes the first element. For a word of 109: 109 × 0.241246 ≈
        // 26.2958, and 1000000 divided by that ≈ 38028.9, which truncates to 38028. The joined
        // result "38028,34,17," keeps a trailing comma.
        list.add(0, Integer.toString((int) (1000000 / (frequency * 0.241246))));
        String s = "";
        for (String part : list) {
            s += part;
            s += ",";
        }
        return s;
    }

    /**
     * Sends an arbitrary code through the same routes as sendSignal, without the empty-code check
     * and without refreshing the widget. It depends on fields set elsewhere: context from
     * onUpdate, IR and mControl from onReceive, and irdaService from sendSignal.
     */
    public void irSend(String data) {
        if (data.contains(" ")) {
            data = hex2dec(data);
        }

        // The hub route gets the code after any hex conversion and bypasses every API-level branch
        // below.
        if (connect_bt_hub) {
            hubSendString = data;
            Log.d("hubstring", hubSendString);
            new HubSend(hubSendString, context).execute();
        } else {
            // This block, through the end of the method, repeats sendSignal's transmit branches
            // with data in place of code. A change to the scaling or release logic has to be made
            // in both places.
            if (currentapiVersion == Build.VERSION_CODES.KITKAT) {
                //for 4.4 devices, uses consumerinfrared api
                final String[] strarray = data.split(",");
                final int[] intarray = new int[strarray.length - 1];
                final int frequency = Integer.valueOf(strarray[0]);
                int lastidx = android.os.Build.VERSION.RELEASE.lastIndexOf(".");
                if (lastidx == android.os.Build.VERSION.RELEASE.indexOf(".") || Integer.valueOf(android.os.Build.VERSION.RELEASE.substring(lastidx + 1)) < 3) {
                    for (int i = 0; i < intarray.length; i++) {
                        intarray[i] = Integer.valueOf(strarray[i + 1]);
                    }
                } else {
                    for (int i = 0; i < intarray.length; i++) {
                        intarray[i] = Integer.valueOf(strarray[i + 1]);
                        intarray[i] = (1000000 / frequency) * intarray[i];
                    }
                }
                IR.transmit(frequency, intarray);
            } else if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                //for 5.0 devices, uses htc api if htc device, else consumerinfrared api
                final String[] strarray = data.split(",");
                final int[] intarray = new int[strarray.length - 1];
                final int frequency = Integer.valueOf(strarray[0]);

                if (android.os.Build.MANUFACTURER.equalsIgnoreCase("HTC")) {
                    for (int i = 0; i < intarray.length; i++) {
                        intarray[i] = Integer.valueOf(strarray[i + 1]);
                    }
                    if (run == 0) {
                        run = 1;
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    mLearntKey = new HtcIrData(1, frequency, intarray);
                                    if (mLearntKey != null) {
                                        mControl.transmitIRCmd(mLearntKey, false);
                                    }
                                    run = 0;
                                } catch (Exception e1) {
                                    run = 0;
                                }
                            }
                        }).start();
                    }
                } else {
                    for (int i = 0; i < intarray.length; i++) {
                        intarray[i] = Integer.valueOf(strarray[i + 1]);
                        intarray[i] = (1000000 / frequency) * intarray[i];
                    }
                    IR.transmit(frequency, intarray);
                }
            } else {
                //for everything else...
                irInit();
                if (data != null) {
                    try {
                        irWrite.invoke(irdaService, new Object[]{data});
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Decides which table the widget uses. If IRRemoteDB exists on external storage, the name
     * comes from TV_Remote/TBLNAME.txt. Otherwise it comes from the "WhatTable" preference, so
     * preferences must already be set. Both onUpdate and onReceive set it before calling this
     * method.
     */
    public String readFilea() {
        String backupDBPath = "IRRemoteDB";
        File backupDB = new File(Environment.getExternalStorageDirectory(), backupDBPath);

        String tableName = "";
        if (backupDB.exists()) {
            File dir = Environment.getExternalStorageDirectory();
            File filea = new File(dir, "TV_Remote/TBLNAME.txt");
            // When the database exists but this file does not, the method returns "" without
            // consulting the preference.
            if (filea.exists()) {
                StringBuilder text = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(filea));
                    String line;

                    while ((line = br.readLine()) != null) {
                        // Each line overwrites the last, so the final line wins. A file with lines
                        // "tv" and "dvd" yields "dvd", and an empty file yields "". An IOException
                        // keeps whatever line was read before it.
                        tableName = line;
                        text.append(line);
                        text.append('n');

                    }
                    br.close();
                } catch (IOException e) {
                }
            }
        } else {
            tableName = preferences.getString("WhatTable", "");
        }
        return tableName;
    }

}
