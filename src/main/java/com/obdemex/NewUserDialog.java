/*
 * A bare Activity that fills two TextViews from the intent and finishes when its root layout is
 * clicked.
 */
package com.obdemex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a one-time tip (extras TITLE and MESSAGE) in a dialog; a tap closes it.
 */
public class NewUserDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_dialog);
        ((TextView) findViewById(R.id.tiptitle)).setText(getIntent().getStringExtra("TITLE"));
        ((TextView) findViewById(R.id.tipmessage)).setText(getIntent().getStringExtra("MESSAGE"));
        // Clicks on the non-clickable text views fall through to this layout, so a tap anywhere
        // closes the tip.
        findViewById(R.id.tiplayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
