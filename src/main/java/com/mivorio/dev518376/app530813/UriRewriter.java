/*
 * Provides two URI rewrites used before a link is handled. applyFlags decodes percent escapes when
 * FlagUtils.hasFlag accepts the flags. toExternalUri unwraps an intent: link into the data URI it
 * carries.
 */
package com.mivorio.dev518376.app530813;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

public final class UriRewriter {

    private UriRewriter() {
    }

    /**
     * The URI with its percent escapes decoded when the flags have bit 8 set, otherwise as it is.
     */
    public static Uri applyFlags(Uri uri, int flags) {
        if (FlagUtils.hasFlag(flags)) {
            // Decodes the whole string, e.g. %20 into a space, then parses the result again.
            return Uri.parse(Uri.decode(uri.toString()));
        }
        return uri;
    }

    /**
     * An intent: URI gives the data URI it carries; any other URI is returned as it is.
     *
     * @throws URISyntaxException when the intent: URI is malformed
     */
    public static Uri toExternalUri(Uri uri) throws URISyntaxException {
        if ("intent".equalsIgnoreCase(uri.getScheme())) {
            // getData is null when the intent: link names no data, so the caller gets null back.
            return Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).getData();
        }
        return uri;
    }
}
