/*
 * Stops the JVM when check is called too often. Each call is recorded in a window holding the last
 * vSize call times. When the window is full and its oldest entry is less than tSpan seconds old,
 * the process exits. Each constructor call rewrites the static settings shared by all instances,
 * while every instance keeps its own window.
 */
package com.talletia.zxywpub;

import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;

import java.util.Vector;

public class LinkMonitor {
	Vector v = new Vector();
	XmlConfig conf = XmlConfig.getInstance("com/talletia/config.xml");
	//最近的几次发生的时间
	static int vSize;

	/**
	 * 检查的时间间隔(秒)
	 */
	static int tSpan;

	/**
	 * 开关
	 */
	static boolean inUse;

	/**
	 * Constructor for LinkMonitor.
	 */
	public LinkMonitor()
	{
		super();
		vSize =
			Integer.parseInt(
				getStringValue("/config/linkmon/number", "20"));
		tSpan =
			Integer.parseInt(getStringValue("/config/linkmon/span", "60"));
		inUse =
			"1".equals(
				getStringValue("/config/linkmon/openflag", "0"));
	}

	public void check()
	{

		if (!inUse)
			return;

		if (v.size() < vSize)
		{
			// The first vSize calls only fill the window and never trigger an exit.
			v.add(new Long(System.currentTimeMillis()));
		}
		else
		{
			long occurence = ((Long) v.get(0)).longValue();
			// With number 20 and span 60, the 21st call made within 60 s of the oldest recorded
			// call exits with status 0.
			if ((System.currentTimeMillis() - occurence) < (tSpan * 1000))
			{
				System.out.println("System exit due to continually reconnecting to the database");
				System.exit(0);
			} else
			{
				// The oldest time is dropped and the newest appended, so the window stays at vSize
				// entries.
				v.remove(0);
				v.add(new Long(System.currentTimeMillis()));
			}
		}
	}

	private String getStringValue(String xpath, String value)
	{
		String rValue = "";
		ConfigNode configNode = conf.selectSingleNode(xpath);
		if (configNode != null)
		{
			rValue =
				(configNode.getText() == null) ? value : configNode.getText();
			return rValue;
		} else
		{
			return value;
		}
	}

}
