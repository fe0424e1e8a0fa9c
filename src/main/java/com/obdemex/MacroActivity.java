/*
 * Edits the macro stored for one button of one remote in the remote database. Each of the seven
 * slot buttons shows its stored name and, when tapped, hands off to IRUDB3Macro with the slot's
 * column name. The six delay fields load from and save to delay1 to delay6. The on/off state lives
 * apart from the database, in a preferences file named after the remote and button.
 */
package com.obdemex;

import Classes.RemoteDB;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import java.io.File;

/**
 * Builds the macro of one button: seven codes taken from the last code set search, six delays in
 * half seconds between them, and a switch that turns the macro on.
 */
public class MacroActivity extends AppCompatActivity {

    /**
     * SLOTS and SLOT_IDS are parallel: index i pairs the column name passed as MACRONUMBER with
     * its button.
     */
    private static final String[] SLOTS = {"firstCode", "secondCode", "thirdCode", "fourthCode", "fifthCode",
            "sixthCode", "seventhCode"};
    private static final int[] SLOT_IDS = {R.id.macro1, R.id.macro2, R.id.macro3, R.id.macro4, R.id.macro5,
            R.id.macro6, R.id.macro7};
    private static final int[] DELAY_IDS = {R.id.delay1, R.id.delay2, R.id.delay3, R.id.delay4, R.id.delay5,
            R.id.delay6};

    RemoteDB remoteDB;
    String remoteName;
    String buttonPosition;
    EditText[] delays = new EditText[DELAY_IDS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_macro);
        remoteName = getIntent().getStringExtra("remote_name");
        buttonPosition = getIntent().getStringExtra("button_position");
        remoteDB = new RemoteDB(getApplicationContext(), new File(Environment.getExternalStorageDirectory(), "IRRemoteDB"));
        // Comes before the slot and delay reads below, which all go to this remote's macro data.
        remoteDB.CreateNewRemoteMacroTable(remoteName);

        for (int i = 0; i < SLOTS.length; i++) {
            final String slot = SLOTS[i];
            Button slotButton = (Button) findViewById(SLOT_IDS[i]);
            // Slot numbers are 1-based: slot i reads column "name" + (i + 1), so macro1 shows
            // name1.
            slotButton.setText(getString(R.string.macro_slot, i + 1, stored("name" + (i + 1))));
            slotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickCode(slot);
                }
            });
        }
        for (int i = 0; i < delays.length; i++) {
            delays[i] = (EditText) findViewById(DELAY_IDS[i]);
            String delay = stored("delay" + (i + 1));
            // An empty or unreadable delay shows as "1", one half second.
            delays[i].setText(delay.equals("") ? "1" : delay);
        }
        findViewById(R.id.savedelays).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDelays();
                Toast.makeText(MacroActivity.this, "Delays saved", Toast.LENGTH_SHORT).show();
            }
        });

        // The file name joins remote, button and "Macro": remote TV and button 5 give "TV5Macro".
        final SharedPreferences macroPrefs = getSharedPreferences(remoteName + buttonPosition + "Macro", Context.MODE_PRIVATE);
        Switch macroSwitch = (Switch) findViewById(R.id.macroswitch);
        macroSwitch.setChecked(macroPrefs.getBoolean("isActive", false));
        macroSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on first writes the current delay fields, so the delays on screen are
                // stored when the macro goes live; switching off leaves the stored delays as they
                // were.
                if (isChecked) {
                    saveDelays();
                }
                macroPrefs.edit().putBoolean("isActive", isChecked).apply();
            }
        });
    }

    /**
     * The macro row's value in a column, or "" while the button has no macro row.
     */
    private String stored(String column) {
        try {
            String value = remoteDB.GetMacro(remoteName, buttonPosition, column);
            return value == null ? "" : value;
        } catch (Exception e) {
            // Any exception reads as "" so the screen still builds.
            return "";
        }
    }

    private void saveDelays() {
        for (int i = 0; i < delays.length; i++) {
            // Writes each field's text as is, including an empty one, to delay1 through delay6.
            remoteDB.UpdateMacro(remoteName, delays[i].getText().toString(), buttonPosition, "delay" + (i + 1));
        }
    }

    /**
     * Opens the last searched code set so that one of its codes fills the slot.
     */
    private void pickCode(String slot) {
        SharedPreferences lastSearch = getSharedPreferences("LastRemoteSearch", Context.MODE_PRIVATE);
        // Without a saved search there is no code set to choose from, so the slot stays as it was.
        if (lastSearch.getString("spCODE", null) == null) {
            Toast.makeText(this, R.string.no_last_search, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, IRUDB3Macro.class);
        intent.putExtra("CODE", lastSearch.getString("spCODE", null));
        intent.putExtra("DEVICE", lastSearch.getString("spDEVICE", null));
        intent.putExtra("CODEARRAY", lastSearch.getString("spCODEARRAY", null));
        intent.putExtra("MANUFACTURER", lastSearch.getString("spMANUFACTURER", null));
        intent.putExtra("BUTTONTOMAP", buttonPosition);
        intent.putExtra("TABLENAME", remoteName);
        intent.putExtra("MACRONUMBER", slot);
        startActivity(intent);
        // finish() closes this screen and, through onDestroy, its database handle.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        remoteDB.CloseDB();
    }
}
