/*
 * Parses menu.xml with the Xerces DOM parser, turning each menu element into a Menu and its
 * submenu descendants into SubMenu objects. initParse must run before getMenu or getSubmenu return
 * anything. Index i of getSubmenu is the same list that menu i holds, because both are added in
 * one loop pass. A parse error prints a stack trace and leaves only the menus built before it.
 */
package com.talletia.pl.task;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MenuConfig {

	private   ArrayList menu=null;
	/**
	 * Parallel to menu: entry i is the list of SubMenu objects for menu i.
	 */
	private ArrayList submenu=null;
	private   String xmlConfigFile=null;
	
	public MenuConfig(){
		menu = new ArrayList();
		submenu = new ArrayList();
	}
	
	private void setXmlConfigFile(String path,String separator){
		// For example, path "conf" and separator "/" give "conf/menu.xml".
		xmlConfigFile = path + separator + "menu.xml";
	}
		
	private String getXmlConfigFile(){	
		
		return xmlConfigFile ; 
	}		

 

	public void initParse(String path,String separator){
		 
		// The file path is fixed by the first call; later calls ignore their arguments and append
		// a second copy of every menu.
		if (xmlConfigFile==null) {

			setXmlConfigFile(path,separator);
		}
		InputStream inConfigFile = null;
		try {

			inConfigFile = new FileInputStream(getXmlConfigFile());
			DOMParser parse = new DOMParser();
			// do not resolve external entities
			parse.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parse.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parse.parse(new InputSource(inConfigFile));
			Document m_config_doc = parse.getDocument();
			Element root = m_config_doc.getDocumentElement();   
			// Matches menu elements at any depth, in document order.
			NodeList nl_menus = root.getElementsByTagName("menu");   
			int menunum = nl_menus.getLength();
			for (int i = 0; i < menunum; i++) {
				Element elem_menu = (Element) nl_menus.item(i);
				Menu menuStruct = new Menu();
				// A missing or empty attribute becomes a single space, so name, ip and port are
				// never null after parsing.
				if(!(elem_menu.getAttribute("value").equals("")))
							menuStruct.setName(elem_menu.getAttribute("value"));
				else
							menuStruct.setName(" ");
							
				if(!(elem_menu.getAttribute("ip").equals("")))
					menuStruct.setIp(elem_menu.getAttribute("ip"));
				else
					menuStruct.setIp(" "); 
				if(!(elem_menu.getAttribute("port").equals("")))  		
					menuStruct.setPort(elem_menu.getAttribute("port"));				
				else
					menuStruct.setPort(" ");		

				NodeList nl_submenus = elem_menu.getElementsByTagName("submenu");
				int submenunum = nl_submenus.getLength();
				ArrayList tempSubMenu = new ArrayList();
				for (int j = 0; j < submenunum; j++) {
					Element elem_submenu = (Element) nl_submenus.item(j);
					SubMenu subMenuStruct = new SubMenu();
			  		// Unlike Menu, an empty value leaves value null.
			  		if(!(elem_submenu.getAttribute("value").equals("")))  
					subMenuStruct.setValue(elem_submenu.getAttribute("value"));
	
					// Both branches store the attribute text, so action is the empty string when
					// the attribute is absent.
					if(!(elem_submenu.getAttribute("action").equals(""))) 
                    	
 						subMenuStruct.setAction(elem_submenu.getAttribute("action"));
					else	
						subMenuStruct.setAction(elem_submenu.getAttribute("action"));

					tempSubMenu.add(subMenuStruct);
				}

				menuStruct.setSubMenu(tempSubMenu);
				submenu.add(tempSubMenu);
				menu.add(menuStruct);
			}
		}	
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			// Closes the stream on both success and failure.
			if (inConfigFile != null) {
				try {
					inConfigFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
	}
	
	public ArrayList getMenu() {
		return menu;
	}
	
	public ArrayList getSubmenu(int count){
		// Throws IndexOutOfBoundsException when count is not below the number of parsed menus.
		return (ArrayList)submenu.get(count);
	}

}
