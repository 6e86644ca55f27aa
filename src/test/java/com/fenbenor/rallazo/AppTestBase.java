/*
 * Base for the app tests. After each test the main looper is drained and the singletons the app
 * builds are reset by reflection, so the next test's application start builds them again;
 * restartProcess does the same in the middle of a test. Helpers start activities and lay them out
 * at the display size, move the main looper's clock forward, collect started intents in order, and
 * draw or tap views.
 */
package com.fenbenor.rallazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.fenbenor.audio.equalizer.EqualizerRegistry;
import com.fenbenor.audio.equalizer.Preset;
import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.bus.BusImpl;
import com.fenbenor.rallazo.a.AppSettings;
import com.fenbenor.rallazo.a.c.ModeHolder;
import com.fenbenor.rallazo.features.error.clipping.ClippingAlertManager;
import com.fenbenor.speaker.api.SpeakerController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import timber.log.Timber;

/**
 * Runs the app as its manifest starts it. The process-wide instances outlive a test in
 * Robolectric's shared class loader, so they are cleared after each one, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void clearProcess() throws Exception {
        // Runs what the test left queued, such as ButterKnife's re-enabling of taps, which is
        // process-wide too.
        try {
            // The looper is drained before clearing, so queued work still finds the instances it
            // was queued for.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Clearing runs in finally, so even a failure while draining leaves the next test with
            // fresh instances.
            clearInstances();
        }
    }

    private static void clearInstances() throws Exception {
        // Each name must match a declared static field exactly, or getDeclaredField throws and the
        // fields after it are not reset.
        clear(SpeakerManager.class, "instance", null);
        clear(AppSettings.class, "instance", null);
        clear(ModeHolder.class, "instance", null);
        clear(ClippingAlertManager.class, "instance", null);
        clear(BusImpl.class, "instance", null);
        clear(EventBus.class, "defaultInstance", null);
        // The registry is reset to a new Preset rather than to null.
        clear(EqualizerRegistry.class, "instance", new Preset());
        // Removes the trees planted by the last start, so the trees planted by the next start are
        // the only ones.
        Timber.uprootAll();
    }

    /** Starts the process anew: the stores on disk stay, the process-wide instances go. */
    protected void restartProcess() throws Exception {
        clearProcess();
        // onCreate runs again on the same application object, and nothing on disk is cleared
        // first.
        app().onCreate();
    }

    private static void clear(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // Needed for private fields; the fields are static, so set ignores its target and null is
        // passed.
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static SpeakerController controller() {
        return SpeakerManager.getInstance().getController();
    }

    protected static CustomApplication app() {
        return (CustomApplication) RuntimeEnvironment.getApplication();
    }

    protected static void idle(long millis) {
        // Moves the looper's clock forward by the given time and runs every task that falls due by
        // then, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the activity through its lifecycle to resumed and visible; the layout that
        // follows gives its views real sizes.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        layOut(activity);
        return activity;
    }

    /** The intents started since the last call, in the order they were started. */
    protected static List<Intent> startedIntents() {
        List<Intent> started = new ArrayList<>();
        // Robolectric returns the newest intent first, so inserting each one at the front makes
        // the list oldest first. Each call consumes what it returns, so a later call sees only
        // newer intents.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        return started;
    }

    /** Starts the screen of the newest intent that the app started. */
    protected static Activity startNext() throws Exception {
        List<Intent> started = startedIntents();
        // The last element is the newest one, because startedIntents returns them oldest first;
        // the other intents are consumed and dropped.
        Intent intent = started.get(started.size() - 1);
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent);
    }

    protected static void layOut(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View root = activity.getWindow().getDecorView();
        // Exact specs at the display size, such as 480 by 800, make the root exactly that size
        // whatever its content.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    /** Lets about a second of frames pass, so that animations driven by drawing run out. */
    protected static void frames(Activity activity) {
        // A 1-by-1 bitmap: the pixels are thrown away, and only the act of drawing is needed.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms each make 960 ms of looper time, with a layout and a draw in every
        // frame.
        for (int i = 0; i < 60; i++) {
            layOut(activity);
            activity.getWindow().getDecorView().draw(canvas);
            idle(16);
        }
    }

    /** Taps the cell at a position of a RecyclerView, scrolling it into view first. */
    protected static void tapCell(Activity activity, RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The layout after scrolling creates the cell's view holder; without it,
        // findViewHolderForAdapterPosition can return null for a position that was off screen.
        layOut(activity);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The activity is laid out again so that changes made by the click are measured before the
        // test looks at them.
        layOut(activity);
    }
}
