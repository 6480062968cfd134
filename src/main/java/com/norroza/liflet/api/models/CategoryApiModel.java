/*
 * Category as the server sends it (id, key, name, URL), plus a checked flag the app keeps itself.
 * The URL is only handed out percent-encoded through ApiUrl.encode.
 */
package com.norroza.liflet.api.models;

import com.norroza.liflet.api.ApiUrl;

import java.io.Serializable;

public class CategoryApiModel implements Serializable {
    private long id;
    private String key;
    private String name;
    private String url;
    /**
     * The server does not send it: a category arrives checked.
     */
    private boolean checked = true;

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getEncodedUrl() {
        return ApiUrl.encode(url);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Unchecking a category is the only way the flag leaves its default.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
