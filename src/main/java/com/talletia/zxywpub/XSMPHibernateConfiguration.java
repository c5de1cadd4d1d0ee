package com.talletia.zxywpub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.SettingsFactory;
import org.hibernate.util.XMLHelper;
import org.xml.sax.InputSource;

/**
 * This Hibernate Configuration can also report which of three database dialects a session-factory
 * config names.
 */
public class XSMPHibernateConfiguration extends Configuration {
	public XSMPHibernateConfiguration() {
		super();
	}
	public XSMPHibernateConfiguration(SettingsFactory sf) {
		super(sf);
	}

	/**
	 * These are the codes getDBDialect returns. ORACLE is also the fallback when no dialect
	 * property matches.
	 */
	public static final int DIALECT_ORACLE=0;
	public static final int DIALECT_SYBASE=1;
	public static final int DIALECT_SQLSERVER=2;
	
	
	private static Log log = LogFactory.getLog( XSMPHibernateConfiguration.class );
	/**
	 * Get the dialect of current database.
	 * Read the resource file from default.
	 */
	public int getDBDialect() throws HibernateException {
		// The default resource is located through the inherited getConfigurationInputStream.
		return getDBDialect("/hibernate.cfg.xml");
	}
	/**
	 * Get the dialect of current database.
	 *@param 	resource   String pathname represents of the xml file which includes dialect info
	 */
	public int getDBDialect(String resource) throws HibernateException {
		log.info("reading dialect from resource: " + resource);
		InputStream stream = getConfigurationInputStream(resource);
		return getDBDialect(stream, resource);
	}
	/**
	 * Get the dialect of current database.
	 *@param 	url  source URL represents of the xml file which includes dialect info
	 */
	public int getDBDialect(URL url) throws HibernateException {
		log.info("reading dialect from url: " + url.toString());
		try {
			return getDBDialect( url.openStream(), url.toString() );
		}
		catch (IOException ioe) {
			throw new HibernateException("could not reading dialect from URL: " + url, ioe);
		}
	}

	/**
	 * Get the dialect of current database.
	 *@param 	configFile   File represents of the xml file which includes dialect info
	 */
	public int getDBDialect(File configFile) throws HibernateException {
		log.info("reading dialect from file: " + configFile.getName());
		try {
			return getDBDialect( new FileInputStream(configFile), configFile.toString() );
		}
		catch (FileNotFoundException fnfe) {
			throw new HibernateException("could not find file: " + configFile, fnfe);
		}
	}
	/**
	 * Get the dialect of current database.
	 *@param 	inputStream   InputStream represents of the xml file which includes dialect info
	 *@param 	resourceName  name of the source, used in messages
	 */
	protected int getDBDialect(InputStream inputStream, String resourceName) throws HibernateException {
		Document doc = null;
		try {
			
			List errors = new ArrayList();
			
			// The reader collects validation problems in errors instead of throwing them. Only
			// malformed XML raises DocumentException.
			doc = new XMLHelper()
				.createSAXReader(resourceName, errors, XMLHelper.DEFAULT_DTD_RESOLVER )
				.read( new InputSource(inputStream) );

			// Only the first collected error is passed on as the cause.
			if ( errors.size()!=0 ) {
				throw new MappingException("invalid configuration", (Throwable) errors.get(0));
			}			
		}
		catch (DocumentException e) {
			throw new HibernateException("Could not parse configuration: " + resourceName, e);
		}
		finally {
			try {
				// The stream is closed on every path, including parse failure, so a caller must
				// not reuse it.
				inputStream.close();
			}
			catch (IOException ioe) {
				log.warn("could not close input stream for: " + resourceName, ioe);
			}
		}
		
		// This is reached only after a successful parse, so doc is set.
		return getDBDialec(doc);
	}
	/**
	 * Get the dialect of current database.
	 *@param 	doc default Document be loaded
	 */
	protected int getDBDialec( Document doc ) throws HibernateException {
		// dialect = org.hibernate.dialect.OracleDialect
		//<property name="dialect">org.hibernate.dialect.SybaseDialect</property>
		//dialect = "org.hibernate.dialect.SQLServerDialect";

		Element sfNode = doc.getRootElement().element("session-factory");
		if ( sfNode!=null ) {
			for ( Iterator iter = sfNode.elementIterator("property"); iter.hasNext(); ) {
				Element node = (Element) iter.next();
				String name = node.attributeValue("name");
				// Every property element needs a name attribute, because name is used without a
				// null check.
				String value = node.getText().trim();
				
				// Any property whose name contains "dialect" is checked, and matching is
				// case-sensitive. If the value names no known database, the loop moves on to the
				// next property.
				if (name.indexOf("dialect")>=0) {
					if (value.indexOf("Oracle")>=0) {
						return DIALECT_ORACLE;
					}
					if (value.indexOf("Sybase")>=0) {
						return DIALECT_SYBASE;
					}
					if (value.indexOf("SQLServer")>=0) {
						return DIALECT_SQLSERVER;
					}
				}
			}
		}
		// Oracle is returned when there is no session-factory element, no dialect property, or an
		// unknown dialect.
		return DIALECT_ORACLE;
	}

}
