package com.zalbenix.util;

/**
 * Tidies a machine's address for display: the parts (province, city, district...) joined without
 * separators, a leading "中国" dropped, and a municipality named twice ("北京市北京市") shown once.
 */
public class AddressFormatUtils {

    public static String AddressFormat(String address) {
        if (address == null) {
            return "";
        }
        String ret = address.replaceAll("[,，;；|/\\s]+", "");
        if (ret.startsWith("中国")) {
            ret = ret.substring(2);
        }
        int n = ret.indexOf('市') + 1;
        if (n > 1 && ret.startsWith(ret.substring(0, n), n)) {
            ret = ret.substring(n);
        }
        return ret;
    }
}
