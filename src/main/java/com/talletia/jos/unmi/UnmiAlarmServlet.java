/*
 * Servlet whose init calls UnmiAlarmImpl.getInstance() between two log lines when the container
 * initializes it; the returned value is discarded, and the GET and POST handlers have empty
 * bodies.
 */
package com.talletia.jos.unmi;

import com.talletia._utillog.JOSLogger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UnmiAlarmServlet extends HttpServlet {
    static JOSLogger logger = JOSLogger.getLogger(UnmiAlarmServlet.class);
    public  static  String timeOfBeginUse;
    public void init() throws ServletException {
        logger.info("Initialization begin upload alarm module");
        UnmiAlarmImpl.getInstance();
        logger.info("Initialization end upload alarm module");
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
    }
    
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
    }
}
