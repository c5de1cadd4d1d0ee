/*
 * Holds named properties as String or String[] values and converts them to and from a
 * "name=value&name=value" string. Every setter stores either a String or a String[], converting
 * numbers, chars and booleans with String.valueOf. decodeFromString merges parsed pairs into what
 * is already stored. encodeToString writes each value, or each element of an array value, as its
 * own pair escaped by HttpUtil.encodeValue. HttpUtil wraps both directions.
 */
package com.talletia.jos.monitor.util;

import java.util.HashMap;
import java.util.Iterator;

public class DynamicBean {
	/**
	 * Keys map to String or String[]; decoding and encoding only handle these two value types.
	 */
	private HashMap beanProperties;
	public DynamicBean()
	{
		beanProperties = new HashMap();
	}
	/**
	 * Replaces any value already stored under the name. A null value is stored and later skipped
	 * by encodeToString.
	 */
	public void setProperty(String name,String value)
	{
		beanProperties.put(name,value);
	}
	public void setProperty(String name,int value)
	{
		beanProperties.put(name,String.valueOf(value));
	}
	public void setProperty(String name,long value)
	{
		beanProperties.put(name,String.valueOf(value));
	}
	public void setProperty(String name,char value)
	{
		beanProperties.put(name,String.valueOf(value));
	}
	public void setProperty(String name,float value)
	{
		beanProperties.put(name,String.valueOf(value));
	}
	public void setProperty(String name,double value)
	{
		beanProperties.put(name,String.valueOf(value));
	}
	public void setProperty(String name,boolean value)
	{
		beanProperties.put(name,String.valueOf(value));
	}
	
	/**
	 * The array is stored as given, so later changes the caller makes to it show up here.
	 */
	public void setProperty(String name,String[] value)
	{
		beanProperties.put(name,value);
	}
	/**
	 * Example: {1, 2} is stored as {"1","2"}. A null array throws NullPointerException, as in the
	 * other array setters.
	 */
	public void setProperty(String name,int[] value)
	{
		String[] _intArray = new String[value.length];
		for(int i=0;i<_intArray.length;i++) {
			_intArray[i] = String.valueOf(value[i]);
		}
		beanProperties.put(name,_intArray);
	}
	public void setProperty(String name,long[] value)
	{
		String[] _longArray = new String[value.length];
		for(int i=0;i<_longArray.length;i++) {
			_longArray[i] = String.valueOf(value[i]);
		}
		beanProperties.put(name,_longArray);
	}
	public void setProperty(String name,char[] value)
	{
		String[] _charArray = new String[value.length];
		for(int i=0;i<_charArray.length;i++) {
			_charArray[i] = String.valueOf(value[i]);
		}
		beanProperties.put(name,_charArray);
	}
	public void setProperty(String name,float[] value)
	{
		String[] _floatArray = new String[value.length];
		for(int i=0;i<_floatArray.length;i++) {
			_floatArray[i] = String.valueOf(value[i]);
		}
		beanProperties.put(name,_floatArray);
	}
	public void setProperty(String name,double[] value)
	{
		String[] _doubleArray = new String[value.length];
		for(int i=0;i<_doubleArray.length;i++) {
			_doubleArray[i] = String.valueOf(value[i]);
		}
		beanProperties.put(name,_doubleArray);
	}
	public void setProperty(String name,boolean[] value)
	{
		String[] _booleanArray = new String[value.length];
		for(int i=0;i<_booleanArray.length;i++) {
			_booleanArray[i] = String.valueOf(value[i]);
		}
		beanProperties.put(name,_booleanArray);
	}

	public void removeProperty(String name) { beanProperties.remove(name); }

