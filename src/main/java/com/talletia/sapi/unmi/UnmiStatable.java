/*
 * Implemented by objects that return their current statistics when asked.
 */
package com.talletia.sapi.unmi;

public interface UnmiStatable {
	public UnmiStatData gatherStatData(); 
}
