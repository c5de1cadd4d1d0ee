/*
 * Mutable int holder starting at 0: every holder of the same instance sees changes made to value.
 */
package com.talletia.webos.util;

/**
 * 该类用来用来存储offset的global的指针，又叫offest global指针；
 */
public class NextPos {
    public int value = 0;
}
