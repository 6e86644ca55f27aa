/*
 * Walks the app's screens breadth-first, starting from the launcher intent. Each intent in the
 * queue is built into an activity, given frames and looper time, written to a numbered PNG and
 * logged, and the activities it starts are added to the end of the queue. The walk ends when no
 * screen starts anything new, and the numbering follows the order in which screens open.
 */
package com.fenbenor.rallazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command, not a test: launches the app as the phone's launcher does, lets
 * each screen that opens start in turn, prints its class and title and writes a PNG of it to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File screens = new File("target/screens");
        // mkdirs also creates target if it is needed; an existing folder is kept, and a PNG
        // already in it is overwritten only when a name repeats.
        screens.mkdirs();
        Deque<Intent> pending = new ArrayDeque<>();
        pending.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        int count = 0;
        while (!pending.isEmpty()) {
            Intent next = pending.poll();
            // The component's class must be an Activity subclass, or asSubclass throws
            // ClassCastException.
            Class<? extends Activity> screen =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            // Half a second of frames, less than LaunchActivity's wait, while images load on
            // Picasso's own threads and arrive through the main looper.
            for (int i = 0; i < 10; i++) {
                // dispatchOnPreDraw runs the pre-draw listeners, which a layout alone does not
                // fire.
                layOut(activity).getViewTreeObserver().dispatchOnPreDraw();
                // A real sleep gives the other threads time, since idleFor moves only the looper's
                // clock; ten steps make 500 ms of looper time.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            count++;
            // Files are named by open order and class; the third screen, of class Foo, gives
            // 3-Foo.png.
            File png = new File(screens, count + "-" + screen.getSimpleName() + ".png");
            writePng(activity, png);
            CharSequence title = activity.getTitle();
            // The support action bar's title, when there is one, is used in place of the
            // activity's title.
            if (activity instanceof AppCompatActivity
                    && ((AppCompatActivity) activity).getSupportActionBar() != null
                    && ((AppCompatActivity) activity).getSupportActionBar().getTitle() != null) {
                title = ((AppCompatActivity) activity).getSupportActionBar().getTitle();
            }
            System.out.println("Screen " + count + ": " + screen.getName() + " \"" + title
                    + "\" -> " + png.getPath());
            // LaunchActivity waits a second before it opens the next screens.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // Robolectric hands back the started intents newest first; they open in start order.
            Deque<Intent> started = new ArrayDeque<>();
            // The 600 ms wait above adds to the 500 ms of frames to make 1100 ms since the screen
            // opened. Pushing each intent onto the front turns Robolectric's newest-first order
            // into oldest first.
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.push(intent);
            }
            // New intents are appended after the screens still waiting, so screens open level by
            // level.
            pending.addAll(started);
        }
    }

    private static View layOut(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        // The root is returned so that callers can draw it.
        return root;
    }

    private static void writePng(Activity activity, File file) throws Exception {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View root = layOut(activity);
        // The bitmap is the size of the display, matching the size layOut gave the root.
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // A dialog has a window of its own; the one showing is drawn centred on top.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the newest dialog is checked, so an older dialog that is still showing is not
        // drawn.
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            // The width is 90% of the display, so 1080 gives 972. The height is at most the
            // display, which lets the dialog's content set it.
            dialogRoot.measure(
                    View.MeasureSpec.makeMeasureSpec(metrics.widthPixels * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
            dialogRoot.layout(0, 0, dialogRoot.getMeasuredWidth(), dialogRoot.getMeasuredHeight());
            // Centring offsets: with the numbers above, (1080 - 972) / 2 = 54 pixels from the
            // left.
            canvas.translate((metrics.widthPixels - dialogRoot.getMeasuredWidth()) / 2f,
                    (metrics.heightPixels - dialogRoot.getMeasuredHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the
            // file even if compress fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
