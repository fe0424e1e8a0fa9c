/*
 * Builds the edit-mode view of one remote page by inflating a layout, painting the page background
 * from the stored remote record, and styling and labelling 21 buttons from per-button database
 * values and per-remote preferences. Each button's click is routed by the hosting activity's
 * EditType string. SWAP takes two taps, swaps the tapped indices across the activity's parallel
 * lists, rewrites the whole table and relaunches the activity. TEXT, HIDE and COLOR call activity
 * methods with a one-based position, MACRO starts another screen, and IRCODE opens a chain of
 * dialogs. Most shared state (database handle, table name, edit mode, parallel lists, swap
 * counters, preferences) lives on the hosting UniversalRemoteEdit, so every cast assumes the
 * fragment is attached to that activity. The first time each edit mode is used, a hint screen is
 * started, tracked by a flag in default preferences.
 */
package caltanex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obdemex.IRUDB0;
import com.obdemex.IRUDB3;
import com.obdemex.Learn;
import com.obdemex.MacroActivity;
import com.obdemex.NewUserDialog;
import com.obdemex.R;
import com.obdemex.UniversalRemoteEdit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collections;

public class FirstFragmentUniversalEdit extends Fragment {


    /**
     * Row count of the remote's table, read on the second SWAP tap just before the table is
     * emptied; it bounds the reinsert loop.
     */
    int size = 0;
    /**
     * Root layout of this page; gets the remote's background color or, outside landscape, its
     * background image.
     */
    RelativeLayout fragbackground;
    /**
     * Default shared preferences that hold the one-time hint flags read at the end of
     * onCreateView.
     */
    SharedPreferences preferences;


    /**
     * Twenty-one layout ids in slot order. Index z is the zero-based slot used as the database key
     * String.valueOf(z) for color and name lookups, while click handlers pass z + 1 to activity
     * and update methods.
     */
    private static final int[] idArray = {R.id.button0, R.id.button1, R.id.button2, R.id.button3,
            R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9,
            R.id.button10, R.id.button11, R.id.button12, R.id.button13, R.id.button14, R.id.button15,
            R.id.button16, R.id.button17, R.id.button18, R.id.button19, R.id.button20};

    /**
     * Button views filled by index in the setup loop, so slot z of this array matches idArray[z].
     */
    Button[] buttons = new Button[22];

    int k;

    Button Power, VolumePlus, ChannelUp, VolumeMinus,
            ChannelDown, MenuUp, MenuDown, MenuLeft,
            MenuRight, MenuSelect;

