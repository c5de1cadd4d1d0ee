/*
 * Prefixes put in front of log messages to mark errors and warnings.
 */
package com.talletia.webos.dbpool;

public class OSDBErrCode
{
	public static final String OSDB_ERROR			          = "##OSDB-ERROR-";

	public static final String OSDB_WARN			 		  = "##OSDB-WARN-";
}
