package com.talletia.sapi.protocol;

import java.io.DataInputStream;

/**
 * fromXML returns Object, so callers cast it to the class they passed as cls.
 */
public interface BeanXMLConvertService
{
	/** 
	 * Javabean转换为xml
	 */
	public String toXML (Object obj);
	
	/** 
	 * xml转换为Javabean
	 * @param in
	 * @param cls
	 * @return
	 */
	public Object fromXML (String in, Class cls);
	   
	
	/** 
	 * xml转换为Javabean
	 * @param in
	 * @param cls
	 * @return
	 */
	public Object fromXML (DataInputStream in, Class cls);
}
