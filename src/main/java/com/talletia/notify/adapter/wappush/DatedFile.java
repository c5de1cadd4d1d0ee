/*
 * Remembers a file's last-modified time at construction or reset, so isNewer reports whether the
 * file has been modified on disk since then.
 */
package com.talletia.notify.adapter.wappush;

import java.io.File;

public class DatedFile {

	private File fFile;
	private long fModificationTime;

	public DatedFile( String filename ) {
		fFile = new File( filename );
		fModificationTime= fFile.lastModified();
	}

	public String getName() {
		return fFile.getAbsolutePath();
	}

	/**
	 * 如果lastmod变大，则为true
	 */
	public boolean isNewer() {
		return fModificationTime < fFile.lastModified();
	}

	/**
	 * reload文件的最新的时间
	 */
	public void reset() {
		fModificationTime = fFile.lastModified();
	}
}
