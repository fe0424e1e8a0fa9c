/*
 * Lets the user edit one stored remote layout (button colors, positions, texts, IR codes, macros
 * or hidden buttons) and test IR output while editing. onCreate reads the table name, edit type
 * and page from the launching intent, loads per-button data from RemoteDB into parallel lists, and
 * builds a ViewPager of edit fragments. Each edit method writes to RemoteDB, then starts this same
 * activity again with FragPosition, TABLENAME and EDITTYPE and finishes the current one, so the
 * lists are rebuilt from the database. irSend chooses among ConsumerIrManager, the HTC CIRControl
 * or a reflected "irda" service depending on API level and manufacturer.
 */
package com.obdemex;

import Classes.CustomColorListAdapter;
import Classes.RemoteDB;
import Classes.TinyDB;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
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

import caltanex.FirstFragmentUniversalEdit;
import caltanex.SecondFragmentUniversalEdit;
import caltanex.ThirdFragmentUniversalEdit;

/**
 * The activity holds the lists loaded in onCreate, and the edit dialogs and IR sender below use
 * them along with the open RemoteDB.
 */
public class UniversalRemoteEdit extends AppCompatActivity{

    DrawerLayout mDrawerLayout  = null;
    /**
     * Read once at construction, and irSend compares it against KITKAT and LOLLIPOP to choose a
     * transmit path.
     */
    int currentapiVersion       = android.os.Build.VERSION.SDK_INT;
    /**
     * Number of ViewPager pages and, in landscape, the divisor for each page's width; onCreate
     * replaces the default of 3.
     */
    int numberOfPanels          = 3;
    String device, manufacturer, input, code;
    String res;
    public ArrayList<String> ir         = new ArrayList<String>();
    public ArrayList<String> name       = new ArrayList<String>();
    ArrayList<String> results           = new ArrayList<String>();
    String SearchManufacturer;
    public RemoteDB remoteDB;
    /**
     * Names the RemoteDB table being edited; it comes from the TABLENAME extra and stays "" if the
     * extras are missing.
     */
    public String TableName             = "";
    /**
     * Busy flag for the HTC transmit thread in irSend: 1 while a transmission runs, 0 otherwise,
     * so overlapping sends are dropped rather than queued.
     */
    public int run                      = 0;
    /**
     * These parallel lists are indexed by button position and each receives one entry per position
     * 0 to 68 in onCreate, so index i of every list describes the same button.
     */
    public ArrayList<String> name_array                     = new ArrayList<>();
    public ArrayList<String> ir_array                       = new ArrayList<>();
    public ArrayList<String> backgroundcolor_array          = new ArrayList<>();
    public ArrayList<String> textcolor_array                = new ArrayList<>();
    public ArrayList<String> position_array                 = new ArrayList<>();
    public ArrayList<String> remotebackground_array         = new ArrayList<>();
    public ArrayList<String> textsize_array                 = new ArrayList<>();
    public int buttonsclicked                               = 0;
    public int firstbuttonclicked                           = -1;
    public int secondbuttonclicked                          = -1;
    ArrayList<String> actions                 = new ArrayList<>();
    public CIRControl mControl;
    public HtcIrData mLearntKey;
    /**
     * Taken from the EDITTYPE extra; it selects the title, and each edit method passes the
     * matching value back when it relaunches the activity.
     */
    public String EditType = "";
    public ViewPager pager;
    int clicks = 0;
    int fragPosition = 0;
    public SharedPreferences prefs;
    SharedPreferences prefsnew;
    ActionBar actionBar;
    public boolean listorguiprefs = false;
    Context ctx;
    ProgressDialog progress;
    Button search;
    EditText et_search;
    InputMethodManager imm;
    ProgressDialog progress2;
    String[] theme_colors;
    EditText et_customcolor;
    TinyDB tinyDB;
    String searchDevice;
    String searchCodeset;
    SparseArray<String> irData;
    RelativeLayout drawerView;
    RelativeLayout mainView;

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tinyDB = new TinyDB(this);

        theme_colors = getResources().getStringArray(R.array.themecolors);

