package com.syvemex.app.security;

import R.k_2;

import h1.e_2;

import java.util.Locale;
import java.util.Set;

import o1.h_2;
import o1.p_2;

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
        PINNED_HOSTS = k_2.O(new String[]{"promo-hub.example", "store.matchday.example", "matchday.example",
                "www.matchday.example"});
    }

    /**
     * @return whether [url] is HTTPS and its host is a pinned host or a subdomain of one.
     */
    public final boolean allows(String url) {
        // Locale.US keeps lower-casing independent of the device language, so the scheme test
        // gives the same result everywhere.
        if (!h_2.V(url).toString().toLowerCase(Locale.US).startsWith("https://")) {
            return false;
        }
        String hostOf = hostOf(url);
        Set<String> set = PINNED_HOSTS;
        for (String str : set) {
            if (e_2.a(hostOf, str)) {
                return true;
            }
            // The second test uses the entry with a dot in front, e.g. ".matchday.example" for
            // "matchday.example".
            if (p_2.w(hostOf, ".".concat(str), false)) {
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
        String lowerCase = h_2.V(url).toString().toLowerCase(Locale.US);
        // Drop the scheme, then cut at the path, query, fragment and port.
        String str = h_2.S(h_2.S(h_2.S(h_2.S(h_2.J(h_2.J(lowerCase, "https://"), "http://"), '/'), '?'), '#'),
                ':');
        return str;
    }
}
