package com.norroza.liflet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norroza.liflet.api.ApiDateFormat;
import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.server.LifletServer;
import com.norroza.liflet.ui.CatalogDetailActivity;
import com.norroza.liflet.ui.LifletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the REST server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected LifletApp app;
    protected LifletServer server;

    @Before
    public void startServer() throws Exception {
        app = (LifletApp) RuntimeEnvironment.getApplication();
        server = LifletServer.start(app.getString(R.string.liflet_api_host));
    }

    /**
     * The server is shared by every test: a test that stops while holding it lets it go here.
     */
    @After
    public void releaseServer() {
        server.release();
    }

    /**
     * Runs the main looper, with the clock moving, until the condition holds (the server answers
     * on its own threads).
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Timed out");
    }

    /**
     * Lets pending requests and animations finish.
     */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The activity launched last, to take it through pause, stop or destroy.
     */
    protected static ActivityController<?> launched;

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        launched = controller;
        return controller.get();
    }

    protected static <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, null);
    }

    /**
     * The texts a user sees in the view, in layout order (pages a pager keeps beside the current
     * one lie outside the window and are left out).
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /**
     * The main screen's tab fragment at index, as LifletActivity finds it.
     */
    protected static <T extends Fragment> T tab(LifletActivity main, int index) {
        return (T) main.getSupportFragmentManager().findFragmentByTag("android:switcher:2131361904:" + index);
    }

    /**
     * Opens the catalog reader as the catalogs list does, letting it start before the server
     * answers, and waits for the catalog.
     */
    protected CatalogDetailActivity openReader(long id) throws Exception {
        server.hold();
        final CatalogDetailActivity reader = launch(CatalogDetailActivity.class, readerIntent(id));
        server.release();
        waitUntil(() -> reader.findViewById(R.id.fragment_catalog_detail_loader).getVisibility() == View.GONE);
        settle();
        return reader;
    }

    protected Intent readerIntent(long id) {
        CatalogApiModel catalog = new Gson().fromJson("{\"id\":" + id
                + ",\"index_url\":\"/catalogs/detail/" + id + "/\"}", CatalogApiModel.class);
        return new Intent(app, CatalogDetailActivity.class).putExtra(CatalogDetailActivity.EXTRA_CATALOG, catalog);
    }

    /**
     * How a list shows an end date of the server's data, relative to now.
     */
    protected String ending(String date) {
        return PrettyDate.formatEnding(app.getResources(), ApiDateFormat.parseDate(date).getTime());
    }

    /**
     * The options menu as the action bar holds it.
     */
    protected static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    /**
     * Starts the activity the app asked for last, checking that it is the expected one.
     */
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }
}