	public Object getProperty(String name)
	{
		return beanProperties.get(name);
	}
	/**
	 * Parses "a=1&b=2". A repeated name collects its values, so "a=1&a=2" gives {"1","2"}. A name
	 * already set to a String turns into a String[]. Values are not unescaped. A pair without a
	 * value, such as "a", throws ArrayIndexOutOfBoundsException; "a=" gives "". "a=b=c" keeps only "b".
	 */
	public void decodeFromString(String str)
	{
		// An empty str splits into one empty pair, which has no "=" and so throws as described
		// above.
		String[] _pairArray = str.split("&");
		for(int i=0;i<_pairArray.length;i++) {
			String _pair = _pairArray[i];
			String[] _namevalue = _pair.split("=", -1);
			String _name = _namevalue[0];
			String _value = _namevalue[1];
			if(beanProperties.containsKey(_name)){ //contains key
				Object _mapValue = beanProperties.get(_name);
				if(_mapValue instanceof String[]){
					String _oldValueArray[] = (String[])_mapValue;
					// Grows the array by one and keeps earlier values in order, so "a=1&a=2&a=3"
					// ends as {"1","2","3"}.
					String _newValueArray[] = new String[_oldValueArray.length+1];
					System.arraycopy(_oldValueArray,0,_newValueArray,0,_oldValueArray.length);
					_newValueArray[_oldValueArray.length] = _value;
					beanProperties.remove(_name);
					beanProperties.put(_name,_newValueArray);
				} else if(_mapValue instanceof String){
					String _oldValue = (String)_mapValue;
					String _newValueArray[] = new String[2];
					_newValueArray[0] = _oldValue;
					_newValueArray[1] = _value;
					beanProperties.remove(_name);
					beanProperties.put(_name,_newValueArray);
				} else{
					System.out.println("Unsupport type:"+_mapValue);
				}
			} else { //no contains key
				beanProperties.put(_name,_value);
			}
		}
	}
	
	/**
	 * Pair order follows HashMap iteration, not the order in which values were set. Names are
	 * written unescaped while values are escaped, and decodeFromString does not unescape. A round
	 * trip therefore changes values holding %, space, =, comma, & or ?. Example: a={"1","2"} and
	 * b="x y" may give "a=1&a=2&b=x%20y".
	 */
	public String encodeToString()
	{
		String result = "";
		Iterator it = beanProperties.keySet().iterator();
		// True until the first pair is written, so only later pairs get a leading "&".
		boolean _isFirst = true;
		while(it.hasNext()){
			String _name = (String)it.next();
			Object _value = beanProperties.get(_name);
			String _propertyEncodeString = "";
			if(_value==null){
				continue;
			} else if(_value instanceof String[]){
				String[] _arrayValue = (String[])_value;
				// An empty array is written as name=null, with the text "null".
				if(_arrayValue.length==0){
					if(_isFirst){
						_propertyEncodeString+=_name+"=" + (String)null;
						_isFirst = false;
					} else {
						_propertyEncodeString+="&"+_name+"=" + (String)null;
					}
				} else {
					for(int i=0;i<_arrayValue.length;i++){
						String _arrayValueItem = _arrayValue[i];
						if(_isFirst){
							// A null element makes encodeValue return null, which the
							// concatenation writes as "null".
							_propertyEncodeString+=_name+"="+HttpUtil.encodeValue(_arrayValueItem);
							_isFirst=false;
						} else {
							_propertyEncodeString+="&"+_name+"="+HttpUtil.encodeValue(_arrayValueItem);
						}
					}
				}
			} else if(_value instanceof String||_value==null){
				if(_isFirst){
					_propertyEncodeString+=_name+"="+HttpUtil.encodeValue((String)_value);
					_isFirst=false;
				} else {
					_propertyEncodeString+="&"+_name+"="+HttpUtil.encodeValue((String)_value);
				}
			} else {
				System.out.println("Unknown type for _value:"+_value+",class="+_value.getClass());
			}
			result+=_propertyEncodeString;
		}
		return result;
	}
	/**
	 * Array values print as the default array text, not their contents. A comma also follows the
	 * last pair, as in "[a=1,]".
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		Iterator it = beanProperties.keySet().iterator();
		while(it.hasNext()){
			String _name = (String)it.next();
			Object _value = beanProperties.get(_name);
			sb.append(_name).append("=").append(_value).append(",");
		}
		sb.append("]");
		return sb.toString();
	}
}
