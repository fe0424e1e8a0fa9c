/*
 * Builds one page of 24 remote-control buttons whose look, labels and infrared codes all come from
 * the hosting UniversalRemote activity, looked up in its remoteDB under its TableName.
 * onCreateView inflates the layout and sets the page background from a stored color or image path.
 * It then walks every button index i and reads that button's data under the key i+45: it styles
 * the button, sets its label, and wires either a press-and-hold repeater or a click handler that
 * can play a stored macro, then applies a stored opacity. Every lookup casts getActivity() to
 * UniversalRemote, so the fragment only works while attached to that activity.
 */
package caltanex;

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

public class ThirdFragmentUniversal extends Fragment {

    /**
     * Holds the inflated buttons; slot i matches idArray[i] and is filled during onCreateView, so
     * the array size must equal idArray's 24 entries.
     */
    Button[] buttons = new Button[24];

    RelativeLayout fragbackground;

    /**
     * Array position decides the database key: entry i uses key i+45, so button45 reads key "45"
     * and button68 reads key "68".
     */
    private static final int[] idArray = {R.id.button45, R.id.button46, R.id.button47, R.id.button48, R.id.button49,
            R.id.button50, R.id.button51, R.id.button52, R.id.button53, R.id.button54, R.id.button55, R.id.button56, R.id.button57,
            R.id.button58, R.id.button59, R.id.button60, R.id.button61, R.id.button62, R.id.button63, R.id.button64, R.id.button65,
            R.id.button66, R.id.button67, R.id.button68};

    int k;

    /**
     * Shared by all buttons and overwritten on each click with the preferences file of whichever
     * button was pressed last.
     */
    SharedPreferences prefMacro;
    SharedPreferences.Editor editorMacro;

