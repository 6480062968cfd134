/*
 * Read-only coupon from the server: id, title, code, an expiry kept as the server's text, and the
 * catalog page it sits on. PageApiModel holds one for its page.
 */
package com.norroza.liflet.api.models;

import java.io.Serializable;

public class CouponApiModel implements Serializable {
    private String id;
    private String title;
    private String code;
    private String expires;
    /**
     * 1-based number of the catalog page that holds the coupon.
     */
    private int page;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getExpires() {
        return expires;
    }

    public int getPage() {
        return page;
    }
}
