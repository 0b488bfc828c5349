package belratec.app.fathimamatha;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.PicassoProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belratec.app.fathimamatha.Utils.Helpers;

/**
 * Base of the app's tests: one school server stand-in (stubs/school_server.py) for the whole run,
 * on a free port of this machine, with phppath.url pointed at it; and the signed-in user that the
 * school's sign-in would store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        if (System.getProperty("phppath.url") == null) {
            try {
                Process server = new ProcessBuilder("python3", "stubs/school_server.py", "0")
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
                System.setProperty("phppath.url", line.substring(line.indexOf("http")));
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            } catch (Exception e) {
                throw new IllegalStateException("the school server stand-in did not start", e);
            }
        }
    }

    @Before
    public void signIn() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        signIn("1", "Admin");
    }

    protected static void signIn(String u_id, String u_type) {
        RuntimeEnvironment.getApplication().getSharedPreferences("logg_pref", Context.MODE_PRIVATE).edit()
                .putString("u_id", u_id).putString("u_type", u_type).commit();
    }

    /** Runs the main looper until cond holds (replies reach it from other threads). */
    protected static void idleUntil(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Asks the server itself, as the app does. */
    protected static String server(String endpoint, String query) {
        return Helpers.post(new phppath().url + "index.php/data/" + endpoint, query);
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Does what a swipe down does: shows the spinner and calls the layout's refresh listener. */
    protected static void swipeDown(SwipeRefreshLayout layout) throws Exception {
        layout.setRefreshing(true);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** An address on this machine where nothing listens, so requests to it fail. */
    protected static String unreachableURL() throws java.io.IOException {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Takes the network away, as when the device goes offline. */
    protected static void goOffline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
