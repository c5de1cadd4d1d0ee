/*
 * Ties the DigestProtect singleton to the servlet's lifecycle. init starts it when the container
 * initializes the servlet, and destroy calls stopProtect when the servlet is taken out of service.
 * The servlet handles no requests itself.
 */
package com.talletia.guard;

import com.talletia._utillog.JOSLogger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class WebProtectServlet extends HttpServlet {
	
	private static JOSLogger logger = JOSLogger.getLogger(WebProtectServlet.class);
	 
	/**
	 * 销毁
	 */
	public void destroy() {
		logger.info("WebProtectServlet destroy() method begin");
		DigestProtect.getInstance().stopProtect();
	}
	/* (non-Javadoc)
	 * @see javax.servlet.GenericServlet#init()
	 */
	public void init() throws ServletException {
		logger.info("WebProtectServlet init() method begin");
		DigestProtect.getInstance().init();
	}

}
