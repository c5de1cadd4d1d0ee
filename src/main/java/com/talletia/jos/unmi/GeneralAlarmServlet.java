/*
 * Servlet whose init calls GeneralAlarmImpl.getInstance() between two log lines, so that call runs
 * when the container initializes the servlet; the returned value is discarded.
 */
package com.talletia.jos.unmi;

import com.talletia._utillog.JOSLogger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GeneralAlarmServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    static JOSLogger logger = JOSLogger.getLogger(GeneralAlarmServlet.class);
    public static String timeOfBeginUse;
    public void init() throws ServletException {
        logger.info("Initialization begin upload alarm module");
        GeneralAlarmImpl.getInstance();
        logger.info("Initialization end upload alarm module");
    }

    /**
     * Both handlers have empty bodies, so GET and POST requests get no content written.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
        
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
        
    }
}
