package com.norroza.liflet;

import android.os.Looper;
import android.widget.ListView;

import com.norroza.liflet.server.LifletServer;
import com.norroza.liflet.ui.LifletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        LifletServer.start(RuntimeEnvironment.getApplication().getString(R.string.liflet_api_host));
        ActivityController<LifletActivity> c = Robolectric.buildActivity(LifletActivity.class).setup();
        LifletActivity a = c.get();
        for (int i = 0; i < 50; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
        ListView list = (ListView) a.findViewById(android.R.id.list);
        System.out.println("LIST " + list.getAdapter().getCount());
        System.out.println("NEXT " + shadowOf(a).getNextStartedActivity());
    }
}
