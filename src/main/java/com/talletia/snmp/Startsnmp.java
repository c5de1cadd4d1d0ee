/*
 * Entry point that sends one trap with fixed test arguments between two printed marker lines.
 */
package com.talletia.snmp;

public class Startsnmp {

	public Startsnmp() {
	}

	public static void main(String[] args) {
		System.out.println("----------------------");
		WebServerSnmpAgentTrap.trap(111, 123L, 3, "test", 1, 1);
		System.out.println("######################");
	}

}
