/*
 * Pulls an event slug out of a link: eventSlug turns a Uri into its string and hands it to parse,
 * which returns the slug or null when the link is missing, blank or has none.
 */
package com.syvemex.app.ui;

import android.net.Uri;

import kotlin.text.StringsKt;

public final class DeepLink {

    public static final DeepLink INSTANCE = new DeepLink();

    private DeepLink() {
    }

    public final String eventSlug(Uri uri) {
        String uri2;
        if (uri == null || (uri2 = uri.toString()) == null) {
            return null;
        }
        return parse(uri2);
    }

    public final String parse(String url) {
        if (!(url == null || StringsKt.isBlank(url))) {
            // The value after "slug=", up to the next '&' or '#'.
            String slug = StringsKt.substringAfter(url, "slug=", "");
            slug = StringsKt.substringBefore(slug, "&", slug);
            slug = StringsKt.substringBefore(slug, "#", slug);
            // Catches both a missing "slug=" (empty default) and an empty value; for example
            // "q?slug=ab&c=1#t" yields "ab".
            if (!StringsKt.isBlank(slug)) {
                return slug;
            }
        }
        return null;
    }
}
