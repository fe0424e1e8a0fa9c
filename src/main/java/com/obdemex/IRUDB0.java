/*
 * Fetches the device names for one manufacturer from a web service, shows them in a list, and
 * hands the chosen device on to IRUDB2, together with the button and table being mapped. The
 * request runs in an AsyncTask whose result Gson parses into Device objects. A progress dialog
 * covers the wait and is closed once the list is filled.
 */
package com.obdemex;

import Classes.Device;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Lists a manufacturer's devices from the online code database; a tap lists the device's code sets
 * (IRUDB2).
 */
public class IRUDB0 extends AppCompatActivity {

    ProgressDialog progress;
    String manufacturer, buttontomap, tablename;
    int fragPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras, all strings stay null and fragPosition stays 0.
        if (extras != null) {
            manufacturer = extras.getString("MANUFACTURER");
            buttontomap = extras.getString("BUTTONTOMAP");
            tablename = extras.getString("TABLENAME");
            fragPosition = extras.getInt("FragPosition");
        }
        setContentView(R.layout.activity_irudb1);
        // Indeterminate dialog, dismissed in onPostExecute once the adapter is set.
        progress = ProgressDialog.show(this, "", "loading..", true);
        new ReadDevices().execute();
    }

    private class ReadDevices extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL("http://remote-db.example/ReadIRUDB_Level1_2.php");
                // The manufacturer is form-encoded, so spaces and symbols survive the POST body.
                String parameters = "manufacturer=" + URLEncoder.encode(manufacturer, "UTF-8");
                HttpURLConnection client = (HttpURLConnection) url.openConnection();
                client.setDoOutput(true);
                client.setRequestMethod("POST");
                // The declared length must match the bytes the PrintWriter writes; both use the
                // default charset.
                client.setFixedLengthStreamingMode(parameters.getBytes().length);
                client.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(client.getOutputStream());
                out.print(parameters);
                out.close();
                String line = "";
                Scanner inStream = new Scanner(client.getInputStream());
                // Lines are joined with no separator, so the result is the body with its line
                // breaks removed.
                while (inStream.hasNextLine()) {
                    line += inStream.nextLine();
                }
                return line;
            } catch (IOException e) {
                // A network failure returns null, which onPostExecute turns into an empty list.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            ListView list = (ListView) findViewById(R.id.left_drawer_child);
            list.setBackgroundColor(Color.parseColor("#00000000"));
            Device[] devices = null;
            try {
                // Gson returns null for a null result; malformed JSON is caught and also leaves
                // devices null.
                devices = new Gson().fromJson(result, Device[].class);
            } catch (JsonSyntaxException e) {
            }
            // Declared final so the click listener reads the same names that back the adapter.
            final List<String> names = new ArrayList<String>();
            if (devices != null) {
                for (Device device : devices) {
                    names.add(device.getDevice());
                }
            }
            // Each name fills R.id.label inside a listview_text row.
            list.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.listview_text, R.id.label, names));
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Carries every extra this screen received forward, plus the tapped name;
                    // finish() removes this screen from the back stack.
                    Intent intent = new Intent(getApplicationContext(), IRUDB2.class);
                    intent.putExtra("MANUFACTURER", manufacturer);
                    intent.putExtra("DEVICE", names.get(position));
                    intent.putExtra("BUTTONTOMAP", buttontomap);
                    intent.putExtra("TABLENAME", tablename);
                    intent.putExtra("FragPosition", fragPosition);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }
}
