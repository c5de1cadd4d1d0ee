package com.talletia.omm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talletia.sapi.omm.ConfigFactory;
import com.talletia.sapi.omm.ConfigListener;
import com.talletia.sapi.omm.ConfigService;
import com.talletia.sapi.omm.OmmException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The config service reads the shipped zteconfig.xml by path: file name, then one child per step.
 */
public class ConfigImplTest {

	@Test
	public void readsNodesAndRefusesMissingOnes() throws Exception {
		ConfigService config = ConfigFactory.getConfigService();
		assertEquals("OMM", config.getConfigAsElement("/zteconfig/omm/alarm").getAttribute("modulename"));
		assertEquals("2", config.getConfigAsElement("/ZteConfig/PnoDefine/omm").getAttribute("alarmPno"));
		try {
			config.getConfigAsElement("/zteconfig/omm/nosuch");
			fail();
		} catch (OmmException e) {
			// Node nosuch not exist
		}
	}

	@Test
	public void savedUserDataReachesTheListenerAndTheCache() throws Exception {
		ConfigService config = ConfigFactory.getConfigService();
		Path file = Paths.get(ConfigImpl.getConfigFilePath(), "zteconfig.xml");
		byte[] shipped = Files.readAllBytes(file);
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		config.registerListner(new ConfigListener() {
			public void onConfigEvent(int type, String path, Hashtable data) {
				events.add(type + " " + path);
			}
		}, "/zteconfig/userdata");
		try {
			config.getConfigAsElement("/zteconfig/userdata");
			Thread.sleep(1000);
			config.saveUserData("saved.key", "42");
			assertEquals("1 /zteconfig/userdata", events.poll(20, TimeUnit.SECONDS));
			assertEquals("42", config.getConfigAsHashtable("/zteconfig/userdata").get("saved.key"));
			assertEquals("告警码", config.getConfigAsElement("/zteconfig/Snmp/language/code").getTextContent());
		} finally {
			Files.write(file, shipped);
		}
	}

	@Test
	public void twoUserDataSavedInARowAreBothKept() throws Exception {
		ConfigService config = ConfigFactory.getConfigService();
		Path file = Paths.get(ConfigImpl.getConfigFilePath(), "zteconfig.xml");
		byte[] shipped = Files.readAllBytes(file);
		try {
			config.getConfigAsElement("/zteconfig/userdata");
			config.saveUserData("first.key", "1");
			config.saveUserData("second.key", "2");
			String saved = new String(Files.readAllBytes(file), "ISO-8859-1");
			assertTrue(saved, saved.contains("first.key") && saved.contains("second.key"));
		} finally {
			Files.write(file, shipped);
		}
	}
}
