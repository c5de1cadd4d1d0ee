package com.talletia.sapi.db;

/**
 * Checked exception, so callers must catch or declare it. Unlike DBException it carries no error
 * code.
 */
public class ConfigException extends Exception {

	public ConfigException() {
		super();
	}

	/**
	 * Creates a new <code>ConfigException</code> instance.
	 */
	public ConfigException(String msg) {
		super(msg);
	}

	/**
	 * Creates a new <code>ConfigException</code> instance.
	 */
	public ConfigException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ConfigException(Throwable cause) {
		super(cause);
	}

}
