/*
 * Brand as the server sends it: a key, a title, tags and a logo URL. It is Serializable so it can
 * travel in intents and bundles, and BrandRealmModel copies all of it except the tags.
 */
package com.norroza.liflet.api.models;

import com.norroza.liflet.api.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class BrandApiModel implements Serializable {
    private String key;
    private String title;
    private List<String> tags;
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

    public List<String> getTags() {
        return tags;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * The logo is encoded on each call, so the stored value stays raw.
     */
    public String getEncodedLogo() {
        return ApiUrl.encode(logo);
    }
}
