/*
 * One catalog page: its number, its image and thumbnail URLs, and optionally the coupon placed on
 * it. PageRealmModel copies it to and from storage without the coupon, so a page read back from
 * storage has none until setCoupon is called again.
 */
package com.norroza.liflet.api.models;

import com.norroza.liflet.api.ApiUrl;

import java.io.Serializable;

public class PageApiModel implements Serializable {
    private int page;
    private String url;
    private String thumbnail;
    /**
     * Not sent by the server: set from the catalog's coupon list for the page the coupon is on.
     */
    private CouponApiModel coupon;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public CouponApiModel getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponApiModel coupon) {
        this.coupon = coupon;
    }

    /**
     * Both encoded getters work on the raw fields, so the values PageRealmModel copies stay
     * unencoded.
     */
    public String getEncodedUrl() {
        return ApiUrl.encode(url);
    }

    public String getEncodedThumbnail() {
        return ApiUrl.encode(thumbnail);
    }
}
