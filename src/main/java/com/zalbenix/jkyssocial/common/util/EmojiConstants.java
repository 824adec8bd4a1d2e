package com.zalbenix.jkyssocial.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoji offered by the publish screens' emoji panel, in panel order. Each is one code point
 * above U+FFFF, so it takes two chars in a String.
 */
public class EmojiConstants {

    public static final List<String> EmojiCodeList;

    static {
        List<String> codes = new ArrayList<>();
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            codes.add(CodePointDecoder.decodeCodePoints("[" + Integer.toHexString(codePoint) + "]"));
        }
        EmojiCodeList = Collections.unmodifiableList(codes);
    }
}
