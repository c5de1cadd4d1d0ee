package com.talletia.snmp;

import com.adventnet.utilities.common.AgentException;
import com.adventnet.utils.agent.InstrumentHandlerInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The hardware info Instrumentation file
 */
public class HardwareinfoInstrument implements InstrumentHandlerInterface {

	/**
	 * Initializers query HardwareInfo at construction. Every getter re-reads the value, so these
	 * fields only hold the last value read. numberOfCPUs stays 1 until first read.
	 */
	protected Integer numberOfCPUs = new Integer(1);
	protected byte[] frequencyOfCPU = HardwareInfo.getFrequencyOfCPU();
	protected byte[] memory = HardwareInfo.getMemory();
	protected byte[] harddisk = HardwareInfo.getHarddisk();
	protected byte[] descriptionOfDevice = HardwareInfo
			.getDescriptionOfDevice();

	/**
	 * These sub-identifiers are the Integer keys used in the attribute tables.
	 */
	static final int NUMBEROFCPUS = 3;
	static final int FREQUENCYOFCPU = 4;
	static final int MEMORY = 5;
	static final int HARDDISK = 6;
	static final int DESCRIPTIONOFDEVICE = 7;

	/**
	 * Static, so it is shared by all instances. setAttributes writes it before each set, so after
	 * an exception it names the sub-id that failed.
	 */
	static Integer failedSubId = new Integer(-1);

	public Integer getFailedSubId() {
		return failedSubId;
	}

	public void setFailedSubId(Integer subId) {
		this.failedSubId = subId;
	}

	/*
	 * get all requested attributes
	 */
	public Hashtable getAttributes() throws Exception {
		Hashtable toReturn = new Hashtable();

		// Every call reads fresh values rather than cached fields.
		toReturn.put(new Integer(NUMBEROFCPUS), getNumberOfCPUs());
		toReturn.put(new Integer(FREQUENCYOFCPU), getFrequencyOfCPU());
		toReturn.put(new Integer(MEMORY), getMemory());
		toReturn.put(new Integer(HARDDISK), getHarddisk());
		toReturn.put(new Integer(DESCRIPTIONOFDEVICE), getDescriptionOfDevice());
		return toReturn;
	}

	/*
	 * get the given attributes
	 */
	public Hashtable getAttributes(Enumeration enumeration) throws Exception {
		Hashtable toReturn = new Hashtable();

		while (enumeration.hasMoreElements()) {
			Integer key = (Integer) enumeration.nextElement();
			// Keys must be Integer, else ClassCastException. Unknown keys are skipped and left out
			// of the result.
			switch (key.intValue()) {
			case NUMBEROFCPUS:
				toReturn.put(new Integer(NUMBEROFCPUS), getNumberOfCPUs());
				break;
			case FREQUENCYOFCPU:
				toReturn.put(new Integer(FREQUENCYOFCPU), getFrequencyOfCPU());
				break;
			case MEMORY:
				toReturn.put(new Integer(MEMORY), getMemory());
				break;
			case HARDDISK:
				toReturn.put(new Integer(HARDDISK), getHarddisk());
				break;
			case DESCRIPTIONOFDEVICE:
				toReturn.put(new Integer(DESCRIPTIONOFDEVICE),
						getDescriptionOfDevice());
				break;
			}
		}
		return toReturn;
	}

	/*
	 * set for all attributes mentioned in the vector
	 */
	public void setAttributes(Hashtable values, Vector subIdList)
			throws com.adventnet.utilities.common.AgentException {
		Object value = null;
		int size = subIdList.size();
		// Only DESCRIPTIONOFDEVICE is written. Other sub-ids are passed over without error.
		for (int i = 0; i < size; i++) {
			failedSubId = (Integer) subIdList.elementAt(i);
			value = values.get(failedSubId);
			switch (failedSubId.intValue()) {
			case DESCRIPTIONOFDEVICE:
				setDescriptionOfDevice((byte[]) value);
				break;
			}
		}
	}

	/**
	 * get the value of NumberOfCPUs
	 * 
	 * @return the number of CPUs
	 * @throws com.adventnet.utilities.common.AgentException
	 */
	public Integer getNumberOfCPUs() throws com.adventnet.utilities.common.AgentException {
		// Overwrites any value given to setNumberOfCPUs.
		numberOfCPUs = HardwareInfo.getNumberOfCPUs();
		return numberOfCPUs;
	}

	/*
	 * set the value for NumberOfCPUs
	 */
	public synchronized void setNumberOfCPUs(Integer value) {
		this.numberOfCPUs = value;
	}

	/**
	 * get the value of FrequencyOfCPU
	 * 
	 * @return the CPU frequency
	 * @throws com.adventnet.utilities.common.AgentException
	 */
	public byte[] getFrequencyOfCPU()
			throws com.adventnet.utilities.common.AgentException {
		frequencyOfCPU = HardwareInfo.getFrequencyOfCPU();
		return frequencyOfCPU;
	}

	/*
	 * set the value for FrequencyOfCPU
	 */
	public synchronized void setFrequencyOfCPU(byte[] value) {
		this.frequencyOfCPU = value;
	}

	/**
	 * get the value of Memory
	 * 
	 * @return the memory size
	 * @throws com.adventnet.utilities.common.AgentException
	 */
	public byte[] getMemory() throws com.adventnet.utilities.common.AgentException {
		memory = HardwareInfo.getMemory();
		return memory;
	}

	/*
	 * set the value for Memory
	 */
	public synchronized void setMemory(byte[] value) {
		this.memory = value;
	}

	/**
	 * get the value of Harddisk
	 * 
	 * @return the hard disk size
	 * @throws com.adventnet.utilities.common.AgentException
	 */
	public byte[] getHarddisk() throws com.adventnet.utilities.common.AgentException {
		harddisk = HardwareInfo.getHarddisk();
		return harddisk;
	}

	/*
	 * set the value for Harddisk
	 */
	public synchronized void setHarddisk(byte[] value) {
		this.harddisk = value;
	}

	/**
	 * get the value of DescriptionOfDevice
	 * 
	 * @return the device description
	 * @throws com.adventnet.utilities.common.AgentException
	 */
	public byte[] getDescriptionOfDevice()
			throws com.adventnet.utilities.common.AgentException {
		// Re-reads configuration, so a value stored by setDescriptionOfDevice is replaced on the
		// next read and is not persisted.
		descriptionOfDevice = HardwareInfo.getDescriptionOfDevice();
		return descriptionOfDevice;
	}

	/*
	 * set the value for DescriptionOfDevice
	 */
	public synchronized void setDescriptionOfDevice(byte[] value)
			throws com.adventnet.utilities.common.AgentException {
		// A null value is rejected with AgentException code 10, leaving the stored value
		// unchanged.
		if (value == null) {
			throw new com.adventnet.utilities.common.AgentException("",
					(byte) 10);
		}
		this.descriptionOfDevice = value;
	}

}
