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
 * Class that handles app rating and communication with the Google Play Store.
 */
public class AppRater {

    private final static String TAG = AppRater.class.getSimpleName();

    public final static boolean DEBUG = false;


    // Preference Constants //

    private final static String PREF_NAME = "RateThisApp2";

    /**
     * The key names match AppAdvertisement's, kept apart by the "RateThisApp2" file name.
     */
    private final static String KEY_INSTALL_DATE = "ata_install_date";
    private final static String KEY_LAUNCH_TIMES = "ata_launch_times";
    private final static String KEY_OPT_OUT = "ata_opt_out";

    /**
     * This is compared with ==, so only the 20th launch of a cycle matches, not the 21st or later.
     */
    public final static int LAUNCH_TIMES = 20;

    // Member Variables //

    private static Date mInstallDate = new Date();
    private static int mLaunchTimes = 0;
    private static boolean mOptOut = false;

    /**
     * Records the installation date on first launch and increments the number of times
     * the app has been launched.
     */
    public static void onStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        // If it is the first launch, save the date in shared preferences.
        if (prefs.getLong(KEY_INSTALL_DATE, 0) == 0L) {
            // A missing key reads as 0. That means the first launch, or the first launch after a
            // clear, so the install date starts from now.
            Date now = new Date();
            editor.putLong(KEY_INSTALL_DATE, now.getTime());
            log("First install: " + now.toString());
        }

        // Increment launch times
        int launch_times = prefs.getInt(KEY_LAUNCH_TIMES, 0);
        // After clearSharedPreferences this restarts at 1, so Later or cancel moves the next
        // prompt 20 launches ahead.
        launch_times++;
        editor.putInt(KEY_LAUNCH_TIMES, launch_times);
        log("Launch times; " + launch_times);

        // This must run before the reads below, or they would still see the old values.
        editor.commit();

        // assign variables
        mInstallDate = new Date(prefs.getLong(KEY_INSTALL_DATE, 0));
        mLaunchTimes = prefs.getInt(KEY_LAUNCH_TIMES, 0);

        printStatus(context);
    }

    /**
     * Checks whether the rate dialog should be shown, which is on exactly the 20th launch.
     *
     * @param context
     * @return true if the dialog should be shown, false otherwise.
     */
    public static boolean showRateDialogIfNeeded(final Context context) {

        boolean showed = false;

        // Unlike AppAdvertisement, the counters are not cleared here. True lasts only until the
        // next onStart moves the count past 20.
        if (shouldShowRateDialog()) {
            showed = true;
        }

        return showed;
    }

    /**
     * Clears the shared preferences so that it will show the dialog at the correct time in the future.
     */
    private static void clearSharedPreferences(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove(KEY_INSTALL_DATE);
        editor.remove(KEY_LAUNCH_TIMES);

        editor.commit();
    }

    private static boolean shouldShowRateDialog() {
        if (mOptOut) {
            return false;
        } else {

            // For example, counts of 19 and 21 give false and only 20 gives true. Without a clear,
            // the count never returns to 20.
            if (mLaunchTimes == LAUNCH_TIMES) {
                return true;
            }

            return false;
        }
    }
    /**
     * Show the rate dialog the user can use to choose the various options
     * @param context  the calling activity
     */
    public static void showRateDialog(final Context context) {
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

                        // Opting out after opening the listing ends all future prompts.
                        setOptOut(context, true);
                    }
                });

        builder.setNeutralButton(Later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Later restarts the counts so the prompt can return after 20 more launches.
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
     * This is only called with true, so the stored flag only ever turns on.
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
