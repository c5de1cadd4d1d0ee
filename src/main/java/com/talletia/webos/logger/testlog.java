/*
 * Sets catalina.home, then sends one debug line through the log service named TOMCATLOG.
 */
package com.talletia.webos.logger;

import com.talletia.webos.sapi.ServiceAccess;
import com.talletia.webos.sapi.log.LogService;

public class testlog {


  public static void main (String[] args){

    System.setProperty("catalina.home", "C:/zxin10/Was/Tomcat/");

    LogService log = ServiceAccess.getLogService ("TOMCATLOG");

    log.debug ("------------");

  }

}
