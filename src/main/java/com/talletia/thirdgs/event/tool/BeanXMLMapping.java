package com.talletia.thirdgs.event.tool;

import com.thoughtworks.xstream.XStream;

import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Maps a bean to XML and back. The root element is the bean's simple class name and each field
 * is a child element, e.g. &lt;Order&gt;&lt;id&gt;7&lt;/id&gt;&lt;/Order&gt;. Reading names the
 * class to fill, so the XML carries no class names.
 */
public class BeanXMLMapping {
	private static final String ENCODING = "UTF-8";

	private static XStream getXStream(Class cls) {
		XStream xstream = new XStream();
		xstream.alias(cls.getSimpleName(), cls);
		// Classes of the bean's own package may be read; the rest stays as XStream allows.
		xstream.allowTypesByWildcard(new String[] { cls.getName(), cls.getPackage() == null ? cls.getName() : cls.getPackage().getName() + ".*" });
		xstream.ignoreUnknownElements();
		return xstream;
	}

	public static String toXML(Object bean) {
		if (bean == null) {
			return null;
		}
		return getXStream(bean.getClass()).toXML(bean);
	}

	public static Object fromXML(String xml, Class cls) {
		return getXStream(cls).fromXML(xml);
	}

	public static Object fromXML(DataInputStream in, Class cls) throws UnsupportedEncodingException {
		return getXStream(cls).fromXML(new InputStreamReader(in, ENCODING));
	}
}
