/*
 * Runs a screen where the user learns an infrared command through a ConsumerIrManagerCompat
 * instance and then closes the screen. onCreate wires the buttons, hides the ones not used here,
 * creates the manager, starts it and hands it the status label. onResume starts the manager and
 * onPause stops it, each checking isStarted first. The send listener works on a background thread:
 * it reads a frequency and a frame from the "IR_Temp" preferences, falling back to built-in
 * defaults, transmits, then re-enables the button on the UI thread.
 */
package com.obdemex;

import HTCCLASSES.ConsumerIrManagerCompat;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.StringTokenizer;

public class Learn extends Activity {
    Button btnStart;
    Button btnLearn;
    Button btnSend;
    Button btnStop;
    Button btnFinished;
    private static final String TAG = "OneCIR";

    ConsumerIrManagerCompat mCIR;

    String tableName = "";
    String position = "";
    /**
     * Set on the UI thread when a send begins and cleared by the worker thread, so a second click
     * during a send starts no new thread.
     */
    private boolean running;

    TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onecir);
        // Start button
        btnStart = (Button) findViewById(R.id.buttonstart);
        btnFinished = (Button) findViewById(R.id.buttonFinished);
        btnFinished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping only a started manager matters because finish() then leads to onPause,
                // which sees isStarted false and skips a second stop.
                if (mCIR.isStarted()) {
                    mCIR.stop();
                }
                Learn.this.finish();
            }
        });

        // Learn button
        btnLearn = (Button) findViewById(R.id.buttonlearn);
        btnLearn.setOnClickListener(btnLearnListener);
        btnLearn.setText("Learn IR");

        // Send IR button
        btnSend = (Button) findViewById(R.id.buttonsend);
        btnSend.setOnClickListener(btnSendIRListener);
        btnSend.setText("Send IR");

        // Stop button
        btnStop = (Button) findViewById(R.id.buttonstop);

        textView = (TextView) findViewById(R.id.textview1);

        // Hide the buttons not used on this screen
        btnStart.setVisibility(View.GONE);
        btnSend.setVisibility(View.GONE);
        btnStop.setVisibility(View.GONE);

        // Every listener and lifecycle method dereferences mCIR, so it must be assigned here
        // before start() and setTextView are called.
        mCIR = ConsumerIrManagerCompat.createInstance(getApplicationContext());

        // Allow learning
        mCIR.start();
        mCIR.setTextView(textView);
    }

    private View.OnClickListener btnLearnListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The 10 passed here matches the "10 seconds" shown in the label below.
            mCIR.learnIRCmd(10);
            textView.setText("Learning for 10 seconds");
        }
    };

    private View.OnClickListener btnSendIRListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!running) {
                btnSend.setEnabled(false);
                running = true;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferences prefs = getSharedPreferences("IR_Temp", MODE_PRIVATE);
                        // default frame, used when no learned frame is stored
                        int[] frame = new int[] { 340, 172, 22, 22, 22, 65, 22, 65, 22, 65, 22, 22, 22, 65, 22, 65, 22,
                                65, 22, 65, 22, 65, 22, 64, 22, 23, 22, 22, 22, 22, 22, 23, 22, 65, 22, 22, 22, 65, 22,
                                65, 22, 22, 22, 22, 22, 22, 22, 22, 22, 23, 22, 22, 22, 22, 22, 22, 22, 64, 22, 22, 22,
                                22, 22, 22, 22, 23, 22, 1600, 341, 86, 22, 3677, 341, 86, 22, 367 };
                        // stored frequency, 38000 if none is stored
                        int freq = prefs.getInt("IR_FREQUENCY", 38000);
                        // With a null result, the default frame above is transmitted unchanged.
                        String framesaved = prefs.getString("IR_FRAME", null);
                        if (framesaved != null) {
                            // skip the leading bracket and the trailing characters,
                            // leaving a string of comma separated numbers
                            StringTokenizer tokens = new StringTokenizer(framesaved.substring(1, framesaved.length() - 2), ",");
                            // For example "[340, 172, 22] " (15 characters) becomes "340, 172,
                            // 22", giving three tokens that trim to 340, 172 and 22.
                            int intcount = tokens.countTokens();

                            // A stored string with no numbers gives zero tokens, so the default
                            // frame is kept instead of an empty array.
                            if (intcount > 0) {
                                frame = new int[intcount];
                                int count = 0;

                                while (tokens.hasMoreTokens()) {
                                    final String token = tokens.nextToken().trim();
                                    frame[count++] = Integer.parseInt(token);
                                }
                            }
                        }
                        // The frame is either the parsed stored one or the default, sent at the
                        // stored or default frequency.
                        mCIR.transmit(freq, frame);
                        try {
                            // The half-second pause keeps the button disabled a little after
                            // transmit returns, spacing out repeated sends.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        running = false;
                        // Views may only be changed on the UI thread, so re-enabling the button is
                        // posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnSend.setEnabled(true);
                            }
                        });
                    }
                }).start();
            }
        }
    };

    public void updateUI() {
        if (mCIR != null) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu show, though nothing is added to it.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume the manager is already started by onCreate; after onPause stopped
        // it, this restarts it.
        if (!mCIR.isStarted()) {
            mCIR.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mCIR.isStarted()) {
            mCIR.stop();
        }
    }

}
