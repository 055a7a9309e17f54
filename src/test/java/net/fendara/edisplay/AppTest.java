/*
 * Static helpers shared by the app's Robolectric tests. They advance the main looper's clock, send
 * a tap as a down and up pair, poll the looper until a condition holds, and read the history file
 * from the application's files folder.
 */
package net.fendara.edisplay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.fendara.edisplay.common.BizCom;

/** Helpers of the app's tests: the clock, touches, waiting for background work, the saved files. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static void idleFor(long ms) {
        // Advancing the clock runs every task due by then, so posted animation frames and delayed
        // callbacks actually fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event 50 ms after the down, at the same coordinates, makes one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper until done holds, while background work (the share server's answers) goes on. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean met = done.getAsBoolean();
        // Up to 200 rounds of 25 ms gives the background work about five seconds; the assertion
        // fails if the condition is still false by then.
        for (int i = 0; i < 200 && !met; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            met = done.getAsBoolean();
        }
        assertTrue(met);
    }

    static String filesDir() {
        return RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
    }

    static ArrayList<HashMap<String, String>> history() {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        BizCom.LoadHistoryList(filesDir(), list);
        return list;
    }
}
