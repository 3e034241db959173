/*
 * Lists the device's usable IP addresses and classifies the active network. advertised walks every
 * interface that is up and not loopback, keeps IPv4 addresses that are not loopback and IPv6
 * addresses that are neither loopback nor link-local, and joins them with commas. ipv4 returns the
 * same string. networkKind reads the active network's capabilities from ConnectivityManager and
 * maps them to "wifi", "mobile" or an empty string.
 */
package com.syvemex.app.p2p;

import kotlin.Result.Failure;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class LocalAddrs {
    public static final LocalAddrs INSTANCE = new LocalAddrs();

    private LocalAddrs() {}

    public final String advertised() throws SocketException {
        ArrayList out = new ArrayList();
        Object ifaces;
        try {
            ifaces = NetworkInterface.getNetworkInterfaces();
        } catch (Throwable e) {
            // An error while listing interfaces is wrapped rather than thrown, so the method
            // returns an empty string instead of failing. SocketException from isUp or isLoopback
            // below still propagates.
            ifaces = new Failure(e);
        }
        Enumeration ifaceList = (Enumeration) (ifaces instanceof Failure ? null : ifaces);
        // A null enumeration from getNetworkInterfaces also ends here with an empty string.
        if (ifaceList == null) {
            return "";
        }

        while (ifaceList.hasMoreElements()) {
            NetworkInterface iface = (NetworkInterface) ifaceList.nextElement();
            if (iface.isUp() && !iface.isLoopback()) {
                Enumeration<InetAddress> addrs = iface.getInetAddresses();

                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    if (addr instanceof Inet4Address) {
                        if (!((Inet4Address) addr).isLoopbackAddress()) {
                            String host = ((Inet4Address) addr).getHostAddress();
                            if (host != null) {
                                out.add(host);
                            }
                        }
                        continue;
                    }

                    if (addr instanceof Inet6Address) {
                        if (!((Inet6Address) addr).isLoopbackAddress() && !((Inet6Address) addr).isLinkLocalAddress()) {
                            String host = ((Inet6Address) addr).getHostAddress();
                            if (host != null) {
                                // Drop the IPv6 zone id after '%'.
                                out.add(StringsKt.substringBefore(host, '%', host));
                            }
                        }
                    }
                }
            }
        }

        return CollectionsKt.joinToString(out, ",", "", "", -1, "...", null);
    }

    public final String ipv4() throws SocketException {
        // Returns the full advertised list, so IPv6 entries appear here too.
        return this.advertised();
    }

    public static String networkKind(Context context) {
        Object service = context.getSystemService("connectivity");
        ConnectivityManager manager;
        if (service instanceof ConnectivityManager) {
            manager = (ConnectivityManager) service;
        } else {
            manager = null;
        }

        ConnectivityManager cm = manager;
        // Each missing step (no service, no active network, no capabilities) yields an empty
        // string.
        if (cm == null) {
            return "";
        } else {
            Network active = cm.getActiveNetwork();
            if (active == null) {
                return "";
            } else {
                Network net = active;
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(net);
                if (capabilities == null) {
                    return "";
                }

                NetworkCapabilities caps = capabilities;
                // Wi-Fi or Ethernet gives "wifi". Otherwise cellular gives "mobile", and any other
                // transport also gives "wifi".
                boolean transport = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                if (!transport && !caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    transport = caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                    if (transport) {
                        return "mobile";
                    } else {
                        return "wifi";
                    }
                } else {
                    return "wifi";
                }
            }
        }
    }
}
