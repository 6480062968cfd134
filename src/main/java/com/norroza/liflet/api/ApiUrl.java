package com.norroza.liflet.api;

import android.net.Uri;

public class ApiUrl {
    /**
     * Characters that keep their meaning in a URL; '%' stays so an encoded URL is not encoded
     * twice.
     */
    private static final String ALLOWED = ":/?#[]@!$&'()*+,;=%~";

    /**
     * Percent-encodes what a URL may not hold raw, such as spaces and Greek letters, so that the
     * URL can be loaded. Null gives null.
     */
    public static String encode(String url) {
        return url == null ? null : Uri.encode(url, ALLOWED);
    }
}
