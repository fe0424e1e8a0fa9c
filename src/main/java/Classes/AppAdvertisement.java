package Classes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.obdemex.R;

import java.util.Date;

/**
 * Class that handles app ad and communication with the Google Play Store.
 */
public class AppAdvertisement {

    private final static String TAG = AppAdvertisement.class.getSimpleName();

    public final static boolean DEBUG = false;


    // Preference Constants //

    private final static String PREF_NAME = "AdThisApp";

    /**
     * These key names match AppRater's keys, but the "AdThisApp" file keeps them apart, so the two
     * counters never overwrite each other.
     */
    private final static String KEY_INSTALL_DATE = "ata_install_date";
    private final static String KEY_LAUNCH_TIMES = "ata_launch_times";
    private final static String KEY_OPT_OUT = "ata_opt_out";


    // Default Conditions for displaying the Ad Dialog //

    // default minimum number of days the app needs to be installed before a ad dialog can be shown
    public final static int INSTALL_DAYS = 1;
    // default minimum number of times the app needs to be launched before a ad dialog can be shown
    public final static int LAUNCH_TIMES = 1;


    // Member Variables //

    private static Date mInstallDate = new Date();
    /**
     * These are cached copies of stored state that only onStart refreshes. Clearing or opting out
     * changes storage only, so the checks see these values until the next onStart.
     */
    private static int mLaunchTimes = 0;
    private static boolean mOptOut = false;

    /**
     * Records the installation date on first launch, increments the number of times the app
     * has been launched and loads the stored state.
     */
    public static void onStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        // If it is the first launch, save the date in shared preferences.
        if (prefs.getLong(KEY_INSTALL_DATE, 0) == 0L) {
            // A missing key reads as 0. That means a first launch, or the first launch after
            // clearSharedPreferences, so the install date restarts from now.
            Date now = new Date();
            editor.putLong(KEY_INSTALL_DATE, now.getTime());
            log("First install: " + now.toString());
        }

        // Increment launch times
        int launch_times = prefs.getInt(KEY_LAUNCH_TIMES, 0);
        // After a clear the removed key reads as 0, so the count restarts at 1.
        launch_times++;
        editor.putInt(KEY_LAUNCH_TIMES, launch_times);
        log("Launch times; " + launch_times);

        // This must run before the reads below, or they would still see the old date and count.
        editor.commit();

        // assign variables
        mInstallDate = new Date(prefs.getLong(KEY_INSTALL_DATE, 0));
        mLaunchTimes = prefs.getInt(KEY_LAUNCH_TIMES, 0);
        // Nothing in this class resets opt-out to false, so once set, every later check returns
        // false.
        mOptOut = prefs.getBoolean(KEY_OPT_OUT, false);

        printStatus(context);
    }

    /**
     * Checks whether the specified number of days or number of launches conditions have been met.
     * If so, the stored counters are reset.
     *
     * @param context
     * @return true if the conditions were met (and the clock has been reset), false otherwise.
     */
    public static boolean showAdDialogIfNeeded(final Context context) {

        boolean showed = false;

        // Nothing is shown here. On true the stored counters are already cleared, so the next
        // onStart begins a new cycle.
        if (shouldShowRateDialog()) {
            clearSharedPreferences(context);
            showed = true;
        }

        return showed;
    }

    /**
     * Clears the shared preferences so that it will show the dialog at the correct time in the future.
     */
    public static void clearSharedPreferences(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Opt-out is kept. Only the cycle counters go, so the next onStart stores a fresh install
        // date and counts from 1.
        editor.remove(KEY_INSTALL_DATE);
        editor.remove(KEY_LAUNCH_TIMES);

        editor.commit();
    }

    private static boolean shouldShowRateDialog() {
        if (mOptOut) {
            return false;
        } else {

            // With LAUNCH_TIMES = 1 this holds after any onStart. The day check below only decides
            // when mLaunchTimes is still 0.
            if (mLaunchTimes >= LAUNCH_TIMES) {
                return true;
            }

            // One day is 86,400 × 1000 = 86,400,000 ms. The int part (86,400 × days) fits up to
            // about 24,855 days before the final 1000L widens the product to long.
            long threshold = INSTALL_DAYS * 24 * 60 * 60 * 1000L;
            // Before any onStart, mInstallDate holds the class-load time, so the days count from
            // then.
            if (new Date().getTime() - mInstallDate.getTime() >= threshold) {
                return true;
            }

            return false;
        }
    }

    /**
     * Show the ad dialog the user can use to choose the various options.
     * "Later" or cancelling clears the shared preferences so the dialog will be
     * shown again the next time the user meets the set criteria.
     *
     * @param context
     *            the calling activity
     */
    public static void showRateDialog(final Context context) {
        // The context must be an Activity for an AlertDialog to show.
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.PurpleDialog);

        String MessageTitle =  "App Rating";
        String Message = "Please consider leaving a rating if you found this application useful. All positive feedback is greatly appreciated.";
        String Rate = "Rate Now";
        String Later = "Later";
        String NoThanks = "No Thanks";

        builder.setTitle(MessageTitle);
        builder.setMessage(Message);

        builder.setPositiveButton(Rate,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String appPackage = context.getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id="
                                        + appPackage));
                        context.startActivity(intent);

                        // Opting out right after opening the listing ends all future prompts,
                        // whether or not a rating is left.
                        setOptOut(context, true);
                    }
                });

        builder.setNeutralButton(Later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Later restarts the cycle instead of opting out, so the dialog can come back once
                // the conditions are met again.
                clearSharedPreferences(context);
            }
        });

        builder.setNegativeButton(NoThanks, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setOptOut(context, true);
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Back or a tap outside counts the same as Later.
                clearSharedPreferences(context);
            }
        });

        builder.create().show();
    }

    /**
     * This is only called with true, so the flag only ever turns on.
     */
    private static void setOptOut(final Context context, boolean optOut) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_OPT_OUT, optOut);

        editor.commit();
    }

    private static void printStatus(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        log("*** RateThisApp Status ***");
        log("Install Date: "
                + new Date(prefs.getLong(KEY_INSTALL_DATE, 0)));
        log("Launch Times: " + prefs.getInt(KEY_LAUNCH_TIMES, 0));
        log("Opt out: " + prefs.getBoolean(KEY_OPT_OUT, false));
    }

    /**
     * Messages are discarded, so printStatus has no visible effect.
     */
    private static void log(String message) {
    }
}
