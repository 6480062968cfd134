package com.norroza.liflet.api.models;

import java.util.List;

/**
 * The server's envelope for a list: {"data": [...]}.
 */
public class ApiListResponse<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
