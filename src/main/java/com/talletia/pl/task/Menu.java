/*
 * Holds one menu entry's name, ip and port strings together with its list of sub-entries.
 * MenuConfig fills it from menu.xml.
 */
package com.talletia.pl.task;

import java.util.ArrayList;

public class Menu{
	private   String name; 
	private   String ip;
	private   String port; 
	/**
	 * Raw list that MenuConfig fills with SubMenu objects. It is empty from the constructor and
	 * null only if setSubMenu is given null.
	 */
	private   ArrayList subMenu; 

	public Menu(){
		subMenu = new ArrayList();
	}
	
	public void setName(String tempName){
		name=tempName;
	}                                                 	
	
	public String getName(){
		return name;
	}
	
	public void setIp(String tempIp){
		ip=tempIp;
	}
	public String getIp(){
		return ip;
	}
	
	public void setPort(String tempPort){
		port=tempPort;
	}
	public String getPort(){
		return port;
	}
	public void setSubMenu(ArrayList tempSubMenu){
		subMenu=tempSubMenu;
	}         
	                                     
	public ArrayList getSubMenu(){
		return subMenu;
	}
}
