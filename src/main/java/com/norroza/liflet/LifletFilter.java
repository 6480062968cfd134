/*
 * Holds the criteria for narrowing catalog and shop lists and tells registered listeners whenever
 * one changes. Each setter stores its value and then calls every non-null listener, so a listener
 * can rebuild its list by asking for a fresh predicate. The predicates are inner classes that read
 * brandKey and excludeTags from the filter each time they run, while the catalog predicate fixes
 * the search term when it is created. A null criterion disables that check, and because listeners
 * are transient, a restored filter starts with none.
 */
package com.norroza.liflet;

import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.api.models.ShopApiModel;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class LifletFilter implements Serializable {

    private transient ArrayList<OnFilterUpdateListener> listeners = new ArrayList<>();

    private String searchTerm;
    private String brandKey;
    private boolean storesWithWeeklyCatalogs;
    /**
     * Tags to reject, compared ignoring case; the setter keeps the caller's list itself, so later
     * changes to that list affect filtering without notifying listeners.
     */
    private ArrayList<String> excludeTags;

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Field initializers do not run on deserialization, so a restored filter starts with no
        // listeners.
        listeners = new ArrayList<>();
    }

    public void addOnFilterUpdatedListener(OnFilterUpdateListener listener) {
        listeners.add(listener);
    }

    public void removeOnFilterUpdatedListener(OnFilterUpdateListener listener) {
        listeners.remove(listener);
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
        notifyListenersForChange();
    }

    public String getBrandKey() {
        return brandKey;
    }

    public void setBrandKey(String brandKey) {
        this.brandKey = brandKey;
        notifyListenersForChange();
    }

    public boolean isStoresWithWeeklyCatalogs() {
        return storesWithWeeklyCatalogs;
    }

    public void setStoresWithWeeklyCatalogs(boolean storesWithWeeklyCatalogs) {
        this.storesWithWeeklyCatalogs = storesWithWeeklyCatalogs;
        notifyListenersForChange();
    }

    public ArrayList<String> getExcludeTags() {
        return excludeTags;
    }

    public void setExcludeTags(ArrayList<String> excludeTags) {
        this.excludeTags = excludeTags;
        notifyListenersForChange();
    }

    /**
     * Creates a new predicate on each call; its search pattern reflects the term at this moment,
     * so get a new one after setSearchTerm.
     */
    public CatalogsPredicate getCatalogsPredicate() {
        return new CatalogsPredicate();
    }

    public ShopsPredicate getShopsPredicate() {
        return new ShopsPredicate();
    }

    /**
     * Null entries in the listener list are skipped rather than called.
     */
    private void notifyListenersForChange() {
        for (OnFilterUpdateListener listener : listeners) {
            if (listener != null) {
                listener.onFilterUpdated();
            }
        }
    }

    public interface OnFilterUpdateListener {
        public void onFilterUpdated();
    }

    /**
     * Serializable as an inner class, so serializing it also writes the enclosing filter it
     * references.
     */
    public class CatalogsPredicate implements Predicate<CatalogApiModel>, Serializable {

        private final Pattern searchTermPattern;

        private CatalogsPredicate() {
            if (searchTerm != null) {
                // The term is quoted, so it matches as literal text: "c.t" does not match "Cat", and
                // "(" is searched for as typed.
                searchTermPattern = Pattern.compile(Pattern.quote(searchTerm), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            } else {
                searchTermPattern = null;
            }
        }

        @Override
        public boolean apply(CatalogApiModel input) {
            // Checks run in this order and stop at the first false, so the regex search runs only
            // for catalogs that pass the brand and tag checks.
            return applyBrandKey(input) && applyExcludeTags(input) && applyStoresWithWeeklyOffers(input) && applySearchTerm(input);
        }

        private boolean applyBrandKey(CatalogApiModel input) {
            if (brandKey == null) {
                return true;
            }
            // Case-insensitive exact match: brandKey "ABC" accepts a catalog whose brand key is
            // "abc" but not "abcd".
            return input.getBrand().getKey().equalsIgnoreCase(brandKey);
        }

        private boolean applySearchTerm(CatalogApiModel input) {
            if (searchTermPattern == null) {
                return true;
            }
            // Predicates.contains finds the pattern anywhere in the text, so "milk" matches the
            // product "Fresh MILK 1L"; the title, brand title and each product are tried in turn,
            // and any one match accepts the catalog.
            Predicate<CharSequence> predicate = Predicates.contains(searchTermPattern);
            if (predicate.apply(input.getTitle())) {
                return true;
            }
            if (predicate.apply(input.getBrand().getTitle())) {
                return true;
            }
            for (String product : input.getProducts()) {
                if (predicate.apply(product)) {
                    return true;
                }
            }
            return false;
        }

        private boolean applyExcludeTags(CatalogApiModel input) {
            if (excludeTags == null) {
                return true;
            }
            // Any shared tag rejects the catalog: excludeTags ["Food"] against tags ["toys",
            // "FOOD"] returns false, and an empty exclude list accepts everything.
            for (String excludeTag : excludeTags) {
                for (String tag : input.getTags()) {
                    if (tag.equalsIgnoreCase(excludeTag)) {
                        return false;
                    }
                }
            }
            return true;
        }

        private boolean applyStoresWithWeeklyOffers(CatalogApiModel input) {
            return true;
        }
    }

    /**
     * Shop counterpart of CatalogsPredicate without a search term; unlike it, this class is not
     * Serializable.
     */
    public class ShopsPredicate implements Predicate<ShopApiModel> {

        private ShopsPredicate() {

        }

        @Override
        public boolean apply(ShopApiModel input) {
            return applyBrandKey(input) && applyExcludeTags(input) && applyStoresWithWeeklyOffers(input);
        }

        private boolean applyBrandKey(ShopApiModel input) {
            if (brandKey == null) {
                return true;
            }
            return input.getBrand().getKey().equalsIgnoreCase(brandKey);
        }

        private boolean applyExcludeTags(ShopApiModel input) {
            if (excludeTags == null) {
                return true;
            }
            for (String excludeTag : excludeTags) {
                // Uses the tags of the shop's brand, not tags of the shop itself.
                for (String tag : input.getBrand().getTags()) {
                    if (tag.equalsIgnoreCase(excludeTag)) {
                        return false;
                    }
                }
            }
            return true;
        }

        private boolean applyStoresWithWeeklyOffers(ShopApiModel input) {
            return true;
        }
    }
}
