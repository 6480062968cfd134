package com.norroza.liflet.db.models;

import com.norroza.liflet.api.ApiUrl;
import com.norroza.liflet.api.models.PageApiModel;

import io.realm.RealmObject;

/**
 * Realm-stored copy of a catalog page. A stored page is an io.realm.PageRealmModelRealmProxy,
 * whose getters and setters read and write its table row; the fields here serve unmanaged copies.
 */
public class PageRealmModel extends RealmObject {

    private int page;
    private String url;
    private String thumbnail;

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

    /**
     * The page's coupon is not kept.
     */
    public void from(PageApiModel page) {
        setPage(page.getPage());
        setUrl(page.getUrl());
        setThumbnail(page.getThumbnail());
    }

    public PageApiModel toApiModel() {
        PageApiModel page = new PageApiModel();
        page.setPage(getPage());
        page.setUrl(getUrl());
        page.setThumbnail(getThumbnail());
        return page;
    }

    public String getEncodedUrl() {
        return ApiUrl.encode(getUrl());
    }
}
