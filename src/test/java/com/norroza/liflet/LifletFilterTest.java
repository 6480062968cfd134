/*
 * Unit tests of LifletFilter's catalog and shop predicates on one catalog and one shop parsed from
 * JSON, both of brand key iasis with tags health and beauty. They cover the search term, excluded
 * tags, the brand key, listener notification and Java serialization, with no Android setup.
 */
package com.norroza.liflet;

import com.google.gson.Gson;
import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.api.models.ShopApiModel;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LifletFilterTest {

    /**
     * The catalog fills every field the search looks at: title, brand title and products.
     */
    private static final CatalogApiModel CATALOG = new Gson().fromJson("{\"title\":\"Winter care\","
            + "\"brand\":{\"key\":\"iasis\",\"title\":\"Iasis Pharmacy\"},\"tags\":[\"health\",\"beauty\"],"
            + "\"products\":[\"Vitamin C\",\"Hand cream\"]}", CatalogApiModel.class);
    /**
     * The shop carries its tags only on its brand, so tag exclusion for shops goes through the
     * brand.
     */
    private static final ShopApiModel SHOP = new Gson().fromJson(
            "{\"title\":\"Kolonaki\",\"brand\":{\"key\":\"iasis\",\"tags\":[\"health\",\"beauty\"]}}", ShopApiModel.class);

    private static boolean catalogPasses(LifletFilter filter) {
        return filter.getCatalogsPredicate().apply(CATALOG);
    }

    @Test
    public void theSearchTermMatchesTitleBrandOrProductsAnywhereIgnoringCase() {
        LifletFilter filter = new LifletFilter();
        assertTrue(catalogPasses(filter));
        // Each term matches part of one field: the title, the middle of the brand title, a
        // product, and the empty term matches anything.
        for (String term : Arrays.asList("WINTER", "pharm", "hand CREAM", "")) {
            filter.setSearchTerm(term);
            assertTrue(term, catalogPasses(filter));
        }
        // "vit.min" fails although as a regular expression it would match "Vitamin", and "(" would
        // not even compile as one, so the term is matched as plain text.
        for (String term : Arrays.asList("milk", "vit.min", "(")) {
            filter.setSearchTerm(term);
            assertFalse(term, catalogPasses(filter));
        }
    }

    @Test
    public void anyExcludedTagHidesCatalogsAndTheShopsOfTheirBrand() {
        LifletFilter filter = new LifletFilter();
        // An empty exclusion list hides nothing.
        filter.setExcludeTags(new ArrayList<String>());
        assertTrue(catalogPasses(filter));
        assertTrue(filter.getShopsPredicate().apply(SHOP));
        // One matching tag is enough to hide the catalog and the shop, and "BEAUTY" matches the
        // lower-case tag, so tags compare ignoring case.
        filter.setExcludeTags(new ArrayList<>(Arrays.asList("supermarket", "BEAUTY")));
        assertFalse(catalogPasses(filter));
        assertFalse(filter.getShopsPredicate().apply(SHOP));
        filter.setExcludeTags(new ArrayList<>(Arrays.asList("supermarket")));
        assertTrue(catalogPasses(filter));
        assertTrue(filter.getShopsPredicate().apply(SHOP));
    }

    @Test
    public void theBrandKeyKeepsOnlyThatBrandIgnoringCase() {
        LifletFilter filter = new LifletFilter();
        filter.setBrandKey("IASIS");
        assertTrue(catalogPasses(filter));
        assertTrue(filter.getShopsPredicate().apply(SHOP));
        filter.setBrandKey("agora");
        assertFalse(catalogPasses(filter));
        assertFalse(filter.getShopsPredicate().apply(SHOP));
    }

    @Test
    public void everyChangeTellsTheListenersUntilRemoved() {
        LifletFilter filter = new LifletFilter();
        final AtomicInteger updates = new AtomicInteger();
        LifletFilter.OnFilterUpdateListener listener = updates::incrementAndGet;
        filter.addOnFilterUpdatedListener(listener);
        filter.setSearchTerm("a");
        filter.setSearchTerm("a");
        filter.setExcludeTags(null);
        filter.setStoresWithWeeklyCatalogs(true);
        filter.removeOnFilterUpdatedListener(listener);
        filter.setBrandKey("b");
        assertEquals(4, updates.get());
    }

    @Test
    public void aRestoredFilterKeepsItsValuesAndTakesNewListeners() throws Exception {
        LifletFilter filter = new LifletFilter();
        filter.setExcludeTags(new ArrayList<>(Arrays.asList("beauty")));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(filter);
        LifletFilter restored = (LifletFilter) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertFalse(catalogPasses(restored));
        final AtomicInteger updates = new AtomicInteger();
        restored.addOnFilterUpdatedListener(updates::incrementAndGet);
        restored.setExcludeTags(null);
        assertEquals(1, updates.get());
        assertTrue(catalogPasses(restored));
    }
}
