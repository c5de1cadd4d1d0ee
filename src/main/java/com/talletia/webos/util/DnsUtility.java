/*
 * Looks up an active IP through a DNS adapter and falls back to the given IP whenever the adapter
 * is unavailable, isn't in mode 1 or reports failure. The adapter is fetched once in the static
 * initializer; if that fails it stays null, and every later lookup ends in the caught-exception
 * path. A shared flag limits error logging to the first failure in a run, and the next call that
 * completes without throwing clears it. main is a standalone check of the regex that pulls a
 * dotted IPv4 address out of a JDBC URL.
 */
package com.talletia.webos.util;

import com.talletia.anyservice.os.device.ZxDNSAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DnsUtility {

    private static ZxDNSAdapter dnsAdapter = null;
    /**
     * Set after an error is logged, and cleared once a call gets through without throwing.
     */
    private static boolean hasPrintError = false;

    static {
        // Error is caught as well as Exception because a library load failure surfaces as an Error
        // such as UnsatisfiedLinkError; in either case dnsAdapter stays null.
        try {
            dnsAdapter = ZxDNSAdapter.getInstance();
        } catch (Error ex) {
            LogInterface.error("DnsUtility dnsAdapter error", ex,
                    LogInterface.jniLoadLibE);
        } catch (Exception ex) {
            LogInterface.error("DnsUtility dnsAdapter error", ex,
                    LogInterface.jniLoadLibE);
        }
    }

    /**
     * 得到DNS内部IP地址
     *
     * @param ip String
     * @return String
     */
    public static String getDnsActiveIP(String ip) {
        // Every outcome except a successful mode-1 lookup returns ip unchanged; a null dnsAdapter
        // throws NullPointerException into the Exception handler.
        try {
            String[] res = null;
            //DNS模式为1时才查询活跃IP
            int flag = dnsAdapter.zxGetDNSMode();
            LogInterface.LogWriter.debug("getDNSMode is " + flag
                    + ", ip[" + ip + "].", LogInterface.dnsModeFlagD);

            if (flag == 1) {
                //res[0]为"0"时res[1]为活跃IP
                res = dnsAdapter.zxdnsGetActiveIP(ip);
                if (res != null) {
                    if (res[0].equals("0")) {
                        return res[1];
                    }
                    else {
                        LogInterface.LogWriter.trace(
                                "getDnsActiveIP failed: res[" + res[0]
                                + "], return old ip.",
                                LogInterface.getAdapterDnsI);
                    }
                }
                else {
                    LogInterface.LogWriter.trace(
                            "getDnsActiveIP failed: res is null, return old ip.",
                            LogInterface.getAdapterDnsI);
                }
            }

            // Clearing the flag means the next failure after a good call is logged again.
            if (hasPrintError) {
                hasPrintError = false;
            }
        } catch (Error ex) {
            // Only the first failure of a consecutive run is logged, so a broken adapter does not
            // repeat the same error on every call.
            if (!hasPrintError) {
                LogInterface.error("DnsUtility getDnsActiveIP error",
                        ex, LogInterface.jniCallE);
                hasPrintError = true;
            }
        } catch (Exception ex) {
            if (!hasPrintError) {
                LogInterface.error("DnsUtility getDnsActiveIP error",
                        ex, LogInterface.jniCallE);
                hasPrintError = true;
            }
        }

        return ip;
    }

    public static void main(String[] args) {
        int a = 0xffff;
        LogInterface.LogWriter.debug("---------[" + a, -1);

        // The greedy leading .* makes the match settle on the last dotted quad bordered by
        // non-digits, and group 1 holds only the address.
        Pattern p = Pattern.compile(
                ".*\\D(\\d+\\.\\d+\\.\\d+\\.\\d+)\\D.*");
        Matcher m = p.matcher(
                "jdbc:xbase:127.0.0.1:127.0.0.4:8433");
        // 是否找到了匹配正则表达式的对象
        if (m.find()) {
            System.out.println("----m.groupCount(): " + m.groupCount());

            System.out.println("[" + m.group(1) +
                               "], start:" + m.start(1) + ", end:" + m.end(1));
        }

        String url = "jdbc:sybase:Tds:[102:10a:103:91b::112a]:4100";
        String dbIp = null;
        Pattern pattern = Pattern.compile(".*\\D(\\d+\\.\\d+\\.\\d+\\.\\d+)\\D.*");
        Matcher match = pattern.matcher(url);
        if (match.find()) {
            dbIp = match.group(1);
            LogInterface.LogWriter.debug("decode url success: dbIp[" + dbIp
                    + "], url[" + url + "].", -1);
        }
        else {
            // The sample URL has no dotted quad, so this branch takes the text between the first
            // '[' and ']'; the idx1 > 0 test also skips a '[' at position 0.
            int idx1 = url.indexOf("[");
            int idx2 = url.indexOf("]");
            if (idx1 > 0 && idx2 > 0) {
                dbIp = url.substring(idx1 + 1, idx2);
            }
            LogInterface.LogWriter.notice("decode dbIp failed, url[" + dbIp
                    + "].", -1);
        }

        String url1 = url.replace("10.42.75.53","127.0.0.1");

        System.out.println(url + ", " + url1);

        // matches() re-tests the first sample against the whole string, and the pattern's outer .*
        // lets it cover the entire input.
        boolean b = m.matches();
        System.out.println("----" + b);
    }

}
