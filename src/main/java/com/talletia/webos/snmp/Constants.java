/*
 * Holds shared alarm-code lists, one per severity, and a helper that splits a comma-separated
 * string into its non-blank pieces.
 */
package com.talletia.webos.snmp;

import java.util.Vector;

public class Constants {

    public static Vector infocodeVec = new Vector();
    public static Vector warncodeVec = new Vector();
    public static Vector errorcodeVec = new Vector();
    public static Vector criticalcodeVec = new Vector();

    /**
     * Pieces keep their surrounding spaces, so a, ,b gives a and b with the leading space of each
     * piece kept.
     */
    public static Vector split(String s) {
        Vector tmp = new Vector();
        String[] array = s.split(",");
        for (int i = 0; i < array.length; i++) {
            if (array[i].trim().length() > 0) {
                tmp.add(array[i]);
            }
        }
        return tmp;
    }

    /**
     * An empty string splits into one empty piece, which is dropped, so this prints <0>.
     */
    public static void main(String[] args) {
        Vector v = Constants.split("");
        System.out.println("<" + v.size() + ">");
    }
}
