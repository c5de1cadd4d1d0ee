/*
 * Accepts regular files whose names end in "_" followed by eight digits and ".log", which matches
 * the daily files FileLogger writes. Directories and any exception give false.
 */
package com.talletia._utillog;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LogFilter implements FileFilter {
	private static SysOut out = SysOut.getOut(LogFilter.class);
	@Override
	public boolean accept(File file) {
		try{
			if(file.isDirectory()){
				return false;
			}
			String _name = file.getName();
			Pattern _p = Pattern.compile("_[0-9]{8}\\.log$");
			Matcher _m = _p.matcher(_name);
			boolean _result = _m.find();
			return _result;
		}catch(Exception e){
			out.error(e);
			return false;
		}
	}
}
