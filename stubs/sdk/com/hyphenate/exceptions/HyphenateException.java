// Stand-in for the Hyphenate chat SDK (not served here): thrown when a contact call cannot be done.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String description) {
        super(description);
    }
}
