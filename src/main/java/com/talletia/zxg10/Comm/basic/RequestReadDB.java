/*
 * Plain holder for a database name, address and port. Nothing here checks the values, so a null
 * name or a port of zero is kept as given.
 */
package com.talletia.zxg10.Comm.basic;

public class RequestReadDB
{
	public String getDatebaseName()
	{
		return datebaseName;
	}
	public String getDatebaseAddress()
	{
		return datebaseAddress;
	}	
	public int getDatebasePort()
	{
		return datebasePort;
	}
	
	public void setDatebaseName(String datebaseName)
	{
		this.datebaseName = datebaseName;
	}
	public void setDatebaseAddress(String datebaseAddress)
	{
		this.datebaseAddress = datebaseAddress;
	}	
	public void setDatebasePort(int datebasePort)
	{
		this.datebasePort = datebasePort;
	}
	
	
	private String datebaseName;
	private String datebaseAddress;
	private int datebasePort;
}
