/*
 * Reads the device identity and settings behind the SNMP attributes. Most static getters look up
 * one SnmpConfig path with a fallback default. getModuleId and getPostOffice read one attribute of
 * the /config/WinMgt/general node through XmlConfig. Values used as octet strings are returned as
 * bytes in the platform default charset. Nothing is cached in this class; each call does its own
 * lookup.
 */
package com.talletia.snmp;

import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class AttributeInfo {
  
  static ArrayList array=new ArrayList(2);
  public static String getId()
  {
   return SnmpConfig.getInstance().getStringValue("/general/device/code", "09155026");
    
  }
  public static String getWorkmode()
  {
   return SnmpConfig.getInstance().getStringValue("/general/device/workmode","master-slave");  
  }
  /**
   * An empty masterIp falls back to this host's own address. If that lookup throws
   * UnknownHostException, the empty string is returned.
   */
  public static String getMgainServerIpAddress()
  {
   String ip= SnmpConfig.getInstance().getStringValue("/general/device/masterIp", "");
   if(ip.equals(""))
   {
     try
     {
       ip=InetAddress.getLocalHost().getHostAddress();
     }
     catch(UnknownHostException e)
     {
       // keep the empty address
     }
   }
   return ip;
  }
  public static String getBackupServerIpAddress()
  {
   return SnmpConfig.getInstance().getStringValue("/general/device/slaveIp", "");  
  }
  public static byte[] getDeviceName()
  {
   return SnmpConfig.getInstance().getStringValue("/general/device/name", "").getBytes();  
  }
  public static byte[] getLocation()
  {
   return SnmpConfig.getInstance().getStringValue("/general/device/loc", "").getBytes();  
  }
  public static byte[] getDescription()
  {
   return SnmpConfig.getInstance().getStringValue("/general/device/desc", "").getBytes();  
  }
  /**
   * Reports the static WebServerSnmpAgent.START_TIME formatted by SnmpUtil.formatTimeMill, not a
   * configured value.
   */
  public static byte[] getTimeOfBeginUse()
  {
    long _startTime =WebServerSnmpAgent.START_TIME;
    String begin =SnmpUtil.formatTimeMill(_startTime);
    return begin.getBytes();
  }
  
  /**
   * The configured text is parsed by new Integer(String), so a non-numeric maxconn value throws
   * NumberFormatException. The default is 512.
   */
  public static Integer getThreadsPerChild()
  {
   return new Integer(SnmpConfig.getInstance().getStringValue("/general/app/apache/maxconn", "512"));
  }
  
  /**
   * Returns an empty string both when the general node is absent and when it has no module
   * attribute. getPostOffice follows the same rule for postoffice.
   */
  public static String getModuleId()
  {
    XmlConfig _config= XmlConfig.getInstance();
    ConfigNode _general=_config.selectSingleNode("/config/WinMgt/general");
    if(_general==null)
    {
       return "";
    }
    return  _general.getAttribute("module")==null?"":_general.getAttribute("module");
  }
  
  public static String getPostOffice()
  {
    XmlConfig _config= XmlConfig.getInstance();
    ConfigNode _general=_config.selectSingleNode("/config/WinMgt/general");
    if(_general==null)
    {
       return "";
    }
    return  _general.getAttribute("postoffice")==null?"":_general.getAttribute("postoffice");
  }
  
  
  /**
   * Prints the two values read from XmlConfig.
   */
  public static void main(String[] args)
  {
    System.out.println("getPostOffice ="+getPostOffice()+" getModuleId= "+getModuleId()); 
  }

}
