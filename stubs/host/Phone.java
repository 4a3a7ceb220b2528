/*
 * Drives the app under Robolectric. serve starts BlogServer once per run and open builds an
 * activity. run and loaded step the main looper until a condition holds or a time limit passes,
 * with no failure on timeout.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevio.hackadayreader.MainActivity;
import com.soltevio.hackadayreader.PostActivity;
import com.soltevio.hackadayreader.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone, and the app's start: serves the site (stubs/site or -Dsite=folder), opens
 * MainActivity under Robolectric and prints its rows; -Drow=N taps row N and prints that post.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    private static HttpServer site;

    /** Serves the folder in place of the blog site, once a run. */
    public static void serve(String folder) throws IOException {
        if (site == null) {
            site = BlogServer.start(new File(folder));
        }
    }

    /** Runs the main looper in short steps until done holds or ms have passed. */
    public static void run(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
    }

    /** Starts an activity; as on a phone, the main looper runs at once when onCreate returns. */
    public static <T extends Activity> T open(Class<T> activity, Intent intent) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).create();
        run(() -> false, 50);
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** Runs the main looper until the app's loading threads have ended and their posts ran. */
    public static void loaded() throws InterruptedException {
        // Done once no thread whose class name starts with com.soltevio. is alive, or after twenty
        // seconds.
        run(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith("com.soltevio.")), 20000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        serve(System.getProperty("site", "stubs/site"));
        MainActivity main = open(MainActivity.class, null);
        loaded();
        run(() -> false, 1500); // Picasso's pictures come last
        ListView list = (ListView) main.findViewById(R.id.mainList);
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.listicon);
            TextView title = list.getChildAt(i).findViewById(R.id.listfirstline);
            System.out.println((i + 1) + ". " + title.getText() + (icon.getDrawable() == null ? "" : "  [picture]"));
        }
        if (System.getProperty("row") != null) {
            int row = Integer.parseInt(System.getProperty("row")) - 1;
            list.performItemClick(list.getChildAt(row), row, row);
            PostActivity post = open(PostActivity.class, shadowOf(main).getNextStartedActivity());
            loaded();
            run(() -> false, 1500);
            TextView text = (TextView) post.findViewById(R.id.posttext);
            System.out.println("\n" + ((TextView) post.findViewById(R.id.posttitle)).getText() + "\n\n" + text.getText());
            Spanned spanned = (Spanned) text.getText();
            for (ImageSpan span : spanned.getSpans(0, spanned.length(), ImageSpan.class)) {
                System.out.println("[picture " + span.getSource() + " " + span.getDrawable().getBounds().toShortString() + "]");
            }
        }
    }
}
