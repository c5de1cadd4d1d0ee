/*
 * Declares an adapter utility class that has no members.
 */
package com.talletia.notify.adapter;

public class AdapterUtil {
}
