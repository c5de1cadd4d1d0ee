/*
 * Holds an index, three ids and a string id, all set by the only constructor, which replaces the
 * field defaults.
 */
package com.talletia.jos.unmi;

public class UnmiID_T {
	int index = 21;
	int id1 = 1;
	int id2 = 1;
	int id3 = 1;
	String strId = "";
	public UnmiID_T(int index,int id1,int id2,int id3,String strId){
		this.index = index;
		this.id1 = id1;
		this.id2 = id2;
		this.id3 = id3;
		this.strId = strId;
	}
}
