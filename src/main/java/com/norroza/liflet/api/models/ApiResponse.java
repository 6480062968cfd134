package com.norroza.liflet.api.models;

/**
 * The server's envelope for one object: {"data": {...}}.
 */
public class ApiResponse<T> {
    private T data;

    public T getData() {
        return data;
    }
}
