/*
 * Tests how the location used by requests is chosen: a region picked in the location chooser, and
 * the automatic device fix replacing a stored region. Each request sends the location in header
 * X-liflet-lon-lat as longitude then latitude, each with six decimals.
 */
package com.norroza.liflet;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.norroza.liflet.api.LifletApiClient;
import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.ui.CatalogsFragment;
import com.norroza.liflet.ui.LifletActivity;
import com.norroza.liflet.ui.LocationPreferenceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTestCase {

    @Test
    public void aRegionChosenInTheChooserIsTheLocationOfEveryRequest() throws Exception {
        // The main activity is built with a Robolectric controller so the test can pause and
        // resume it later.
        ActivityController<LifletActivity> main = Robolectric.buildActivity(LifletActivity.class).setup();
        final CatalogsFragment catalogs = tab(main.get(), 0);
        waitUntil(() -> catalogs.getListView().getAdapter().getCount() == 4);
        assertEquals("Weekly offers", texts(catalogs.getListView()).get(0));

        LocationPreferenceActivity chooser = follow(LocationPreferenceActivity.class);
        final AutoCompleteTextView search = (AutoCompleteTextView) chooser.findViewById(R.id.fragment_location_preference_search_location);
        // The chooser lists five suggestions at first; the typed prefix narrows them to one.
        waitUntil(() -> search.getAdapter().getCount() == 5);
        search.setText("ηρακ");
        waitUntil(() -> search.getAdapter().getCount() == 1);
        ListView dropDown = new ListView(chooser);
        dropDown.setAdapter(search.getAdapter());
        // The click listener is given a ListView over the same adapter as its parent, so position
        // 0 picks the single suggestion.
        search.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        TextView map = (TextView) chooser.findViewById(R.id.fragment_location_preference_map);
        // The map renders as text; its last line holds the chosen region's coordinates.
        assertTrue(map.getText().toString().endsWith("\n(35.3387, 25.1442)"));
        shadowOf(chooser).clickMenuItem(R.id.menu_fragment_location_preference_done);
        assertTrue(chooser.isFinishing());

        // Pausing and resuming the main activity reloads the list for the new region, which now
        // shows a distance of 80 m.
        main.pause().resume();
        waitUntil(() -> texts(catalogs.getListView()).contains("80 m"));
        assertEquals("Gadget days", ((CatalogApiModel) catalogs.getListView().getItemAtPosition(0)).getTitle());
        // Latitude 35.3387 and longitude 25.1442 are sent longitude first and padded to six
        // decimals: "25.144200,35.338700".
        assertEquals("25.144200,35.338700", server.getLastRequestHeaders().getFirst("X-liflet-lon-lat"));
    }

    @Test
    public void theAutomaticLocationReplacesAChosenRegionWithTheDevicesFix() throws Exception {
        // A region is stored as JSON with name, lat and lon under the static-location preference
        // key.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(
                "com.norroza.liflet.preferences.StaticLoc", "{\"name\":\"Άργος\",\"lat\":37.6333,\"lon\":22.7333}").commit();
        settle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.2466);
        fix.setLongitude(21.7346);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle();
        // While a region is stored, the simulated GPS fix does not change the service's location;
        // it keeps the region's latitude.
        assertEquals(37.6333, app.getCoordinatesService().getLocation().getLatitude(), 1e-9);

        LocationPreferenceActivity chooser = launch(LocationPreferenceActivity.class);
        // The automatic-location button moves the map to the device fix at zoom 13 and marks it.
        chooser.findViewById(R.id.fragment_location_preference_auto_location).performClick();
        TextView map = (TextView) chooser.findViewById(R.id.fragment_location_preference_map);
        assertEquals("Camera (38.2466, 21.7346) zoom 13.0\n(38.2466, 21.7346)", map.getText().toString());
        shadowOf(chooser).clickMenuItem(R.id.menu_fragment_location_preference_done);

        // Pressing done with automatic location removes the stored region.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("com.norroza.liflet.preferences.StaticLoc"));
        new LifletApiClient(app, app.getCoordinatesService()).consumerUpdate(null);
        // A fresh client's request then sends the fix: longitude 21.7346 and latitude 38.2466
        // become "21.734600,38.246600".
        waitUntil(() -> "21.734600,38.246600".equals(server.getLastRequestHeaders().getFirst("X-liflet-lon-lat")));
    }
}
