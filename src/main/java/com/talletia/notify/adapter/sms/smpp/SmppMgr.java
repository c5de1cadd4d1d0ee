/*
 * Owns one SmppEntry and, when keep-alive is configured, runs as a background thread. getInstance
 * builds the single manager once, copying SMSC settings from SmsProperties into an SmscInfo that
 * creates the shared SmppEntry, then starts the thread if KEEP_ALIVE is set. The send overloads
 * reorder their arguments into SmppEntry.submit and turn any exception into
 * ConnectionFailedException. The thread only logs a check each interval; when it fails it clears
 * the singleton so the next getInstance builds a fresh manager.
 */
package com.talletia.notify.adapter.sms.smpp;

import com.talletia._utillog.JOSLogger;
import com.talletia.notify.adapter.ConnectionFailedException;
import com.talletia.notify.adapter.sms.SmsHelper;
import com.talletia.notify.adapter.sms.SmsProperties;

public class SmppMgr extends Thread
{
	static JOSLogger logger = JOSLogger.getLogger(SmppMgr.class);
	private SmscInfo smscInfo;

	/**
	 * agent to SMSC
	 */
	private SmppEntry smppEntry = null;

	/**
	 * the only instance of this class
	 */
	private static volatile SmppMgr smppManager = null;

	/**
	 * the interval in milliseconds of the keep-alive loop.
	 */
	private int keepAliveMilliSec;
	static Class<?> classSmppThread;

	/**
	 * private constructor
	 */
	private SmppMgr()
	{
		smscInfo = new SmscInfo();
		keepAliveMilliSec = 0;
	}

	/**
	 * Returns null rather than throwing when the class is missing.
	 */
	static Class<?> classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * @see com.talletia.notify.adapter.sms.smpp.SmscInfo
	 */
	public static SmppMgr getInstance()
	{
		// Same double-checked pattern as SmppEntry; the instance is assigned before start(), so
		// run sees a fully built object.
		if (smppManager == null)
		{
			Class<?> classSmppThread = SmppMgr.classSmppThread != null ? SmppMgr.classSmppThread : classForName("com.talletia.notify.adapter.sms.smpp.SmppMgr");
			SmppMgr.classSmppThread = classSmppThread;
			synchronized (classSmppThread)
			{
				if (smppManager == null)
				{
					SmppMgr sm = new SmppMgr();
					sm.init();
					smppManager = sm;
					// 判断是否需要保持连接，如果需要则启动保活线程
					SmsHelper.getConfig();
					if (SmsProperties.KEEP_ALIVE)
						smppManager.start();
				}
			}
		}
		return smppManager;
	}

	/**
	 * Reads configuration, fills smscInfo and obtains the entry; because SmppEntry keeps its own
	 * singleton, a manager rebuilt after a reset reuses the first entry and its settings.
	 */
	private void init()
	{
		SmsHelper.getConfig();
		smscInfo.setSMSCHostName(SmsProperties.SMSC_HOST_NAME); // SMSC host
		// name
		smscInfo.setSMSCPort(SmsProperties.SMSC_PORT); // SMSC port
		smscInfo.setESMESystemId(SmsProperties.ESME_SYSTEM_ID);
		smscInfo.setESMEPassword(SmsProperties.ESME_PASSWORD);
		smscInfo.setESMESystemType(SmsProperties.ESME_SYSTEM_TYPE);
		smscInfo.setESMEDestination(SmsProperties.ESME_DESTINATION);
		smscInfo.setSMSCGSMTON(SmsProperties.SMSC_GSM_TON);
		smscInfo.setSMSCGSMNPI(SmsProperties.SMSC_GSM_NPI);

		smscInfo.setSmsType(SmsProperties.PROTOCOL_TYPE);
		smppEntry = SmppEntry.getInstance(smscInfo);

		try
		{
			keepAliveMilliSec = SmsProperties.ACTIVETEST_INTERVAL;
		}
		catch (Exception ex)
		{
			// Fallback interval when reading the setting throws an Exception.
			keepAliveMilliSec = 30000;
		}
	}

	/**
	 * run the keep-alive loop. this function loops forever, logging a check each interval and sleeping keepAliveMilliSec
	 * milliseconds between rounds; on any error the singleton is reset.
	 */
	@Override
	public void run()
	{
		// timer is taken before the one-second pause, so the first round compares against the
		// start time.
		long timer = System.currentTimeMillis();
		try
		{
			Thread.sleep(1000);
		}
		catch (Exception e)
		{
		}
		try
		{
			while (true)
			{
				// With a 30000 ms interval each round sleeps 30000 ms, so the elapsed time usually
				// passes the limit and the line is logged about once per round; a zero interval
				// makes the loop spin without pausing.
				if (System.currentTimeMillis() - timer > keepAliveMilliSec)
				{
					logger.info("check reBindRequired");
					timer = System.currentTimeMillis();
				}
				Thread.sleep(keepAliveMilliSec);
			}
		}
		catch (Exception e)
		{
			// An interrupt or a negative interval ends the loop here; clearing the field lets the
			// next getInstance create and, if configured, start a new manager.
			smppManager = null;
			return;
		}
	}

	/**
	 * @see com.talletia.notify.adapter.sms.smpp.SmppEntry SmppEntry
	 */
	public void send(String shortMessage, String msgSource, String msgDestination, byte[] validityPeroid, String serviceType) throws ConnectionFailedException
	{
		// submit's false return for a nonzero send code is not checked, so only thrown exceptions
		// reach the caller.
		try
		{
			smppEntry.submit(msgSource, msgDestination, validityPeroid, shortMessage, serviceType);
		}
		catch (Exception x)
		{
			logger.warn(x);
			throw new ConnectionFailedException("smpp submit failed");
		}
	}

	/**
	 * @see com.talletia.notify.adapter.sms.smpp.SmppEntry SmppEntry
	 */
	public void send(String shortMessage, String msgSource, String msgDestination, byte[] validityPeroid, String serviceType, String code)
			throws ConnectionFailedException
	{
		try
		{
			smppEntry.submit(msgSource, msgDestination, validityPeroid, shortMessage, serviceType, code);
		}
		catch (Exception x)
		{
			logger.warn(x);
			throw new ConnectionFailedException("smpp submit failed");
		}
	}

	/**
	 * @see com.talletia.notify.adapter.sms.smpp.SmppEntry SmppEntry
	 */
	public void send(byte[] shortMessage, String msgSource, String msgDestination, byte[] validityPeroid, String serviceType) throws ConnectionFailedException
	{
		try
		{
			smppEntry.submit(msgSource, msgDestination, validityPeroid, shortMessage, serviceType);
		}
		catch (Exception x)
		{
			logger.warn(x);
			throw new ConnectionFailedException("cmpp submit failed");
		}
	}
}
