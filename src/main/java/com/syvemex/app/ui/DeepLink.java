package com.syvemex.app.ui;

import E0.n_2;

import android.net.Uri;

public final class DeepLink {

    public static final DeepLink INSTANCE = new DeepLink();

    private static final o1.e_2 pattern;

    static {
        pattern = new o1.e_2();
    }

    private DeepLink() {
    }

    public final String eventSlug(Uri uri) {
        String uri2;
        // A null Uri, or a null string from it, yields null without reaching parse.
        if (uri == null || (uri2 = uri.toString()) == null) {
            return null;
        }
        return parse(uri2);
    }

    public final String parse(String url) {
        // The fallback below scans the raw url, not the value passed to the pattern.
        if (!(url == null || o1.h_2.F(url))) {
            n_2 match = o1.e_2.a(pattern, o1.h_2.V(url).toString());
            if (match != null) {
                // Group values are built on first use and cached on the match.
                if (match.c == null) {
                    match.c = new o1.d_2(match);
                }
                // Only group 1 is read. A null group falls through to the slug= scan rather than
                // returning.
                String slug = (String) V0.h_2.Z((o1.d_2) match.c, 1);
                if (slug != null) {
                    return slug;
                }
            }
            // Fall back to the value after "slug=", up to the next '&' or '#'.
            String slug = o1.h_2.T(o1.h_2.T(o1.h_2.Q(url, "slug=", ""), "&"), "#");
            if (!o1.h_2.F(slug)) {
                return slug;
            }
        }
        return null;
    }
}
