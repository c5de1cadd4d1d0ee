/*
 * Loads snmp.xml once through XmlConfig and serves typed values from it by XPath, logging a
 * warning code and returning the caller's fallback when a node is missing. The single instance
 * also derives the snmpconf directory from the file's location, lists trap destinations and
 * reports total physical memory. Callers reach it through getInstance, since the constructor is
 * private.
 */
package com.talletia.snmp;

import com.sun.management.OperatingSystemMXBean;
import com.talletia._utillog.JOSLogger;
import com.talletia._utillog.SysOut;
import com.talletia.anyservice.os.device.ZxDNSAdapter;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

import java.lang.management.ManagementFactory;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide access to values in com/talletia/snmp.xml, and to the snmp directory derived from its
 * location.
 */
public class SnmpConfig
{

    static SysOut out = SysOut.getOut(SnmpConfig.class);
    static JOSLogger logger = JOSLogger.getLogger(SnmpConfig.class);

    private static SnmpConfig me;

    /**
     * Directory derived from the location of snmp.xml; stays null when the file is not found or
     * loading fails.
     */
    public String snmpconf;

    private XmlConfig xmlConfig;

    /**
     * The first call builds the instance; later calls return that same object.
     */
    public static SnmpConfig getInstance()
    {
        if (me == null)
        {
            me = new SnmpConfig("");
        }
        return me;
    }

    /**
     * Exceptions raised while loading or deriving the path are logged through out.error and not
     * thrown.
     */
    @SuppressWarnings("nls")
    private SnmpConfig(String filename)
    {
        URL confURL = null;
        try
        {

            this.xmlConfig = XmlConfig.getInstance("com/talletia/snmp.xml");
            confURL = this.xmlConfig.getURL();

            if (null != confURL)
            {
                String path = null;
                String os = System.getProperty("os.name");
                // On Windows the whole "file:/" prefix is dropped, so
                // "file:/C:/conf/com/talletia/snmp.xml" gives "C:/conf/com/talletia/snmp.xml";
                // elsewhere only "file:" is dropped and the leading slash stays. The path is then
                // percent-decoded. Each '+' is first written as %2B so that URLDecoder keeps it
                // instead of turning it into a space.
                if (os.toLowerCase().indexOf("win") >= 0)
                {
                    if (confURL.toString().startsWith("file:/"))
                    {
                        path = confURL.toString().substring("file:/".length());
                    }
                    else if (confURL.toString().startsWith("file:"))
                    {
                        path = confURL.toString().substring("file:".length());
                    }
                }
                else
                {
                    path = confURL.toString().substring("file:".length());
                }

                // The last 9 characters are cut, whatever they are, and "/snmp" is added. Example:
                // "/opt/conf/com/talletia/snmp.xml" becomes "/opt/conf/com/talletia/snmp".
                path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
                this.snmpconf =
                        path.substring(0, path.length()
                                - "/snmp.xml".length())
                                + "/snmp";
                out.info("snmpconf:" + this.snmpconf);
            }
            else
            {
                out.info("##SNMP-ERROR-40001:The snmp.xml file not found!");
            }

            confURL = new URL(URLDecoder.decode(confURL.toString()));

        }
        catch (Exception e)
        {
            out.error(e);
        }
    }

    /**
     * A missing node gives the fallback with a SNMP-WARN-40002 log line; a present node's text is
     * converted by ConfigTypeUtil, which is also given the fallback. The short, long and string
     * getters below follow the same steps.
     */
    public int getIntValue(String xpath, int fallback)
    {
        ConfigNode _node = this.xmlConfig.selectSingleNode(xpath);
        if (_node == null)
        {
            out.info("##SNMP-WARN-40002:Using fallback value " + fallback + " for " + xpath);
            return fallback;
        }
        else
        {
            return ConfigTypeUtil.toInt(_node.getText(), fallback);
        }
    }

    public short getShortValue(String xpath, short fallback)
    {
        ConfigNode _node = this.xmlConfig.selectSingleNode(xpath);
        if (_node == null)
        {
            out.info("##SNMP-WARN-40002:Using fallback value " + fallback + " for " + xpath);
            return fallback;
        }
        else
        {
            return ConfigTypeUtil.toShort(_node.getText(), fallback);
        }
    }

    public long getLongValue(String xpath, long fallback)
    {
        ConfigNode _node = this.xmlConfig.selectSingleNode(xpath);
        if (_node == null)
        {
            out.info("##SNMP-WARN-40002:Using fallback value " + fallback + " for " + xpath);
            return fallback;

        }
        else
        {
            return ConfigTypeUtil.toLong(_node.getText(), fallback);
        }
    }

    public String getStringValue(String xpath, String fallback)
    {
        ConfigNode _node = this.xmlConfig.selectSingleNode(xpath);
        if (_node == null)
        {
            out.info("##SNMP-WARN-40002:Using fallback value " + fallback + " for " + xpath);
            return fallback;
        }
        else
        {
            return ConfigTypeUtil.toString(_node.getText(), fallback);
        }
    }

    /**
     * Returns a flat list alternating ip and port strings, one pair for each entry trap1 to trapN,
     * where N comes from /general/trap/count and defaults to 1. A count of 2 gives [ip1, port1,
     * ip2, port2], and a count of 0 gives an empty list. Missing values come back as empty
     * strings, so the pairs stay aligned.
     */
    @SuppressWarnings("nls")
    public List getTrapManageInfo()
    {
        String manageIP = "";
        ArrayList retList = new ArrayList();
        int count = getInstance().getIntValue("/general/trap/count", 1);
        logger.debug("/general/trap/count:" + count);

        ZxDNSAdapter dns = ZxDNSAdapter.getInstance();
        for (int i = 1; i <= count; i++)
        {
            logger.debug("before ip is "
                    + getStringValue("/general/trap/trap" + i + "/ip", ""));
            // When the DNS adapter's mode flag is 1, the configured address is passed through
            // getActiveIP and its result is listed instead.
            if (dns.getCurDNSModeFlag() == 1)
            {
                manageIP = dns.getActiveIP(getStringValue("/general/trap/trap"
                        + i + "/ip", ""));
                logger.debug("dns after ip is " + manageIP);
            }
            else
            {
                manageIP = getStringValue("/general/trap/trap" + i + "/ip", "");
                logger.debug("after ip is " + manageIP);
            }

            retList.add(manageIP);
            retList.add(getStringValue("/general/trap/trap" + i + "/port", ""));
        }

        return retList;
    }

    /**
     * Total physical memory in KiB, from the byte count divided by 1024; for example 8589934592
     * bytes gives 8388608. Going through a String makes a total above Integer.MAX_VALUE KiB throw
     * NumberFormatException.
     */
    public int getTotalPhysicalMem()
    {
        OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory
                .getOperatingSystemMXBean();
        return Integer.valueOf(String.valueOf((os.getTotalPhysicalMemorySize() / 1024)));
    }

    public static void main(String[] args)
    {
        getInstance();
    }
}
