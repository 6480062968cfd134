/*
 * Tests the two suggestion adapters. Region suggestions are narrowed by the adapter's asynchronous
 * `Filter`, while catalog suggestions are rebuilt directly from titles and product names for a
 * term. The `filter` helper turns the asynchronous filter into a blocking call that returns the
 * result count.
 */
package com.norroza.liflet;

import android.os.Looper;
import android.widget.Filter;

import com.google.gson.Gson;
import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.api.models.LocationApiModel;
import com.norroza.liflet.controllers.CatalogsSuggestionsAdapter;
import com.norroza.liflet.controllers.LocationSuggestionsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

    /**
     * Starts filtering with a listener that stores the count, where `MIN_VALUE` means no result
     * yet. It polls up to 100 times, 20 ms apart, idling the main looper each time so results
     * posted there are delivered. If filtering never completes it returns `MIN_VALUE`.
     */
    private static int filter(Filter filter, String typed) throws InterruptedException {
        final AtomicInteger count = new AtomicInteger(Integer.MIN_VALUE);
        filter.filter(typed, count::set);
        for (int i = 0; i < 100 && count.get() == Integer.MIN_VALUE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return count.get();
    }

    @Test
    public void regionsMatchByTheStartOfTheirNameWhateverTheAccentsAndCase() throws Exception {
        LocationSuggestionsAdapter adapter = new LocationSuggestionsAdapter(RuntimeEnvironment.getApplication());
        List<LocationApiModel> regions = new ArrayList<>();
        for (String name : Arrays.asList("Αθήνα", "Άργος", "Πάτρα", "Νέα Ιωνία (Βόλος)")) {
            regions.add(new Gson().fromJson("{\"name\":\"" + name + "\",\"region\":\"Ελλάδα\"}", LocationApiModel.class));
        }
        adapter.updateSuggestions(regions);
        // Before any filtering, all four regions are present.
        assertEquals(4, adapter.getCount());

        // "α" matches "Αθήνα" and the accented "Άργος", but not "Πάτρα", whose α is not at the
        // start.
        assertEquals(2, filter(adapter.getFilter(), "α"));
        assertEquals(Arrays.asList("Αθήνα", "Άργος"), Arrays.asList(adapter.getItem(0).getName(), adapter.getItem(1).getName()));
        // Upper case and accents in the term are ignored too.
        assertEquals(1, filter(adapter.getFilter(), "ΠΆΤ"));
        assertEquals("Πάτρα", adapter.getItem(0).getName());
        // "ρα" occurs inside "Πάτρα" but not at the start, so nothing matches.
        assertEquals(0, filter(adapter.getFilter(), "ρα"));
        // Spaces and a parenthesis in the term are compared as typed, after accent and case
        // folding.
        assertEquals(1, filter(adapter.getFilter(), "νεα ιωνια ("));
    }

    @Test
    public void catalogSuggestionsAreTitlesAndProductsHoldingTheTermAsTyped() throws Exception {
        CatalogsSuggestionsAdapter adapter = new CatalogsSuggestionsAdapter(RuntimeEnvironment.getApplication());
        List<CatalogApiModel> catalogs = Arrays.asList(
                new Gson().fromJson("{\"title\":\"Books\",\"products\":[\"C++ guide\",\"Vitamin C book\"]}", CatalogApiModel.class),
                new Gson().fromJson("{\"title\":\"Vitamin C book\",\"products\":[]}", CatalogApiModel.class));
        // A null term yields every title and product name; "Vitamin C book" appears as both, which
        // the set comparison does not count twice.
        adapter.updateSuggestions(catalogs, null);
        assertEquals(new HashSet<>(Arrays.asList("Books", "C++ guide", "Vitamin C book")), items(adapter));
        // "c+" matches "C++ guide" regardless of case, with "+" taken literally; "Vitamin C book"
        // has "C" followed by a space, so it is left out.
        adapter.updateSuggestions(catalogs, "c+");
        assertEquals(Collections.singleton("C++ guide"), items(adapter));
    }

    /**
     * Collecting into a set makes the checks ignore order and duplicates.
     */
    private static HashSet<String> items(CatalogsSuggestionsAdapter adapter) {
        HashSet<String> items = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }
}
