/*
 * Keeps the current operator's id, name and client IP in a per-thread OperInfo. The setters create
 * the holder on first use. The getters return 0 or null when none exists. Values stay with the
 * thread until closeOperInfo clears them.
 */
package com.talletia.zxywpub;

import com.talletia._utillog.JOSLogger;

import java.lang.reflect.Method;
import java.util.HashMap;

//通过线程变量传递用户信息
public class OperInfoThreadUtil
{
	static JOSLogger logger = JOSLogger.getLogger(OperInfoThreadUtil.class);

	private static final ThreadLocal operInfoThreadLocal = new ThreadLocal();

	public static void setOperInfo(long operid)
	{
		OperInfo info = (OperInfo) operInfoThreadLocal.get();
		if (info == null)
		{
			info = new OperInfo();
			operInfoThreadLocal.set(info);
		}
		info.setOperId(operid);
		try
		{
			// Loads Purview by reflection through the context class loader. It calls
			// getOperInformation on a new instance, narrowing the id to int, and takes OPERNAME
			// from the result. On any failure the id is already stored and the name is left
			// unchanged.
			Class p = Class.forName("com.talletia.zxywpub.Purview", true,
					Thread.currentThread().getContextClassLoader());
			Method mm = p.getMethod("getOperInformation", new Class[]
			{ Integer.TYPE });
			HashMap map = (HashMap) mm.invoke(p.newInstance(),
					new Object[]
					{ new Long(operid).intValue() });
			if (map != null)
			{
				String operName = (String) map.get("OPERNAME");
				info.setOperName(operName);
			}
		} catch (Exception ex)
		{
			logger.error("Purview class not found!");
		}
	}
	public static void setClientIp(String clientIp)
	{
		OperInfo info = (OperInfo) operInfoThreadLocal.get();
		if (info == null)
		{
			info = new OperInfo();
			operInfoThreadLocal.set(info);
		}
		info.setClientIp(clientIp);
	}
	public static long getOperInfo()
	{
		OperInfo info = (OperInfo) operInfoThreadLocal.get();
		// 0 means no operator was set on this thread.
		if (info == null)
			return 0;
		return info.getOperId();
	}
	public static String getOperName()
	{
		OperInfo info = (OperInfo) operInfoThreadLocal.get();
		if (info == null)
			return null;
		return info.getOperName();
	}
	public static String getClientIp()
	{
		OperInfo info = (OperInfo) operInfoThreadLocal.get();
		if (info == null)
			return null;
		return info.getClientIp();
	}
	public static void closeOperInfo()
	{
		// Sets null rather than removing the entry; the getters then return their defaults.
		operInfoThreadLocal.set(null);
	}
}
