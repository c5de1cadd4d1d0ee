/*
 * Base class for server-side classes that sets the log file to alarm.log inside the log folder
 * under ParaDef.currPath.
 */
package com.talletia.zxg10.server.basic;

import com.talletia.zxg10.Comm.basic.CommBaisc;
import com.talletia.zxg10.server.struct.ParaDef;

public abstract class BasicServer extends CommBaisc{



	protected String getlogWriteName()
	{
		return ParaDef.currPath+"log/"+"alarm.log";
	}

}
