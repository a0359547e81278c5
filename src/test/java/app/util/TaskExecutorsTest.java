/*
 * Checks that mainThreadExecutor always posts to the main looper instead of running inline, even
 * when called on the main thread. "caller" is recorded before idle() runs the posted task, so the
 * order reads [caller, posted].
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorsTest {

    @Test
    public void mainThreadExecutorQueuesEvenFromTheMainThread() {
        List<String> order = new ArrayList<>();
        new TaskExecutors().mainThreadExecutor.execute(() -> order.add("posted"));
        order.add("caller");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[caller, posted]", order.toString());
    }
}
