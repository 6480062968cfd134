/*
 * A cover's full image URL and its thumbnail URL. Only the thumbnail can be replaced or read
 * percent-encoded through ApiUrl.encode.
 */
package com.norroza.liflet.api.models;

import com.norroza.liflet.api.ApiUrl;

import java.io.Serializable;

public class CoverApiModel implements Serializable {
    private String url;
    private String thumbnail;

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getEncodedThumbnail() {
        return ApiUrl.encode(thumbnail);
    }
}
