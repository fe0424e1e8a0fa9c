/*
 * Builds the second page of a configurable remote-control screen: it inflates a layout, then
 * styles the page background and 24 buttons from the host activity's remote database and
 * preferences, and wires each button to send infrared codes. The host activity must be a
 * UniversalRemote, because every lookup casts getActivity() to it and reads its remoteDB,
 * TableName, prefs and buttonlongpress. Buttons use database keys 21 to 44. Depending on the
 * activity's long-press flag, a button either repeats its code every 100 ms while held, or on
 * click sends its single code or a timed seven-code macro. Most lookups sit in try blocks that
 * swallow errors and leave the layout's default look.
 */
package caltanex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obdemex.R;
import com.obdemex.UniversalRemote;

public class SecondFragmentUniversal extends Fragment {
    RelativeLayout fragbackground;
    /**
     * Filled in the same order as idArray, so position z holds the button whose database key is z
     * + 21.
     */
    Button[] buttons = new Button[24];
    /**
     * Layout ids in button order; its length of 24 drives the loop in onCreateView and must not
     * exceed the size of buttons.
     */
    private static final int[] idArray = {R.id.button21, R.id.button22, R.id.button23, R.id.button24, R.id.button25,
            R.id.button26, R.id.button27, R.id.button28, R.id.button29, R.id.button30,
            R.id.button31, R.id.button32, R.id.button33, R.id.button34, R.id.button35,
            R.id.button36, R.id.button37, R.id.button38, R.id.button39, R.id.button40,
            R.id.button41, R.id.button42, R.id.button43, R.id.button44};

    /**
     * Macro preferences of the most recently clicked button; every click listener reassigns this
     * one shared field.
     */
    SharedPreferences prefMacro;
    SharedPreferences.Editor editorMacro;
    int k;

