/*
 * Runs the sample app once and prints what a user would see; it is a JUnit method so that
 * Robolectric's runner sets up the environment. After building MainActivity it idles the main
 * looper 300 times with 10 ms real sleeps, letting work from other threads post back, then prints
 * each shown toast's text and every visible TextView in the window's view tree.
 */
package support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinor.integrate.sdk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the sample app under Robolectric. Starts the backend stand-in, then MainActivity with
 * CXYApplication from the manifest; prints the toasts of its first 3 s and what the screen shows.
 * Run: mvn -B -q test -Dtest=SampleApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SampleApp {

    @Test
    public void run() throws Exception {
        Stand.up();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 300 rounds of 10 ms make about 3 s of real time, and each round runs whatever reached
        // the main looper in the meantime.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Each toast's text comes from its shadow's private text field, made accessible once and
        // used for every toast.
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        for (Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
            System.out.println("toast: " + text.get(Shadow.extract(toast)));
        }
        System.out.println("screen:");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first: a shown TextView is printed before its children, and the loop condition skips
     * views that are not groups, which ends the recursion at leaves.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
