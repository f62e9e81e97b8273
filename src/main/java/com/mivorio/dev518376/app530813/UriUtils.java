/*
 * Small URI and text helpers: scheme checks that ignore case, a tel: rebuild, extension
 * extraction, and decoded or shortened strings for messages.
 */
package com.mivorio.dev518376.app530813;

import android.net.Uri;

public final class UriUtils {

    private static final int MAX_SHORT_LENGTH = 50;

    private UriUtils() {
    }

    /** A link into this app, mivorio://... */
    public static boolean isAppUri(Uri uri) {
        return "mivorio".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isWebUri(Uri uri) {
        return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
    }

    /** tel:number, without the "//" that tel://number links carry. */
    public static Uri toDialUri(Uri uri) {
        String number = uri.getSchemeSpecificPart();
        while (number.startsWith("/")) {
            number = number.substring(1);
        }
        return Uri.fromParts("tel", number, null);
    }

    /** The name's extension with its dot, e.g. ".jpg" for "a.jpg"; "" for a name without a dot. */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        // lastIndexOf takes only the final suffix, so "a.tar.gz" gives ".gz".
        return (dot < 0) ? "" : name.substring(dot);
    }

    /** The link as a reader sees it, with its escapes decoded. */
    public static String toDisplayString(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /** Cuts text longer than fits in a message, ending it with an ellipsis. */
    public static String shorten(String text) {
        // Text of exactly 50 characters is kept whole. Longer text keeps its first 49 characters
        // and adds the ellipsis, so a 60-character link comes out at 50.
        if (text.length() <= MAX_SHORT_LENGTH) {
            return text;
        }
        return text.substring(0, MAX_SHORT_LENGTH - 1) + "\u2026";
    }
}
