/*
 * Wraps two IR back ends behind one abstract class: createInstance picks an HTC variant that
 * drives CIRControl or a plain one over ConsumerIrManager, and callers then use start, transmit,
 * learnIRCmd and stop without knowing which. An optional TextView receives status text. On HTC, a
 * learnt signal arrives as a handler message, and storeLearnt writes it to a temporary preference
 * file. When the LEARNIRCODE preferences name a table, storeLearnt also writes the signal into
 * that button's row in the remote database.
 */
package HTCCLASSES;

import Classes.RemoteDB;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.htc.circontrol.CIRControl;
import com.htc.htcircontrol.HtcIrData;

import java.io.File;

/**
 * One IR interface over HTC's CIRControl on HTC phones and ConsumerIrManager elsewhere. Only
 * CIRControl can learn.
 */
public abstract class ConsumerIrManagerCompat {
    protected final Context context;
    protected TextView textView;
    /**
     * Only records start and stop; the HTC variant also starts and stops CIRControl alongside it.
     */
    private boolean started;

    ConsumerIrManagerCompat(Context context) {
        this.context = context;
    }

    public static ConsumerIrManagerCompat createInstance(Context context) {
        // Chosen by manufacturer alone, so a non-HTC phone always gets the variant that cannot
        // learn.
        if (Build.MANUFACTURER.equalsIgnoreCase("HTC")) {
            return new HtcIr(context);
        }
        return new AndroidIr(context);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public abstract void learnIRCmd(int seconds);

    public abstract void transmit(int frequency, int[] pattern);

    /**
     * Status text is optional: with no TextView set, messages are dropped.
     */
    void show(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Keeps a learnt signal where Learn's Send reads it ("IR_Temp") and stores it, as
     * "frequency,n1,n2,...", on the button that the LEARNIRCODE preferences name.
     */
    void storeLearnt(int frequency, int[] frame) {
        // Builds two forms in one pass: for frequency 38000 and frame {172, 86}, saved ends as
        // "[172, 86, ]" and code as "38000,172,86".
        StringBuilder saved = new StringBuilder("[");
        StringBuilder code = new StringBuilder(String.valueOf(frequency));
        for (int value : frame) {
            saved.append(value).append(", ");
            code.append(',').append(value);
        }
        context.getSharedPreferences("IR_Temp", Context.MODE_PRIVATE).edit()
                .putInt("IR_FREQUENCY", frequency).putString("IR_FRAME", saved.append("]").toString()).apply();
        SharedPreferences target = context.getSharedPreferences("LEARNIRCODE", Context.MODE_PRIVATE);
        String tableName = target.getString("TABLENAME", null);
        // Without a TABLENAME the signal is kept only in IR_Temp; POSITION defaults to an empty
        // string.
        if (tableName != null) {
            RemoteDB remoteDB = new RemoteDB(context, new File(Environment.getExternalStorageDirectory(), "IRRemoteDB"));
            remoteDB.UpdateButtonIRCODE(tableName, code.toString(), target.getString("POSITION", ""));
            remoteDB.CloseDB();
        }
    }

    static class HtcIr extends ConsumerIrManagerCompat {
        private final CIRControl control;

        HtcIr(Context context) {
            super(context);
            // The handler runs on the main looper, so show() may update the TextView when a learn
            // result arrives.
            control = new CIRControl(context, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what != CIRControl.MSG_RET_LEARN_IR) {
                        return;
                    }
                    // Any other arg1, or a success with no data, leaves the button's stored code
                    // unchanged.
                    if (msg.arg1 == CIRControl.LEARNIR_SUCCESS && msg.obj != null) {
                        HtcIrData learnt = (HtcIrData) msg.obj;
                        storeLearnt(learnt.getFrequency(), learnt.getFrame());
                        show("IR code learnt and saved to the button");
                    } else {
                        show("Learning failed (error " + msg.arg1 + "), the button was not changed");
                    }
                }
            });
        }

        @Override
        public void start() {
            super.start();
            control.start();
        }

        @Override
        public void stop() {
            super.stop();
            control.stop();
        }

        @Override
        public void learnIRCmd(int seconds) {
            control.learnIRCmd(seconds);
        }

        @Override
        public void transmit(int frequency, int[] pattern) {
            control.transmitIRCmd(new HtcIrData(1, frequency, pattern), false);
        }
    }

    static class AndroidIr extends ConsumerIrManagerCompat {
        private final ConsumerIrManager ir;

        AndroidIr(Context context) {
            super(context);
            ir = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
        }

        @Override
        public void learnIRCmd(int seconds) {
            // Learning is not attempted; only a message is shown and nothing is stored.
            show("Learning needs an HTC phone");
        }

        @Override
        public void transmit(int frequency, int[] pattern) {
            // Sends nothing, without error, when the service is missing or the phone has no
            // emitter.
            if (ir != null && ir.hasIrEmitter()) {
                ir.transmit(frequency, pattern);
            }
        }
    }
}
