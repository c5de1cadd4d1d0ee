package com.talletia.notify.adapter.sms.smpp;

/**
 * Holds all parameters that is necessary in connect Telecom SMSC server.
 * 
 * 
 */
public class SmscInfo {

	/**
	 * Every string field starts as null, and its getter returns null until the setter is called.
	 */
	private String sMSCHostName = null;
	/**
	 * The port is kept as text. Nothing in this class parses or validates it.
	 */
	private String sMSCPort = null;
	private String eSMESystemId = null;
	private String eSMEPassword = null;
	private String eSMESystemType = null;
	private String eSMEDestination = null;
	/**
	 * TON and NPI are also held as raw strings, with no conversion here.
	 */
	private String sMSCGSMTON = null;
	private String sMSCGSMNPI = null;
	private String cDSMOPushURL = null;
	/**
	 * Defaults to 0 until setSmsType is called.
	 */
	private int smsType = 0;
	

	/**
	 * @return Returns the eSMEDestination.
	 */
	public String getESMEDestination() {
		return eSMEDestination;
	}

	/**
	 * @return Returns the eSMEPassword.
	 */
	public String getESMEPassword() {
		return eSMEPassword;
	}

	/**
	 * @return Returns the eSMESystemId.
	 */
	public String getESMESystemId() {
		return eSMESystemId;
	}

	/**
	 * @return Returns the eSMESystemType.
	 */
	public String getESMESystemType() {
		return eSMESystemType;
	}

	/**
	 * @return Returns the sMSCHostName.
	 */
	public String getSMSCHostName() {
		return sMSCHostName;
	}

	/**
	 * @return Returns the sMSCPort.
	 */
	public String getSMSCPort() {
		return sMSCPort;
	}

	/**
	 * @param eSMEDestination
	 *            The eSMEDestination to set.
	 */
	public void setESMEDestination(String eSMEDestination) {
		this.eSMEDestination = eSMEDestination;
	}

	/**
	 * @param eSMEPassword
	 *            The eSMEPassword to set.
	 */
	public void setESMEPassword(String eSMEPassword) {
		this.eSMEPassword = eSMEPassword;
	}

	/**
	 * @param eSMESystemId
	 *            The eSMESystemId to set.
	 */
	public void setESMESystemId(String eSMESystemId) {
		this.eSMESystemId = eSMESystemId;
	}

	/**
	 * @param eSMESystemType
	 *            The eSMESystemType to set.
	 */
	public void setESMESystemType(String eSMESystemType) {
		this.eSMESystemType = eSMESystemType;
	}

	/**
	 * @param sMSCHostName
	 *            The sMSCHostName to set.
	 */
	public void setSMSCHostName(String sMSCHostName) {
		this.sMSCHostName = sMSCHostName;
	}

	/**
	 * @param sMSCPort
	 *            The sMSCPort to set.
	 */
	public void setSMSCPort(String sMSCPort) {
		this.sMSCPort = sMSCPort;
	}

	/**
	 * @return Returns the sMSCGSMNPI.
	 */
	public String getSMSCGSMNPI() {

		return this.sMSCGSMNPI;
	}

	/**
	 * @return Returns the sMSCGSMTON.
	 */
	public String getSMSCGSMTON() {
		return this.sMSCGSMTON;
	}

	/**
	 * @param sMSCGSMNPI
	 *            The sMSCGSMNPI to set.
	 */
	public void setSMSCGSMNPI(String sMSCGSMNPI) {
		this.sMSCGSMNPI = sMSCGSMNPI;
	}

	/**
	 * @param sMSCGSMTON
	 *            The sMSCGSMTON to set.
	 */
	public void setSMSCGSMTON(String sMSCGSMTON) {
		this.sMSCGSMTON = sMSCGSMTON;
	}

	/**
	 * @return Returns the cDSMOPushURL.
	 */
	public String getCDSMOPushURL() {
		return cDSMOPushURL;
	}

	/**
	 * @param cDSMOPushURL
	 *            The cDSMOPushURL to set.
	 */
	public void setCDSMOPushURL(String cDSMOPushURL) {
		this.cDSMOPushURL = cDSMOPushURL;
	}

	/**
	 * Writes one tab-indented line per field; unset fields print as "null".
	 */
	@Override
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("\t################ SMSCInfo ############# \n");
		strBuf.append("\tsMSCHostName = " + sMSCHostName + "\n");
		strBuf.append("\teSMESystemId = " + eSMESystemId + "\n");
		strBuf.append("\teSMEPassword = " + eSMEPassword + "\n");
		strBuf.append("\teSMESystemType = " + eSMESystemType + "\n");
		strBuf.append("\teSMEDestination = " + eSMEDestination + "\n");
		strBuf.append("\tsMSCPort = " + sMSCPort + "\n");
		strBuf.append("\tsMSCGSMTON = " + sMSCGSMTON + "\n");
		strBuf.append("\tsMSCGSMNPI = " + sMSCGSMNPI + "\n");
		strBuf.append("\tcDSMOPushURL = " + cDSMOPushURL + "\n");
		strBuf.append("\tsmsType = " + smsType + "\n");
		
		return strBuf.toString();
	}

	public int getSmsType() {
		return smsType;
	}

	public void setSmsType(int smsType) {
		this.smsType = smsType;
	}


}
