package com.norroza.liflet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norroza.liflet.server.LifletServer;
import com.norroza.liflet.ui.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as the system does: the REST server replacement, the
 * application, then the launcher, following each started activity to the next screen and printing
 * the texts each screen shows. On the helper pages it taps Next to the end and then the
 * weekly-offers button; in the location chooser it keeps the automatic location (Done).
 * Run: mvn -q test -Dtest=LifletStart
 */
@RunWith(RobolectricTestRunner.class)
public class LifletStart {

    @Test
    public void start() throws Exception {
        LifletServer.start(RuntimeEnvironment.getApplication().getString(R.string.liflet_api_host));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null
                || (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(next, intent).setup().get();
            waitForLists(activity);
            print(activity);
            switch (next.getSimpleName()) {
                case "HelpersActivity":
                    View nextButton = activity.findViewById(R.id.fragment_helpers_btn_next);
                    while (nextButton.getVisibility() == View.VISIBLE) {
                        nextButton.performClick();
                        waitForLists(activity);
                        print(activity);
                    }
                    activity.findViewById(R.id.fragment_helpers_btn_show_weekly_offers).performClick();
                    break;
                case "LocationPreferenceActivity":
                    shadowOf(activity).clickMenuItem(R.id.menu_fragment_location_preference_done);
                    break;
            }
        }
    }

    private static void waitForLists(Activity activity) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Drawing is what moves a pager's scroll along.
            activity.getWindow().getDecorView().draw(new Canvas());
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
        System.out.println();
    }

    private static void print(View view) {
        // Pages a pager keeps beside the current one lie outside the window.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " | "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
