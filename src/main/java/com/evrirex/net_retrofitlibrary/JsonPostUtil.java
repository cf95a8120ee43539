/*
 * Turns a map or a ready JSON string into an OkHttp request body typed as UTF-8 JSON;
 * getNormalBody serialises the map with a new Gson and then passes the string to getJson.
 */
package com.evrirex.net_retrofitlibrary;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * JSON request bodies for POST calls.
 */
public class JsonPostUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody getNormalBody(Map<String, ?> map) {
        return getJson(new Gson().toJson(map));
    }

    public static RequestBody getJson(String json) {
        return RequestBody.create(JSON, json);
    }
}
