package com.talletia.zxywpub;

import com.talletia._utillog.JOSLogger;

import org.hibernate.SessionFactory;

/**
 * Holds the Hibernate SessionFactory built from /hibernate.cfg.xml, whose connections come from
 * the ZXDB pool through HibernateProvider. HibernateListener closes it when the web application
 * stops.
 */
public class HibernateUtil {
	static JOSLogger logger = JOSLogger.getLogger(HibernateUtil.class);

	private static SessionFactory sessionFactory = null;

	public static synchronized SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			sessionFactory = new XSMPHibernateConfiguration().configure().buildSessionFactory();
		}
		return sessionFactory;
	}

	public static synchronized void shutdown() {
		if (sessionFactory != null) {
			logger.info("close hibernate SessionFactory");
			sessionFactory.close();
			sessionFactory = null;
		}
	}
}
