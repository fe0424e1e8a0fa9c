/*
 * Runs off the main thread and writes one code string as raw bytes to a paired Bluetooth device,
 * returning true only when the socket connected and the write finished.
 */
package Classes;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * Sends an IR code string to the paired Bluetooth IR hub over a serial port (RFCOMM) socket. The
 * hub is the first paired device.
 */
public class HubSend extends AsyncTask<Void, Void, Boolean> {
    /**
     * The well-known Serial Port Profile UUID, which asks the device for its serial channel.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final String code;
    private final Context context;

    public HubSend(String code, Context context) {
        this.code = code;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // A device without Bluetooth gives a null adapter; that case and an empty paired list both
        // return false before any socket is made.
        Set<BluetoothDevice> paired = adapter == null ? null : adapter.getBondedDevices();
        if (paired == null || paired.isEmpty()) {
            Log.d("HubSend", "no paired hub");
            return false;
        }
        // Takes whichever paired device the set yields first; with several paired devices, that
        // choice is not fixed by name.
        BluetoothDevice hub = paired.iterator().next();
        try {
            BluetoothSocket socket = hub.createRfcommSocketToServiceRecord(SERIAL_PORT);
            socket.connect();
            OutputStream out = socket.getOutputStream();
            // Bytes use the platform's default charset, and the flush comes before close so the
            // whole code goes out.
            out.write(code.getBytes());
            out.flush();
            socket.close();
            return true;
        } catch (IOException e) {
            Log.d("HubSend", "hub send failed", e);
            return false;
        }
    }
}
