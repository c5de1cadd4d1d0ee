/*
 * Servlet whose init forces the database connection manager singleton to be created at startup.
 */
package com.talletia.zxywpub;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * <p>Description: 数据库启动类</p>
 */
public class DBStartup extends HttpServlet {
	
    public void init() throws ServletException {
    	DBConnectionManager.getInstance();
    }   
}
