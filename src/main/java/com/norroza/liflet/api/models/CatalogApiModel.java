/*
 * Holds one catalog as received from the API, with snake_case fields that match the JSON keys so
 * Gson can fill them by reflection. Nested values use other model types, including shops, pages, a
 * coupon section and similar catalogs of this same type. Because the class implements
 * Serializable, every nested field type must also be serializable for Java serialization to
 * succeed.
 */
package com.norroza.liflet.api.models;

import java.io.Serializable;
import java.util.List;

public class CatalogApiModel implements Serializable {
    private BrandApiModel brand;
    private List<ShopApiModel> closest_shops;
    private CoverApiModel cover;
    /**
     * Dates stay as raw text; nothing here parses or checks them.
     */
    private String end_date;
    /**
     * Primitive, so a missing key leaves it false.
     */
    private boolean has_coupons;
    /**
     * Boxed, so a missing id stays null rather than 0, and unboxing it then throws.
     */
    private Long id;
    private String index_url;
    /**
     * Also boxed, and null when the key is absent.
     */
    private Integer page_count;
    private List<String> products;
    private String start_date;
    private List<String> tags;
    private String title;
    private List<PageApiModel> pages;
    /**
     * Uses this same type, so similar catalogs can nest, and serialization walks the whole nested
     * tree.
     */
    private List<CatalogApiModel> similar;

    public BrandApiModel getBrand() {
        return brand;
    }

    public void setBrand(BrandApiModel brand) {
        this.brand = brand;
    }

    public List<ShopApiModel> getClosest_shops() {
        return closest_shops;
    }

    public void setClosest_shops(List<ShopApiModel> closest_shops) {
        this.closest_shops = closest_shops;
    }

    public CoverApiModel getCover() {
        return cover;
    }

    public void setCover(CoverApiModel cover) {
        this.cover = cover;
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIndex_url() {
        return index_url;
    }

    public void setIndex_url(String index_url) {
        this.index_url = index_url;
    }

    public Integer getPage_count() {
        return page_count;
    }

    public void setPage_count(Integer page_count) {
        this.page_count = page_count;
    }

    public List<String> getProducts() {
        return products;
    }

    public void setProducts(List<String> products) {
        this.products = products;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PageApiModel> getPages() {
        return pages;
    }

    public void setPages(List<PageApiModel> pages) {
        this.pages = pages;
    }

    public List<CatalogApiModel> getSimilar() {
        return similar;
    }

    public void setSimilar(List<CatalogApiModel> similar) {
        this.similar = similar;
    }

    public CouponIndexApiModel getCoupons() {
        return coupons;
    }

    public void setCoupons(CouponIndexApiModel coupons) {
        this.coupons = coupons;
    }

    /**
     * Declared after the accessors but mapped from the coupons key like every other field.
     */
    private CouponIndexApiModel coupons;
}
