/*
 * Package-private mutable holder pairing one card prefix with one SCPID; both start null with the
 * no-argument constructor, and each setter replaces its value independently.
 */
package com.talletia.zxywpub;

/**
 * 类cardMap为包内类，用于保存读取的cardPrefix到SCPID的映射数据。
 */
class cardMap{
	private String cardPrefix=null;
	private String scpid=null;
	
	public cardMap()
	{
		cardPrefix=null;
		scpid = null;
	}
	
	public cardMap(String cardpre,String scp)
	{
		cardPrefix=cardpre;
		scpid=scp;
	}
	
	public String getCardPrefix(){
		return cardPrefix;
	}
	
	public String getSCPID(){		
		return scpid;	
	}	
	
	public void setCardPrefix(String sin){
		cardPrefix=sin;
	}
	
	public void setSCPID(String sin){
		scpid=sin;
	}
}