    /**
     * The fragment framework recreates fragments through a public no-argument constructor, so this
     * must stay.
     */
    public ThirdFragmentUniversal() {}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.third_frag, container, false);

        fragbackground = (RelativeLayout) v.findViewById(R.id.mainrl3);



        //apply background - color

        try {

            // A stored value of "default" keeps the layout's own background; any other value is
            // tried as a color, and if Color.parseColor rejects it the exception moves control to
            // the catch block, which treats the same value as an image file path.
            if (!((UniversalRemote) getActivity()).remoteDB.GetRemoteBackground(((UniversalRemote) getActivity()).TableName)
                    .equals("default")) {

                fragbackground.setBackgroundColor(Color.parseColor(((UniversalRemote) getActivity()).remoteDB
                        .GetRemoteBackground(((UniversalRemote) getActivity()).TableName)));
            }

        } catch (Exception e) {

            //apply background - image

            try {

                Log.d("second", "hiya");
                String pathName = ((UniversalRemote) getActivity()).remoteDB.
                        GetRemoteBackground(((UniversalRemote) getActivity()).TableName);

                // If the bitmap is very large, use the BitmapFactory.Options class to scale it down.

                BitmapFactory.Options bounds = new BitmapFactory.Options();

                // A sample size of 4 decodes every fourth pixel in each direction, so a 2000x4000
                // image becomes 500x1000, one sixteenth of the memory.
                bounds.inSampleSize = 4;

                Bitmap imgBitmap = BitmapFactory.decodeFile(pathName, bounds);
                Drawable d1 = new BitmapDrawable(getResources(), imgBitmap);

                // In landscape the image is not used and the background
                // is made fully transparent.
                if (((UniversalRemote) getActivity()).getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape the decoded image is dropped and the page gets a fully
                    // transparent color instead.
                    fragbackground.setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    fragbackground.setBackground(d1);
                }

            } catch (Exception e1) {

            }
        }

        // Each pass runs in its own try blocks for background, label and opacity, so a failure in
        // one step for a button does not stop the rest of its setup or the later buttons.
        for (int index = 0; index < idArray.length; index++) {

            // Listeners need a final value to capture; each one keeps its own i, while the loop
            // counter keeps changing.
            final int i = index;

            buttons[i] = (Button) v.findViewById(idArray[i]);

            //set button - background default, color, none

            try {

                // Three cases for the stored button color: "default" gives a shaped drawable
                // tinted gray, "#00000000" gives a flat transparent background with no shape, and
                // anything else gives the shaped drawable tinted with the stored color. If parsing
                // fails, the outer catch leaves the layout's own background and padding.
                if (((UniversalRemote) getActivity()).remoteDB.GetButtonBackgroundColor(((UniversalRemote) getActivity()).TableName, String.valueOf(i + 45))
                        .equals("default")) {

                    int buttonRoundness = 0;

                    try {
                        // Roundness is stored per remote under TableName + "buttonroundness" and
                        // is read again for every button; it falls back to 0 if missing or
                        // unreadable.
                        buttonRoundness = ((UniversalRemote) getActivity()).prefs.getInt(
                                ((UniversalRemote) getActivity()).TableName + "buttonroundness", 0);
                    } catch (Exception e) {
                        Log.d("crash", "1");
                    }

                    Drawable drawable1;

                    try {
                        // Values 0 to 6 pick button_adjust_1 to button_adjust_7 in order, so 3
                        // selects button_adjust_4; any other value falls back to button_adjust_2,
                        // the same shape as value 1.
                        if (buttonRoundness == 0) {
                            drawable1 = getActivity().getResources().getDrawable(R.drawable.button_adjust_1);
                        } else if (buttonRoundness == 1) {
                            drawable1 = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
                        } else if (buttonRoundness == 2) {
                            drawable1 = getActivity().getResources().getDrawable(R.drawable.button_adjust_3);
                        } else if (buttonRoundness == 3) {
                            drawable1 = getActivity().getResources().getDrawable(R.drawable.button_adjust_4);
                        } else if (buttonRoundness == 4) {
                            drawable1 = getActivity().getResources().getDrawable(R.drawable.button_adjust_5);
                        } else if (buttonRoundness == 5) {
                            drawable1 = getActivity().getResources().getDrawable(R.drawable.button_adjust_6);
                        } else if (buttonRoundness == 6) {
                            drawable1 = getActivity().getResources().getDrawable(R.drawable.button_adjust_7);
                        } else {
                            drawable1 = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);

                        }

                    } catch (Exception e) {
                            // If loading the chosen shape throws, button_adjust_2 is used so
                            // drawable1 is always assigned before the tint below.
                            drawable1 = getActivity().getResources().
                                    getDrawable(R.drawable.button_adjust_2);

                        Log.d("crash", "2");
                    }


                    // SRC_ATOP paints the color only over the drawable's existing pixels, so the
                    // rounded outline and its transparent corners stay intact.
                    drawable1.setColorFilter(Color.parseColor("#596174"), PorterDuff.Mode.SRC_ATOP);
                    buttons[i].setBackgroundDrawable(drawable1);
                    // Padding is set after the background because assigning a new background
                    // drawable can replace the padding taken from it.
                    buttons[i].setPadding(2, 2, 2, 2);

                } else if (((UniversalRemote) getActivity()).remoteDB.GetButtonBackgroundColor(((UniversalRemote) getActivity()).TableName, String.valueOf(i + 45))
                        .equals("#00000000")) {

                    // Fully transparent color with zero alpha, so only the label shows.
                    buttons[i].setBackgroundColor(Color.parseColor("#00000000"));
                    buttons[i].setPadding(2, 2, 2, 2);
                } else {

                    int buttonRoundness = 0;

                    try {
                        buttonRoundness = ((UniversalRemote) getActivity()).prefs.getInt(
                                ((UniversalRemote) getActivity()).TableName + "buttonroundness", 0);
                    } catch (Exception e) {
                        Log.d("crash", "1");
                    }

                    Drawable drawable1;

                    try {
                        if (buttonRoundness == 0) {
                            drawable1 = getActivity().getResources().getDrawable(R.drawable.button_adjust_1);
                        } else if (buttonRoundness == 1) {
                            drawable1 = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
                        } else if (buttonRoundness == 2) {
                            drawable1 = getActivity().getResources().getDrawable(R.drawable.button_adjust_3);
                        } else if (buttonRoundness == 3) {
                            drawable1 = getActivity().getResources().getDrawable(R.drawable.button_adjust_4);
                        } else if (buttonRoundness == 4) {
                            drawable1 = getActivity().getResources().getDrawable(R.drawable.button_adjust_5);
                        } else if (buttonRoundness == 5) {
                            drawable1 = getActivity().getResources().getDrawable(R.drawable.button_adjust_6);
                        } else if (buttonRoundness == 6) {
                            drawable1 = getActivity().getResources().getDrawable(R.drawable.button_adjust_7);
                        } else {
                            drawable1 = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);

                        }

                    } catch (Exception e) {
                            drawable1 = getActivity().getResources().
                                    getDrawable(R.drawable.button_adjust_2);

                        Log.d("crash", "2");
                    }

                    // The color string is read from the database again here and parsed; a value
                    // that is not a valid color throws into the outer catch before the background
                    // is set.
                    drawable1.setColorFilter(Color.parseColor(((UniversalRemote) getActivity()).remoteDB.GetButtonBackgroundColor(((UniversalRemote) getActivity()).TableName, String.valueOf(i + 45))),
                            PorterDuff.Mode.SRC_ATOP);
                    buttons[i].setBackgroundDrawable(drawable1);
                    buttons[i].setPadding(2, 2, 2, 2);
                }
            } catch (Exception e) {
            }

            //set button name

            try {

                // Stored names use underscores for spaces, so "Vol_Up" is shown as "Vol Up"; any
                // failure, such as a missing name, leaves the label empty.
                buttons[i].setText((((UniversalRemote) getActivity()).remoteDB.GetButtonName(((UniversalRemote) getActivity()).TableName, String.valueOf(i + 45))).replaceAll("_", " "));

            } catch (Exception e) {
                buttons[i].setText("");
            }

            //set button command

            if (((UniversalRemote) getActivity()).buttonlongpress) {
                // The activity's buttonlongpress flag is read once per view creation, so switching
                // it only affects buttons built afterwards.
                buttons[i].setOnTouchListener(new View.OnTouchListener() {
                    // A non-null handler marks a hold in progress; it is created on press and
                    // cleared on release or cancel, so a repeated down event cannot start a second
                    // send loop.
                    private Handler mHandler;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Ignores a down event while a hold is already running.
                                if (mHandler != null) return true;
                                v.setPressed(true);
                                mHandler = new Handler();
                                // A delay of 0 runs the first send on the next pass of the main
                                // loop, after which the runnable keeps rescheduling itself.
                                mHandler.postDelayed(mAction, 0);
                                break;
                            case MotionEvent.ACTION_UP:
                                if (mHandler == null) return true;
                                v.setPressed(false);
                                // Removing the pending runnable ends the repeat loop; clearing the
                                // handler afterwards lets the next press start a fresh one.
                                mHandler.removeCallbacks(mAction);
                                mHandler = null;
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                if (mHandler == null) return true;
                                v.setPressed(false);
                                mHandler.removeCallbacks(mAction);
                                mHandler = null;
                                break;

                            default:
                                break;
                        }
                        // Returning true for every event consumes the whole gesture, so the
                        // button's normal click handling never runs in this mode.
                        return true;
                    }

                    // Repeats the IR code every 100 ms while the button is held
                    Runnable mAction = new Runnable() {
                        @Override
                        public void run() {
                            // Lookup or send errors are swallowed so one failed send does not stop
                            // the loop.
                            try {
                                ((UniversalRemote) getActivity()).irSend(((UniversalRemote) getActivity()).remoteDB.GetButtonIR(((UniversalRemote) getActivity()).TableName, String.valueOf(i + 45)));

                            } catch (Exception e) {
                            }

                            System.out.println("Performing action...");
                            // Sends repeat every 100 ms until release, so holding for one second
                            // sends the code about ten times.
                            mHandler.postDelayed(this, 100);

                        }
                    };
                });
            } else {

                buttons[i].setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {


                        // Macro settings live in a preferences file named TableName + (i+46) +
                        // "Macro", and macro rows use the key i+46, one higher than the key i+45
                        // used for the plain IR code; for index 0 that is file
                        // "<TableName>46Macro" and key "46".
                        prefMacro = ((UniversalRemote) getActivity()).getSharedPreferences
                                (((UniversalRemote) getActivity()).TableName + String.valueOf(i + 45 + 1) + "Macro", 0);
                        editorMacro = prefMacro.edit();

                        // Without a stored flag the button is not a macro and falls through to
                        // sending its single IR code.
                        boolean isActive = prefMacro.getBoolean("isActive", false);

                        if (isActive) {

                            Log.d("act", ((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName
                                    , String.valueOf(i + 45 + 1), "firstCode"));

                            ((UniversalRemote) getActivity()).irSend(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName
                                    , String.valueOf(i + 45 + 1), "firstCode"));

                            // The six delay values are stored as text and parsed to whole numbers
                            // of half-second units.
                            final int delay1 = Integer.valueOf(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName
                                    , String.valueOf(i + 45 + 1), "delay1"));
                            final int delay2 = Integer.valueOf(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName
                                    , String.valueOf(i + 45 + 1), "delay2"));
                            final int delay3 = Integer.valueOf(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName
                                    , String.valueOf(i + 45 + 1), "delay3"));
                            final int delay4 = Integer.valueOf(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName
                                    , String.valueOf(i + 45 + 1), "delay4"));
                            final int delay5 = Integer.valueOf(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName
                                    , String.valueOf(i + 45 + 1), "delay5"));
                            final int delay6 = Integer.valueOf(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName
                                    , String.valueOf(i + 45 + 1), "delay6"));

                            // All six timers start together at the click with running sums of the
                            // delays, each unit being 500 ms; delays 2, 1, 0 send the second code
                            // at 1000 ms and the third and fourth both at 1500 ms. onTick is empty
                            // because only onFinish matters.
                            new CountDownTimer(delay1 * 500, 500) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {

                                    // The timers can outlive the fragment, so each send is skipped
                                    // if it has been detached from the activity by then.
                                    if (getActivity() != null) ((UniversalRemote) getActivity()).irSend(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName
                                            , String.valueOf(i + 45 + 1), "secondCode"));
                                }
                            }.start();

                            new CountDownTimer((delay1 + delay2) * 500, 500) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {

                                    if (getActivity() != null) ((UniversalRemote) getActivity()).irSend(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName
                                            , String.valueOf(i + 45 + 1), "thirdCode"));
                                }
                            }.start();

                            new CountDownTimer((delay1 + delay2 + delay3) * 500, 500) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {

                                    if (getActivity() != null) ((UniversalRemote) getActivity()).irSend(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName
                                            , String.valueOf(i + 45 + 1), "fourthCode"));
                                }
                            }.start();

                            new CountDownTimer((delay1 + delay2 + delay3 + delay4) * 500, 500) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {

                                    if (getActivity() != null) ((UniversalRemote) getActivity()).irSend(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName
                                            , String.valueOf(i + 45 + 1), "fifthCode"));
                                }
                            }.start();

                            new CountDownTimer((delay1 + delay2 + delay3 + delay4 + delay5) * 500, 500) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {

                                    if (getActivity() != null) ((UniversalRemote) getActivity()).irSend(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName
                                            , String.valueOf(i + 45 + 1), "sixthCode"));
                                }
                            }.start();

                            // The seventh code goes out after the sum of all six delays, the last
                            // step of the macro.
                            new CountDownTimer((delay1 + delay2 + delay3 + delay4 + delay5 + delay6) * 500, 500) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {

                                    if (getActivity() != null) ((UniversalRemote) getActivity()).irSend(((UniversalRemote) getActivity()).remoteDB.GetMacro(((UniversalRemote) getActivity()).TableName
                                            , String.valueOf(i + 45 + 1), "seventhCode"));
                                }
                            }.start();
                        } else {

                            // A plain button sends its single stored IR code from key i+45; any
                            // failure is silently ignored.
                            try {
                                ((UniversalRemote)getActivity()).irSend(((UniversalRemote)getActivity()).remoteDB.GetButtonIR(((UniversalRemote)getActivity()).TableName,String.valueOf(i+45)));
                            } catch (Exception e){}
                        }
                    }

                });
            }

            //set button opacity

            String opacityValue = null;

            try {
                // Opacity is stored per remote as text under TableName + "opacity"; a missing or
                // unreadable value leaves the background alpha untouched.
                opacityValue = ((UniversalRemote) getActivity()).prefs.getString(((UniversalRemote) getActivity()).TableName + "opacity", null);
            } catch (Exception e) {
            }

            if (opacityValue != null) {

                // The number is applied as drawable alpha on the 0 to 255 scale, so "128" makes
                // the button background about half transparent.
                int opacity = Integer.valueOf(opacityValue);
                buttons[i].getBackground().setAlpha(opacity);
            }

        }
        return v;
    }

    /**
     * Puts the given text into the fragment's arguments under "msg"; arguments set this way are
     * kept when the fragment is recreated.
     */
    public static ThirdFragmentUniversal newInstance(String text) {
        ThirdFragmentUniversal f = new ThirdFragmentUniversal();
        Bundle b = new Bundle();
        b.putString("msg", text);
        f.setArguments(b);
        return f;
    }
}
