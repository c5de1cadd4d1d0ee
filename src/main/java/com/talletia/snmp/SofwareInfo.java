/*
 * Builds byte-array answers for software description fields: the operating system name and version
 * come from JVM system properties. Web server, servlet container and JVM entries are joined into
 * comma-separated lists of names, versions, vendors and descriptions. The web-server and container
 * entries come from SnmpConfig keys with built-in defaults. The JVM part of the version, vendor
 * and description lists is read from system properties. Every method is static and encodes its
 * text with the platform default charset.
 */
package com.talletia.snmp;

public class SofwareInfo {

    /**
     * Instances hold no state; callers use the static methods directly.
     */
    public SofwareInfo() {
        System.out.print("SofwareInfo Constructor.");
    }

    public static byte[] getOsName() {
        // Falls back to "Windows" when os.name is unset; the property is read once for the null
        // test and again for the value.
        String OSname = System.getProperty("os.name") == null ? "Windows"
                : System.getProperty("os.name");
        return OSname.getBytes();
    }

    public static byte[] getOsVersion() {
        // Falls back to "2000" when os.version is unset, using the same two-read pattern as
        // getOsName().
        String OSversion = System.getProperty("os.version") == null ? "2000"
                : System.getProperty("os.version");
        return OSversion.getBytes();
    }

    /**
     * 厂商信息
     */
    public static byte[] getOsManufacturer() {
        // Reports the OS name as the manufacturer, so it returns the same bytes as getOsName().
        String OSname = System.getProperty("os.name") == null ? "Windows"
                : System.getProperty("os.name");
        return OSname.getBytes();
    }

    /**
     * 软件信息 string
     */
    public static byte[] getAppName() {
        // Order is fixed as web server, servlet container, JVM, joined by commas with no spaces;
        // with every default in use the text is "Apache,Catalina,Java Runtime Environment".
        StringBuffer bf = new StringBuffer();
        bf.append(SnmpConfig
                .getInstance()
                .getStringValue(
                        "/general/app/apache/name",
                        "Apache"));
        bf.append(",");
        bf.append(SnmpConfig
                .getInstance()
                .getStringValue(
                        "/general/app/tomcat/name",
                        "Catalina"));
        bf.append(",");
        bf.append(SnmpConfig
                .getInstance()
                .getStringValue(
                        "/general/app/jvm/name",
                        "Java Runtime Environment"));
        return bf.toString().getBytes();
    }

    public static byte[] getAppVersion() {
        StringBuffer bf = new StringBuffer();
        // Each list keeps the same three-slot order as getAppName(), so a consumer can match
        // entries by position.
        bf
                .append(SnmpConfig
                        .getInstance()
                        .getStringValue(
                                "/general/app/apache/version",
                                "1.3.31"));
        bf.append(",");
        bf
                .append(SnmpConfig
                        .getInstance()
                        .getStringValue(
                                "/general/app/tomcat/version",
                                "5.0.27"));
        bf.append(",");
        // Unlike the two config entries this slot has no default: StringBuffer appends the text
        // "null" if java.version is unset.
        bf.append(System.getProperty("java.version"));
        return bf.toString().getBytes();
    }

    public static byte[] getAppManufacturer() {
        StringBuffer bf = new StringBuffer();
        bf
                .append(SnmpConfig
                        .getInstance()
                        .getStringValue(
                                "/general/app/apache/manufacturer",
                                "apache group"));
        bf.append(",");
        bf
                .append(SnmpConfig
                        .getInstance()
                        .getStringValue(
                                "/general/app/tomcat/manufacturer",
                                "apache group"));
        bf.append(",");
        bf.append(System.getProperty("java.vendor"));
        return bf.toString().getBytes();
    }

    public static byte[] getDescriptionOfSoftware() {
        StringBuffer bf = new StringBuffer();
        bf
                .append(SnmpConfig
                        .getInstance()
                        .getStringValue(
                                "/general/app/apache/description",
                                "apache httpd server"));
        bf.append(",");
        bf
                .append(SnmpConfig
                        .getInstance()
                        .getStringValue(
                                "/general/app/tomcat/description",
                                "tomcat servlet/jsp container"));
        bf.append(",");
        // The JVM slot is formatted as name(version) from two system properties.
        bf.append(System.getProperty("java.vm.name") + "("
                + System.getProperty("java.vm.version") + ")");
        return bf.toString().getBytes();
    }
}
