/*
 * Hashtable that, on put, also records the modification time of the file named by the key, and
 * whose get returns null once that file has changed, signalling the caller to reload it.
 */
package com.talletia.notify.adapter.wappush;

import java.util.Hashtable;

class DatedFileHashtable extends Hashtable {

	private Hashtable fDatedFiles;

	@SuppressWarnings("unchecked")
	public DatedFileHashtable() {
		super();
		fDatedFiles = new Hashtable();
	}

	/**
	 * 如果file并没有被更新，则返回null，会去load
	 */
	public Object get(Object filename ) {
		DatedFile  datedfile = (com.talletia.notify.adapter.wappush.DatedFile) fDatedFiles.get(filename );
		if( datedfile == null )
			return null;

		if( datedfile.isNewer() ) {
			// 文件已被修改，须要重加载
			return null;
		}

		// 返回store的HashTable
		return super.get( filename );
	}

	public Object put(Object key, Object value ) {
		try {
			String filename = (String )key;
			DatedFile  datedfile = new DatedFile( filename );
			fDatedFiles.put( key, datedfile );
		} catch( ClassCastException cce ) {
			// A non-String key is rejected: nothing is stored and null is returned.
			return null;
		}

		return super.put( key, value );
	}

}
