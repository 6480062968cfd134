/*
 * Opens the main screen's settings tab (index 4), checks its item labels in order, and clicks
 * items to check what each starts. These are the location and helper screens, a mail intent, the
 * terms and about text screens, and a share intent. Clearing started activities right after launch
 * drops those started while launching, so each `getNextStartedActivity` returns the one from the
 * latest click.
 */
package com.norroza.liflet;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.norroza.liflet.ui.AboutActivity;
import com.norroza.liflet.ui.HelpersActivity;
import com.norroza.liflet.ui.LifletActivity;
import com.norroza.liflet.ui.LocationPreferenceActivity;
import com.norroza.liflet.ui.SettingsFragment;
import com.norroza.liflet.ui.TermsActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestCase {

    @Test
    public void eachSettingOpensItsScreenOrMessage() throws Exception {
        LifletActivity main = launch(LifletActivity.class);
        shadowOf(app).clearNextStartedActivities();
        ((ViewPager) main.findViewById(R.id.activity_liflet_view_pager)).setCurrentItem(4, false);
        settle();
        ListView settings = ((SettingsFragment) tab(main, 4)).getListView();
        // The last two texts are the version label and its value.
        assertEquals(Arrays.asList("Location", "Help", "Contact us", "Terms and conditions", "About",
                "Rate the app", "Share the app", "Version", "1.0"), texts(settings));

        settings.performItemClick(null, 0, 0);
        follow(LocationPreferenceActivity.class);
        settings.performItemClick(null, 1, 0);
        follow(HelpersActivity.class);

        settings.performItemClick(null, 2, 0);
        // The contact item starts an intent that wraps the mail intent in `EXTRA_INTENT`, as a
        // chooser does, so the mail is read from that extra.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@app-support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body includes the app name line followed by the version.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Liflet for Android\n1.0"));

        settings.performItemClick(null, 3, 0);
        assertEquals(Arrays.asList(app.getString(R.string.text_terms)),
                texts(follow(TermsActivity.class).findViewById(R.id.activity_text_body)));
        settings.performItemClick(null, 4, 0);
        assertEquals(Arrays.asList(app.getString(R.string.text_about)),
                texts(follow(AboutActivity.class).findViewById(R.id.activity_text_body)));

        // Item 5 is not clicked here; item 6 shares a fixed sentence ending in the store link as
        // `EXTRA_TEXT`.
        settings.performItemClick(null, 6, 0);
        assertEquals("Find the catalogs of the shops near you with Liflet: "
                        + "https://play.google.com/store/apps/details?id=com.norroza.liflet",
                shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }
}