    /**
     * Runs each time the view is created, so all styling and listeners are rebuilt from current
     * database and preference values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View v = inflater.inflate(R.layout.second_frag, container, false);
        fragbackground = (RelativeLayout) v.findViewById(R.id.mainrl2);

        // The stored background is "default" (keep the layout's own background), a color string,
        // or anything else. Color.parseColor throws IllegalArgumentException on a non-color
        // string, and that exception is what sends control to the image branch below.
        try {
            if (!((UniversalRemote) getActivity()).remoteDB.GetRemoteBackground(((UniversalRemote) getActivity()).TableName).equals("default"))
                fragbackground.setBackgroundColor(Color.parseColor(((UniversalRemote) getActivity()).remoteDB.GetRemoteBackground(((UniversalRemote) getActivity()).TableName)));
        }
        catch (Exception e) {
            try {
                Log.d("second", "hiya");
                // Reaching here means the stored value was neither "default" nor a parseable
                // color, so it is used as an image file path.
                String pathName = ((UniversalRemote) getActivity()).remoteDB.GetRemoteBackground(((UniversalRemote) getActivity()).TableName);
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // inSampleSize 4 decodes at a quarter of the width and height, one sixteenth of
                // the pixels; a 2000x4000 image becomes 500x1000.
                bounds.inSampleSize = 4;
                // decodeFile returns null rather than throwing when the file cannot be decoded.
                Bitmap imgBitmap = BitmapFactory.decodeFile(pathName, bounds);
                Drawable d1 = new BitmapDrawable(getResources(), imgBitmap);
                // In landscape the page gets a fully transparent color instead, so the image only
                // shows in portrait.
                if(((UniversalRemote) getActivity()).getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    fragbackground.setBackgroundColor(Color.parseColor("#00000000"));
                }
                else fragbackground.setBackground(d1);
            }
            catch (Exception e1) {}
        }

        for (int z = 0; z < idArray.length; z++) {
            // b is a per-iteration copy of z. The anonymous listeners below capture it, which they
            // could not do with z because the loop keeps changing it.
            int b = z;
            buttons[b] = (Button) v.findViewById(idArray[b]);

            try {
            // The stored color for key b + 21 picks one of three looks: "default" gets the rounded
            // shape tinted #596174, "#00000000" gets a flat transparent background, and any other
            // value tints the rounded shape with that color. A value that is not a parseable color
            // throws into the outer catch, leaving the layout's own background.
            if (((UniversalRemote) getActivity()).remoteDB.GetButtonBackgroundColor(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 21)).equals("default")) {
                Drawable drawable;
                int buttonRoundness = 0;

                try {
                    // Roundness is stored per remote under TableName + "buttonroundness"; if the
                    // read fails the value stays 0.
                    buttonRoundness = ((UniversalRemote) getActivity()).prefs.getInt(((UniversalRemote) getActivity()).TableName + "buttonroundness", 0);
                }
                catch (Exception e) {
                    Log.d("crash", "1");
                }

                try {
                    // Values 0 to 6 select button_adjust_1 to button_adjust_7, so value n gives n
                    // + 1; any other value falls back to button_adjust_2, the same shape as 1.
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
                }
                catch (Exception e) {
                    drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
                    Log.d("crash", "2");
                }
                // SRC_ATOP paints the tint only where the shape is opaque, so the rounded corners
                // stay transparent.
                drawable.setColorFilter(Color.parseColor("#596174"), PorterDuff.Mode.SRC_ATOP);
                buttons[b].setBackgroundDrawable(drawable);
                buttons[b].setPadding(2, 2, 2, 2);
            }
            else if (((UniversalRemote) getActivity()).remoteDB.GetButtonBackgroundColor(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 21)).equals("#00000000")) {
                buttons[b].setBackgroundColor(Color.parseColor("#00000000"));
                buttons[b].setPadding(2,2,2,2);
            }
            else {
                Drawable drawable;
                int buttonRoundness = 0;

                try {
                    // Same roundness lookup and shape choice as the default branch; only the tint
                    // color differs.
                    buttonRoundness = ((UniversalRemote) getActivity()).prefs.getInt(((UniversalRemote) getActivity()).TableName + "buttonroundness", 0);
                }
                catch (Exception e) {
                    Log.d("crash", "1");
                }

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
                }
                catch (Exception e) {
                    drawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
                    Log.d("crash", "2");
                }
                // The stored string is read a second time and parsed as the tint; a bad value
                // throws before the background is set.
                drawable.setColorFilter(Color.parseColor(((UniversalRemote) getActivity()).remoteDB.GetButtonBackgroundColor(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 21))), PorterDuff.Mode.SRC_ATOP);
                buttons[b].setBackgroundDrawable(drawable);
                buttons[b].setPadding(2,2,2,2);
            }
            }
            catch (Exception e) {}

            try {
                // Names are stored with underscores in place of spaces, so "Vol_Up" shows as "Vol
                // Up"; a failed lookup leaves the button blank.
                buttons[b].setText(((UniversalRemote) getActivity()).remoteDB.GetButtonName(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 21)).replaceAll("_", " "));
            } catch (Exception e) {
                buttons[b].setText("");
            }

            // The flag is read once per view creation, so a change only takes effect when the view
            // is rebuilt.
            if (((UniversalRemote) getActivity()).buttonlongpress) {
                buttons[b].setOnTouchListener(new View.OnTouchListener() {
                    // Non-null exactly while a press is active, which also keeps a second
                    // ACTION_DOWN from starting another repeat loop.
                    private Handler mHandler;

                    @Override public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:   if (mHandler != null) return true;
                                v.setPressed(true);
                                mHandler = new Handler();
                                // A delay of 0 sends the first code at once; mAction then
                                // reschedules itself.
                                mHandler.postDelayed(mAction, 0);
                                break;
                            case MotionEvent.ACTION_UP:
                            // Removing the pending callback stops the repeat, and clearing
                            // mHandler lets the next press start a new loop.
                            case MotionEvent.ACTION_CANCEL: if (mHandler == null) return true;
                                v.setPressed(false);
                                mHandler.removeCallbacks(mAction);
                                mHandler = null;
                                break;
                        }
                        // Returning true for every event consumes the whole gesture, so no click
                        // handling runs on these buttons.
                        return true;
                    }

                    // Sends the code for key b + 21 and reposts itself every 100 ms until
                    // ACTION_UP or ACTION_CANCEL removes it; send errors are ignored, so the loop
                    // keeps going.
                    Runnable mAction = new Runnable() {
                        @Override public void run() {
                            try {
                                ((UniversalRemote) getActivity()).irSend(((UniversalRemote) getActivity()).remoteDB.GetButtonIR(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 21)));
                            }
                            catch (Exception e) {}

                            System.out.println("Performing action...");

                            //*****************************************
                            //*********** Delay in ms *****************
                            //*****************************************
                            mHandler.postDelayed(this, 100);
                        }
                    };
                });
            } else {
                buttons[b].setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Macro state lives in a preferences file per remote and button, named
                        // TableName + (b + 22) + "Macro"; for the first button (b = 0) the name
                        // ends in "22Macro".
                        prefMacro = getActivity().getSharedPreferences(((UniversalRemote) getActivity()).TableName + String.valueOf(b + 1 + 21) + "Macro", Context.MODE_PRIVATE);
                        editorMacro = prefMacro.edit();
                        // Unless isActive is stored as true, the click falls through to sending
                        // the button's single code.
                        boolean isActive = prefMacro.getBoolean("isActive", false);
                        if (isActive) {
                            Log.d("act", ((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 1 + 21), "firstCode"));
                            ((UniversalRemote) getActivity()).irSend(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 1 + 21), "firstCode"));
                            // Delays are stored as strings and multiplied by 500 ms below, so each
                            // unit is half a second. Each value must parse as an integer, or
                            // Integer.valueOf throws NumberFormatException out of onClick.
                            int delay1 = Integer.valueOf(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 1 + 21), "delay1"));
                            int delay2 = Integer.valueOf(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 1 + 21), "delay2"));
                            int delay3 = Integer.valueOf(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 1 + 21), "delay3"));
                            int delay4 = Integer.valueOf(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 1 + 21), "delay4"));
                            int delay5 = Integer.valueOf(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 1 + 21), "delay5"));
                            int delay6 = Integer.valueOf(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 1 + 21), "delay6"));
                            // All six timers start at once with cumulative durations, so code n +
                            // 1 fires after the first n delays times 500 ms. Delays 2, 1, 4 put
                            // the second code at 1000 ms, the third at 1500 ms and the fourth at
                            // 3500 ms. onTick does nothing; only onFinish matters.
                            new CountDownTimer(delay1 * 500, 500) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    // getActivity() is null once the fragment is detached, so
                                    // codes still pending after the user leaves are dropped
                                    // instead of dereferencing null.
                                    if (getActivity() != null) ((UniversalRemote) getActivity()).irSend(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 1 + 21), "secondCode"));

                                }
                            }.start();

                            // The third code waits for the first two delays together, so its timer
                            // runs delay1 + delay2 half-seconds.
                            new CountDownTimer((delay1 + delay2) * 500, 500) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    if (getActivity() != null) ((UniversalRemote) getActivity()).irSend(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 1 + 21), "thirdCode"));
                                }
                            }.start();

                            new CountDownTimer((delay1 + delay2 + delay3) * 500, 500) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    if (getActivity() != null) ((UniversalRemote) getActivity()).irSend(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 1 + 21), "fourthCode"));
                                }
                            }.start();

                            new CountDownTimer((delay1 + delay2 + delay3 + delay4) * 500, 500) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    if (getActivity() != null) ((UniversalRemote) getActivity()).irSend(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 1 + 21), "fifthCode"));
                                }
                            }.start();

                            new CountDownTimer((delay1 + delay2 + delay3 + delay4 + delay5) * 500, 500) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    if (getActivity() != null) ((UniversalRemote) getActivity()).irSend(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 1 + 21), "sixthCode"));
                                }
                            }.start();

                            // The last timer spans all six delays; with every delay set to 1, the
                            // seventh code goes out at 3000 ms.
                            new CountDownTimer((delay1 + delay2 + delay3 + delay4 + delay5 + delay6) * 500, 500) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    if (getActivity() != null) ((UniversalRemote) getActivity()).irSend(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 1 + 21), "seventhCode"));
                                }
                            }.start();


                        } else

                            try {
                                ((UniversalRemote) getActivity()).irSend(((UniversalRemote) getActivity()).remoteDB.GetButtonIR(((UniversalRemote) getActivity()).TableName, String.valueOf(b + 21)));
                            }
                            catch (Exception e) {
                            }
                    }
                });
            }

            // Opacity is a per-remote string preference under TableName + "opacity"; null means
            // none is stored and the alpha stays unchanged.
            String opacityValue = null;
            try {
                opacityValue = ((UniversalRemote) getActivity()).prefs.getString(((UniversalRemote) getActivity()).TableName + "opacity", null);
            }
            catch (Exception e) {}

            if(opacityValue!=null) {
                // This runs after the background is chosen, so it affects whichever drawable was
                // set. Drawable.setAlpha takes 0 to 255, so "128" makes the background about half
                // transparent.
                buttons[b].getBackground().setAlpha(Integer.valueOf(opacityValue));
            }
        }
        return v;
    }

    /**
     * Passes the text through the fragment's arguments under "msg". The framework keeps arguments
     * when it recreates a fragment, unlike values given to a constructor.
     */
    public static SecondFragmentUniversal newInstance(String text) {

        SecondFragmentUniversal f = new SecondFragmentUniversal();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }
}
