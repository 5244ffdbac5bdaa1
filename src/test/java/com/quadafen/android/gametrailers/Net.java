/*
 * Drives the network side of the tests. start() brings up the replacement server and fills in
 * device state; fault and clearFaults send control queries to that server; run executes a
 * NetworkTask and pumps the main looper until one of its listeners fires. Every entry point calls
 * start() first, so a test can use any of them without arranging setup order. idleUntil is the
 * shared wait loop that Screens and the tests also rely on.
 */
package com.quadafen.android.gametrailers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.quadafen.android.gametrailers.business.NetworkTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.RuntimeEnvironment;

import stubs.server.ReplacementServer;

/** Test helper: the replacement server and running a task to its end on the main looper. */
public final class Net {

    private Net() {
    }

    /**
     * Also gives the device what a phone has and Robolectric leaves out: an ANDROID_ID and the
     * system's sticky connectivity broadcast.
     */
    public static void start() {
        ReplacementServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The next count answers of host fail with status, or with a malformed body when status is 200. */
    public static void fault(String host, int status, int count) throws IOException {
        // Builds a query such as host=h&status=500&count=2. A 200 adds malformed=1, so the failure
        // shows up in parsing rather than in the status.
        control("host=" + host + "&status=" + status + (status == 200 ? "&malformed=1" : "") + "&count=" + count);
    }

    /** Ends the failures asked for by earlier tests. */
    public static void clearFaults() throws IOException {
        control("clear=1");
    }

    private static void control(String query) throws IOException {
        // Starting first makes sure the server is up before the request to localhost, so fault can
        // be called before any screen is launched.
        start();
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost/__fault?" + query).openConnection();
        // Reading the response code makes the request go out and complete. The body is never read.
        c.getResponseCode();
        c.disconnect();
    }

    /** Idles the main looper until the condition holds, for at most 20 s. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        // Uses a wall-clock deadline rather than looper time, because background work runs on real
        // threads that idling the looper does not advance.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs posted main-thread work such as listener callbacks. The short sleep then gives
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the task; returns its result, or throws what reached its exception listener. */
    public static <R> R run(NetworkTask<Void, Void, R> task) throws Exception {
        start();
        final Object[] out = new Object[2];
        // A null result is stored as the array itself. This sentinel is non-null, so the wait
        // below can end, and it is mapped back to null before returning.
        task.setOnCompleteListener(result -> out[0] = result == null ? out : result);
        task.setOnGenericExceptionListener(e -> out[1] = e);
        task.execute();
        // Ends on whichever listener fires first. If neither fires within 20 s, idleUntil throws.
        idleUntil(() -> out[0] != null || out[1] != null);
        if (out[1] != null) {
            // An exception wins over a result when both were recorded.
            throw (Exception) out[1];
        }
        @SuppressWarnings("unchecked")
        R result = out[0] == out ? null : (R) out[0];
        return result;
    }
}
