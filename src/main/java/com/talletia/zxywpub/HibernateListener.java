/*
 * Servlet context listener whose only work is shutting Hibernate down through HibernateUtil when
 * the web application stops. Startup does nothing.
 */
package com.talletia.zxywpub;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class HibernateListener implements ServletContextListener 
{
	public void contextInitialized(javax.servlet.ServletContextEvent sce)
	{

	}

	public void contextDestroyed(javax.servlet.ServletContextEvent sce)
	{
		//关闭Hibernate
		HibernateUtil.shutdown(); 
	}



}
