package com.example.yangxiaolong.commonlib.util.json;

/**
 * JSON parsing through the shared Gson2 instance.
 */
public class JsonUtil {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return Gson2.fromJson(json, clazz);
    }
}
