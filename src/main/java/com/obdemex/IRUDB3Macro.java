/*
 * Lets the user browse the IR codes of one code set fetched from a server, send them, and map a
 * chosen code into one slot of a saved macro. onCreate reads the manufacturer, device, code,
 * code-set list, target button, table and macro slot from the launching intent and sets up the
 * transmitter for the running API level. It then starts two background fetches that fill the code
 * and name lists, which are kept offset by one. A long press on a row transmits the matching code
 * through irSend, and a tap stores it with RemoteDB and opens MacroActivity. The previous and next
 * buttons relaunch this activity on the neighbouring code set, wrapping at both ends.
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

public class IRUDB3Macro extends AppCompatActivity  {
	
	//Class Vars
	SharedPreferences prefsnew;
	private ListView mDrawerList;
	public RemoteDB remoteDB;
    /**
     * irWrite and irdaService are filled by irInit on each send through the reflective path, and
     * irSend uses them together.
     */
    Method irWrite;
    Object irdaService;
    /**
     * IR is only set from API 19 on, and irSend reads it only on those levels.
     */
    ConsumerIrManager IR; 
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    SparseArray<String> irData;
	//IntentVars
	String manufacturer;
	String device;
	String code;
	String codeArray;
	//Temp Vars
	int run = 0;
	CIRControl mControl;
	HtcIrData mLearntKey;
	String res;
	/**
	 * CodeSetArray holds the comma-split CODEARRAY extra, and currentCodePosition holds the index
	 * of the current code in it; the previous and next buttons use both.
	 */
	String[] CodeSetArray;
    int currentCodePosition = 0;
	String buttontomap;
	String tablename;
	/**
	 * macroNumber names the slot to write, from firstCode to seventhCode; any other value,
	 * including this empty default, writes nothing but still shows the success toast and leaves.
	 */
	String macroNumber = "";
	ProgressDialog progress;
	/**
	 * buttoncodearray starts with one element taken from the reply before the codes, so the code
	 * for name position p sits at p + 1.
	 */
	ArrayList<String> buttoncodearray;
	ArrayList<String> buttonnamearray;
	CheckBox checkbox;
	CheckBox checkbox2;
	/**
	 * When the bthub preference is true, irSend hands every code to HubSend instead of the phone's
	 * transmitter.
	 */
	boolean connect_bt_hub = false;
	String hubSendString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	 // The window feature and flags are set before setContentView, because window features must be
	 // requested before content is added.
	 requestWindowFeature(Window.FEATURE_NO_TITLE);
	 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
	 super.onCreate(savedInstanceState);
	  Bundle extras = getIntent().getExtras(); 
	  if (extras != null) {
		  code = extras.getString("CODE");
		  manufacturer = extras.getString("MANUFACTURER");
		  device = extras.getString("DEVICE");
		  codeArray = extras.getString("CODEARRAY");
		  buttontomap = extras.getString("BUTTONTOMAP");
		  tablename = extras.getString("TABLENAME");
	    	macroNumber = extras.getString("MACRONUMBER");
	  }
   	  overridePendingTransition(android.R.anim.fade_in,
						              android.R.anim.fade_out);
 	  setContentView(R.layout.activity_irudb3);	
 	prefsnew = PreferenceManager.getDefaultSharedPreferences(this);
 	// A stored bthub value of another type makes getBoolean throw, and the hub then stays off.
 	try{
  	  connect_bt_hub = prefsnew.getBoolean("bthub",false);
 	}catch(Exception e){}
 	 // Message codes delivered by CIRControl
 	 Handler mHandler = new Handler() {
		    public void handleMessage(Message msg) {
		      // Messages 1, 2 and 6 are consumed with no action, and every other code goes to the
		      // base Handler.
		      switch (msg.what) {
		      case 1:
		       if (mLearntKey == null) {
		        switch (msg.arg1) {
		        default:
		         break;
		        }
		       }
		      break;
		      case 2:
		       switch (msg.arg1) {
		       default:
		        break;
		       }
		      break;
		      case 6:
		       switch (msg.arg1) {
		       default:
		        break;
		       }
		      break;
		      default:
		       super.handleMessage(msg);
		      }
		    }
		   };
		   try{
  // CIRControl is only created and started when the manufacturer matches; the CIRControl send path
  // in irSend depends on this.
  if (Build.MANUFACTURER.equalsIgnoreCase("HTC")){
   mControl = new CIRControl(getApplicationContext(), mHandler);
   mControl.start();

  }
		   }catch(Exception e){}
	// The database file IRRemoteDB sits at the root of external storage.
	String backupDBPath = "IRRemoteDB";
	File backupDB = new File(
 Environment.getExternalStorageDirectory(), backupDBPath);
	remoteDB = new RemoteDB(getApplicationContext(), backupDB); //basic remote table class
	buttoncodearray = new ArrayList<String>();
	buttonnamearray = new ArrayList<String>();
	if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) 
    {
      // Lifting the thread policy lets this thread do network or disk work without StrictMode
      // penalties.
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
      StrictMode.setThreadPolicy(policy);
    }
	if(currentapiVersion >= android.os.Build.VERSION_CODES.KITKAT){
	IR = (ConsumerIrManager) this.getSystemService(Context.CONSUMER_IR_SERVICE);	
	}
	// The dialog stays up until ReadButtonCodes finishes; ReadButtonNames also dismisses it if it
	// is still showing, then clears the reference.
	progress = ProgressDialog.show(this, "", 
            "loading..", true);
	checkbox = (CheckBox) findViewById(R.id.checkBoxAddButtonText);
	checkbox2 = (CheckBox) findViewById(R.id.checkBoxAddAllButtons);
    checkbox.setVisibility(View.GONE);
    checkbox2.setVisibility(View.GONE);
	checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

	    @Override
	    public void onCheckedChanged(CompoundButton buttonView,
	            boolean isChecked) {    
	    	// Checking shows a confirmation, where Yes keeps the box checked and No unchecks it.
	    	// Unchecking calls this listener again with false, which shows nothing.
	    	if(isChecked){
			  final AlertDialog.Builder builder1 = new AlertDialog.Builder(IRUDB3Macro.this, R.style.PurpleDialog);
	          builder1.setMessage("Warning this may overwrite existing buttons on your Saved Remote.\n\nIn your Saved Remote.. This will replace the ir code for the button you selected plus any buttons following the button you selected." +
	              "\n\nIn this List.. Codes will be copied starting with the button you select until the end of the list." +
	              "\n\nYou may want to test this feature on a dummy saved remote before using." +
	              "\n\nAre you sure you want to enable this?");
	          builder1.setCancelable(true);
	          builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int id) {
	            	  dialog.cancel();
	              }
	          });
	          builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int id) {
	                  dialog.cancel();
	                  checkbox2.setChecked(false);
	              }
	          });
	    	final AlertDialog alert11 = builder1.create();
	    	alert11.show();		    		
	    	}
	    }
	});
	Button bttnPrev = (Button)  findViewById(R.id.buttonPrevCodeSet);
    Button bttnNext = (Button)  findViewById(R.id.buttonNextCodeSet);
    TextView tv = (TextView) findViewById(R.id.textViewRemoteType);
    // CODEARRAY must be present. Each entry equal to CODE sets the label and the position, so with
    // duplicates the last match wins, and with no match the label stays unset and the position
    // stays 0.
    CodeSetArray = codeArray.split(",");
    for(int i=0;i<CodeSetArray.length;i++){
    	if(CodeSetArray[i].equals(code)){
    		tv.setText("Code Set: " + manufacturer + " " + device + " " + code);
    		currentCodePosition = i;
    	}
    }
    bttnPrev.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
              Intent intent = new Intent();
		      intent.setClass(IRUDB3Macro.this, IRUDB3Macro.class);
		      // Wraps from the first set to the last: with sets a, b, c at position 0, Prev loads
		      // c.
		      if(currentCodePosition > 0){
		    	  intent.putExtra("CODE",CodeSetArray[currentCodePosition-1]);
		      }else{
		    	  intent.putExtra("CODE",CodeSetArray[CodeSetArray.length-1]);
		      }
	    	  intent.putExtra("DEVICE",device);
	    	  intent.putExtra("CODEARRAY",codeArray);
	    	  intent.putExtra("MANUFACTURER",manufacturer);
	    	  intent.putExtra("BUTTONTOMAP",buttontomap);
	    	  intent.putExtra("TABLENAME",tablename);
	    	  intent.putExtra("MACRONUMBER",macroNumber);
			  // The current instance finishes and a new one starts with the same extras except
			  // CODE, so both fetches run again for the new set.
			  finish();
			  startActivity(intent);
        }
    });
    bttnNext.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
              Intent intent = new Intent();
		      intent.setClass(IRUDB3Macro.this, IRUDB3Macro.class);
		      // Wraps from the last set to the first: at position 2 of a, b, c, Next loads a.
		      if(currentCodePosition < CodeSetArray.length-1){
		    	  intent.putExtra("CODE",CodeSetArray[currentCodePosition+1]);
		      }else{
		    	  intent.putExtra("CODE",CodeSetArray[0]);  
		      }
	    	  intent.putExtra("DEVICE",device);
	    	  intent.putExtra("CODEARRAY",codeArray);
	    	  intent.putExtra("MANUFACTURER",manufacturer);
	    	  intent.putExtra("BUTTONTOMAP",buttontomap);
	    	  intent.putExtra("TABLENAME",tablename);
	    	  intent.putExtra("MACRONUMBER",macroNumber);
			  finish();
			  startActivity(intent);
        }
    });  
 // Both tasks store their reply in the shared res field, and each onPostExecute parses whatever
 // res holds when it runs. ReadButtonCodes builds the code list; ReadButtonNames builds the name list
 // and the click handlers.
 new ReadButtonCodes().execute("");       
  new ReadButtonNames().execute("");
	}

    /**
     * Converts a space-separated hex code into the comma list irSend expects. The first word is
     * dropped, the second is the frequency word, the next two are dropped, each remaining word is
     * parsed as hex, and the derived carrier frequency goes in front. For 0000 006D 0000 0022 0157
     * 00AB the frequency word is 109, 1000000 / (109 * 0.241246) truncates to 38028, and the
     * result is 38028,343,171, with a trailing comma that split ignores later. Fewer than four
     * words throws, and irSend catches it.
     */
    protected String hex2dec(String irData){
        List<String> list = new ArrayList<String>(Arrays.asList(irData.split(" ")));
        list.remove(0);
        int frequency = Integer.parseInt(list.remove(0), 16); // Get frequency in Hex
        list.remove(0);
        list.remove(0);
        for (int i = 0; i < list.size(); i++) {
            list.set(i, Integer.toString(Integer.parseInt(list.get(i), 16)));
        }
        // Prepend the carrier frequency derived from the hex frequency word
        list.add(0, Integer.toString((int)(1000000 / (frequency * 0.241246))));
        String output = "";
        for (String entry: list) {
            output += entry + ",";
        }
        return output;
    }

    /**
     * Looks up write_irsend(String) on the irda system service by reflection. If the method is
     * missing, irWrite keeps its old value, which is null on first use. A null service throws at
     * getClass, and the catch in irSend absorbs it.
     */
    public void irInit() {
        irdaService = this.getSystemService("irda");
        @SuppressWarnings("rawtypes")
        Class c = irdaService.getClass();
        @SuppressWarnings("rawtypes")
        Class[] p = {String.class};
        try {
            irWrite = c.getMethod("write_irsend", p);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one code in the form frequency,duration,..., and a code containing spaces is first
     * converted by hex2dec. The route is chosen in this order: the hub preference, API 19 exactly,
     * API 21 and above, and otherwise the reflective irda service, which also covers API 20 and
     * everything below 19. Every exception is swallowed, so a bad code sends nothing and shows no
     * message.
     */
    public void irSend(View view, String data) {
        try {
            if (data.contains(" ")) {
                data = hex2dec(data);
            }
            if(connect_bt_hub){
            	hubSendString = data;
            	Log.d("hubstring",hubSendString);
        	new HubSend(hubSendString,IRUDB3Macro.this).execute();
            }
            else if(currentapiVersion == android.os.Build.VERSION_CODES.KITKAT){  // android 4.4
                  String[] strarray = data.split(",");
                  // The first element is the frequency, so there is one fewer duration than
                  // elements.
                  int[] intarray = new int[strarray.length-1];
                  int frequency = Integer.valueOf(strarray[0]);
                  String rel = android.os.Build.VERSION.RELEASE;
                  // Only the text after the last dot of a three-part release string is read.
                  // "4.4.2" gives 2 and keeps the values unchanged, as does plain "4.4" (read as
                  // 0), while "4.4.3" gets the microsecond scaling below. A non-numeric suffix
                  // throws and nothing is sent.
                  int lastidx = rel.lastIndexOf(".");
                  String tmp = android.os.Build.VERSION.RELEASE.substring(lastidx + 1);
                  int randelsdl = lastidx == rel.indexOf(".") ? 0 : Integer.valueOf(tmp);
                  if(randelsdl < 3){
                	  for (int i = 0; i < intarray.length; i++) {
                		  intarray[i] = Integer.valueOf(strarray[i+1]);
                	  }                	  
                  }else{
                  for (int i = 0; i < intarray.length; i++) {
                      intarray[i] = Integer.valueOf(strarray[i+1]);
                      // Durations are treated as carrier cycles and scaled to microseconds, with
                      // the integer division done first. At 38028 Hz, 1000000 / 38028 is 26, so
                      // 343 becomes 8918.
                      intarray[i] = (1000000/frequency) * intarray[i];

                  }
                  }
                  IR.transmit(frequency, intarray);
            }else if(currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP){
         	   String[] strarray = data.split(",");                   
         	   int [] intarray = new int [strarray.length-1];
         	   final int frequency = Integer.valueOf(strarray[0]);

               // This path passes the values unscaled, unlike the ConsumerIrManager paths.
               if(android.os.Build.MANUFACTURER.equalsIgnoreCase("HTC")){
            	   for (int i = 0; i < intarray.length; i++) {
                       intarray[i] = Integer.valueOf(strarray[i+1]);
                   }      
            	// Transmission runs off the UI thread, and the run flag keeps a second press from
            	// starting another send until this one returns or throws.
            	if(run == 0){
            	Log.d("we made it","here");
            	run = 1;
                new Thread(new Runnable(){
                   public void run() {
                    try {
                     mLearntKey = new HtcIrData(1, frequency, intarray);
                     if (mLearntKey != null) {
                      mControl.transmitIRCmd(mLearntKey, false);
                     }
                     run = 0;
                    } catch (Exception e) {
                     run = 0;
                    }
                   }
                }).start();
            	}
               }else{
               // Uses the same cycle-to-microsecond scaling as the API 19 path.
               for (int i = 0; i < intarray.length; i++) {
                   intarray[i] = Integer.valueOf(strarray[i+1]);
                   intarray[i] = (1000000/frequency) * intarray[i];

               }
            	   Log.d("sfkljhgf","IR HERE");
               IR.transmit(frequency, intarray);
               }
        } else {
                // irInit runs on every send here, repeating the reflective lookup.
                irInit();
                if (data != null)
                    try {
                        // Invoke failures are printed; a null irWrite raises an exception that the
                        // outer catch swallows.
                        irWrite.invoke(irdaService, data);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

            }
        }catch(Exception E){}
            
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.irudb1, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public void onDestroy(){
      super.onDestroy();
	  try{
        // Any error while closing is ignored.
        remoteDB.CloseDB();
	  }catch(Exception e){}
    }
	/**
	 * Fetches the code list for this manufacturer, device and code set into res. On failure res
	 * is null.
	 */
	private class ReadButtonCodes extends AsyncTask<String, Void, String> {
	      /**
	       * Posts manufacturer, device and code as a URL-encoded form and joins the reply lines
	       * with no separator. An IOException sets res to null, while a malformed URL leaves res
	       * with whatever it already held, and that value is returned.
	       */
	      @Override
	      protected String doInBackground(String... params) {
	    	  try {
	              URL url = new URL("http://remotecodes.example/ReadIRUDB_Level4_2.php");
	                 String param = "manufacturer="+URLEncoder.encode(manufacturer, "UTF-8")+"&device="+URLEncoder.encode(device, "UTF-8")
	                		  +"&code="+URLEncoder.encode(code, "UTF-8");

	                 HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	                 conn.setDoOutput(true);
	                 conn.setRequestMethod("POST");
	                 
	                 // The fixed length is the byte count of the body, which equals its character
	                 // count because URL encoding leaves only ASCII.
	                 conn.setFixedLengthStreamingMode(param.getBytes().length);
	                 conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

	                 PrintWriter out = new PrintWriter(conn.getOutputStream());
	                 out.print(param);
	                 out.close();

	             String response = "";

	             Scanner inStream = new Scanner(conn.getInputStream());

	             while(inStream.hasNextLine())
	                 response+=(inStream.nextLine());
	               Log.d("POST!@#", response);
	              res = response;
	           } 
	           catch (MalformedURLException e) 
	           {
	           }
	           catch (IOException e)
	           {
	              res = null;
	           }
	  return res;
	      }
	    
	      @Override
	      protected void onPostExecute(String result) {    	    	  
	    	  mDrawerList = (ListView) findViewById(R.id.left_drawer_child);
	    	  mDrawerList.setBackgroundColor(Color.parseColor("#00000000"));
	    	  // Each piece after the first colon ends with the opening of the next entry, so its
	    	  // last four characters are cut and braces removed; the last piece loses only its
	    	  // closing two characters. The text before the first colon becomes element 0, which
	    	  // is why codes are read at position + 1. A failed fetch gives no codes.
	    	  String[] strarray = result == null ? new String[0] : result.split(":");
	    	  for (int i = 0; i < strarray.length; i++) {
	    		  String tmpstr = strarray[i].replace("\"", "");
	    		  if(i != strarray.length-1){
	    		  // A non-last piece shorter than four characters, or a last piece shorter than
	    		  // two, makes substring throw.
	    		  buttoncodearray.add(tmpstr.substring(0,tmpstr.length()-4).replace("}", ""));
	    		  }else{
		    		  buttoncodearray.add(tmpstr.substring(0,tmpstr.length()-2));	    			    			  
	    		  }
	    		  
	    	  }
	    	  // The loading dialog ends once the codes are parsed; ReadButtonNames checks
	    	  // isShowing before its own dismiss because the dialog may already be gone.
	    	  progress.dismiss();
	      }
	    
	      @Override
	      protected void onPreExecute() {
	      }
	    
	      @Override
	      protected void onProgressUpdate(Void... values) {
	      }
	    }
	 /**
	  * Fetches the names for the same manufacturer, device and code from a second endpoint, with
	  * the same request and failure handling as ReadButtonCodes, then builds the list and its
	  * click handlers.
	  */
	 private class ReadButtonNames extends AsyncTask<String, Void, String> {
	      @Override
	      protected String doInBackground(String... params) {
	    	  try {
	              URL url = new URL("http://remotecodes.example/ReadIRUDB_Level3_2.php");
	                 String param = "manufacturer="+URLEncoder.encode(manufacturer, "UTF-8")+"&device="+URLEncoder.encode(device, "UTF-8")
	                		  +"&code="+URLEncoder.encode(code, "UTF-8");

	                 HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	                 conn.setDoOutput(true);
	                 conn.setRequestMethod("POST");
	                 
	                 conn.setFixedLengthStreamingMode(param.getBytes().length);
	                 conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

	                 PrintWriter out = new PrintWriter(conn.getOutputStream());
	                 out.print(param);
	                 out.close();

	             String response = "";

	             Scanner inStream = new Scanner(conn.getInputStream());

	             while(inStream.hasNextLine())
	                 response+=(inStream.nextLine());
	               Log.d("POST!@#", response);
	              res = response;
	           } 
	           catch (MalformedURLException e) 
	           {
	           }
	           catch (IOException e)
	           {
	              res = null;
	           }
	  return res;
	      }
	    
	      @Override
	      protected void onPostExecute(String result) {
	    	  mDrawerList = (ListView) findViewById(R.id.left_drawer_child);
	    	  mDrawerList.setBackgroundColor(Color.parseColor("#00000000"));
	    	  ArrayList<String> items = new ArrayList<String>();
	    	  String[] strarray = result == null ? new String[0] : result.split(",");
	    	  for (int i = 0; i < strarray.length; i++) {
	    		  String en = strarray[i].replace("{", "").replace("}", "");
	    		  // The first eight characters of each comma-separated piece are skipped as the
	    		  // key, then brackets, backslashes and quotes are removed. Entries named UNKNOWN
	    		  // are left out of the list with their codes, and pieces shorter than eight
	    		  // characters throw. A failed fetch gives an empty list.
	    		  if(!en.substring(8).replace("[", "").replace("]", "").replace("\\", "").replace("\"", "").equals("UNKNOWN")){
	    		  buttonnamearray.add(strarray[i].replace("{", "").replace("}", "").substring(8).replace("[", "").replace("]", "").replace("\\", "").replace("\"", ""));
	    		  }else if(buttoncodearray.size() > buttonnamearray.size() + 1){
	    		  buttoncodearray.remove(buttonnamearray.size() + 1);
	    		  }
	    	  }
	          // The adapter shows buttonnamearray directly, so row positions are name indexes.
	          final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(IRUDB3Macro.this.getApplicationContext(), R.layout.listview_text, R.id.label, buttonnamearray);
	    	  mDrawerList.setAdapter(arrayAdapter);
	          try {
	              if (progress != null && progress.isShowing()) {
	              progress.dismiss();
	              }
	          }catch (final IllegalArgumentException e) {
	          }catch (final Exception e) {
	          } finally {
	          progress = null;
	          }
	          mDrawerList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	
	   	        @Override
	   	        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	   	        // A long press only transmits and stores nothing.
	   	        irSend(view,buttoncodearray.get(position+1));        	
	   	        	return true;
	   	      }	
	    });
	    mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// The macro table is created on every tap, before the slot is read or written.
		    	remoteDB.CreateNewRemoteMacroTable(tablename);
		    	// Every slot block follows one rule. If GetMacro finds a row for this button and
		    	// slot, the code and a manufacturer - device - name label go into the slot and its
		    	// matching nameN field. If GetMacro throws, a new row is inserted with the code
		    	// and label in this slot's argument positions and empty strings elsewhere. A null
		    	// result without an exception writes nothing.
		    	if(macroNumber.equals("firstCode")){
		    		try{
		    		if(remoteDB.GetMacro(tablename, buttontomap,macroNumber) != null){
			              remoteDB.UpdateMacro(tablename,buttoncodearray.get(position+1),buttontomap,macroNumber);
			              remoteDB.UpdateMacro(tablename,manufacturer + " - " + device + " - " + buttonnamearray.get(position),buttontomap,"name1");
		    		}
		     		}catch(Exception e){
		        	   remoteDB.InsertIntoRemoteMacroTable(tablename, buttontomap, buttoncodearray.get(position+1),"","","","","","","","","","","","","",manufacturer + " - " + device + " - " + buttonnamearray.get(position),"","","","","","");
		     		}
		    	}
		       // Same as firstCode, but the code goes to the second code position and the label to
		       // name2.
		       if(macroNumber.equals("secondCode")){
			    		try{
			    		if(remoteDB.GetMacro(tablename, buttontomap,macroNumber) != null){
				              remoteDB.UpdateMacro(tablename,buttoncodearray.get(position+1),buttontomap,macroNumber);
				              remoteDB.UpdateMacro(tablename,manufacturer + " - " + device + " - " + buttonnamearray.get(position),buttontomap,"name2");
			    		}
			     		}catch(Exception e){
			               remoteDB.InsertIntoRemoteMacroTable(tablename, buttontomap,"", buttoncodearray.get(position+1),"","","","","","","","","","","","","",manufacturer + " - " + device + " - " + buttonnamearray.get(position),"","","","","");
			     		}
			    	}
		       if(macroNumber.equals("thirdCode")){
			    		try{
			    		if(remoteDB.GetMacro(tablename, buttontomap,macroNumber) != null){
				              remoteDB.UpdateMacro(tablename,buttoncodearray.get(position+1),buttontomap,macroNumber);
				              remoteDB.UpdateMacro(tablename,manufacturer + " - " + device + " - " + buttonnamearray.get(position),buttontomap,"name3");
			    		}
			     		}catch(Exception e){
		                   remoteDB.InsertIntoRemoteMacroTable(tablename, buttontomap,"","",buttoncodearray.get(position+1),"","","","","","","","","","","","","",manufacturer + " - " + device + " - " + buttonnamearray.get(position),"","","","");
			     		}
			    	}
		       if(macroNumber.equals("fourthCode")){
			    		try{
			    		if(remoteDB.GetMacro(tablename, buttontomap,macroNumber) != null){
				              remoteDB.UpdateMacro(tablename,buttoncodearray.get(position+1),buttontomap,macroNumber);
				              remoteDB.UpdateMacro(tablename,manufacturer + " - " + device + " - " + buttonnamearray.get(position),buttontomap,"name4");
			    		}
			     		}catch(Exception e){
		                   remoteDB.InsertIntoRemoteMacroTable(tablename, buttontomap,"","","",buttoncodearray.get(position+1),"","","","","","","","","","","","","",manufacturer + " - " + device + " - " + buttonnamearray.get(position),"","","");
			     		}
			    	}
		       if(macroNumber.equals("fifthCode")){
			    		try{
			    		if(remoteDB.GetMacro(tablename, buttontomap,macroNumber) != null){
				              remoteDB.UpdateMacro(tablename,buttoncodearray.get(position+1),buttontomap,macroNumber);
				              remoteDB.UpdateMacro(tablename,manufacturer + " - " + device + " - " + buttonnamearray.get(position),buttontomap,"name5");
			    		}
			     		}catch(Exception e){
		                   remoteDB.InsertIntoRemoteMacroTable(tablename, buttontomap,"","","","",buttoncodearray.get(position+1),"","","","","","","","","","","","","",manufacturer + " - " + device + " - " + buttonnamearray.get(position),"","");
			     		}
			    	}
		       if(macroNumber.equals("sixthCode")){
			    		try{
			    		if(remoteDB.GetMacro(tablename, buttontomap,macroNumber) != null){
				              remoteDB.UpdateMacro(tablename,buttoncodearray.get(position+1),buttontomap,macroNumber);
				              remoteDB.UpdateMacro(tablename,manufacturer + " - " + device + " - " + buttonnamearray.get(position),buttontomap,"name6");
			    		}
			     		}catch(Exception e){
		                   remoteDB.InsertIntoRemoteMacroTable(tablename, buttontomap,"","","","","",buttoncodearray.get(position+1),"","","","","","","","","","","","","",manufacturer + " - " + device + " - " + buttonnamearray.get(position),"");
			     		}
			    	}
		       if(macroNumber.equals("seventhCode")){
			    		try{
			    		if(remoteDB.GetMacro(tablename, buttontomap,macroNumber) != null){
				              remoteDB.UpdateMacro(tablename,buttoncodearray.get(position+1),buttontomap,macroNumber);
				              remoteDB.UpdateMacro(tablename,manufacturer + " - " + device + " - " + buttonnamearray.get(position),buttontomap,"name7");
			    		}
			     		}catch(Exception e){
		                   remoteDB.InsertIntoRemoteMacroTable(tablename, buttontomap,"","","","","","",buttoncodearray.get(position+1),"","","","","","","","","","","","","",manufacturer + " - " + device + " - " + buttonnamearray.get(position));
			     		}
			    	}
		    	
		    	// The toast and the move to MacroActivity happen on every tap, whether or not a
		    	// slot was written.
		    	Toast.makeText(getBaseContext(), "Mapped Successfully", Toast.LENGTH_LONG).show();  

		         // MacroActivity starts with the table and button, then this activity finishes, so
		         // it is removed from the back stack.
		         Intent intent = new Intent();
		        intent.setClass(getApplicationContext(), MacroActivity.class);
		        intent.putExtra("remote_name", tablename);
				intent.putExtra("button_position", buttontomap);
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
