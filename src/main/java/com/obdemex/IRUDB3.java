/*
 * Shows the IR button codes of one manufacturer, device and code set fetched from a web service. A
 * long press sends a code as a test, and a tap writes it into a saved remote's table through
 * RemoteDB. onCreate reads the code set from the intent and starts two background POST requests:
 * one fills the code list and the other fills the name list and builds the on-screen list, so taps
 * depend on both lists being filled. The previous and next buttons step through the
 * comma-separated code-set list, save the choice to preferences and restart this activity. irSend
 * chooses a transmit path on each call: a hub, ConsumerIrManager, HTC's CIRControl or a reflective
 * "irda" service.
 */
package com.obdemex;

import Classes.HubSend;
import Classes.RemoteDB;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.ConsumerIrManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.htc.circontrol.CIRControl;
import com.htc.htcircontrol.HtcIrData;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class IRUDB3 extends AppCompatActivity {
    /**
     * Raw response text shared by both background tasks; each doInBackground stores its result
     * here and returns it.
     */
    String res;

    SharedPreferences prefsnew;
    /**
     * Read from the default preferences key "bthub"; when true, irSend hands every code to HubSend
     * and skips the device's own IR hardware.
     */
    boolean connect_bt_hub = false;
    public RemoteDB remoteDB;
    String code;
    /**
     * Codes parsed from the first request; index 0 holds whatever precedes the first colon of the
     * response, so the name at list position p pairs with the code at p + 1.
     */
    ArrayList<String> buttoncodearray;
    /**
     * Display names in list order; this is the backing list of the drawer adapter, so list
     * positions index into it directly.
     */
    ArrayList<String> buttonnamearray;
    String codeArray;
    String[] CodeSetArray;
    String manufacturer;
    String device;
    String buttontomap;
    CheckBox checkbox;
    CheckBox checkbox2;
    ConsumerIrManager IR;
    ProgressDialog progress;
    String tablename;
    CIRControl mControl;
    HtcIrData mLearntKey;
    private ListView mDrawerList;
    String hubSendString = "";

    /**
     * irdaService and irWrite are filled by irInit only on the pre-KitKat path of irSend, and are
     * looked up again on every send there.
     */
    Object irdaService;
    Method irWrite;
    /**
     * Index of the current code within CodeSetArray; it stays 0 when the code is not found in the
     * list.
     */
    int currentCodePosition = 0;
    int fragPosition = 0;
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    SparseArray<String> irData;
    /**
     * Guard for the HTC send thread: 1 while a transmission is running, so a press that arrives
     * during a send is ignored rather than queued.
     */
    int run=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature and fullscreen flags are set before super.onCreate and
        // setContentView, because Android rejects window features requested after content is
        // added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        // Without extras every field stays null; the parsing of codeArray further down expects
        // CODEARRAY to be present.
        if (extras != null) {
            code = extras.getString("CODE");
            manufacturer = extras.getString("MANUFACTURER");
             device = extras.getString("DEVICE");
            codeArray = extras.getString("CODEARRAY");
            buttontomap = extras.getString("BUTTONTOMAP");
            tablename = extras.getString("TABLENAME");
            fragPosition = extras.getInt("FragPosition");
        }
        Log.d("frag pos4", String.valueOf(fragPosition));
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        setContentView(R.layout.activity_irudb3);
        prefsnew = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            connect_bt_hub = prefsnew.getBoolean("bthub", false);
        } catch (Exception ex) {
        }

        //Subclass Handler
        Handler mHandler = new Handler() {
            // Handed to CIRControl. Messages 2 (send), 1 (learn) and 6 (status) are consumed with
            // no action, and any other value goes to the base Handler.
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    //case to send ir signal, can be used for feedback if needed
                    case 2:
                        switch (msg.arg1) {

                        }
                        break;

                    //case to learn ir signal, can be used for feedback if needed
                    case 1:
                        if (mLearntKey == null) {
                            switch (msg.arg1) {

                            }
                        }
                        break;

                    //case to check status of htc ir unit
                    case 6:
                        switch (msg.arg1) {

                        }
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };

        //create instance of Control
        try {
            // CIRControl is only created on HTC devices, so mControl stays null elsewhere; irSend
            // uses it only behind the same manufacturer check.
            if (android.os.Build.MANUFACTURER.equalsIgnoreCase("HTC")) {
                mControl = new CIRControl(getApplicationContext(), mHandler);
                mControl.start();
            }
        }catch (Exception ex)
        {}
        //Instanciate RemoteDB
        String backupDBPath = "IRRemoteDB";
        // The saved-remote database lives in a file named IRRemoteDB at the root of external
        // storage and is closed in onDestroy.
        File backupDB = new File(Environment.getExternalStorageDirectory(), backupDBPath);
        remoteDB = new RemoteDB(getApplicationContext(), backupDB);
        //Initialize String arrays
        buttoncodearray = new ArrayList<String>();
        buttonnamearray = new ArrayList<String>();
        //Enable internet access
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // permitAll lifts every StrictMode thread check for the main thread, including network
            // access.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            // ConsumerIrManager exists only from KitKat on, so IR stays null on older devices;
            // irSend reaches IR only on KitKat and later.
            IR = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);

        }

        //Show Loading dialog during load
         progress = ProgressDialog.show(this, "", "loading..", true);

        //Show checkboxes and bind to checkbox findViews
         checkbox = (CheckBox) findViewById(R.id.checkBoxAddButtonText);
        checkbox2 = (CheckBox) findViewById(R.id.checkBoxAddAllButtons);
        checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Only checking the box opens the warning. "Yes" leaves it checked; "No" unchecks
                // it, and because the listener ignores unchecking, that does not reopen the
                // dialog.
                if (isChecked) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(IRUDB3.this, R.style.PurpleDialog);
                    builder1.setMessage("Warning this may overwrite existing buttons on your Saved Remote.\n\nIn your Saved Remote.. This will replace the ir code for the button you selected plus any buttons following the button you selected.\n\nIn this List.. Codes will be copied starting with the button you select until the end of the list.\n\nYou may want to test this feature on a dummy saved remote before using.\n\nAre you sure you want to enable this?");
                    builder1.setCancelable(true);
                    builder1.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                }
                            });
                    builder1.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                    checkbox2.setChecked(false);

                                }

                            });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();


                }
            }

        });
         Button bttnPrev = (Button) findViewById(R.id.buttonPrevCodeSet);
        Button bttnNext = (Button) findViewById(R.id.buttonNextCodeSet);
        TextView tv = (TextView) findViewById(R.id.textViewRemoteType);

        //Parse Codeset string array to find current codeset position for navigating
        CodeSetArray = codeArray.split(",");
        // Scans every entry and keeps the last match. With "A,B,C" and code "B", the position
        // becomes 1. If no entry matches, the label is never set and the position stays 0.
        for (int i = 0; i < CodeSetArray.length; i++) {
            if (CodeSetArray[i].equals(code)) {
                tv.setText("Code Set: " + manufacturer + " " + device + " " + code);
                currentCodePosition = i;
            }
        }
        //Button Listeners for navigating codesets
        bttnPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SharedPreferences pref = IRUDB3.this.getApplicationContext().getSharedPreferences("LastRemoteSearch", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                // Wraps backwards. With "A,B,C" at position 0 the saved code is "C"; at position 2
                // it is "B".
                if (currentCodePosition > 0) {
                    editor.putString("spCODE", CodeSetArray[currentCodePosition - 1]);
                } else {
                    editor.putString("spCODE", CodeSetArray[CodeSetArray.length - 1]);
                }
                editor.putString("spDEVICE", device);
                editor.putString("spCODEARRAY", codeArray);
                editor.putString("spMANUFACTURER", manufacturer);
                editor.putString("spBUTTONTOMAP", buttontomap);
                editor.putString("spTABLENAME", tablename);
                editor.putInt("spFragPosition", fragPosition);
                // commit writes synchronously, so the saved search is on disk before this activity
                // finishes and its replacement starts.
                editor.commit();

                // The new instance gets the same extras with only CODE changed; the chosen code is
                // computed again with the same rule used for the preference.
                Intent intent = new Intent();
                intent.setClass(IRUDB3.this, IRUDB3.class);


                if (currentCodePosition > 0) {
                    intent.putExtra("CODE", CodeSetArray[currentCodePosition - 1]);
                } else {
                    intent.putExtra("CODE", CodeSetArray[CodeSetArray.length - 1]);
                }
                intent.putExtra("DEVICE", device);
                intent.putExtra("CODEARRAY", codeArray);
                intent.putExtra("MANUFACTURER", manufacturer);
                intent.putExtra("BUTTONTOMAP", buttontomap);
                intent.putExtra("TABLENAME", tablename);
                intent.putExtra("FragPosition", fragPosition);
                // Finishing first keeps a single instance of this screen in the back stack while
                // the user steps through code sets.
                finish();

                startActivity(intent);

            }
        });
        bttnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences pref = IRUDB3.this.getApplicationContext().getSharedPreferences("LastRemoteSearch", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // Wraps forwards. With "A,B,C" at position 2 the next code is "A"; at position 0
                // it is "B".
                if (currentCodePosition < CodeSetArray.length - 1) {
                    editor.putString("spCODE", CodeSetArray[currentCodePosition + 1]);
                } else {
                    editor.putString("spCODE", CodeSetArray[0]);
                }
                editor.putString("spDEVICE", device);
                editor.putString("spCODEARRAY", codeArray);
                editor.putString("spMANUFACTURER", manufacturer);
                editor.putString("spBUTTONTOMAP", buttontomap);
                editor.putString("spTABLENAME", tablename);
                editor.putInt("spFragPosition", fragPosition);
                editor.commit();


                Intent intent = new Intent();
                intent.setClass(IRUDB3.this, IRUDB3.class);


                if (currentCodePosition < CodeSetArray.length - 1) {
                    intent.putExtra("CODE", CodeSetArray[currentCodePosition + 1]);
                } else {
                    intent.putExtra("CODE", CodeSetArray[0]);
                }
                intent.putExtra("DEVICE", device);
                intent.putExtra("CODEARRAY", codeArray);
                intent.putExtra("MANUFACTURER", manufacturer);
                intent.putExtra("BUTTONTOMAP", buttontomap);
                intent.putExtra("TABLENAME", tablename);
                intent.putExtra("FragPosition", fragPosition);
                finish();

                startActivity(intent);

            }
        });
        //Load button codes and button names from the online database
        new ReadButtonCodes().execute("");
        new ReadButtonNames().execute("");


    }
    //Convert format of Hex IR to CSV to Play on Device
    protected String hex2dec(String irData){



        // Input is space-separated hex words. The first word is dropped, the second is kept as
        // freq, and the third and fourth are dropped. Every remaining word becomes decimal, and a
        // value derived from freq is put in front. Example: "0000 006D 0000 0001 0010 0020" gives
        // freq 109, then 1000000/(109*0.241246) truncated to 38028, and the result "38028,16,32,".
        // The trailing comma does no harm because split(",") in irSend drops trailing empty
        // strings.
        List<String> list = new ArrayList(Arrays.asList(irData.split(" ")));
        list.remove(0);
        Integer freq = Integer.parseInt(list.remove(0), 16);
        list.remove(0);
        list.remove(0);

        for(int i = 0; i < list.size(); i++){
            list.set(i, Integer.toString(Integer.parseInt(list.get(i), 16)));
        }
        list.add(0,Integer.toString((int)(1000000/(freq*0.241246))));
        String res = "";
        for(String i: list){
            res+=i+",";
        }

        return res;
    }

    //init IR
    public void irInit(){
        irdaService = this.getSystemService("irda");
        Class irDriver = irdaService.getClass();
        Class parTypes[] = new Class[1];
        parTypes[0] = String.class;
        try {
            irWrite = irDriver.getMethod("write_irsend", parTypes);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
    //send IR using correct method for API of device or hub
    public void irSend(View v, String res){
        // Any string containing a space is treated as hex and converted first; comma-separated
        // strings pass through unchanged. Every exception in this method is swallowed, so a bad
        // code sends nothing and shows no error.
        try {
            if (res.contains(" ")) {
                res = hex2dec(res);
            }
            if (connect_bt_hub) {
                hubSendString = res;
                Log.d("hubstring", hubSendString);
                new HubSend(hubSendString, IRUDB3.this).execute();
            } else {
                // Only exactly KitKat reaches this branch; later APIs use the next one and earlier
                // APIs use the reflective service.
                if (currentapiVersion == Build.VERSION_CODES.KITKAT) {

                    String[] strarray = res.split(",");
                    int[] intarray = new int[strarray.length - 1];
                    int frequency = Integer.valueOf(strarray[0]);
                    // Inspects the last dotted part of the release string. With a single dot, or a
                    // last part below 3, the values are sent as they are; otherwise each is scaled
                    // like the Lollipop path.
                    int pos = Build.VERSION.RELEASE.lastIndexOf(".");
                    if (pos == Build.VERSION.RELEASE.indexOf(".") || Integer.valueOf(Build.VERSION.RELEASE.substring(pos + 1)) < 3) {
                        for (int i = 0; i < intarray.length; i++) {
                            intarray[i] = Integer.valueOf(strarray[i + 1]);
                        }
                    } else {
                        for (int i = 0; i < intarray.length; i++) {
                            intarray[i] = Integer.valueOf(strarray[i + 1]);
                            // The integer division happens first. With frequency 38028,
                            // 1000000/38028 = 26, so a value of 16 becomes 416.
                            intarray[i] = 1000000 / frequency * intarray[i];
                        }
                    }
                    IR.transmit(frequency, intarray);

                } else if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {

                    String[] strarray = res.split(",");
                    // The first comma field is the frequency, so the array holds one fewer entry
                    // than the split result.
                    int[] intarray = new int[strarray.length - 1];
                    final int frequency = Integer.valueOf(strarray[0]);
                    if (Build.MANUFACTURER.equalsIgnoreCase("HTC")) {

                        for (int i = 0; i < intarray.length; i++) {
                            intarray[i] = Integer.valueOf(strarray[i + 1]);
                        }
                        // The HTC send runs off the UI thread; run is cleared whether
                        // transmitIRCmd succeeds or throws, so later presses can send again.
                        if (run == 0) {
                            Log.d("we made it", "here");
                            run = 1;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {


                                        // On HTC the values go unscaled into HtcIrData, unlike the
                                        // ConsumerIrManager paths.
                                        mLearntKey = new HtcIrData(1, frequency, intarray);

                                        if (mLearntKey != null) {
                                            mControl.transmitIRCmd(mLearntKey, false);
                                        }
                                        run = 0;
                                    } catch (Exception ex) {
                                        run = 0;
                                    }
                                }
                            }).start();
                        }

                    } else {

                        // Same scaling as above: each value is multiplied by the truncated
                        // 1000000/frequency before transmit.
                        for (int i = 0; i < intarray.length; i++) {
                            intarray[i] = Integer.valueOf(strarray[i + 1]);
                            intarray[i] = 1000000 / frequency * intarray[i];
                        }
                        Log.d("sfkljhgf", "IR HERE");
                        IR.transmit(frequency, intarray);
                    }
                } else {

                    // Below KitKat the whole comma string is passed to the "irda" system service's
                    // write_irsend method through reflection, and the lookup is repeated on every
                    // press.
                    irInit();
                    if (res != null) {
                        try {
                            irWrite.invoke(irdaService, res);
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
        }catch (Exception ex){}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.irudb1, menu);
        // Returning true shows the irudb1 menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any failure while closing the database is ignored, so the destroy sequence still
            // completes.
            remoteDB.CloseDB();
        } catch (Exception ex) {
        }
    }

//Read IR codes from the online database

    private class ReadButtonCodes extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            URL url;
            HttpURLConnection conn;
            try {

                // POSTs the form-encoded manufacturer, device and code, then reads the whole
                // reply, joining its lines with no separator.
                url = new URL("http://codes-service.example/ReadIRUDB_Level4_2.php");


                String param =
                        "manufacturer=" + URLEncoder.encode(manufacturer, "UTF-8") +
                                "&device=" + URLEncoder.encode(device, "UTF-8") +
                                "&code=" + URLEncoder.encode(code, "UTF-8");

                conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // The fixed length is the byte count of the encoded parameters; since URLEncoder
                // leaves only ASCII, the bytes equal the characters written.
                conn.setFixedLengthStreamingMode(param.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(param);
                out.close();
                String response = "";

                Scanner inStream = new Scanner(conn.getInputStream());
                while (inStream.hasNextLine()) {
                    response += (inStream.nextLine());
                }
                Log.d("POST!@#", response);
                // On MalformedURLException res is not touched, so the task returns whatever the
                // other task last stored there.
                res = response;

            } catch (MalformedURLException e) {

            } catch (IOException e) {
                res = null;
            }


            return res;
        }

        @Override
        protected void onPostExecute(final String result) {
            mDrawerList = (ListView) findViewById(R.id.left_drawer_child);

            mDrawerList.setBackgroundColor(Color.parseColor("#00000000"));


            // A failed fetch gives no codes.
            String[] strarray = result == null ? new String[0] : result.split(":");

            // Every piece is added, the first one included. After quotes are removed, each piece
            // except the last loses its final four characters and any '}'; the last piece loses
            // its final two. A 12-character middle piece keeps its first 8.
            for (int i = 0; i < strarray.length; i++) {

                String tmpstr = strarray[i].replace("\"", "");
                if (i != strarray.length - 1) {
                    tmpstr = tmpstr.substring(0, tmpstr.length() - 4).replace("}", "");
                } else {
                    tmpstr = tmpstr.substring(0, tmpstr.length() - 2);
                }
                buttoncodearray.add(tmpstr);
            }


            // Dismisses the loading dialog even if the name task has not finished yet.
            progress.dismiss();

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

    private class ReadButtonNames extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            URL url;
            HttpURLConnection conn;
            try {

                // Same request as the code task, sent to a different script; the reply is split on
                // commas in onPostExecute.
                url = new URL("http://codes-service.example/ReadIRUDB_Level3_2.php");


                String param =
                        "manufacturer=" + URLEncoder.encode(manufacturer, "UTF-8") +
                                "&device=" + URLEncoder.encode(device, "UTF-8") +
                                "&code=" + URLEncoder.encode(code, "UTF-8");

                conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setFixedLengthStreamingMode(param.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(param);
                out.close();
                String response = "";

                Scanner inStream = new Scanner(conn.getInputStream());
                while (inStream.hasNextLine()) {
                    response += (inStream.nextLine());
                }
                Log.d("POST!@#", response);
                // Written to the same shared field as the code task; each task still hands its own
                // return value to its own onPostExecute.
                res = response;

            } catch (MalformedURLException e) {

            } catch (IOException e) {
                res = null;
            }


            return res;
        }

        @Override
        protected void onPostExecute(final String result) {
            mDrawerList = (ListView) findViewById(R.id.left_drawer_child);

            mDrawerList.setBackgroundColor(Color.parseColor("#00000000"));

            // A failed fetch gives an empty list.
            String[] strarray = result == null ? new String[0] : result.split(",");
            int i = 0;

            for (i = 0; i < strarray.length; i++) {
                // Each piece loses its braces, then its first 8 characters, then any brackets,
                // backslashes and quotes; a piece equal to UNKNOWN after this is not listed.
                if ( (strarray[i].replace("{", "").replace("}", "").substring(8).replace("[", "").replace("]", "").replace("\\", "").replace("\"", "").equals("UNKNOWN"))) {
                    // Its code goes too, so each name keeps the code at its position + 1.
                    if (buttoncodearray.size() > buttonnamearray.size() + 1) {
                        // Example: names Power, UNKNOWN, Mute with codes [h, c0, c1, c2]. Power is
                        // added; for UNKNOWN the code at index 2 (c1) is removed, leaving [h, c0,
                        // c2]; Mute then sits at position 1 and sends c2.
                        buttoncodearray.remove(buttonnamearray.size() + 1);
                    }
                } else {
                    buttonnamearray.add(strarray[i].replace("{", "").replace("}", "").substring(8).replace("[", "").replace("]", "").replace("\\", "").replace("\"", ""));
                }
            }

            // The adapter is given buttonnamearray itself, so list rows and name indices stay
            // identical.
            ArrayAdapter arrayAdapter = new ArrayAdapter(getApplicationContext(), R.layout.listview_text, R.id.label, buttonnamearray);


            mDrawerList.setAdapter(arrayAdapter);
            try {
                // The code task may already have dismissed the dialog, so it is checked before
                // dismissing; any failure is ignored and the reference is always cleared.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            } catch (final IllegalArgumentException e) {

            } catch (final Exception e) {

            } finally {
                progress = null;
            }
            mDrawerList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    // A long press only transmits the code, using the p + 1 pairing; nothing is
                    // written to the database.
                    irSend(view, buttoncodearray.get(position + 1));

                    return true;
                }
            });
            mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    Log.d("NAme", buttonnamearray.get(position));
                    Log.d("COde", buttoncodearray.get(position));
                    // With the "all buttons" box off, one code goes to button buttontomap, and the
                    // name too when the first box is checked.
                    if (!checkbox2.isChecked()) {
                        remoteDB.UpdateButtonIRCODE(tablename, buttoncodearray.get(position + 1), buttontomap);
                        if (checkbox.isChecked()) {

                            remoteDB.UpdateButtonText(tablename, buttonnamearray.get(position), buttontomap);
                        }
                    } else {
                        Toast.makeText(IRUDB3.this, "Adding Buttons", Toast.LENGTH_SHORT).show();
                        // Copies from the tapped row to the end of the list onto consecutive
                        // button numbers. Example: 10 names, tap at position 3 and buttontomap
                        // "5": buttons 5 to 11 get codes 4 to 10. From i = 7 on, the index runs
                        // past the list, throws and that step is skipped. A non-numeric
                        // buttontomap makes every step throw.
                        for (int i = 0; i < buttonnamearray.size(); i++) {
                            try {

                            int bttntomap = Integer.valueOf(buttontomap) + i;
                            String strbttntomap = String.valueOf(bttntomap);
                            remoteDB.UpdateButtonIRCODE(tablename, buttoncodearray.get(position + i + 1), strbttntomap);
                            if (checkbox.isChecked()) {
                                remoteDB.UpdateButtonText(tablename, buttonnamearray.get(position + i), strbttntomap);
                            }
                            } catch (Exception ex) {}
                        }
                    }
                    // This toast is shown after every tap, whether or not any write succeeded.
                    Toast.makeText(getBaseContext(), "Mapped Successfully", Toast.LENGTH_LONG).show();

                        // Opens the editor for the same table with EDITTYPE IRCODE and closes this
                        // screen, so returning does not come back to this list.
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), UniversalRemoteEdit.class);
                    intent.putExtra("FragPosition", fragPosition);
                        intent.putExtra("TABLENAME", tablename);
                        intent.putExtra("EDITTYPE", "IRCODE");
                        startActivity(intent);
                        finish();
                    }

            });

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

}
