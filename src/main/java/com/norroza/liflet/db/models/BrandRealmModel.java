/*
 * from fills this stored brand from a server brand, and toApiModel builds a fresh BrandApiModel
 * back. Screens can then treat stored and fetched brands alike.
 */
package com.norroza.liflet.db.models;

import com.norroza.liflet.api.ApiUrl;
import com.norroza.liflet.api.models.BrandApiModel;

import io.realm.RealmObject;

/**
 * Realm-stored copy of a brand, shared by key between the stored coupons. Tags are not kept.
 */
public class BrandRealmModel extends RealmObject {

    private String key;
    private String title;
    private String logo;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Copies key, title and the raw logo. Encoding happens only when read through getEncodedLogo,
     * so the stored logo matches what the server sent.
     */
    public void from(BrandApiModel brand) {
        setKey(brand.getKey());
        setTitle(brand.getTitle());
        setLogo(brand.getLogo());
    }

    /**
     * Returns a new BrandApiModel whose tags stay null, since the stored copy has none to give
     * back.
     */
    public BrandApiModel toApiModel() {
        BrandApiModel brand = new BrandApiModel();
        brand.setKey(getKey());
        brand.setTitle(getTitle());
        brand.setLogo(getLogo());
        return brand;
    }

    public String getEncodedLogo() {
        return ApiUrl.encode(getLogo());
    }
}
