/*
 * Servlet whose init starts only the process sampler and logs any failure instead of rethrowing
 * it; main runs the same start-up standalone, where a failure escapes as an IllegalStateException.
 */
package com.talletia.jos.monitor.util;

import com.talletia._utillog.JOSLogger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class ProcessMonitorStartServlet extends HttpServlet {
	static JOSLogger logger = JOSLogger.getLogger(ProcessMonitorStartServlet.class);
	
    public void init(ServletConfig servletConfig)  throws ServletException 
    {
    	logger.info("begin init()");
        try {
        	ProcessMonitorStart.startProcessMonitor(); // start ProcessSample
        } catch (Exception e) {
        	logger.error("Failed to start process monitor.", e);
        }
        logger.info("end init()");
    }
    
    public static void main(String[] args){
    	ProcessMonitorStart.startProcessMonitor();
    }
}
