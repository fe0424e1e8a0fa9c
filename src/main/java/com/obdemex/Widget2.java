/*
 * Drives a home-screen widget of 24 buttons, numbered 21 to 44, that send infrared codes stored
 * per button in a RemoteDB under the table name returned by readFilea. onUpdate labels and colours
 * the buttons from the database and binds each one to a broadcast back to this class that carries
 * its own action string. onReceive rebuilds the list of codes from the database on every call,
 * maps the action to a position 0 to 23 and hands it to sendSignal. The transmit path depends on
 * SDK level and manufacturer: ConsumerIrManager on API 19 and on non-HTC API 21+, the HTC
 * CIRControl on HTC API 21+, and a reflective write_irsend call on the "irda" service otherwise.
 * irSend repeats that logic and can route the code through HubSend instead.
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

public class Widget2 extends AppWidgetProvider {
    String backgroundcolor, name;
    String buttoncolor = "default";
    /**
     * Read once when the instance is created; every branch on API level below compares against
     * this copy of SDK_INT.
     */
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    SharedPreferences preferences;
    /**
     * Opened on the external-storage file IRRemoteDB by both onUpdate and onReceive; button names,
     * colours and codes are all looked up in it by table name and button number.
     */
    public RemoteDB remoteDB;
    String baseDir;
    CIRControl mControl;
    HtcIrData mLearntKey;
    /**
     * The object returned for the "irda" system service; set only in sendSignal and used by irInit
     * to find write_irsend by reflection.
     */
    Object irdaService;
    /**
     * Filled by irInit; stays null if the service class has no write_irsend(String) method.
     */
    Method irWrite;
    /**
     * The code being sent by sendSignal, always in comma-separated decimal form with the carrier
     * frequency first, or empty when the button has no code.
     */
    String code = "";
    SparseArray<String> irData;
    /**
     * Busy flag for the HTC transmit thread: 0 means idle, 1 means a thread is sending, and a
     * click that arrives while it is 1 sends nothing.
     */
    int run = 0;
    ComponentName watchWidget;
    SharedPreferences prefsnew;
    RemoteViews remoteViews = null;
    /**
     * One entry per button in order, filled by onReceive; sendSignal indexes it by position.
     */
    ArrayList<String> codes = new ArrayList<String>();
    /**
     * Set only in onUpdate from the "bthub" preference; irSend reads it to choose the hub route.
     */
    boolean connect_bt_hub = false;
    String hubSendString = "";
    /**
     * Set only in onUpdate; irSend passes it to HubSend.
     */
    Context context;
    /**
     * The consumer IR service, fetched in onReceive on API 19 and up; it stays null where the
     * device has none, and a transmit through it then throws.
     */
    ConsumerIrManager IR;
    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager,
            final int[] appWidgetIds) {
        // The same layout is inflated on both sides of the version check.
        this.context = context;


        if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            remoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.widget2);
        } else {
            remoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.widget2);
        }

        // Permitting everything lets the database and file reads below run on the main thread
        // without StrictMode penalties on API levels above 9.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        String backupDBPath = "IRRemoteDB";
        File backupDB = new File(Environment.getExternalStorageDirectory(), backupDBPath);
        this.prefsnew = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // getBoolean throws if "bthub" holds a value of another type; the flag then keeps its
            // default of false.
            connect_bt_hub = prefsnew.getBoolean("bthub", false);
        } catch (Exception e) {

        }

        this.remoteDB = new RemoteDB(backupDB);
        // preferences must be set before readFilea, which falls back to the "WhatTable" preference
        // when the database file is missing.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        name = readFilea();
        this.watchWidget = new ComponentName(context, Widget2.class);
        // One try guards all 24 labels, so when a lookup throws, the buttons before it keep their
        // new labels and those after it are left as they were.
        try{

            remoteViews.setTextViewText(R.id.button21, remoteDB.GetButtonName(name, "21"));
            remoteViews.setTextViewText(R.id.button22, remoteDB.GetButtonName(name, "22"));
            remoteViews.setTextViewText(R.id.button23, remoteDB.GetButtonName(name, "23"));
            remoteViews.setTextViewText(R.id.button24, remoteDB.GetButtonName(name, "24"));
            remoteViews.setTextViewText(R.id.button25, remoteDB.GetButtonName(name, "25"));
            remoteViews.setTextViewText(R.id.button26, remoteDB.GetButtonName(name, "26"));
            remoteViews.setTextViewText(R.id.button27, remoteDB.GetButtonName(name, "27"));
            remoteViews.setTextViewText(R.id.button28, remoteDB.GetButtonName(name, "28"));
            remoteViews.setTextViewText(R.id.button29, remoteDB.GetButtonName(name, "29"));
            remoteViews.setTextViewText(R.id.button30, remoteDB.GetButtonName(name, "30"));
            remoteViews.setTextViewText(R.id.button31, remoteDB.GetButtonName(name, "31"));
            remoteViews.setTextViewText(R.id.button32, remoteDB.GetButtonName(name, "32"));
            remoteViews.setTextViewText(R.id.button33, remoteDB.GetButtonName(name, "33"));
            remoteViews.setTextViewText(R.id.button34, remoteDB.GetButtonName(name, "34"));
            remoteViews.setTextViewText(R.id.button35, remoteDB.GetButtonName(name, "35"));
            remoteViews.setTextViewText(R.id.button36, remoteDB.GetButtonName(name, "36"));
            remoteViews.setTextViewText(R.id.button37, remoteDB.GetButtonName(name, "37"));
            remoteViews.setTextViewText(R.id.button38, remoteDB.GetButtonName(name, "38"));
            remoteViews.setTextViewText(R.id.button39, remoteDB.GetButtonName(name, "39"));
            remoteViews.setTextViewText(R.id.button40, remoteDB.GetButtonName(name, "40"));
            remoteViews.setTextViewText(R.id.button41, remoteDB.GetButtonName(name, "41"));
            remoteViews.setTextViewText(R.id.button42, remoteDB.GetButtonName(name, "42"));
            remoteViews.setTextViewText(R.id.button43, remoteDB.GetButtonName(name, "43"));
            remoteViews.setTextViewText(R.id.button44, remoteDB.GetButtonName(name, "44"));
        }catch(Exception e){}
        // Each button gets a PendingIntent whose action is its own constant; because the actions
        // differ, the 24 intents stay distinct even though they share request code 0.
        remoteViews.setOnClickPendingIntent(R.id.button21, getPendingSelfIntent(context, BUTTON21_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button22, getPendingSelfIntent(context, BUTTON22_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button23, getPendingSelfIntent(context, BUTTON23_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button24, getPendingSelfIntent(context, BUTTON24_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button25, getPendingSelfIntent(context, BUTTON25_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button26, getPendingSelfIntent(context, BUTTON26_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button27, getPendingSelfIntent(context, BUTTON27_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button28, getPendingSelfIntent(context, BUTTON28_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button29, getPendingSelfIntent(context, BUTTON29_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button30, getPendingSelfIntent(context, BUTTON30_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button31, getPendingSelfIntent(context, BUTTON31_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button32, getPendingSelfIntent(context, BUTTON32_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button33, getPendingSelfIntent(context, BUTTON33_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button34, getPendingSelfIntent(context, BUTTON34_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button35, getPendingSelfIntent(context, BUTTON35_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button36, getPendingSelfIntent(context, BUTTON36_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button37, getPendingSelfIntent(context, BUTTON37_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button38, getPendingSelfIntent(context, BUTTON38_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button39, getPendingSelfIntent(context, BUTTON39_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button40, getPendingSelfIntent(context, BUTTON40_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button41, getPendingSelfIntent(context, BUTTON41_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button42, getPendingSelfIntent(context, BUTTON42_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button43, getPendingSelfIntent(context, BUTTON43_CLICKED));
        remoteViews.setOnClickPendingIntent(R.id.button44, getPendingSelfIntent(context, BUTTON44_CLICKED));


        // Colours are guarded one by one, so a bad value affects only its own button: any
        // exception from the lookup or from Color.parseColor, including an unparseable or null
        // string, falls back to #374046.
        try{
            remoteViews.setInt(R.id.button21, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"21")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button21, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button22, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"22")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button22, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button23, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"23")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button23, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button24, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"24")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button24, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button25, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"25")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button25, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button26, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"26")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button26, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button27, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"27")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button27, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button28, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"28")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button28, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button29, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"29")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button29, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button30, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"30")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button30, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button31, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"31")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button31, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button32, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"32")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button32, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button33, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"33")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button33, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button34, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"34")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button34, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button35, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"35")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button35, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button36, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"36")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button36, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button37, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"37")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button37, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button38, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"38")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button38, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button39, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"39")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button39, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button40, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"40")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button40, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button41, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"41")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button41, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button42, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"42")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button42, "setBackgroundColor",   Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button43, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"43")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button43, "setBackgroundColor", Color.parseColor("#374046"));
        }
        try{
            remoteViews.setInt(R.id.button44, "setBackgroundColor", Color.parseColor(remoteDB.GetButtonBackgroundColor(name,"44")));
        }catch(Exception e){
            remoteViews.setInt(R.id.button44, "setBackgroundColor", Color.parseColor("#374046"));
        }

        // "#00000000" has alpha 0, so the outer layout is fully transparent behind the buttons.
        remoteViews.setInt(R.id.mainll, "setBackgroundColor",Color.parseColor("#00000000"));
        // Updating by ComponentName applies these views to every instance of this provider, not
        // only to the ids passed in.
        appWidgetManager.updateAppWidget(watchWidget, remoteViews);
    }

    @Override
    public void onReceive(final Context context, Intent intent){
        // The base class dispatches the standard widget broadcasts, such as update, to onUpdate;
        // the button actions below are not among them and fall through to the checks that follow.
        super.onReceive(context, intent);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Receives status messages from CIRControl on HTC devices; what values 1, 6 and 2 do
        // arrive with is consumed with no action, and any other value goes to the default Handler
        // processing.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                    {
                        if (mLearntKey == null) {
                            switch (msg.arg1) {
                                case 0:
                                    break;
                                default :
                                    break;
                            }
                        }
                        break;
                    }
                    case 6:
                    {
                        switch (msg.arg1) {
                            case 0:
                                break;
                            default :
                                break;
                        }
                        break;
                    }
                    case 2:
                    {
                        switch (msg.arg1) {
                            case 0:
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    default :
                        super.handleMessage(msg);
                        break;
                }


            }
        };

        try{
            // "consumer_ir" is the name under which Android exposes ConsumerIrManager; the service
            // exists only from KitKat on, hence the version check.
            if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
                IR =  (ConsumerIrManager) context.getSystemService("consumer_ir");
            }
        }catch(Exception e){

        }

        // On HTC devices a CIRControl is created and started on every broadcast, before any click
        // is dispatched, because sendSignal's HTC branch transmits through mControl.
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("HTC")) {
            mControl = new CIRControl(context.getApplicationContext(), mHandler);

            mControl.start();

        }
        // onReceive reloads the database and the table name itself instead of reusing what
        // onUpdate stored, and preferences is assigned above first because readFilea may read it.
        String backupDBPath = "IRRemoteDB";
        File backupDB = new File(Environment.getExternalStorageDirectory(), backupDBPath);
        remoteDB = new RemoteDB(backupDB);
        name = readFilea();
        // codes[0] holds button 21 and codes[23] holds button 44. A lookup that throws adds an
        // empty code in its place.
        for(int i =21; i<45; i++){
            try{
                codes.add(remoteDB.GetButtonIR(name, String.valueOf(i)));
            }catch(Exception e){codes.add("");}
        }
        // Each action is compared in turn and passes the button number minus 21 as the position;
        // the constants are distinct, so at most one branch runs, and the standard widget
        // broadcasts match none.
        try{
            if (BUTTON21_CLICKED.equals(intent.getAction())) {
                Log.d("clicked","21");

                sendSignal(context,0);

            }
            if (BUTTON22_CLICKED.equals(intent.getAction())) {

                sendSignal(context,1);

            }
            if (BUTTON23_CLICKED.equals(intent.getAction())) {

                sendSignal(context,2);

            }
            if (BUTTON24_CLICKED.equals(intent.getAction())) {

                sendSignal(context,3);

            }
            if (BUTTON25_CLICKED.equals(intent.getAction())) {
                Log.d("clicked","25");

                sendSignal(context,4);

            }
            if (BUTTON26_CLICKED.equals(intent.getAction())) {

                sendSignal(context,5);

            }
            if (BUTTON27_CLICKED.equals(intent.getAction())) {

                sendSignal(context,6);

            }
            if (BUTTON28_CLICKED.equals(intent.getAction())) {

                sendSignal(context,7);

            }
            if (BUTTON29_CLICKED.equals(intent.getAction())) {

                sendSignal(context,8);

            }
            if (BUTTON30_CLICKED.equals(intent.getAction())) {

                sendSignal(context,9);

            }
            if (BUTTON31_CLICKED.equals(intent.getAction())) {

                sendSignal(context,10);

            }
            if (BUTTON32_CLICKED.equals(intent.getAction())) {

                sendSignal(context,11);

            }
            if (BUTTON33_CLICKED.equals(intent.getAction())) {

                sendSignal(context,12);

            }
            if (BUTTON34_CLICKED.equals(intent.getAction())) {

                sendSignal(context,13);

            }
            if (BUTTON35_CLICKED.equals(intent.getAction())) {

                sendSignal(context,14);

            }
            if (BUTTON36_CLICKED.equals(intent.getAction())) {

                sendSignal(context,15);

            }
            if (BUTTON37_CLICKED.equals(intent.getAction())) {

                sendSignal(context,16);

            }
            if (BUTTON38_CLICKED.equals(intent.getAction())) {

                sendSignal(context,17);

            }
            if (BUTTON39_CLICKED.equals(intent.getAction())) {

                sendSignal(context,18);

            }
            if (BUTTON40_CLICKED.equals(intent.getAction())) {

                sendSignal(context,19);

            }
            if (BUTTON41_CLICKED.equals(intent.getAction())) {

                sendSignal(context,20);

            }
            if (BUTTON42_CLICKED.equals(intent.getAction())) {

                sendSignal(context,21);

            }
            if (BUTTON43_CLICKED.equals(intent.getAction())) {

                sendSignal(context,22);

            }
            if (BUTTON44_CLICKED.equals(intent.getAction())) {

                sendSignal(context,23);

            }

        }catch(Exception e){

        }

    }



    /**
     * Turns the stored code at position into an infrared transmission and then pushes an empty
     * partial update; codes must already be filled by onReceive.
     */
    public void sendSignal(Context context, int position){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        Log.d("clicked","aaa");


        // A fresh RemoteViews with no actions set on it, used only for the partial update at the
        // end.
        RemoteViews remoteViews;
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            remoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.widget2);
        } else {
            remoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.widget2);
        }


        Log.d("clicked","aaa");

        ComponentName watchWidget = new ComponentName(context, Widget2.class);
        // Fetched on every call, although only the branch for API levels other than 19 and 21+
        // reaches it through irInit.
        irdaService = context.getSystemService("irda");
        Log.d("COde",codes.get(position));
        // A space marks the hex form, which hex2dec converts; any other string is taken as already
        // being the comma-separated decimal form with the frequency first.
        if(codes.get(position).contains(" ")){
            code =   hex2dec(codes.get(position));
        }else{
            code = codes.get(position);
        }
        // An empty code, from a missing button or a failed lookup, sends nothing and skips the
        // widget update.
        if(!code.equals("")){
            // Matches API 19 only; API 20 is below LOLLIPOP and so takes the reflective branch at
            // the end.
            if(currentapiVersion == Build.VERSION_CODES.KITKAT){
                //convert string to array
                String[] strarray = code.split( "," );

                // make an integer array whose size is the string array length minus one cause the first index is the frequency
                int[] intarray = new int[strarray.length - 1];
                // The first field is the carrier frequency in hertz; a non-numeric field or one
                // with surrounding spaces makes Integer.valueOf throw, which onReceive swallows.
                int frequency = Integer.valueOf( strarray[0] );
                // Reads the last dot-separated part of RELEASE, e.g. "4.4.2" → 2. Below 3 the
                // values go out unchanged; from 3 on they are scaled. A release with one dot or
                // none, such as "4.4", goes out unchanged; a non-numeric part throws.
                int lastidx = android.os.Build.VERSION.RELEASE.lastIndexOf ( "." );
                if(lastidx == Build.VERSION.RELEASE.indexOf( "." ) || Integer.valueOf(Build.VERSION.RELEASE.substring( lastidx + 1 )) < 3){
                    for (int i = 0; i < intarray.length; i++)
                        intarray[i] = Integer.valueOf (strarray[i+1] );
                }else{
                    for (int i = 0; i < intarray.length; i++){
                        intarray[i] = Integer.valueOf (strarray[i+1] );
                        // 1000000 / frequency is integer division and runs first, so the carrier
                        // period is truncated before the multiply: at 38000 Hz it is 26 rather
                        // than 26.3, and a value of 20 becomes 520. A frequency of 0 throws
                        // ArithmeticException.
                        intarray[i] = 1000000 / frequency * intarray[i];}
                }
                // The pattern goes to ConsumerIrManager, which takes its durations in
                // microseconds.
                IR.transmit( frequency, intarray );
            }else if(currentapiVersion >= Build.VERSION_CODES.LOLLIPOP ){
                //convert string to array
                String[] strarray = code.split( "," );

                // make an integer array whose size is the string array length minus one cause the first index is the frequency
                int[] intarray = new int[strarray.length - 1];
                final int frequency = Integer.valueOf( strarray[0] );
                // HTC devices get the values unscaled, through HtcIrData rather than
                // ConsumerIrManager.
                if( android.os.Build.MANUFACTURER.equalsIgnoreCase( "HTC" ) ) {
                    for (int i = 0; i < intarray.length; i++)
                        intarray[i] = Integer.valueOf (strarray[i+1] );

                    // run is set to 1 before the thread starts and back to 0 when it ends or
                    // fails, so a second click during a transmission is dropped rather than
                    // queued.
                    if(run ==0){
                        Log.d( "we made it", "herehtc" );
                        run = 1;
                        new Thread(new Runnable() {
                            public void run() {
                                try{


                                    // mLearntKey is also the field the handler's case 1 checks; an
                                    // exception here or from a null mControl is caught and only
                                    // resets run.
                                    mLearntKey = new HtcIrData( 1, frequency, intarray );
                                    if ( mLearntKey != null )
                                        mControl.transmitIRCmd( mLearntKey, false );
                                    run = 0;
                                }catch(Exception e){
                                    run = 0;
                                }
                            }
                        }).start();

                    }
                } else {
                    // Unlike API 19, API 21+ non-HTC devices always scale the values to
                    // microseconds, with the same truncated period as above.
                    for (int i = 0; i < intarray.length; i++){
                        intarray[i] = Integer.valueOf (strarray[i+1] );
                        intarray[i] = 1000000 / frequency * intarray[i];}
                    IR.transmit( frequency, intarray );}
            }else{
                // The method is looked up again on every send; if the lookup fails, irWrite keeps
                // its earlier value, null on the first call.
                irInit();

                if(code != null){
                    try {
                        // The whole code string, trailing comma included when it came from
                        // hex2dec, goes to write_irsend as a single argument.
                        irWrite.invoke(irdaService,code);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }



            // A partial update after a send, so the widgets keep their labels, colours and
            // click intents.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), remoteViews);
        }
    }

    /**
     * Builds a broadcast addressed to this same class with the given action, so a click comes back
     * through onReceive.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        // Request code 0 and flags 0 are shared by every button; the system tells the intents
        // apart by their action, and it reuses an existing PendingIntent with the same action.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Finds write_irsend(String) on the runtime class of irdaService; a null service makes
     * getClass throw, which the caller's handlers receive.
     */
    public void irInit() {
        Class irdaClass = irdaService.getClass();
        Class[]paramString = new Class[1];
        paramString[0]= String.class;
        try {
            irWrite = irdaClass.getMethod("write_irsend",paramString);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
    /**
     * Converts a space-separated hex code into the comma-separated decimal form. For "0000 006D
     * 0000 0022 0157 00AC": the first field is dropped, 0x6D = 109 is the frequency field, the
     * next two are dropped, and 0157 and 00AC become 343 and 172, giving "38028,343,172,".
     */
    protected String hex2dec(String irData) {

        // Splitting on a single space means a double space yields an empty field, and
        // Integer.parseInt throws on it; fewer than four fields make remove throw
        // IndexOutOfBoundsException.
        List<String> list = new ArrayList<String>(Arrays.asList(irData.split(" ")));
        list.remove(0);
        int frequency = Integer.parseInt(list.remove(0),16); //freq
        list.remove(0); // seq1
        list.remove(0); // seq2
        for(int i=0; i<list.size(); i++){
            list.set(i, Integer.toString(Integer.parseInt(list.get(i),16)));
        }
        // The frequency field is turned into hertz here: 109 * 0.241246 = 26.2958, and 1000000 /
        // 26.2958 = 38028.9, cast down to 38028. A frequency field of 0 divides by 0.0, giving
        // Infinity, which the cast turns into Integer.MAX_VALUE.
        list.add(0,Integer.toString((int) (1000000/(frequency * 0.241246))));

        // Every item is followed by a comma, so the result ends in one; String.split(",") drops
        // the trailing empty field, so the callers' arrays hold only the real values.
        String result = "";
        for(String item : list){
            result += item + ",";
        }
        return result;
    }
    /**
     * Sends the given code with the same per-platform logic as sendSignal but without any widget
     * update. It uses context and connect_bt_hub, which only onUpdate sets, along with IR,
     * mControl and irdaService, which onReceive and sendSignal set.
     */
    public void irSend(String data){

        if(data.contains( " " )){
            data = hex2dec( data );
        }
        // When the hub flag is on, the code goes to HubSend as a string once it is in decimal
        // form, and the on-device transmit paths are skipped.
        if(connect_bt_hub){
            hubSendString =  data;
            Log.d("hubstring", hubSendString);
            new HubSend( hubSendString,context).execute();


        }else{
            // From here on the branches match sendSignal's: API 19 scales depending on the release
            // string, HTC API 21+ uses the background thread guarded by run, other API 21+ devices
            // always scale, and everything else uses reflection.
            if(currentapiVersion == Build.VERSION_CODES.KITKAT){
                //convert string to array
                String[] strarray = data.split( "," );

                // make an integer array whose size is the string array length minus one cause the first index is the frequency
                int[] intarray = new int[strarray.length - 1];
                int frequency = Integer.valueOf( strarray[0] );
                int lastidx = android.os.Build.VERSION.RELEASE.lastIndexOf ( "." );
                if(lastidx == Build.VERSION.RELEASE.indexOf( "." ) || Integer.valueOf(Build.VERSION.RELEASE.substring( lastidx + 1 )) < 3){
                    for (int i = 0; i < intarray.length; i++)
                        intarray[i] = Integer.valueOf (strarray[i+1] );
                }else{
                    for (int i = 0; i < intarray.length; i++){
                        intarray[i] = Integer.valueOf (strarray[i+1] );
                        intarray[i] = 1000000 / frequency * intarray[i];}
                }
                IR.transmit( frequency, intarray );
            }else if(currentapiVersion >= Build.VERSION_CODES.LOLLIPOP ){
                //convert string to array
                String[] strarray = data.split( "," );

                // make an integer array whose size is the string array length minus one cause the first index is the frequency
                int[] intarray = new int[strarray.length - 1];
                final int frequency = Integer.valueOf( strarray[0] );
                if( android.os.Build.MANUFACTURER.equalsIgnoreCase( "HTC" ) ) {
                    for (int i = 0; i < intarray.length; i++)
                        intarray[i] = Integer.valueOf (strarray[i+1] );

                    // The same busy flag as in sendSignal, so a transmission started by either
                    // method blocks the other until its thread resets run.
                    if(run ==0){
                        run = 1;
                        new Thread(new Runnable() {
                            public void run() {
                                try{


                                    mLearntKey = new HtcIrData( 1, frequency, intarray );
                                    if ( mLearntKey != null )
                                        mControl.transmitIRCmd( mLearntKey, false );
                                    run = 0;
                                }catch(Exception e){
                                    run = 0;
                                }
                            }
                        }).start();

                    }
                } else {
                    for (int i = 0; i < intarray.length; i++){
                        intarray[i] = Integer.valueOf (strarray[i+1] );
                        intarray[i] = 1000000 / frequency * intarray[i];}
                    IR.transmit( frequency, intarray );}
            }else{
                // irdaService must already hold the "irda" service, which only sendSignal fetches.
                irInit();

                if(data != null){
                    try {
                        irWrite.invoke(irdaService,data);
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
     * Returns the table name used for every database lookup, or an empty string when none can be
     * found.
     */
    public String readFilea() {
        String backupDBPath = "IRRemoteDB";
        File backupDB = new File(Environment.getExternalStorageDirectory(), backupDBPath);

        String result ="";
        // The presence of the database file decides the source: with it, the name comes from
        // TV_Remote/TBLNAME.txt on external storage, and without it, from the "WhatTable"
        // preference.
        if(backupDB.exists()){
            File file;
            File root = Environment.getExternalStorageDirectory();
            file = new File(root,"TV_Remote/TBLNAME.txt");
            StringBuilder text = new StringBuilder();

            if(file.exists()){
                try {
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    String line;

                    // result is overwritten on each line, so the last line wins: a file holding
                    // "a" then "b" returns "b", and an empty file returns "".
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append('n');
                        result = line;
                    }
                    br.close();
                    return result;
                }
                catch (IOException e) {
                    // A read error returns the last line read before it, or "" if none was read.
                    return result;
                }
            }else{
                return result;
            }
        }else{
            // preferences must be assigned before this call; both onUpdate and onReceive do so
            // first.
            result = preferences.getString("WhatTable","");
            return result;
        }

    }

    /**
     * Action strings for buttons 21 to 44 in order; BUTTON21_CLICKED maps to position 0 and
     * BUTTON44_CLICKED to position 23. Changing one only affects clicks whose PendingIntent was
     * built with the new value.
     */
    private static final String BUTTON21_CLICKED = "power";
    private static final String BUTTON22_CLICKED = "mute";
    private static final String BUTTON23_CLICKED = "content";
    private static final String BUTTON24_CLICKED = "info";
    private static final String BUTTON25_CLICKED = "GO";
    private static final String BUTTON26_CLICKED = "exit";
    private static final String BUTTON27_CLICKED = "volumeup";
    private static final String BUTTON28_CLICKED = "menuup";
    private static final String BUTTON29_CLICKED = "channelup";
    private static final String BUTTON30_CLICKED = "menuleft";
    private static final String BUTTON31_CLICKED = "select";
    private static final String BUTTON32_CLICKED = "menuright";
    private static final String BUTTON33_CLICKED = "volumedown";
    private static final String BUTTON34_CLICKED = "menudown";
    private static final String BUTTON35_CLICKED = "channeldown";
    private static final String BUTTON36_CLICKED = "last";
    private static final String BUTTON37_CLICKED = "chlist";
    private static final String BUTTON38_CLICKED = "back";
    private static final String BUTTON39_CLICKED = "menu";
    private static final String BUTTON40_CLICKED = "guide";
    private static final String BUTTON41_CLICKED = "green";
    private static final String BUTTON42_CLICKED = "prev";
    private static final String BUTTON43_CLICKED = "zero";
    private static final String BUTTON44_CLICKED = "dot";
}
