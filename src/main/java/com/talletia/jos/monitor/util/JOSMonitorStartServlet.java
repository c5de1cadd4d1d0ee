/*
 * Servlet whose init starts the JOS monitor; an exception from start-up is logged and swallowed,
 * so servlet initialisation itself still succeeds.
 */
package com.talletia.jos.monitor.util;

import com.talletia._utillog.JOSLogger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class JOSMonitorStartServlet extends HttpServlet {
	static JOSLogger logger = JOSLogger.getLogger(JOSMonitorStartServlet.class);
	
    public void init(ServletConfig servletConfig)  throws ServletException 
    {
    	logger.info("begin init()");
        // Runs before start-up, so the servlet keeps its config even if the monitor fails to
        // start.
        super.init(servletConfig);
        try {
        	JOSMonitorStart.startMonitor(); // start ProcessSample and the samplers
        } catch (Exception e) {
        	logger.error("Failed to start JOS monitor.", e);
        }
        logger.info("end init()");
    }
}
