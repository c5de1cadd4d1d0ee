/* Replacement of the outside AdventNet utilities: told to write a table to its file after a SET. */
package com.adventnet.utilities.common;

public interface UpdateListener
{
    void writeIntoFile();
}
