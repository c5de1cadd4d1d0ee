/*
 * Each logging call either goes straight to log4j, for the plain-object forms, or goes through
 * write. write checks the level, resolves the format through the optional resource bundle, fills
 * in the arguments and adds the module prefix. getInstance caches instances in a static table, so
 * all callers asking for the same location and path share one. The is*Enabled methods let callers
 * skip building arguments when a level is off.
 */
package com.talletia.log;

import com.talletia.sapi.log.DebugPrnService;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * DebugPrnService over the log4j logger named by location. With a properties path, the format of
 * the format-and-args forms is a key of that resource bundle; the module forms put "[module] "
 * before the message. One instance per location and properties path.
 */
public class DebugPrnServiceImpl implements DebugPrnService {

	/**
	 * Passed with each log call so log4j can find the caller's frame beyond this class for
	 * location info.
	 */
	private static final String FQCN = DebugPrnServiceImpl.class.getName();

	/**
	 * Shared by all callers and guarded by getInstance's synchronization; nothing here removes
	 * entries.
	 */
	private static Hashtable instances = new Hashtable();

	private final Logger logger;

	private final String propertiesPath;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private DebugPrnServiceImpl(String location, String propertiesPath) {
		this.logger = Logger.getLogger(location);
		this.propertiesPath = propertiesPath;
	}

	public static synchronized DebugPrnServiceImpl getInstance(String location, String propertiesPath) {
		// Example: location app with no properties path gives the key "app|null".
		String key = location + "|" + propertiesPath;
		DebugPrnServiceImpl service = (DebugPrnServiceImpl) instances.get(key);
		if (service == null) {
			service = new DebugPrnServiceImpl(location, propertiesPath);
			instances.put(key, service);
		}
		return service;
	}

	private void write(Level level, String moduleName, String argFormat, Object[] args, Throwable t) {
		// Returns before any bundle lookup or formatting when the level is off, so a disabled call
		// costs only this check.
		if (!logger.isEnabledFor(level)) {
			return;
		}
		String pattern = argFormat;
		if (propertiesPath != null) {
			try {
				// argFormat is the key, and the bundle is looked up on every enabled call. If the
				// bundle or the key is missing, the MissingResourceException is swallowed and
				// argFormat itself becomes the pattern.
				pattern = ResourceBundle.getBundle(propertiesPath).getString(argFormat);
			} catch (MissingResourceException e) {
			}
		}
		// With null args the pattern is logged as is, so braces and quotes stay literal. Otherwise
		// MessageFormat fills the placeholders: "sent {0}" with {5} gives "sent 5".
		String msg = args == null ? pattern : MessageFormat.format(pattern, args);
		if (moduleName != null) {
			// With module "sms" the message becomes "[sms] sent 5".
			msg = "[" + moduleName + "] " + msg;
		}
		logger.log(FQCN, level, msg, t);
	}

	/**
	 * The Object forms skip write: there is no bundle lookup, no formatting and no module prefix,
	 * and the level check is left to log4j.
	 */
	public void debug(Object msg) {
		logger.log(FQCN, Level.DEBUG, msg, null);
	}

	public void debug(Object msg, Throwable t) {
		logger.log(FQCN, Level.DEBUG, msg, t);
	}

	public void debug(String argFormat, Object[] args) {
		write(Level.DEBUG, null, argFormat, args, null);
	}

	public void debug(String moduleName, String argFormat, Object[] args) {
		write(Level.DEBUG, moduleName, argFormat, args, null);
	}

	public void debug(String argFormat, Object[] args, Throwable t) {
		write(Level.DEBUG, null, argFormat, args, t);
	}

	public void debug(String moduleName, String argFormat, Object[] args, Throwable t) {
		write(Level.DEBUG, moduleName, argFormat, args, t);
	}
	public void info(Object msg) {
		logger.log(FQCN, Level.INFO, msg, null);
	}

	public void info(Object msg, Throwable t) {
		logger.log(FQCN, Level.INFO, msg, t);
	}

	public void info(String argFormat, Object[] args) {
		write(Level.INFO, null, argFormat, args, null);
	}

	public void info(String moduleName, String argFormat, Object[] args) {
		write(Level.INFO, moduleName, argFormat, args, null);
	}

	public void info(String argFormat, Object[] args, Throwable t) {
		write(Level.INFO, null, argFormat, args, t);
	}

	public void info(String moduleName, String argFormat, Object[] args, Throwable t) {
		write(Level.INFO, moduleName, argFormat, args, t);
	}
	public void warn(Object msg) {
		logger.log(FQCN, Level.WARN, msg, null);
	}

	public void warn(Object msg, Throwable t) {
		logger.log(FQCN, Level.WARN, msg, t);
	}

	public void warn(String argFormat, Object[] args) {
		write(Level.WARN, null, argFormat, args, null);
	}

	public void warn(String moduleName, String argFormat, Object[] args) {
		write(Level.WARN, moduleName, argFormat, args, null);
	}

	public void warn(String argFormat, Object[] args, Throwable t) {
		write(Level.WARN, null, argFormat, args, t);
	}

	public void warn(String moduleName, String argFormat, Object[] args, Throwable t) {
		write(Level.WARN, moduleName, argFormat, args, t);
	}
	public void error(Object msg) {
		logger.log(FQCN, Level.ERROR, msg, null);
	}

	public void error(Object msg, Throwable t) {
		logger.log(FQCN, Level.ERROR, msg, t);
	}

	public void error(String argFormat, Object[] args) {
		write(Level.ERROR, null, argFormat, args, null);
	}

	public void error(String moduleName, String argFormat, Object[] args) {
		write(Level.ERROR, moduleName, argFormat, args, null);
	}

	public void error(String argFormat, Object[] args, Throwable t) {
		write(Level.ERROR, null, argFormat, args, t);
	}

	public void error(String moduleName, String argFormat, Object[] args, Throwable t) {
		write(Level.ERROR, moduleName, argFormat, args, t);
	}
	public void fatal(Object msg) {
		logger.log(FQCN, Level.FATAL, msg, null);
	}

	public void fatal(Object msg, Throwable t) {
		logger.log(FQCN, Level.FATAL, msg, t);
	}

	public void fatal(String argFormat, Object[] args) {
		write(Level.FATAL, null, argFormat, args, null);
	}

	public void fatal(String moduleName, String argFormat, Object[] args) {
		write(Level.FATAL, moduleName, argFormat, args, null);
	}

	public void fatal(String argFormat, Object[] args, Throwable t) {
		write(Level.FATAL, null, argFormat, args, t);
	}

	public void fatal(String moduleName, String argFormat, Object[] args, Throwable t) {
		write(Level.FATAL, moduleName, argFormat, args, t);
	}

	/**
	 * Each check asks the logger directly, so it follows log4j level changes made after the
	 * instance was cached.
	 */
	public boolean isDebugEnabled() {
		return logger.isEnabledFor(Level.DEBUG);
	}

	public boolean isInfoEnabled() {
		return logger.isEnabledFor(Level.INFO);
	}

	public boolean isWarnEnabled() {
		return logger.isEnabledFor(Level.WARN);
	}

	public boolean isErrorEnabled() {
		return logger.isEnabledFor(Level.ERROR);
	}

	public boolean isFatalEnabled() {
		return logger.isEnabledFor(Level.FATAL);
	}
}
