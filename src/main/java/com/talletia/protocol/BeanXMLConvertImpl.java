/*
 * Wraps the static BeanXMLMapping calls behind the BeanXMLConvertService interface. Each method
 * catches any exception, logs it and returns null, so callers never see a conversion exception.
 */
package com.talletia.protocol;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.protocol.BeanXMLConvertService;
import com.talletia.thirdgs.event.tool.BeanXMLMapping;

import java.io.DataInputStream;

/**
 * Bean-XML conversion over BeanXMLMapping. A failed conversion is logged and gives null.
 */
public class BeanXMLConvertImpl implements BeanXMLConvertService {
	private static JOSLogger logger = JOSLogger.getLogger(BeanXMLConvertImpl.class);

	public String toXML(Object obj) {
		try {
			// A null bean also yields null from BeanXMLMapping, so callers cannot tell a null
			// input from a failed mapping.
			return BeanXMLMapping.toXML(obj);
		} catch (Exception e) {
			logger.error(e);
			return null;
		}
	}

	public Object fromXML(String in, Class cls) {
		try {
			return BeanXMLMapping.fromXML(in, cls);
		} catch (Exception e) {
			logger.error(e);
			return null;
		}
	}

	public Object fromXML(DataInputStream in, Class cls) {
		try {
			// The stream is read as UTF-8 by BeanXMLMapping and is not closed here; the caller
			// still owns it.
			return BeanXMLMapping.fromXML(in, cls);
		} catch (Exception e) {
			logger.error(e);
			return null;
		}
	}
}
