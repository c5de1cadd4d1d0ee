/*
 * Holds one submenu entry's display value and action string, filled by MenuConfig.
 */
package com.talletia.pl.task;

public class SubMenu{
	private   String value; 
	private   String action;

	public void setValue(String tempValue){
		value=tempValue;
	}                                                 	
	
	public void setAction(String tempAction){
		action=tempAction;
	}                                                 	
	
	public String getValue(){
		return value;
	}
	
	public String getAction(){
		return action;
	}	
}
