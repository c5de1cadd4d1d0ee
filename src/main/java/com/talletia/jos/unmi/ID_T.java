/*
 * Holds an index, three ids and a string id, with defaults of 21, 1, 1, 1 and an empty string.
 */
package com.talletia.jos.unmi;

class ID_T {
    int index;
    int id1;
    int id2;
    int id3;
    String strId;
    ID_T() {
        index = 21;
        id1 = 1;
        id2 = 1;
        id3 = 1;
        strId = "";
    }
}
