/*
 * Holds alarm settings for seven monitored metrics plus a shared intervalsecond, all as raw
 * Strings that stay null until filled in. The class has no methods, so none of these values is
 * checked or converted here; callers read and write the fields directly.
 */
package com.talletia.webos.config;

class SYSALARM {
    /**间隔时间*/
    String intervalsecond = null;
    
	/**cpuusedratio(Used CPU触发监控参数)*/
    String cpuusedratio$prealarmcode = null;
    /**
     * Each metric block has eight fields. The first four carry the pre prefix: alarmcode, id,
     * warnvalue and canrestore.
     */
    String cpuusedratio$preid = null;
    String cpuusedratio$prewarnvalue = null;
    String cpuusedratio$precanrestore = null;
    
    /**
     * The second four repeat the same four names without the pre prefix. All seven blocks, from
     * cpuusedratio down to ethernetiosend, follow this two-set layout, so a new metric needs all
     * eight fields.
     */
    String cpuusedratio$alarmcode = null;
    String cpuusedratio$id = null;
    String cpuusedratio$warnvalue = null;
    String cpuusedratio$canrestore = null;
    
    /**memoryusedratio(Used Memory触发监控参数)*/
    String memoryusedratio$prealarmcode = null;
    String memoryusedratio$preid = null;
    String memoryusedratio$prewarnvalue = null;
    String memoryusedratio$precanrestore = null;
    
    String memoryusedratio$alarmcode = null;
    String memoryusedratio$id = null;
    String memoryusedratio$warnvalue = null;
    String memoryusedratio$canrestore = null;
    
    /**diskusedratio(Used Disk触发监控参数)*/
    String diskusedratio$prealarmcode = null;
    String diskusedratio$preid = null;
    String diskusedratio$prewarnvalue = null;
    String diskusedratio$precanrestore = null;
    
    String diskusedratio$alarmcode = null;
    String diskusedratio$id = null;
    String diskusedratio$warnvalue = null;
    String diskusedratio$canrestore = null;
    
    /**diskio(Read Disk IO触发监控参数)*/
    String diskio$prealarmcode = null;
    String diskio$preid = null;
    String diskio$prewarnvalue = null;
    String diskio$precanrestore = null;
    
    String diskio$alarmcode = null;
    String diskio$id = null;
    String diskio$warnvalue = null;
    String diskio$canrestore = null;
    
    /**swapusedratio(Used Swap触发监控参数)*/
    String swapusedratio$prealarmcode = null;
    String swapusedratio$preid = null;
    String swapusedratio$prewarnvalue = null;
    String swapusedratio$precanrestore = null;
    
    String swapusedratio$alarmcode = null;
    String swapusedratio$id = null;
    String swapusedratio$warnvalue = null;
    String swapusedratio$canrestore = null;
    
    /**ethernetioreceive(Read Net IO触发监控参数)*/
    String ethernetioreceive$prealarmcode = null;
    String ethernetioreceive$preid = null;
    String ethernetioreceive$prewarnvalue = null;
    String ethernetioreceive$precanrestore = null;
    
    String ethernetioreceive$alarmcode = null;
    String ethernetioreceive$id = null;
    String ethernetioreceive$warnvalue = null;
    String ethernetioreceive$canrestore = null;
    
    /**ethernetiosend(Write Net IO触发监控参数)*/
    String ethernetiosend$prealarmcode = null;
    String ethernetiosend$preid = null;
    String ethernetiosend$prewarnvalue = null;
    String ethernetiosend$precanrestore = null;
    
    String ethernetiosend$alarmcode = null;
    String ethernetiosend$id = null;
    String ethernetiosend$warnvalue = null;
    String ethernetiosend$canrestore = null;

}
