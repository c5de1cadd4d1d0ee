/*
 * Empty entry point; running it does nothing.
 */
package com.talletia.webos.demo;

public class TestConfig {
	public static void main(String args[])
	{
	}
}
