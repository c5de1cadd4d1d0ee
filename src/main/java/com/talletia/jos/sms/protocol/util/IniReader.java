/*
 * Loads a UTF-8 INI-style resource from the classpath into a map from section name to Properties,
 * which callers then query by section and key. The constructor tries the context class loader,
 * then this class's loader, then the system loader. If none finds the resource, it only clears
 * fileExist and leaves the map empty, so callers should check isFileExist first. Parsing runs line
 * by line inside the constructor, and currentSection and current carry the open section from one
 * line to the next.
 */
package com.talletia.jos.sms.protocol.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

public final class IniReader {
	/**
	 * Keyed by the text inside the brackets. A section enters this map only once a key=value line
	 * under it is parsed, so a header with no such lines is absent.
	 */
	private HashMap<String, Properties> sections = new HashMap<String, Properties>();

	private transient String currentSection;

	private transient Properties current;
	/**
	 * Stays true unless all three loaders return null; no other failure clears it.
	 */
	private boolean fileExist = true;

	public IniReader(String fileName) throws IOException {
		InputStream in = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream(fileName);
		if (in == null) {
			in = IniReader.class.getClassLoader().getResourceAsStream(fileName);
		}
		if (in == null) {
			in = ClassLoader.getSystemResourceAsStream(fileName);
		}
		if (in == null) {
			fileExist = false;
			return;
		}
	    BufferedReader reader = null;
	    try {
	    // The reader is closed in finally even when parsing throws, and closing it also closes the
	    // underlying stream.
	    reader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
		read(reader);
	    } finally {
	    	if (reader != null) {
	    		reader.close();
	    	}
	    }
	}

	  // file parse function
	private void read(BufferedReader reader) throws IOException {
		String line;
		while ((line = reader.readLine()) != null) {
			parseLine(line);
		}
	}
	 // line parse function
	private void parseLine(String line) {
		line = line.trim();
		// A trimmed line that starts with [ and ends with ] opens a new section; "[cmpp]" sets
		// currentSection to "cmpp". A repeated header starts a fresh Properties that replaces the
		// earlier entry at its first key, so keys from the earlier block are lost.
		if (line.matches("\\[.*\\]")) {
			currentSection = line.replaceFirst("\\[(.*)\\]", "$1");
			current = new Properties();
		} else if (current != null && line.matches(".*=.*")) {
			// Splits at the first = without trimming either side: "a = b=c" gives key "a " and
			// value " b=c".
			int i = line.indexOf('=');
			String name = line.substring(0, i);
			String value = line.substring(i + 1);
			current.setProperty(name, value);
			// Re-put on every key, so a section becomes visible at its first key.
			sections.put(currentSection, current);
		}
	}

	/**
	 * Returns null both for an unknown section and for an unknown key.
	 */
	public String getValue(String section, String name) {
		Properties p = sections.get(section);
		if (p == null) {
			return null;
		}
		String value = p.getProperty(name);
		return value;
	}

	/**
	 * Returns the live map, as getSectionNames returns its live key set, so changes made through
	 * either show in later lookups.
	 */
	public HashMap<String, Properties> getAllSection() {
		return sections;
	}
	public boolean isFileExist() {
		return fileExist;
	}
	
    public Set<String> getSectionNames(){
    	return sections.keySet();
    }
	public static void main(String[] args) {
		try {
			IniReader iniR = new IniReader("sm.ini");
			if(iniR.isFileExist()){
				System.out.println("Read sm.ini file Ok...");
				String nation_code = iniR.getValue("cmpp","nation_code");
				String server_ip = iniR.getValue("cmpp","server_ip");
				String service_id = iniR.getValue("cmpp","service_id");
				p("nation_code : "+nation_code);
				p("server_ip : "+server_ip);
				p("service_id : "+service_id);
				p("---------------------------------------------------");
				String src_id = iniR.getValue("cmppSubmitMessage","src_id");
				service_id = iniR.getValue("cmppSubmitMessage","service_id");
				p("src_id : "+src_id);
				p("cmppSubmitMessage service_id : "+service_id);
			}
			else {
				System.out.println("Read sm.ini file Error...");	
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static void p(Object o) {
		System.out.println(o);
	}
}
