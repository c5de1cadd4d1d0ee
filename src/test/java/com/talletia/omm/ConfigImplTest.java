package com.talletia.omm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.talletia.sapi.omm.ConfigFactory;
import com.talletia.sapi.omm.ConfigService;
import com.talletia.sapi.omm.OmmException;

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
}
