// Stand-in for HtcIrData of HTC's IR library (HTC phones' SDK, which no registry serves): one IR
// signal, its repeat count, carrier frequency and frame.
package com.htc.htcircontrol;

public class HtcIrData {
    private final int repeatCount;
    private final int frequency;
    private final int[] frame;

    public HtcIrData(int repeatCount, int frequency, int[] frame) {
        this.repeatCount = repeatCount;
        this.frequency = frequency;
        this.frame = frame;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getFrequency() {
        return frequency;
    }

    public int[] getFrame() {
        return frame;
    }
}
