// Stand-in for the Hyphenate chat SDK (not served here): picture content of a chat message (a local file).
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private final String localUrl;

    EMImageMessageBody(File image) {
        localUrl = image.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /** No thumbnail is made here: the picture itself serves as one. */
    public String thumbnailLocalPath() {
        return localUrl;
    }
}
