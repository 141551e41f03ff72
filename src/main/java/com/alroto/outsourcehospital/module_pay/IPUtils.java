/*
 * Looks up a local IPv4 address by walking the network interfaces in the order the system lists
 * them.
 */
package com.alroto.outsourcehospital.module_pay;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机IP地址
 */
public class IPUtils {

    /**
     * 第一个非回环的IPv4地址，没有时返回null
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Returns the first address that is IPv4 and not loopback. Any exception while
                    // listing is swallowed and gives null, the same as finding no match.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
