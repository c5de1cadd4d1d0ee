/*
 * Mutable record of an index, three ids and a string id.
 */
package com.talletia.omm;

class ID_T{
	int index;
	int id1;
	int id2;
	int id3;
	String strId;
	ID_T(){
		index = 21;
		id1 = 1;
		id2 = 1;
		id3 = 1;
		strId="";
	}
}
