// Stand-in for CIRControl of HTC's IR library (HTC phones' SDK, which no registry serves). There is
// no emitter here: while started it records each transmitted signal in TRANSMITTED, and it answers
// a learn request through the Handler with the signal put in front of it (putSignal), or with
// LEARNIR_ERROR_DEVICE_NOT_READY when none is there.
package com.htc.circontrol;

import android.content.Context;
import android.os.Handler;

import com.htc.htcircontrol.HtcIrData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CIRControl {
    public static final int MSG_RET_LEARN_IR = 1;

    public static final int LEARNIR_SUCCESS = 0;
    public static final int LEARNIR_ERROR_SIGNAL_OUT_OF_RANGE = 1;
    public static final int LEARNIR_ERROR_SIGNAL_TOO_SHORT = 2;
    public static final int LEARNIR_ERROR_SIGNAL_TOO_LONG = 3;
    public static final int LEARNIR_ERROR_FEQ_OUT_OF_RANGE = 4;
    public static final int LEARNIR_ERROR_DEVICE_NOT_READY = 5;
    public static final int ERROR_HIGH_TEMPERATURE = 6;
    public static final int TRANSMITIR_SUCCESS = 7;
    public static final int TRANSMITIR_FAIL = 8;
    public static final int DISCONNECTED = 0;
    public static final int CONNECTED = 1;

    public static final List<HtcIrData> TRANSMITTED = Collections.synchronizedList(new ArrayList<HtcIrData>());
    private static HtcIrData signalInFront;

    private final Handler handler;
    private boolean started;

    public CIRControl(Context context, Handler handler) {
        this.handler = handler;
    }

    /** Holds a signal in front of the (absent) receiver, for the next learn request. */
    public static synchronized void putSignal(HtcIrData signal) {
        signalInFront = signal;
    }

    private static synchronized HtcIrData takeSignal() {
        HtcIrData signal = signalInFront;
        signalInFront = null;
        return signal;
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

    public void transmitIRCmd(HtcIrData data, boolean dropPrevious) {
        if (started) {
            TRANSMITTED.add(data);
        }
    }

    public void learnIRCmd(int timeoutSeconds) {
        HtcIrData signal = started ? takeSignal() : null;
        int result = signal == null ? LEARNIR_ERROR_DEVICE_NOT_READY : LEARNIR_SUCCESS;
        handler.sendMessage(handler.obtainMessage(MSG_RET_LEARN_IR, result, 0, signal));
    }
}
