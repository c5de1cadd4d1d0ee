/*
 * Reads the shipped com/talletia/config.xml and small XML streams through XmlConfig by slash
 * paths, and checks the fallback rules of ConfigTypeUtil. It also checks that OSConfig merges two
 * copies of config.xml found on the class path into one file.
 */
package com.talletia.webos.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Test;

public class XmlConfigTest {

	@Test
	public void readsValuesByPathWithDefaults() {
		XmlConfig config = XmlConfig.getInstance("com/talletia/config.xml");
		// A path resolves the same with or without its leading slash and with a trailing one. A
		// missing element gives the caller's default, and a missing node gives null.
		assertEquals("talletia", config.getStringValue("/config/app/name", "x"));
		assertEquals("talletia", config.getStringValue("config/app/name/", "x"));
		assertEquals(2, config.getIntValue("/config/db/scpnum", 7));
		assertEquals(7, config.getIntValue("/config/db/missing", 7));
		assertEquals("60", config.selectSingleNode("/config/db").getAttribute("checkinteval"));
		assertNull(config.selectSingleNode("/config/nothing"));
		// The no-argument instance is expected to hold exactly one ThreadPool node under config.
		assertEquals(1, XmlConfig.getInstance().selectNodes("/config/ThreadPool").size());
	}

	@Test
	public void typeUtilFallsBackOnMissingOrBadValues() {
		// Values are trimmed before parsing; text that does not parse, null, or only spaces gives
		// the default.
		assertEquals(5, ConfigTypeUtil.toInt(" 5 ", 1));
		assertEquals(1, ConfigTypeUtil.toInt("x", 1));
		assertEquals(3L, ConfigTypeUtil.toLong(null, 3L));
		assertEquals("d", ConfigTypeUtil.toString("  ", "d"));
		assertTrue(ConfigTypeUtil.isTrueIgnoreCase("TRUE"));
		assertTrue(ConfigTypeUtil.nullOrEquals(null, null));
	}

	@Test
	public void mergesTwoCopiesOfConfigXmlOnTheClassPath() throws Exception {
		// Puts a second config.xml, with its own driver, in a temp folder that a new context class
		// loader searches after the old one. Both copies are then visible while mergeXml_config
		// runs, and the old loader is restored before the check.
		File dir = Files.createTempDirectory("cfg").toFile();
		new File(dir, "com/talletia").mkdirs();
		FileWriter w = new FileWriter(new File(dir, "com/talletia/config.xml"));
		w.write("<config><db><drivers>org.other.Driver</drivers><scpnum>0</scpnum></db></config>");
		w.close();
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() }, old));
		String merged;
		try {
			merged = OSConfig.getInstance().mergeXml_config();
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}
		// mergeXml_config returns the path of the merged file. Its drivers element must hold both
		// the shipped H2 driver and the one from the temp copy, and the file is removed
		// afterwards.
		File file = new File(merged);
		try {
			String drivers = XmlConfig.getInstance(new FileInputStream(file)).getStringValue("/config/db/drivers", "");
			assertTrue(drivers, drivers.contains("org.h2.Driver") && drivers.contains("org.other.Driver"));
		} finally {
			file.delete();
		}
	}

	@Test
	public void readsAStream() {
		XmlConfig config = XmlConfig.getInstance(new ByteArrayInputStream("<v><name>a</name></v>".getBytes()));
		// Paths are relative to the root element, so "name" finds the child of v.
		assertEquals("a", config.getStringValue("name", ""));
	}

	@Test
	public void emptyNumberGivesItsDefault() {
		XmlConfig config = XmlConfig.getInstance(new ByteArrayInputStream("<v><port> </port></v>".getBytes()));
		// A value of only spaces counts as missing.
		assertEquals(7, config.getIntValue("port", 7));
	}
}
