// Stand-in for the phone's IR emitter, which Robolectric lacks: a shadow of ConsumerIrManager,
// registered for every run in robolectric.properties, that reports an emitter and records each
// transmit(frequency, pattern) in SENT so that a run can read what the app sent.
package standins;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(ConsumerIrManager.class)
public class ShadowConsumerIrManager {

    /** One transmitted signal. */
    public static class Signal {
        public final int frequency;
        public final int[] pattern;

        Signal(int frequency, int[] pattern) {
            this.frequency = frequency;
            this.pattern = pattern;
        }
    }

    public static final List<Signal> SENT = Collections.synchronizedList(new ArrayList<Signal>());

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected boolean hasIrEmitter() {
        return true;
    }

    @Implementation
    protected void transmit(int carrierFrequency, int[] pattern) {
        SENT.add(new Signal(carrierFrequency, pattern.clone()));
    }
}