    /**
     * Does all setup in one pass: background first, then per-button style, label, click handler
     * and opacity, then the one-time hint for the current edit mode. Most database and preference
     * reads are wrapped in try blocks, so a failing lookup usually leaves a default look rather
     * than stopping the view from being returned.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself; passing true would attach it twice.
        final View v = inflater.inflate(R.layout.first_frag, container,
                false);

        fragbackground = (RelativeLayout) v.findViewById(R.id.mainrl);
        // The stored background is either "default" (keep the layout's own background), a color
        // string, or an image file path. Color.parseColor throws IllegalArgumentException on a
        // path, and that exception is what sends control to the image branch below.
        try {
            if (!((UniversalRemoteEdit) getActivity()).remoteDB
                    .GetRemoteBackground(((UniversalRemoteEdit) getActivity()).TableName).equals("default")) {
                fragbackground.setBackgroundColor(Color.parseColor(((UniversalRemoteEdit) getActivity()).remoteDB.
                        GetRemoteBackground(((UniversalRemoteEdit) getActivity()).TableName)));

            }
        } catch (Exception e) {
            // background is not a color, so treat it as an image path
            try {
                Log.d("second", "hiya");
                // The same stored value is read again and this time treated as a file path.
                final String pathName = ((UniversalRemoteEdit) getActivity()).remoteDB
                        .GetRemoteBackground(((UniversalRemoteEdit) getActivity()).TableName);
                try {

                    // inSampleSize 4 decodes at a quarter of the width and height, a sixteenth of
                    // the pixels. For example, a 2000x3000 photo is decoded as 500x750, which
                    // keeps memory use down for a full-page background.
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inSampleSize = 4;

                    // BitmapFactory.decodeFile returns null rather than throwing when the file
                    // cannot be decoded.
                    Bitmap imgBitmap = BitmapFactory.decodeFile(pathName, bounds);


                    Drawable d1 = new BitmapDrawable(getResources(), imgBitmap);
                    // In landscape the image goes on the pager and this
                    // fragment's layout is made fully transparent so the pager background shows
                    // through. Otherwise the image is set on the fragment itself.
                    if (((UniversalRemoteEdit) getActivity()).getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {

                        fragbackground.setBackgroundColor(Color.parseColor("#00000000"));
                        ((UniversalRemoteEdit) getActivity()).pager.setBackground(d1);
                    } else {
                        fragbackground.setBackground(d1);
                    }

                } catch (Exception e2) {


                    // If setting up the image fails, the activity relaunches itself in COLOR mode
                    // on the same pager page and table, and finishes this instance so only the new
                    // one remains.
                    Intent intent = new Intent();
                    intent.setClass(getActivity().getBaseContext(), UniversalRemoteEdit.class);
                    intent.putExtra("FragPosition", ((UniversalRemoteEdit) getActivity()).pager.getCurrentItem());
                    intent.putExtra("TABLENAME", ((UniversalRemoteEdit) getActivity()).TableName);
                    intent.putExtra("EDITTYPE", "COLOR");
                    startActivity(intent);
                    getActivity().finish();
                }

            } catch (Exception e2) {
            }
        }

        // Per-slot setup; each pass handles one layout id in order, from slot 0 to slot 20.
        for (int z = 0; z < idArray.length; z++) {


            // A final copy of the index lets the anonymous click listener below capture this
            // slot's number.
            final int b = z;
            buttons[b] = (Button) v.findViewById(idArray[b]);


            // Any failure while styling, such as an unparsable stored color, is swallowed, so the
            // button keeps its layout background but still gets its label and click handler.
            try {


                // Three cases for the stored button color. "default" gives the shape for the
                // chosen roundness with a built-in tint: red for slot 0 and slate for the rest.
                // "#00000000" gives a plain transparent background with no shape. Any other value
                // gives the shape tinted with the stored color.
                if (((UniversalRemoteEdit) getActivity()).remoteDB.GetButtonBackgroundColor
                        (((UniversalRemoteEdit) getActivity()).TableName, String.valueOf(b)).equals("default")) {

                    if (b == 0) {

                        // Roundness is read from the activity's prefs under the table name plus
                        // "buttonroundness", with 0 as the default. For a table "Den" the key is
                        // "Denbuttonroundness".
                        int buttonRoundness = 0;
                        try {
                            buttonRoundness = ((UniversalRemoteEdit) getActivity()).prefs.getInt(
                                    ((UniversalRemoteEdit) getActivity()).TableName +
                                            "buttonroundness", 0);
                        } catch (Exception e) {
                            Log.d("crash", "1");
                        }

                        Drawable drawable;
                        try {
                            // Values 0 to 6 pick button_adjust_1 through button_adjust_7; any
                            // other value, or any failure while loading, falls back to
                            // button_adjust_2.
                            if (buttonRoundness == 0) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_1);
                            } else if (buttonRoundness == 1) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
                            } else if (buttonRoundness == 2) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_3);
                            } else if (buttonRoundness == 3) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_4);
                            } else if (buttonRoundness == 4) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_5);
                            } else if (buttonRoundness == 5) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_6);
                            } else if (buttonRoundness == 6) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_7);
                            } else {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
                            }
                        } catch (Exception e) {
                            drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
                            Log.d("crash", "2");
                        }
                        // SRC_ATOP paints the color only where the drawable already has pixels, so
                        // the rounded outline and transparent corners are kept while the fill
                        // changes color.
                        drawable.setColorFilter(Color.parseColor("#FF0000"), PorterDuff.Mode.SRC_ATOP);
                        buttons[b].setBackgroundDrawable(drawable);


                    } else {

                        // Same roundness lookup and shape choice as for slot 0; only the tint
                        // applied afterwards differs.
                        int buttonRoundness = 0;
                        try {
                            buttonRoundness = ((UniversalRemoteEdit) getActivity()).prefs.getInt(
                                    ((UniversalRemoteEdit) getActivity()).TableName +
                                            "buttonroundness", 0);
                        } catch (Exception e) {
                            Log.d("crash", "1");
                        }

                        Drawable drawable;
                        try {
                            if (buttonRoundness == 0) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_1);
                            } else if (buttonRoundness == 1) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
                            } else if (buttonRoundness == 2) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_3);
                            } else if (buttonRoundness == 3) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_4);
                            } else if (buttonRoundness == 4) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_5);
                            } else if (buttonRoundness == 5) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_6);
                            } else if (buttonRoundness == 6) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_7);
                            } else {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
                            }
                        } catch (Exception e) {
                            drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
                            Log.d("crash", "2");
                        }
                        // Slate default tint for every slot except 0.
                        drawable.setColorFilter(Color.parseColor("#596174"), PorterDuff.Mode.SRC_ATOP);
                        buttons[b].setBackgroundDrawable(drawable);
                    }
                    // Padding is set after the background because assigning a background drawable
                    // can replace the view's padding with the drawable's own padding.
                    buttons[b].setPadding(2, 2, 2, 2);
                } else {
                    // The fully transparent value skips the shape entirely, so no outline shows,
                    // and only the padding is set.
                    if (((UniversalRemoteEdit) getActivity()).remoteDB.GetButtonBackgroundColor
                            (((UniversalRemoteEdit) getActivity()).TableName, String.valueOf(b)).equals("#00000000")) {
                        buttons[b].setBackgroundColor(Color.parseColor("#00000000"));
                        buttons[b].setPadding(2, 2, 2, 2);
                    } else {
                        // Same roundness lookup and shape choice; the tint comes from the stored
                        // value instead of a built-in color.
                        int buttonRoundness = 0;
                        try {
                            buttonRoundness = ((UniversalRemoteEdit) getActivity()).prefs.getInt(
                                    ((UniversalRemoteEdit) getActivity()).TableName +
                                            "buttonroundness", 0);
                        } catch (Exception e) {
                            Log.d("crash", "1");
                        }

                        Drawable drawable;
                        try {
                            if (buttonRoundness == 0) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_1);
                            } else if (buttonRoundness == 1) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
                            } else if (buttonRoundness == 2) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_3);
                            } else if (buttonRoundness == 3) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_4);
                            } else if (buttonRoundness == 4) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_5);
                            } else if (buttonRoundness == 5) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_6);
                            } else if (buttonRoundness == 6) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_7);
                            } else {
                                drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
                            }
                        } catch (Exception e) {
                            drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
                            Log.d("crash", "2");
                        }
                        // The stored string is parsed again here. A value parseColor rejects
                        // throws, and the outer catch leaves this button with its layout
                        // background.
                        drawable.setColorFilter(Color.parseColor(((UniversalRemoteEdit) getActivity()).remoteDB.GetButtonBackgroundColor
                                (((UniversalRemoteEdit) getActivity()).TableName, String.valueOf(b))), PorterDuff.Mode.SRC_ATOP);
                        buttons[b].setBackgroundDrawable(drawable);
                        buttons[b].setPadding(2, 2, 2, 2);
                    }
                }
            } catch (Exception e) {

            }

            // Underscores in stored names are shown as spaces, so "Vol_Up" becomes "Vol Up"; if
            // the lookup fails, the button is left blank.
            try {//used to apply text that user applied to button
                buttons[b].setText(((UniversalRemoteEdit) getActivity()).remoteDB.
                        GetButtonName(((UniversalRemoteEdit) getActivity()).TableName,
                                String.valueOf(b)).replaceAll("_", " "));
            } catch (Exception e) {
                buttons[b].setText("");
            }

            // The mode is read from the activity at click time, not when the view is built, so
            // each tap follows the activity's current EditType.
            buttons[b].setOnClickListener(new Button.OnClickListener() {

                public void onClick(final View v) {

                    // SWAP is a two-tap sequence driven by the activity's buttonsclicked counter:
                    // 0 records the first slot, and 1 records the second slot and performs the
                    // swap. The counter ends at 2, where neither branch matches, so further SWAP
                    // taps on this instance do nothing until the relaunch below.
                    if (((UniversalRemoteEdit) getActivity()).EditType.equals("SWAP")) {
                        // First tap: the counter moves to 1 and the zero-based slot is remembered.
                        if (((UniversalRemoteEdit) getActivity()).buttonsclicked == 0) {
                            ((UniversalRemoteEdit) getActivity()).buttonsclicked = (((UniversalRemoteEdit) getActivity()).buttonsclicked + 1);

                            ((UniversalRemoteEdit) getActivity()).firstbuttonclicked = b;//to be used to
                            // swap position
                            for (int i = 0; i < ((UniversalRemoteEdit) getActivity()).name_array.size(); i++) {
                                // Logs the name list before the swap, in order.
                                Log.d("array before", ((UniversalRemoteEdit) getActivity()).name_array.get(i));
                            }
                        } else if (((UniversalRemoteEdit) getActivity()).buttonsclicked == 1) {
                            ((UniversalRemoteEdit) getActivity()).buttonsclicked = (((UniversalRemoteEdit) getActivity()).buttonsclicked + 1);
                            ((UniversalRemoteEdit) getActivity()).secondbuttonclicked = b;//to be used to swap position
                            // Each parallel list is swapped in its own try, so a list too short
                            // for either index fails alone and the rest still swap. position_array
                            // is not swapped, so after tapping slots 2 and 5, rows 2 and 5 trade
                            // names, codes, colors, text sizes and backgrounds but keep their
                            // position values.
                            try {
                                Collections.swap(((UniversalRemoteEdit) getActivity()).name_array,
                                        ((UniversalRemoteEdit) getActivity()).firstbuttonclicked,
                                        ((UniversalRemoteEdit) getActivity()).secondbuttonclicked);
                            } catch (Exception e) {
                                Log.d("Crash @", "namearray");
                            }
                            try {
                                Collections.swap(((UniversalRemoteEdit) getActivity()).ir_array,
                                        ((UniversalRemoteEdit) getActivity()).firstbuttonclicked,
                                        ((UniversalRemoteEdit) getActivity()).secondbuttonclicked);
                            } catch (Exception e) {
                                Log.d("Crash @", "irarray");
                            }
                            try {
                                Collections.swap(((UniversalRemoteEdit) getActivity()).remotebackground_array,
                                        ((UniversalRemoteEdit) getActivity()).firstbuttonclicked,
                                        ((UniversalRemoteEdit) getActivity()).secondbuttonclicked);
                            } catch (Exception e) {
                                Log.d("Crash @", "remotebackground_array");
                            }
                            try {
                                Collections.swap(((UniversalRemoteEdit) getActivity()).textsize_array,
                                        ((UniversalRemoteEdit) getActivity()).firstbuttonclicked,
                                        ((UniversalRemoteEdit) getActivity()).secondbuttonclicked);
                            } catch (Exception e) {
                                Log.d("Crash @", "textsize");
                            }
                            try {
                                Collections.swap(((UniversalRemoteEdit) getActivity()).backgroundcolor_array,
                                        ((UniversalRemoteEdit) getActivity()).firstbuttonclicked,
                                        ((UniversalRemoteEdit) getActivity()).secondbuttonclicked);
                            } catch (Exception e) {
                                Log.d("Crash @", "backcolorarray");
                            }
                            try {
                                Collections.swap(((UniversalRemoteEdit) getActivity()).textcolor_array,
                                        ((UniversalRemoteEdit) getActivity()).firstbuttonclicked,
                                        ((UniversalRemoteEdit) getActivity()).secondbuttonclicked);
                            } catch (Exception e) {
                                Log.d("Crash @", "textcolorarray");
                            }


                            // The row count must be read before the table is emptied on the next
                            // statement; if the read fails, size keeps its earlier value, which
                            // starts at 0.
                            try {
                                size = ((UniversalRemoteEdit) getActivity()).remoteDB.
                                        getTableSize(((UniversalRemoteEdit) getActivity()).TableName);
                            } catch (Exception e) {
                                Log.d("CRASH", "");
                            }


                            ((UniversalRemoteEdit) getActivity()).remoteDB.DeleteAllTableContents(
                                    ((UniversalRemoteEdit) getActivity()).TableName);


                            // Rows are reinserted in list order, so the swapped list order becomes
                            // the table order. Each insert is guarded on its own, so one failing
                            // row does not stop the rest.
                            for (int k = 0; k < size; k++) {
                                try {
                                    ((UniversalRemoteEdit) getActivity()).remoteDB.InsertIntoRemoteDB(
                                            ((UniversalRemoteEdit) getActivity()).TableName,
                                            ((UniversalRemoteEdit) getActivity()).name_array.get(k),
                                            ((UniversalRemoteEdit) getActivity()).ir_array.get(k),
                                            ((UniversalRemoteEdit) getActivity()).backgroundcolor_array.get(k),
                                            ((UniversalRemoteEdit) getActivity()).textcolor_array.get(k),
                                            ((UniversalRemoteEdit) getActivity()).position_array.get(k),
                                            ((UniversalRemoteEdit) getActivity()).remotebackground_array.get(k),
                                            ((UniversalRemoteEdit) getActivity()).textsize_array.get(k));
                                } catch (Exception e) {
                                    Log.d("Crash @", "insert");
                                }
                            }
                            // The edit activity is relaunched on the same page and table in SWAP
                            // mode, and this instance is finished so the page is rebuilt from the
                            // rewritten table.
                            try {
                                Intent intent = new Intent();
                                intent.setClass(getActivity().getBaseContext(), UniversalRemoteEdit.class);
                                intent.putExtra("FragPosition", ((UniversalRemoteEdit) getActivity()).pager.getCurrentItem());
                                intent.putExtra("TABLENAME", ((UniversalRemoteEdit) getActivity()).TableName);
                                intent.putExtra("EDITTYPE", "SWAP");
                                startActivity(intent);
                                getActivity().finish();
                            } catch (Exception e) {
                                Log.d("CRASH", "we crashed in the intent ");
                            }

                        }
                    }
                    // The remaining modes pass a one-based position, so slot 0 is sent as "1".
                    if (((UniversalRemoteEdit) getActivity()).EditType.equals("TEXT")) {

                        ((UniversalRemoteEdit) getActivity()).openDialogForText(String.valueOf(b + 1));
                    }


                    if (((UniversalRemoteEdit) getActivity()).EditType.equals("HIDE")) {

                        ((UniversalRemoteEdit) getActivity()).hideButton(String.valueOf(b + 1));
                    }
                    if (((UniversalRemoteEdit) getActivity()).EditType.equals("COLOR")) {

                        ((UniversalRemoteEdit) getActivity()).newColorPickerButton(String.valueOf(b + 1));
                    }
                    if (((UniversalRemoteEdit) getActivity()).EditType.equals("MACRO")) {

                        // Opens the macro screen for this button, passing its one-based position
                        // and the table name.
                        Intent in = new Intent(getActivity(), MacroActivity.class);
                        in.putExtra("button_position", String.valueOf(b + 1));
                        in.putExtra("remote_name", ((UniversalRemoteEdit) getActivity()).TableName);
                        startActivity(in);
                    }

                    if (((UniversalRemoteEdit) getActivity())
                            .EditType.equals("IRCODE")) {

                        // Text field in which the user types a manufacturer name for the Search
                        // button.
                        final EditText IRCode = new EditText(getActivity());

                        // The dialog's buttons are used as follows: positive is "Add Custom",
                        // neutral is "Prev Search" (only when a saved search exists), and negative
                        // is "Search".
                        AlertDialog.Builder builder1a = new AlertDialog.Builder(getActivity(), R.style.PurpleDialog);


                        builder1a.setView(IRCode);
                        builder1a.setTitle("Update IR Code");

                        builder1a.setMessage("Enter a manufacturer name and select Search. Or you can tap Add Custom Code to add your own code.");
                        builder1a.setCancelable(true);
                        // Closes this dialog and opens a second one for entering or learning a raw
                        // code.
                        builder1a.setPositiveButton("Add Custom", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();


                                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());

                                builder1.setMessage("Select 'Learn' to learn codes directly from a physical remote. Or Paste/Type the IR code in the provided space and select OK. Both hex and decimal formats are accepted.");
                                builder1.setCancelable(true);
                                // Raw code input for the second dialog.
                                final EditText input = new EditText(getActivity());
                                builder1.setView(input);
                                // OK stores the input at position b + 1 after replaceFirst strips
                                // trailing whitespace only, so "0000 006D  " becomes "0000 006D".
                                // No format check is done here before the success toast.
                                builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ((UniversalRemoteEdit) getActivity()).remoteDB.UpdateButtonIRCODE(((UniversalRemoteEdit) getActivity()).TableName, input.getText().toString().replaceFirst("\\s+$", ""), String.valueOf(b + 1));
                                        Toast.makeText(getActivity().getBaseContext(), "Button Mapped Successfully", Toast.LENGTH_LONG).show();

                                        dialog.cancel();
                                    }
                                });
                                builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();

                                    }
                                });
                                // The Learn button is added only when the device manufacturer
                                // string matches this value, compared without regard to case.
                                if (Build.MANUFACTURER.equalsIgnoreCase("HTC")) {
                                    builder1.setNeutralButton("Learn", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // The target table and one-based position are stored
                                            // in the "LEARNIRCODE" prefs. commit() writes
                                            // synchronously, so the values are on disk before the
                                            // Learn screen starts.
                                            SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences("LEARNIRCODE", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = pref.edit();
                                            editor.putString("TABLENAME", ((UniversalRemoteEdit) getActivity()).TableName);
                                            editor.putString("POSITION", String.valueOf(b + 1));
                                            editor.commit();

                                            Intent i = new Intent(getActivity(), Learn.class);
                                            startActivity(i);

                                        }
                                    });
                                }
                                AlertDialog alert11 = builder1.create();
                                alert11.show();


                            }
                        });
                        try {
                            // The neutral button appears only if "LastRemoteSearch" holds a spCODE
                            // value. Its handler forwards the four saved search strings, plus this
                            // button's position, the table and the current page, to IRUDB3.
                            final SharedPreferences pref = getActivity().getSharedPreferences("LastRemoteSearch", Context.MODE_PRIVATE);

                            if (pref.getString("spCODE", null) != null) {
                                builder1a.setNeutralButton("Prev Search", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), IRUDB3.class);
                                        intent.putExtra("CODE", pref.getString("spCODE", null));
                                        intent.putExtra("DEVICE", pref.getString("spDEVICE", null));
                                        intent.putExtra("CODEARRAY", pref.getString("spCODEARRAY", null));
                                        intent.putExtra("MANUFACTURER", pref.getString("spMANUFACTURER", null));
                                        intent.putExtra("BUTTONTOMAP", String.valueOf(b + 1));
                                        intent.putExtra("TABLENAME", ((UniversalRemoteEdit) getActivity()).TableName);
                                        intent.putExtra("FragPosition", ((UniversalRemoteEdit) getActivity()).pager.getCurrentItem());
                                        startActivity(intent);
                                    }
                                });
                            }
                        } catch (Exception e) {

                        }
                        builder1a.setNegativeButton("Search", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Empty input does nothing beyond closing the dialog. Otherwise,
                                // the manufacturer name with trailing whitespace removed is sent
                                // to IRUDB0 together with the button position, table and page.
                                if (IRCode.getText().toString().equals("") || IRCode.getText().toString().equals(null)) {

                                } else {


                                    try {
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), IRUDB0.class);
                                        intent.putExtra("FragPosition", ((UniversalRemoteEdit) getActivity()).pager.getCurrentItem());
                                        intent.putExtra("MANUFACTURER", IRCode.getText().toString().replaceFirst("\\s+$", ""));
                                        intent.putExtra("BUTTONTOMAP", String.valueOf(b + 1));
                                        intent.putExtra("TABLENAME", ((UniversalRemoteEdit) getActivity()).TableName);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                    }


                                }


                            }
                        });

                        // The dialog is built only after all optional buttons have been added,
                        // because the builder's settings are read at create().
                        AlertDialog alert1a = builder1a.create();
                        alert1a.show();

                    }
                }
            });
            // Opacity is stored as a string under the table name plus "opacity". When present, it
            // is parsed and applied to whichever background the styling above set; with the 0–255
            // alpha range, "128" makes the background about half transparent.
            String opacityValue = null;
            try {
                opacityValue = ((UniversalRemoteEdit) getActivity())
                        .prefs.getString(((UniversalRemoteEdit) getActivity()).TableName + "opacity", null);
            } catch (Exception e) {
            }
            if (opacityValue != null) {
                buttons[b].getBackground().setAlpha(Integer.valueOf(opacityValue));
            }
        }


        // One-time hints: each mode's block checks its own flag and, if it is not "TRUE", saves
        // the flag first and then starts the hint screen. The hint therefore shows at most once
        // per mode even if the launch fails. EditType holds a single value, so at most one block
        // fires.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (((UniversalRemoteEdit) getActivity()).EditType.equals("SWAP")) {
            final String hasShown = preferences.getString("HINTSHOWNSWAP", "");
            if (!hasShown.equals("TRUE")) {
                SharedPreferences.Editor hinteditor = preferences.edit();
                hinteditor.putString("HINTSHOWNSWAP", "TRUE");
                hinteditor.apply();

                try {
                    Intent intent = new Intent();
                    intent.setClass(getActivity().getApplicationContext(), NewUserDialog.class);
                    intent.putExtra("TITLE", "Quick Tip: Swap Buttons");
                    intent.putExtra("LEFTORRIGHT", 1);
                    intent.putExtra("MESSAGE", "\nTap buttons one after the other to swap their positions. \n\n" +
                            "When you are finished tap the check mark in the top right hand corner to exit edit mode.");
                    startActivity(intent);
                } catch (Exception e) {

                }

            }
        }
        if (((UniversalRemoteEdit) getActivity()).EditType.equals("TEXT")) {
            final String hasShown = preferences.getString("HINTSHOWNTEXT", "");
            if (!hasShown.equals("TRUE")) {
                SharedPreferences.Editor hinteditor = preferences.edit();
                hinteditor.putString("HINTSHOWNTEXT", "TRUE");
                hinteditor.apply();

                try {
                    Intent intent = new Intent();
                    intent.setClass(getActivity().getApplicationContext(), NewUserDialog.class);
                    intent.putExtra("TITLE", "Quick Tip: Button Text");
                    intent.putExtra("LEFTORRIGHT", 1);
                    intent.putExtra("MESSAGE", "\nTap any button to edit the text for that button. \n\n" +
                            "When you are finished tap the check mark in the top right hand corner to exit edit mode.");
                    startActivity(intent);
                } catch (Exception e) {

                }

            }
        }
        if (((UniversalRemoteEdit) getActivity()).EditType.equals("COLOR")) {
            final String hasShown = preferences.getString("HINTSHOWNCOLOR", "");
            if (!hasShown.equals("TRUE")) {
                SharedPreferences.Editor hinteditor = preferences.edit();
                hinteditor.putString("HINTSHOWNCOLOR", "TRUE");
                hinteditor.apply();

                try {
                    Intent intent = new Intent();
                    intent.setClass(getActivity().getApplicationContext(), NewUserDialog.class);
                    intent.putExtra("TITLE", "Quick Tip: Button Color");
                    intent.putExtra("LEFTORRIGHT", 1);
                    intent.putExtra("MESSAGE", "\nTap any button to edit the color for that button. \n\n" +
                            "When you are finished tap the check mark in the top right hand corner to exit edit mode.");
                    startActivity(intent);
                } catch (Exception e) {

                }

            }
        }
        if (((UniversalRemoteEdit) getActivity()).EditType.equals("IRCODE")) {
            final String hasShown = preferences.getString("HINTSHOWNIRCODE", "");
            if (!hasShown.equals("TRUE")) {
                SharedPreferences.Editor hinteditor = preferences.edit();
                hinteditor.putString("HINTSHOWNIRCODE", "TRUE");
                hinteditor.apply();
                try {
                    Intent intent = new Intent();
                    intent.setClass(getActivity().getApplicationContext(), NewUserDialog.class);
                    intent.putExtra("TITLE", "Quick Tip: Button IR Code");
                    intent.putExtra("LEFTORRIGHT", 1);
                    intent.putExtra("MESSAGE", "\nTap any button to edit the IR code for that button. \n\n" +
                            "When you are finished tap the check mark in the top right hand corner to exit edit mode.");
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        }

        return v;
    }


    /**
     * Builds a fragment with the given text stored under "msg" in its arguments bundle, which the
     * fragment framework keeps when it recreates the fragment.
     */
    public static FirstFragmentUniversalEdit newInstance(String text) {

        FirstFragmentUniversalEdit f = new FirstFragmentUniversalEdit();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }


    /**
     * Decodes an image in two passes, first reading only its size and then decoding at a
     * power-of-two sample size. Returns null if the file is missing.
     */
    private Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
            // memory is allocated.
            o.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(new FileInputStream(f), null, o);

            int scale = 1;
            // The scale doubles while halving again would still leave both sides at least 70. For
            // 1000x600: scale 1 checks 500 and 300, giving 2; then 250 and 150, giving 4; then 125
            // and 75, giving 8; then 62 is below 70, so the loop stops at 8 and the image decodes
            // at about 125x75.
            while (o.outWidth / scale / 2 >= 70
                    && o.outHeight / scale / 2 >= 70) {
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // A new stream is opened because the bounds pass has already consumed the first one.
            b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {
        }

        return b;
    }

}
