/*
 * Checks that CouponsAdapter groups stored coupons by brand key, in the order each key first
 * appears, and keeps one brand object per key. save() builds a brand, a page and a coupon from
 * JSON with Gson and stores them through CouponRealmModel.from inside the transaction the test
 * opens.
 */
package com.norroza.liflet;

import com.google.gson.Gson;
import com.norroza.liflet.api.models.BrandApiModel;
import com.norroza.liflet.api.models.CouponApiModel;
import com.norroza.liflet.api.models.PageApiModel;
import com.norroza.liflet.controllers.CouponsAdapter;
import com.norroza.liflet.db.models.CouponRealmModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class CouponsAdapterTest {

    /**
     * Must run inside an open Realm transaction, as createObject requires; the brand gets the same
     * string as key and title, the coupon as id and title, and the strings are pasted into JSON
     * unescaped, so they must not hold quotes.
     */
    private static void save(Realm realm, String brand, String coupon) {
        Gson gson = new Gson();
        realm.createObject(CouponRealmModel.class).from(realm,
                gson.fromJson("{\"key\":\"" + brand + "\",\"title\":\"" + brand + "\"}", BrandApiModel.class),
                gson.fromJson("{\"page\":1,\"url\":\"http://h/p.png\"}", PageApiModel.class),
                gson.fromJson("{\"id\":\"" + coupon + "\",\"title\":\"" + coupon + "\",\"page\":1}", CouponApiModel.class));
    }

    @Test
    public void couponsGroupByBrandInTheOrderTheBrandsFirstCome() {
        Realm realm = Realm.getInstance(RuntimeEnvironment.getApplication());
        realm.beginTransaction();
        // Saved in the order agora, volt, agora, which must yield groups agora with a1 and a2,
        // then volt with v1.
        save(realm, "agora", "a1");
        save(realm, "volt", "v1");
        save(realm, "agora", "a2");
        realm.commitTransaction();

        CouponsAdapter adapter = new CouponsAdapter(RuntimeEnvironment.getApplication());
        adapter.updateCoupons(realm.where(CouponRealmModel.class).findAll());
        assertEquals(2, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("a1", adapter.getChild(0, 0).getTitle());
        assertEquals("a2", adapter.getChild(0, 1).getTitle());
        assertEquals("v1", adapter.getChild(1, 0).getTitle());
        // One stored brand serves every coupon of that key.
        assertSame(adapter.getChild(0, 0).getBrand(), adapter.getChild(0, 1).getBrand());
    }
}
