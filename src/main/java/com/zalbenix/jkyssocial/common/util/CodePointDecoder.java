/*
 * Turns a hex code-point string, wrapped in one delimiter character at each end, into the
 * characters it names.
 */
package com.zalbenix.jkyssocial.common.util;

public class CodePointDecoder {

    private static final String TAG = CodePointDecoder.class.getSimpleName();

    // Strips the enclosing characters and decodes one hex code point, or two joined by "_".
    public static String decodeCodePoints(String codePoints) {
        String result = null;
        // Input shorter than two characters makes substring throw.
        codePoints = codePoints.substring(1, codePoints.length()-1);
        // Five or fewer hex digits are read as one code point; anything longer is split at "_" and
        // only the first two pieces are used.
        if (codePoints.length() < 6) {
            result = new String(Character.toChars(Integer.parseInt(codePoints, 16)));
        } else {
            String[] points = codePoints.split("_");
            // Character.toChars returns one char or a surrogate pair, so each array holds 1 or 2
            // chars, and the two loops join them in order.
            char[] data1 = Character.toChars(Integer.parseInt(points[0], 16));
            char[] data2 = Character.toChars(Integer.parseInt(points[1], 16));
            char[] data = new char[data1.length + data2.length];
            for(int i=0; i<data1.length; i++) {
                data[i] = data1[i];
            }
            for (int i=data1.length; i<data.length; i++) {
                data[i] = data2[i-data1.length];
            }
            result = new String(data);
        }
        return result;
    }
}