        // Two preference stores are used: the app-named one is exposed as prefs, while prefsnew
        // (the default store) holds the list/GUI switch and the panel count.
        prefs = getApplicationContext().getSharedPreferences("com.obdemex", Context.MODE_PRIVATE);
        prefsnew = PreferenceManager.getDefaultSharedPreferences(this);

        actionBar = this.getSupportActionBar();

        //Makes Activity Fullscreen

        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        try{
            Bundle extras = getIntent().getExtras();
            if(extras != null){
                TableName = extras.getString("TABLENAME");

                EditType = extras.getString("EDITTYPE");

                fragPosition = extras.getInt("FragPosition");

            }
        }catch (Exception e){
        }

        try{
            // The preference key is the table name plus "listorgui", so each remote keeps its own
            // list-or-GUI choice; any failure leaves the false default.
            listorguiprefs = prefsnew.getBoolean(TableName+"listorgui", false);
        }catch (Exception e){

        }

        // In GUI mode the page count comes from "key_number" (default 3); in list mode exactly one
        // page is shown.
        if(listorguiprefs == false){
            numberOfPanels = prefsnew.getInt("key_number", 3);
        }else{
            numberOfPanels = 1;
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        decorView.setSystemUiVisibility(uiOptions);

        // Any failure here leaves the rest of the action bar setup undone
        barSetup:
        {
            // The database file is IRRemoteDB under external storage; if opening fails, remoteDB
            // stays null and all the action bar setup is skipped.
            try {
                File backupDB = new File(
                        Environment.getExternalStorageDirectory(), "IRRemoteDB");
                remoteDB = new RemoteDB(getApplicationContext(), backupDB);
            }catch(Exception e){
                break barSetup;
            }

            // The action bar color is read as the text-size value stored for position 0 and parsed
            // as a color; if that value does not parse, the bar falls back to "#ff0000".
            try{
                getSupportActionBar().setBackgroundDrawable(
                        new ColorDrawable(Color.parseColor(remoteDB.GetButtonTextSize(TableName, String.valueOf(0))))
                );
            }catch (Exception e){
                try{
                    getSupportActionBar().setBackgroundDrawable(
                            new ColorDrawable(Color.parseColor("#ff0000"))
                    );
                }catch (Exception e1){
                    break barSetup;
                }
            }

            try{
                if(getSupportActionBar() != null) {
                    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
                    actionBar.setDisplayShowHomeEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeButtonEnabled(true);
                    actionBar.setHomeAsUpIndicator(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                }
            }catch(Exception e){
                break barSetup;
            }

            // Only the six known edit types set a specific title; any other value keeps the
            // default title, and an exception (such as a null EditType) falls back to "Edit Mode".
            try{
                if(EditType.equals("COLOR")){
                    setTitle("Edit Mode: Button Colors");
                }else if(EditType.equals("SWAP")){
                    setTitle("Edit Mode: Button Positions");
                }else if(EditType.equals("TEXT")){
                    setTitle("Edit Mode: Button Texts");
                }else if(EditType.equals("IRCODE")){
                    setTitle("Edit Mode: Button IR Codes");
                }else if(EditType.equals("MACRO")){
                    setTitle("Edit Mode: Button Macro");
                }else if(EditType.equals("HIDE")){
                    setTitle("Edit Mode: Button Hide");
                }
            }catch(Exception e){
                try {
                    setTitle("Edit Mode");
                }catch (Exception e1){

                }
            }
        }


        // Handler passed to CIRControl for its callbacks; codes 1, 2 and 6 are consumed without
        // action, and other codes go to the base Handler.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Results reported by CIRControl are ignored
                switch (msg.what) {
                    case 1:
                        break;
                    case 2:
                        break;
                    case 6:
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };

        // The HTC IR controller is created and started only on devices whose manufacturer is HTC;
        // irSend's HTC branch relies on mControl being started here.
        try{
            if(android.os.Build.MANUFACTURER.equalsIgnoreCase("HTC")) {
                mControl = new CIRControl(getApplicationContext(), mHandler);
                mControl.start();
            }
        }catch (Exception e){

        }

        // Stores the current table name under "WhatTable" in the default preferences each time the
        // activity is created.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = sharedPrefs.edit();
        ed.putString("WhatTable", TableName);
        ed.apply();

        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);


        buttoncodearray = new ArrayList<>();
        buttonnamearray = new ArrayList<>();

        // The drawer is locked closed, so it can open only through the explicit openDrawer call in
        // onOptionsItemSelected.
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        listView = (ListView)findViewById(R.id.listViewSearchResult);
        search = (Button)findViewById(R.id.buttonSearch);


        // Builds the table list with the edited table first: matching entries and "main_samsung2"
        // are removed, and slot 0 is overwritten with TableName; any exception, such as an empty
        // list at set(0), is swallowed and the list is left as it stands.
        actions = remoteDB.listTables();
        try{
            for(int i = 0; i < actions.size(); i++){
                if(actions.get(i).equals(TableName)){
                    actions.remove(i);
                }
                if(actions.get(i).equals("main_samsung2")){
                    actions.remove(i);
                }
            }
            actions.set(0, TableName);
        }catch(Exception e){

        }



        // Loads positions 0 to 68 from the database; each field is read separately, and a failed
        // read stores " ", so every list still gets exactly 69 entries and indices stay aligned.
        for(int i=0; i < 69; i++){

            try {
                name_array.add(remoteDB.GetButtonName(TableName, String.valueOf(i)));
            }catch(Exception e){
                try {
                    name_array.add(" ");
                }catch(Exception e2){

                }
            }

        try {
                ir_array.add(remoteDB.GetButtonIR(TableName, String.valueOf(i)));
            }catch(Exception e3){
                try {
                    ir_array.add(" ");
                }catch(Exception e4){

                }
            }

        try {
                backgroundcolor_array.add(remoteDB.GetButtonBackgroundColor(TableName, String.valueOf(i)));
            }catch(Exception e5){
                try {
                    backgroundcolor_array.add(" ");
                }catch(Exception e6){

                }
            }

        try {
                textcolor_array.add(remoteDB.GetButtonTextColor(TableName, String.valueOf(i)));
            }catch(Exception e7){
                try {
                    textcolor_array.add(" ");
                }catch(Exception e8){

                }
            }

        // Stores the index itself as a string, so position_array starts as "0", "1", … "68".
        try {
                position_array.add(String.valueOf(i));
            }catch(Exception e9){
                try {
                    position_array.add(" ");
                }catch(Exception e10){

                }
            }

        // The remote's background does not depend on i, so the same value is added on each of the
        // 69 passes.
        try {
            remotebackground_array.add(remoteDB.GetRemoteBackground(TableName));
        }catch(Exception e13){
                try {
                    remotebackground_array.add(" ");
                }catch(Exception e14){

            }
        }

        try {
                textsize_array.add(remoteDB.GetButtonTextSize(TableName, String.valueOf(i)));
            }catch(Exception e11){
                try {
                    textsize_array.add(" ");
                }catch(Exception e12){

                }
            }

        }


        // Pressing search toggles the soft keyboard and shows an indeterminate "loading" dialog
        // tied to the clicked view's context.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ctx = v.getContext();
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                progress = ProgressDialog.show(v.getContext(), "", "loading", true);
            }
        });


        // The adapter needs numberOfPanels set beforehand, because getCount and getPageWidth read
        // it.
        pager = (ViewPager)findViewById(R.id.viewPager);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        // In landscape several pages are visible at once, so up to twice the panel count is kept
        // alive offscreen; for example, 3 panels keep 6 pages.
        if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE){
            pager.setOffscreenPageLimit(numberOfPanels*2);
        }

        // IR
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            /*
             * IR only available from API>=19
             */
            IR = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);

        }

        // Restores the page the user was on before the last edit relaunched the activity.
        pager.setCurrentItem(fragPosition);

        ctx = this;
        // The application object is cast to NEWIRREMOTE to get its analytics tracker, and one
        // screen view is sent per creation.
        Tracker mTracker = ((NEWIRREMOTE)getApplication()).getDefaultTracker();
        mTracker.setScreenName("Universal Remote Edit");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }


    ArrayList<String> buttoncodearray;
    ArrayList<String> buttonnamearray;
    ListView listView;

    /**
     * Turns a space-separated hex code into the comma-separated decimal form that irSend parses:
     * first value is the carrier frequency, then the timing values.
     */
    protected String hex2dec(String irData){
        List<String> list = new ArrayList<String>( Arrays.asList(irData.split(" ")));
        // The first token is dropped, the second is parsed as the frequency field, and the third
        // and fourth are dropped, so the input needs at least four tokens or remove(0) throws.
        list.remove(0);
        int frequency = Integer.parseInt(list.remove(0), 16);
        list.remove(0);
        list.remove(0);

        // Each remaining token is converted from hex to decimal in place, for example "0022"
        // becomes "34".
        for (int i = 0; i < list.size(); i++) {
            list.set(i, Integer.toString(Integer.parseInt(list.get(i), 16)));
        }

        // Prepends the derived carrier value: a frequency field of "006D" (109) gives 1000000 /
        // (109 × 0.241246) ≈ 38028.9, cast to 38028; a zero field gives infinity, and the int cast
        // yields Integer.MAX_VALUE.
        list.add(0, Integer.toString((int)(1000000/(frequency*0.241246))));

        // Every item, including the last one, gets a trailing comma; split(",") in irSend discards
        // the trailing empty field.
        String commaSeparated = "";
        for(String item : list) commaSeparated += item + ",";

        return commaSeparated;
    }

    /**
     * Looks up the "irda" system service and its write_irsend(String) method by reflection; if the
     * method is absent, irWrite stays null and the later invoke fails inside irSend's outer catch.
     */
    public void irInit(){

        irdaService = getSystemService("irda");
        // get irda method line
        Class<? extends Object> c = irdaService.getClass();
        Class<?> p[] = { String.class };

        try {
            irWrite = c.getMethod("write_irsend", p);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one IR code. Input containing a space is first converted with hex2dec, so data must
     * end up as "frequency,value,value,…"; all failures are swallowed.
     */
    public void irSend(String data){
        try {
            if (data.contains(" ")) {
                data = hex2dec(data);
            }
            // API 19 only uses ConsumerIrManager; API 20 matches neither this branch nor the ≥21
            // branch and goes to the irda path.
            if (currentapiVersion == android.os.Build.VERSION_CODES.KITKAT) { // sdk 19 only
                String[] strarray = data.split(",");
                int[] intarray = new int[strarray.length - 1];
                int frequency = Integer.valueOf(strarray[0]);
                int lastidx = Build.VERSION.RELEASE.lastIndexOf(".");
                // With a release string that has a single dot, such as "4.4", or a last component
                // below 3, such as "4.4.2", the values are passed as given; from "4.4.3" on, each
                // value is multiplied by 1000000/frequency.
                if (lastidx == Build.VERSION.RELEASE.indexOf(".") || Integer.valueOf(Build.VERSION.RELEASE.substring(lastidx + 1)) < 3) {
                    for (int i = 0; i < intarray.length; i++) {
                        intarray[i] = Integer.valueOf(strarray[i+1]);
                    }
                } else {
                    // The scale factor uses integer division, for example 1000000 / 38028 = 26, so
                    // a value of 10 becomes 260.
                    for (int i = 0; i < intarray.length; i++) {
                        intarray[i] = Integer.valueOf(strarray[i+1]);
                        intarray[i] = (1000000 / frequency) * intarray[i];
                    }
                }
                IR.transmit(frequency, intarray);
            } else
            if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP ) { // sdk 21+ ir method
                String[] strarray = data.split(",");
                final int[] intarray = new int[strarray.length - 1];

                final int frequency = Integer.valueOf(strarray[0]);
                // HTC devices skip the scaling and pass the raw values with the frequency to
                // HtcIrData, sent through the CIRControl started in onCreate.
                if(android.os.Build.MANUFACTURER.equalsIgnoreCase("HTC")) {
                    try {
                        for (int i = 0; i < intarray.length; i++) {
                            intarray[i] = Integer.valueOf(strarray[i + 1]);
                        }
                        // The busy flag is checked and set on the calling thread, so a call that
                        // arrives while a send is in progress is ignored.
                        if (run == 0) {
                            run = 1;
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        mLearntKey = new HtcIrData(1, frequency, intarray);
                                        if(mLearntKey != null) {
                                            mControl.transmitIRCmd(mLearntKey, false);
                                        }
                                        // The flag is cleared on both success and failure, so an
                                        // exception in transmission does not block later sends.
                                        run = 0;
                                    }catch(Exception e){
                                        run = 0;
                                    }
                                }
                            }).start();
                        }
                    }catch (Exception e){

                    }
                }else {
                    // Non-HTC devices on API 21+ always scale, the same way as the newer API 19
                    // branch, before calling ConsumerIrManager.
                    for (int i = 0; i < intarray.length; i++) {
                        intarray[i] = Integer.valueOf(strarray[i + 1]);
                        intarray[i] = (1000000 / frequency) * intarray[i];
                    }

                    IR.transmit(frequency, intarray);
                }

            } else // other sdk version send through android IRDA Service
            {
                // On the remaining API levels the reflected method is looked up again on every
                // send, and it receives the comma-separated string unchanged.
                irInit();
                if (data != null) {
                    try {
                        irWrite.invoke(irdaService, data);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch(Exception e){

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainuniversaledit, menu);
        return true;
    }

    /**
     * Finishing returns to UniversalRemote on page 0 for the same table; the home button toggles
     * the start drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled = true;

        switch (id){
            case R.id.action_settings:
                break;
            case R.id.action_save:
                break;
            // The edit activity finishes after launching the viewer, so it does not stay on the
            // back stack.
            case R.id.action_finished:
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), UniversalRemote.class);
                    intent.putExtra("FragPosition", 0);
                    intent.putExtra("TABLENAME", TableName);
                    startActivity(intent);
                    finish();
                break;
            case android.R.id.home:
                if(!mDrawerLayout.isDrawerOpen(Gravity.START)){
                    mDrawerLayout.openDrawer(Gravity.START);
                }else{
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Because back does nothing, the action_finished menu item is the only exit from editing that
     * this class provides.
     */
    @Override
    public void onBackPressed(){
        // Back is disabled while editing
    }


    /**
     * Decides orientation from the default display's pixel size rather than the configuration:
     * equal sides give SQUARE, a narrower width gives PORTRAIT, anything else gives LANDSCAPE.
     */
    public int getScreenOrientation(){
        Display getOrient = getWindowManager().getDefaultDisplay();
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        if(getOrient.getWidth()==getOrient.getHeight()){
            orientation = Configuration.ORIENTATION_SQUARE;
        } else{
            if(getOrient.getWidth() < getOrient.getHeight()){
                orientation = Configuration.ORIENTATION_PORTRAIT;
            }else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }
    /**
     * irWrite and irdaService are filled by irInit just before each send; IR is set in onCreate
     * only on API 19 and above.
     */
    Method irWrite;
    Object irdaService;
    ConsumerIrManager IR;

    /**
     * Supplies the edit pages; the page count and width follow numberOfPanels and the current
     * orientation.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // In landscape, several panels share the screen width.
        @Override
        public float getPageWidth(int position) {
            // With 3 panels in landscape, each page takes a third of the pager width; in portrait
            // or square, each takes the full width.
            return getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE ? 1f/numberOfPanels : 1f;
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment fragment;
            // Page 0 gets the first fragment and page 1 the second; every higher index gets the
            // third, so with one panel only the first fragment ever appears.
            switch(pos) {

                case 0:
                    fragment = FirstFragmentUniversalEdit.newInstance("FirstFragment, Instance 1");
                    break;
                case 1:
                    fragment = SecondFragmentUniversalEdit.newInstance("SecondFragment, Instance 1");
                    break;

                default:
                    fragment = ThirdFragmentUniversalEdit.newInstance("ThirdFragment, Default");
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return numberOfPanels;
        }
    }



    AdView mAdView2;

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume(){
        super.onResume();
        // mAdView2 is set only when one of the dialogs below is opened, so it can be null for the
        // whole life of the activity.
        if(mAdView2 != null){
            mAdView2.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mAdView2 != null) {
            mAdView2.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate; the edit methods also close it before
        // relaunching.
        remoteDB.CloseDB();
        if(mAdView2 != null) {
            mAdView2.destroy();
        }

    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // For the action bar's MenuBuilder, the private setOptionalIconsVisible is called
            // through reflection so overflow items show icons; a missing method is only logged,
            // and any other failure is rethrown as a RuntimeException.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    Log.e("TAG", "onMenuOpened", e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Shows a full-screen color picker for the button at pos. A list pick or a typed hex value is
     * written to that button, or to positions 0 through 69 when the "all colors" switch is on, and
     * the activity is then relaunched in COLOR mode.
     */
    public void newColorPickerButton(final String pos) {
        final Dialog dialog = new Dialog(this,  android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.newcolorpicker);

        // The ad is hidden if either marker file's last line matches its expected string or the
        // hasUpgraded flag is set; otherwise a banner ad is requested into the shared mAdView2.
        if(readFile().equals("IRRemote_Unique_String_DO_NOT_REMOVE_xvT43-ccu8Q-bftV3-4hbbe-jrtxs-89nts") || readFileNEWONLY().equals("xvT43-ccu8Q-bftV3-4hbbe-jrtxs-yt7v3") || tinyDB.getBoolean("hasUpgraded")){
            mAdView2 = (AdView) dialog.findViewById(R.id.adViewMain);
            mAdView2.setVisibility(View.GONE);
        }else {
            new PublisherAdView(this);
            MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
            mAdView2 = (AdView) dialog.findViewById(R.id.adViewMain);
            AdRequest adRequest2 = new AdRequest.Builder().build();
            mAdView2.loadAd(adRequest2);
        }

        TextView tv = (TextView)dialog.findViewById(R.id.textView6);
        TextView tv1 = (TextView)dialog.findViewById(R.id.textView4);
        TextView tv2 = (TextView)dialog.findViewById(R.id.textView5);
        LinearLayout cp = (LinearLayout)dialog.findViewById(R.id.colorpicker);
        // The picker's containers and labels all get the same dark background.
        cp.setBackgroundColor(Color.parseColor("#232730"));
        tv1.setBackgroundColor(Color.parseColor("#232730"));
        tv.setBackgroundColor(Color.parseColor("#232730"));
        tv2.setBackgroundColor(Color.parseColor("#232730"));

        tv.setVisibility(View.GONE);
        final Switch colorswitch = (Switch)dialog.findViewById(R.id.switchallcolors);
        colorswitch.setBackgroundColor(Color.parseColor("#232730"));
        ListView colorlistview = (ListView)dialog.findViewById(R.id.listViewcolors);
        final Button customcolorbutton = (Button)dialog.findViewById(R.id.buttoncustomcolors);
        final EditText customcoloret = (EditText)dialog.findViewById(R.id.editTextcustomcolors);
        // Touching the custom-color field makes it focusable again, and returning false lets
        // normal touch handling continue.
        customcoloret.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        ImageButton ib = (ImageButton)dialog.findViewById(R.id.imageButtoncolor);
        ib.setVisibility(View.GONE);

        final CustomColorListAdapter adapter = new CustomColorListAdapter(UniversalRemoteEdit.this, R.layout.colorlistview, theme_colors);
        colorlistview.setAdapter(adapter);

        colorlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // The adapter is built over theme_colors, so the chosen item is a color string
                // from the themecolors resource.
                final String chosenColor = adapter.getItem(position);

                // With the switch off, only the one position is updated and the relaunch happens
                // right away on the UI thread.
                if(!colorswitch.isChecked()) {
                    remoteDB.UpdateButtonColor(TableName, chosenColor, pos);
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), UniversalRemoteEdit.class);
                    intent.putExtra("FragPosition", pager.getCurrentItem());
                    intent.putExtra("TABLENAME", TableName);
                    intent.putExtra("EDITTYPE", "COLOR");
                    startActivity(intent);
                    dialog.dismiss();
                    finish();
                }else{
                    // With the switch on, positions 0 through 69 are updated on a worker thread;
                    // each failed update is skipped, and the relaunch, dialog dismissal and finish
                    // happen on that thread.
                    progress2 = ProgressDialog.show(ctx, "Applying Color", getResources().getString(R.string.please_wait), true);
                    Thread tmp = new Thread(new Runnable(){
                        public void run(){
                            for(int i=0; i<70; i++){
                                try{
                                    remoteDB.UpdateButtonColor(TableName, chosenColor, String.valueOf(i));
                                }catch(Exception e){

                                }
                            }
                            Intent intent = new Intent();
                            intent.setClass(getBaseContext(), UniversalRemoteEdit.class);
                            intent.putExtra("FragPosition", pager.getCurrentItem());
                            intent.putExtra("TABLENAME", TableName);
                            intent.putExtra("EDITTYPE", "COLOR");
                            startActivity(intent);
                            try{
                                progress2.dismiss();
                            }catch(Exception e){

                            }
                            finish();
                        }
                    });
                    tmp.start();
                }
            }
        });

        // The dialog is dismissed first, and the custom text is then applied to one button or to
        // all 70 positions depending on the switch.
        customcolorbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(!colorswitch.isChecked()) {
                    try{
                        // Input without "#" gets one prefixed, so "ffffff" is stored as "#ffffff";
                        // input that already contains "#" is stored as typed.
                        if(!customcoloret.getText().toString().contains("#")){
                            remoteDB.UpdateButtonColor(TableName, "#" + customcoloret.getText().toString(), pos);
                        }else{
                            remoteDB.UpdateButtonColor(TableName, customcoloret.getText().toString(), pos);
                        }
                    }catch(Exception e){
                        // The activity is still relaunched after this message, so the user goes
                        // back to the edit screen either way.
                        Toast.makeText(UniversalRemoteEdit.this, "Please enter a hex color. Example: #ffffff", Toast.LENGTH_LONG).show();
                    }
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), UniversalRemoteEdit.class);
                    intent.putExtra("FragPosition", pager.getCurrentItem());
                    intent.putExtra("TABLENAME", TableName);
                    intent.putExtra("EDITTYPE", "COLOR");
                    startActivity(intent);
                    finish();
                }else{
                    progress2 = ProgressDialog.show(ctx, "Applying Color", getResources().getString(R.string.please_wait), true);
                    Thread tmp = new Thread(new Runnable(){
                        public void run(){
                            for(int i=0; i<70; i++){
                                try{
                                    if(!customcoloret.getText().toString().contains("#")){
                                        remoteDB.UpdateButtonColor(TableName, "#" + customcoloret.getText().toString(), String.valueOf(i));
                                    }else{
                                        remoteDB.UpdateButtonColor(TableName, customcoloret.getText().toString(), String.valueOf(i));
                                    }
                                }catch(Exception e){

                                }
                            }

                            Intent intent = new Intent();
                            intent.setClass(getBaseContext(), UniversalRemoteEdit.class);
                            intent.putExtra("FragPosition", pager.getCurrentItem());
                            intent.putExtra("TABLENAME", TableName);
                            intent.putExtra("EDITTYPE", "COLOR");
                            startActivity(intent);
                            try{
                                progress2.dismiss();
                            }catch(Exception e){

                            }
                            finish();
                        }
                    });
                    tmp.start();
                }
            }
        });
        dialog.show();
    }

    /**
     * Prompts for new button text at pos; cancel just closes the dialog, and update writes the
     * text and relaunches in TEXT mode.
     */
    public void openDialogForText(final String pos) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.enter_text);

        // Uses the same ad rule as the color picker: no ad once either marker matches or
        // hasUpgraded is set.
        if(readFile().equals("IRRemote_Unique_String_DO_NOT_REMOVE_xvT43-ccu8Q-bftV3-4hbbe-jrtxs-89nts") || readFileNEWONLY().equals("xvT43-ccu8Q-bftV3-4hbbe-jrtxs-yt7v3") || tinyDB.getBoolean("hasUpgraded")){
            mAdView2 = (AdView) dialog.findViewById(R.id.adViewMain);
            mAdView2.setVisibility(View.GONE);
        }else {
            new PublisherAdView(this);
            MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
            mAdView2 = (AdView) dialog.findViewById(R.id.adViewMain);
            AdRequest adRequest2 = new AdRequest.Builder().build();
            mAdView2.loadAd(adRequest2);
        }

        Button btnCancel = (Button)dialog.findViewById(R.id.bttnCancel);
        Button btnUpdate = (Button)dialog.findViewById(R.id.bttnUpdate);
        final EditText et = (EditText)dialog.findViewById(R.id.etUpdateText);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view ) {
                try{
                    // Spaces are stored as underscores, for example "Vol Up" becomes "Vol_Up"; any
                    // failure leaves the dialog open and nothing is relaunched.
                    remoteDB.UpdateButtonText(TableName, et.getText().toString().replaceAll(" ", "_"), pos);
                    // The database is closed before the relaunch, and the new instance opens its
                    // own RemoteDB in onCreate.
                    remoteDB.CloseDB();
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), UniversalRemoteEdit.class);
                    intent.putExtra("FragPosition", pager.getCurrentItem());
                    intent.putExtra("TABLENAME", TableName);
                    intent.putExtra("EDITTYPE", "TEXT");
                    startActivity(intent);
                    finish();
                }catch(Exception e){

                }
            }
        });
        dialog.show();
    }



    /**
     * Toggles a button between hidden and visible and then relaunches in HIDE mode; pos must parse
     * as an integer, and the test reads the stored background of the entry keyed one below pos.
     */
    public void hideButton(String pos){
        Log.d("plep", remoteDB.GetButtonBackgroundColor(TableName, String.valueOf(Integer.valueOf(pos) - 1)));
        // If that entry is fully transparent ("#00000000"), the button at pos gets the color
        // "#596174"; its text and IR code are not restored.
        if(remoteDB.GetButtonBackgroundColor(TableName, String.valueOf(Integer.valueOf(pos) - 1)).equals("#00000000")) {
            remoteDB.UpdateButtonColor(TableName, "#596174", pos);
            remoteDB.CloseDB();
            Intent intent = new Intent();
            intent.setClass(getBaseContext(), UniversalRemoteEdit.class);
            intent.putExtra("FragPosition", pager.getCurrentItem());
            intent.putExtra("TABLENAME", TableName);
            intent.putExtra("EDITTYPE", "HIDE");
            startActivity(intent);
            finish();
        }else{
            // To hide a button, its text and IR code are cleared and its background is made
            // transparent, three writes to the same position.
            remoteDB.UpdateButtonText(TableName, "", pos);
            remoteDB.UpdateButtonColor(TableName, "#00000000", pos);
            remoteDB.UpdateButtonIRCODE(TableName, "", pos);
            remoteDB.CloseDB();
            Intent intent = new Intent();
            intent.setClass(getBaseContext(), UniversalRemoteEdit.class);
            intent.putExtra("FragPosition", pager.getCurrentItem());
            intent.putExtra("TABLENAME", TableName);
            intent.putExtra("EDITTYPE", "HIDE");
            startActivity(intent);
            finish();
        }

    }


    /**
     * Returns the last line of TV_Remote/RemotID.txt in external storage, or "" when the file is
     * missing or empty; an IOException returns whatever last line was read before the error.
     */
    public String readFile(){
        String lastLine = "";
        File dir = Environment.getExternalStorageDirectory();
        File yourFile = new File(dir, "TV_Remote"+"/RemotID.txt");
        // The StringBuilder collects every line but is never returned; only lastLine leaves the
        // method.
        if (yourFile.exists()) {
            StringBuilder text = new StringBuilder();

            try {
                BufferedReader br = new BufferedReader(new FileReader(yourFile));
                String line = "";

                // Each read replaces lastLine, so on a file with three lines only the third one is
                // returned.
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('n');
                    lastLine = line;
                }

                return lastLine;
            } catch (IOException e) {

            }
        }
        return lastLine;
    }

    /**
     * Works the same way as readFile but on TV_Remote/NewId.txt: it returns the last line, or ""
     * when the file is absent, empty or fails before any line is read.
     */
    public String readFileNEWONLY(){
    String lastLine = "";
    File dir = Environment.getExternalStorageDirectory();
    File yourFile = new File(dir, "TV_Remote"+"/NewId.txt");
    if (yourFile.exists()) {
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(yourFile));
            String line = "";

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('n');
                lastLine = line;
            }

            return lastLine;
        } catch (IOException e) {

        }
    }
    return lastLine;
}





}
