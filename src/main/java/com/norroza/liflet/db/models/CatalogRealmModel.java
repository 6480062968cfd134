/*
 * Realm-stored copy of a catalog that keeps its flat fields plus the cover's thumbnail URL,
 * without a cover object. from fills it from an API model, and toApiModel builds a new API model
 * back. A round trip keeps only these fields; other cover values and the tags are lost.
 */
package com.norroza.liflet.db.models;

import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.api.models.CoverApiModel;

import io.realm.RealmObject;

import java.util.ArrayList;

public class CatalogRealmModel extends RealmObject {

    private String end_date;
    private String index_url;
    private boolean has_coupons;
    private int page_count;
    private String title;
    private long id;
    /**
     * Flattened from the API cover's thumbnail, since no cover object is stored here.
     */
    private String thumbnailUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public boolean isHas_coupons() {
        return has_coupons;
    }

    public void setHas_coupons(boolean has_coupons) {
        this.has_coupons = has_coupons;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIndex_url() {
        return index_url;
    }

    public void setIndex_url(String index_url) {
        this.index_url = index_url;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Overwrites every stored field. The API catalog's cover must not be null, because its
     * thumbnail is read directly. If this object is managed by Realm, the setters need an open
     * write transaction.
     */
    public void from(CatalogApiModel catalog) {
        setId(catalog.getId());
        setThumbnailUrl(catalog.getCover().getThumbnail());
        setEnd_date(catalog.getEnd_date());
        setIndex_url(catalog.getIndex_url());
        setTitle(catalog.getTitle());
        setHas_coupons(catalog.isHas_coupons());
        setPage_count(catalog.getPage_count());
    }

    /**
     * Builds a new API model on each call. The cover is rebuilt with the thumbnail as its only set
     * value. Tags are not stored, so the copy has none, and the filter's excluded tags pass it.
     */
    public CatalogApiModel toApiModel() {
        CatalogApiModel catalog = new CatalogApiModel();
        CoverApiModel cover = new CoverApiModel();
        cover.setThumbnail(getThumbnailUrl());
        catalog.setCover(cover);
        catalog.setEnd_date(getEnd_date());
        catalog.setIndex_url(getIndex_url());
        catalog.setTitle(getTitle());
        catalog.setHas_coupons(isHas_coupons());
        catalog.setPage_count(getPage_count());
        catalog.setId(getId());
        catalog.setTags(new ArrayList<String>());
        return catalog;
    }

}
