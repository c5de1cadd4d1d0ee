package com.talletia.omm;

import com.talletia._utillog.JOSLogger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that starts the alarm upload module.
 * 
 */
public class AlarmServlet extends HttpServlet {
    /** logger */
    static JOSLogger logger = JOSLogger.getLogger(AlarmServlet.class);

    /** start time */
    public static String timeOfBeginUse;

    /**
     * initial
     * 
     * @exception ServletException
     *                ServletException
     */
    public void init() throws ServletException {
        // Called for its side effect; the returned instance is discarded. This servlet only serves
        // as a startup hook: doGet and doPost do nothing, so HTTP requests get an empty response.
        logger.info("Initialization begin upload alarm module");
        AlarmImpl.getInstance();
        logger.info("Initialization end upload alarm module");
    }

    /**
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @exception ServletException
     *                ServletException
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException {

    }

    /**
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @exception ServletException
     *                ServletException
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException {
    }

}
