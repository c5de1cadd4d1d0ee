/*
 * Servlet whose init brings up the SNMP agent by calling WebServerSnmpAgent.getInstance between
 * two log lines; main makes the same call outside a servlet container.
 */
package com.talletia.snmp;

import com.talletia._utillog.JOSLogger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class SnmpServlet extends HttpServlet
{
    JOSLogger logger = JOSLogger.getLogger(SnmpServlet.class);

    public SnmpServlet()
    {
        super();
    }

    public void init() throws ServletException
    {

        logger.info("snmp module start");
        WebServerSnmpAgent.getInstance();
        logger.info("snmp module start OK");

    }

    public static void main(String[] args)
    {
        WebServerSnmpAgent.getInstance();
    }
}
