package com.syvemex.app.security;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.Set;

import kotlin.text.StringsKt;

/**
 * Stateless singleton; the only instance is INSTANCE, since the constructor is private.
 */
public final class HostPolicy {

    public static final HostPolicy INSTANCE = new HostPolicy();

    /**
     * Hosts accepted by {@link #allows(String)}, together with their subdomains.
     */
    private static final Set<String> PINNED_HOSTS;

    private HostPolicy() {
    }

    static {
        PINNED_HOSTS = SetsKt.setOf(new String[]{"promo-hub.example", "store.matchday.example", "matchday.example",
                "www.matchday.example"});
    }

    /**
     * @return whether [url] is HTTPS and its host is a pinned host or a subdomain of one.
     */
    public final boolean allows(String url) {
        // Locale.US keeps lower-casing independent of the device language, so the scheme test
        // gives the same result everywhere.
        if (!StringsKt.trim(url).toString().toLowerCase(Locale.US).startsWith("https://")) {
            return false;
        }
        String hostOf = hostOf(url);
        Set<String> set = PINNED_HOSTS;
        for (String str : set) {
            if (Intrinsics.areEqual(hostOf, str)) {
                return true;
            }
            // The second test uses the entry with a dot in front, e.g. ".matchday.example" for
            // "matchday.example".
            if (StringsKt.endsWith(hostOf, ".".concat(str), false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the shared set itself, not a copy.
     */
    public final Set<String> getPINNED_HOSTS() {
        return PINNED_HOSTS;
    }

    /**
     * Lower-cases before cutting, so hosts line up with the all-lower-case pinned entries.
     */
    public final String hostOf(String url) {
        String lowerCase = StringsKt.trim(url).toString().toLowerCase(Locale.US);
        // Drop the scheme, then cut at the path, query, fragment and port.
        String str = StringsKt.removePrefix(StringsKt.removePrefix(lowerCase, "https://"), "http://");
        for (char stop : new char[]{'/', '?', '#', ':'}) {
            str = StringsKt.substringBefore(str, stop, str);
        }
        return str;
    }
}
