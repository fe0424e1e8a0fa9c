/*
 * Runs a single test that starts the local code server on the http.proxyPort port (default 18089)
 * and builds MainRemote as the launcher would. It then walks the window's view tree to print each
 * non-empty text and draws the decor view into a PNG file. The server is stopped in the finally
 * block even when start-up or drawing throws.
 */
package com.obdemex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standins.CodeServer;

/**
 * The README's start command: with the code database stand-in running, launches the launcher
 * activity MainRemote as Android would, prints the texts on its first screen and writes a
 * screenshot to target/mainremote.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        HttpServer server = CodeServer.start(Integer.getInteger("http.proxyPort", 18089));
        try {
            // setup() takes the activity through create, start and resume and makes it visible, so
            // the decor view is laid out with a real width and height for the bitmap.
            MainRemote main = Robolectric.buildActivity(MainRemote.class).setup().get();
            View root = main.getWindow().getDecorView();
            print(root);
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Native graphics mode, set on the class, makes this draw real pixels into the bitmap.
            root.draw(new Canvas(shot));
            // The path is relative to the working directory, and the target folder must already
            // exist for the stream to open.
            try (FileOutputStream out = new FileOutputStream(new File("target/mainremote.png"))) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/mainremote.png");
        } finally {
            server.stop(0);
        }
    }

    private static void print(View view) {
        // Buttons are TextViews and print too; views with empty text and views of other kinds
        // print nothing, and only ViewGroups are searched further.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
