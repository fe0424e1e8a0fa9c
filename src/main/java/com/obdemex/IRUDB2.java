/*
 * Shows a list of models fetched from a remote script for the manufacturer and device passed in by
 * the launching screen, then forwards the chosen model to the next screen. onCreate reads the
 * extras, shows a progress dialog and starts a background task. The task posts the form body and
 * keeps the reply in a field; back on the main thread, the reply is parsed as JSON into the list.
 * Tapping a row saves the selection and every passed-in value to shared preferences, hands the
 * same values to IRUDB3 as extras, and closes this screen.
 */
package com.obdemex;

import Classes.Model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Its fields hold the values received from the previous screen so that the background task and the
 * row click handler can reuse them after onCreate returns.
 */
public class IRUDB2 extends AppCompatActivity {

    public SharedPreferences prefs;
    private ListView mDrawerList;
    ProgressDialog progress;
    String manufacturer;
    /**
     * tablename starts empty but becomes null if extras exist without that key, since
     * Bundle.getString returns null for a missing key.
     */
    String device, buttontomap, tablename = "";
    String res;
    int fragPosition = 0;
    /**
     * Comma-joined list of every model name shown, built in onPostExecute; each name is followed
     * by a comma, so models A and B give "A,B,".
     */
    String codesets = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView, which runs further down;
        // requesting it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            manufacturer = extras.getString("MANUFACTURER");
            device = extras.getString("DEVICE");
            buttontomap = extras.getString("BUTTONTOMAP");
            tablename = extras.getString("TABLENAME");
            fragPosition = extras.getInt("FragPosition");
        }

        Log.d("frag pos3", String.valueOf(fragPosition));

        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        setContentView(R.layout.activity_irudb1);

        // On versions after Gingerbread, lifts every thread-policy restriction for the main
        // thread, including network access on it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // The dialog is kept in a field so onPostExecute can dismiss it once the list is filled.
        progress = ProgressDialog.show(this, "", "loading..", true);
        new ReadCodeSets().execute("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.irudb1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the HTTP request off the main thread. onPostExecute then runs on the main thread with
     * the string doInBackground returned, and builds the list and its click handler.
     */
    private class ReadCodeSets extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... UrlAdres) {
            try {
                URL url = new URL("http://remote-db.example/ReadIRUDB_Level2_2.php");
                // manufacturer and device are URL-encoded so that characters such as spaces or
                // ampersands cannot break the form fields; each becomes a name=value pair, and the
                // pairs are joined by an ampersand.
                String parameters = "manufacturer=" + URLEncoder.encode(manufacturer, "UTF-8") + "&device=" + URLEncoder.encode(device, "UTF-8");
                HttpURLConnection client = (HttpURLConnection) url.openConnection();
                client.setDoOutput(true);
                client.setRequestMethod("POST");
                // After encoding, the body is plain ASCII, so its byte count equals its character
                // count and matches the length the connection declares.
                client.setFixedLengthStreamingMode(parameters.getBytes().length);
                client.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(client.getOutputStream());
                out.print(parameters);
                // Closing the writer flushes the body, so the request is fully sent before the
                // response stream is opened below.
                out.close();
                String line = "";
                Scanner inStream = new Scanner(client.getInputStream());
                while (inStream.hasNextLine())
                {
                    // Lines are joined with no separator, so a reply split over several lines
                    // becomes one string; JSON outside string values parses the same either way.
                    line += (inStream.nextLine());
                }
                Log.d("POST!@#", line);
                res = line;
            } catch (MalformedURLException m) {
            } catch (IOException e) {
            }

            // On a caught failure, res is never assigned and stays null, which onPostExecute turns
            // into an empty list.
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            mDrawerList = (ListView) findViewById(R.id.left_drawer_child);
            mDrawerList.setBackgroundColor(Color.parseColor("#00000000"));
            List<String> models = new ArrayList<String>();
            Gson gson = new Gson();
            Model[] model_list = null;
            try {
                // Expects a JSON array whose elements map onto Model; a syntax error is swallowed
                // and leaves model_list null.
                model_list = gson.fromJson(result, Model[].class);
            } catch (JsonSyntaxException e) {
            }
            // No response (e.g. request failed) or one that is not JSON: show an empty list
            if (model_list == null) {
                model_list = new Model[0];
            }
            for (int k = 0; k < model_list.length; k++){
                models.add(model_list[k].getModel());
                codesets = codesets+model_list[k].getModel()+",";
            }

            // The adapter takes the context, the row layout, the id of the
            // text view inside the row and the list of items to show.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                    getApplicationContext(),
                    R.layout.listview_text, R.id.label,
                    models);
            mDrawerList.setAdapter(arrayAdapter);

            // Dismissing can throw if the window is already gone; any such exception is ignored,
            // and the field is cleared either way.
            try {
                if (null != progress && progress.isShowing()) {
                    progress.dismiss();
                }
            } catch (IllegalArgumentException exception) {

            } catch (Exception exception) {

            } finally {
                progress = null;
            }

            mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // The tapped row's label text is the model name that was added at the same
                    // position in models.
                    String item = ((TextView) view.findViewById(R.id.label)).getText().toString();
                    SharedPreferences pref = getApplicationContext().getSharedPreferences("LastRemoteSearch", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();

                    editor.putString("spCODE", item);
                    editor.putString("spDEVICE", device);
                    editor.putString("spCODEARRAY", codesets);
                    editor.putString("spMANUFACTURER", manufacturer);
                    editor.putString("spBUTTONTOMAP", buttontomap);
                    editor.putString("spTABLENAME", tablename);
                    editor.putInt("spFragPosition", fragPosition);

                    // commit writes synchronously, so the saved selection is stored before the
                    // next screen starts.
                    editor.commit(); // Commit the edits!

                    Intent startActivityIntent = new Intent();
                    startActivityIntent.setClass(getApplicationContext(), IRUDB3.class);
                    startActivityIntent.putExtra("CODE", item);
                    startActivityIntent.putExtra("DEVICE", device);
                    startActivityIntent.putExtra("CODEARRAY", codesets);
                    startActivityIntent.putExtra("MANUFACTURER", manufacturer);
                    startActivityIntent.putExtra("BUTTONTOMAP", buttontomap);
                    startActivityIntent.putExtra("TABLENAME", tablename);
                    startActivityIntent.putExtra("FragPosition", fragPosition);
                    // Finishing first removes this screen from the back stack, so going back from
                    // IRUDB3 skips it.
                    finish();
                    startActivity(startActivityIntent);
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
