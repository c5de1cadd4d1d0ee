/*
 * Obtains the ConfigService by loading a class named in a string and calling its static
 * getInstance method through reflection. Each call repeats the lookup, with no caching.
 */
package com.talletia.sapi.omm;

import java.lang.reflect.Method;

public class ConfigFactory
{
	public static final String className = "com.talletia.omm.ConfigImpl";
	public static ConfigService getConfigService()throws RuntimeException
	{
		ConfigService service = null;
		try
		{
			Class clazz = Class.forName(className);
			// A null parameter-type array selects the no-argument overload, and invoke with a null
			// target requires getInstance to be static.
			Method f = clazz.getMethod("getInstance",null);
			service = (ConfigService)f.invoke(null,null);
		}
		catch(Exception e)
		{
			// A missing class, a missing method, an access error and a failed cast all end here,
			// rethrown unchecked with the original exception as cause.
			throw new RuntimeException(e);
		}
		return service;
	}
}
