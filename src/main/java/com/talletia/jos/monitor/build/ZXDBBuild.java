/*
 * Declares an empty build class with no fields or methods.
 */
package com.talletia.jos.monitor.build;

public class ZXDBBuild {
}
