/*
 * Realm-stored coupon that links to a stored brand and page. from fills it inside an open Realm.
 * It reuses any stored brand with the same key, creates a page only when the coupon has none yet,
 * and then copies the coupon's own fields.
 */
package com.norroza.liflet.db.models;

import com.norroza.liflet.api.models.BrandApiModel;
import com.norroza.liflet.api.models.CouponApiModel;
import com.norroza.liflet.api.models.PageApiModel;

import io.realm.Realm;
import io.realm.RealmObject;

import java.io.Serializable;

public class CouponRealmModel extends RealmObject implements Serializable {

    private String id;
    private BrandRealmModel brand;
    private String title;
    private String expires;
    private String code;
    private PageRealmModel page;

    public PageRealmModel getPage() {
        return page;
    }

    public void setPage(PageRealmModel page) {
        this.page = page;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BrandRealmModel getBrand() {
        return brand;
    }

    public void setBrand(BrandRealmModel brand) {
        this.brand = brand;
    }

    public void from(final Realm realm, BrandApiModel brand, PageApiModel page, CouponApiModel coupon) {
        // The brand is matched on the "key" field, so coupons with the same brand key share one
        // stored brand. A brand found here is not updated from the API model.
        BrandRealmModel brandPersist = realm.where(BrandRealmModel.class).equalTo("key", brand.getKey()).findFirst();
        if (brandPersist == null) {
            // createObject needs an open write transaction on this Realm, as do the setters below.
            brandPersist = realm.createObject(BrandRealmModel.class);
            brandPersist.from(brand);
        }
        setBrand(brandPersist);

        // Example: the first call finds no page and creates one from page A; a later call with
        // page B keeps the page built from A, because one already exists.
        PageRealmModel pagePersist = getPage();
        if (pagePersist == null) {
            pagePersist = realm.createObject(PageRealmModel.class);
            pagePersist.from(page);
        }
        setPage(pagePersist);

        setCode(coupon.getCode());
        setExpires(coupon.getExpires());
        setId(coupon.getId());
        setTitle(coupon.getTitle());
    }

}
