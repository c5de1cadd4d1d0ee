/*
 * Interface for reading configuration by path as a DOM Element or a Hashtable, saving an Element
 * or user data, loading resource bundles and registering UnmiConfigListener callbacks per path;
 * every method declares UNMIException.
 */
package com.talletia.sapi.unmi;

import java.util.Hashtable;
import java.util.ResourceBundle;

import org.w3c.dom.Element;

public interface UnmiConfigService {
		
	public Element getConfigAsElement(String path) throws UNMIException;
	public Hashtable getConfigAsHashtable(String path) throws UNMIException;
	
	public String getGlobal(String group) throws UNMIException;
	
	public void saveElement(String path, Element element) throws UNMIException;
	
	
	
	public void saveUserData(String group, String data) throws UNMIException;
	
	public void registerListner(UnmiConfigListener listener, String path) throws UNMIException;	
	
	public void unregisterListner(UnmiConfigListener listener, String path) throws UNMIException;	
	
	public ResourceBundle getResourceBundle(String bundleName) throws UNMIException;

}
