/*
 * Base class for tests that need the code server. The server starts once per test class on the
 * port given by the http.proxyPort system property, which defaults to 18089. Before each test,
 * AsyncTasks are routed to a paused executor and the "Den" remote is opened into db. open builds
 * an activity and then takes turns running one queued task and idling the main looper until the
 * queue is empty, so each answer is handled before the next request is sent. rows and tapRow read
 * and click list rows through the list's adapter.
 */
package com.obdemex;

import Classes.RemoteDB;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import standins.CodeServer;

/** Runs with the code database stand-in; AsyncTasks run one at a time, as on a device. */
public abstract class CodeServerRun {
    /**
     * Static, so one server is shared by all tests of a class; answerWith replaces it and
     * stopServer shuts it down.
     */
    private static HttpServer server;
    PausedExecutorService tasks;
    RemoteDB db;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CodeServer.start(Integer.getInteger("http.proxyPort", 18089));
    }

    /** Puts a server that gives every request the same answer in the stand-in's place. */
    static void answerWith(String body) throws Exception {
        // The running server must stop first so that the same port can be bound again on the next
        // line.
        server.stop(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort", 18089)), 0);
        server.createContext("/", exchange -> {
            // The length is counted in chars, which equals the byte count only for single-byte
            // text such as the ASCII bodies used here.
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        // One request at a time, each answer handled before the next request, as on a device.
        tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // db is the handle on the "Den" table that subclasses assert against.
        db = Remotes.remote("Den");
    }

    <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // runNext returns false once no task is queued; idling after each task runs the result it
        // posted to the main thread before the next task starts.
        while (tasks.runNext()) {
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // String.valueOf turns each adapter item into its text, and a null item into "null".
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    static void tapRow(ListView list, int row) {
        ListAdapter adapter = list.getAdapter();
        // A fresh adapter view stands for the tapped row, and the row index is passed as both
        // position and id.
        list.performItemClick(adapter.getView(row, null, list), row, row);
    }
}
