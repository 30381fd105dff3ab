package support;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarinor.integrate.sdk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The sample app under Robolectric, not a test: starts the backend stand-in, then MainActivity with
 * CXYApplication from the manifest, and prints the toasts of its first seconds and what the screen
 * shows. Run: mvn -B -q test -Dtest=SampleApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SampleApp {

    @Test
    public void run() throws InterruptedException {
        Stand.up();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int toasts = 0;
        for (int i = 0; i < 300; i++) {
            while (!looper.isIdle()) {
                looper.runOneTask();
                if (ShadowToast.shownToastCount() > toasts) {
                    toasts = ShadowToast.shownToastCount();
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
            }
            Thread.sleep(10);
        }
        System.out.println("screen of " + activity.getClass().getSimpleName() + " (" + activity.getApplication().getClass().getSimpleName() + "):");
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
