/*
 * Replacement of the outside AdventNet XML utilities (com.adventnet.*), which no registry serves:
 * an element with its attributes and child elements.
 */
package com.adventnet.utilities.xml.dom;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XMLNode
{
    public static final int ELEMENT = 1;

    private String nodeName;

    private int nodeType = ELEMENT;

    private final Hashtable attributeList = new Hashtable();

    private final Vector childNodes = new Vector();

    public String getNodeName()
    {
        return nodeName;
    }

    public void setNodeName(String nodeName)
    {
        this.nodeName = nodeName;
    }

    public int getNodeType()
    {
        return nodeType;
    }

    public void setNodeType(int nodeType)
    {
        this.nodeType = nodeType;
    }

    public void addChildNode(XMLNode child)
    {
        childNodes.addElement(child);
    }

    public Enumeration children()
    {
        return childNodes.elements();
    }

    public Hashtable getAttributeList()
    {
        return attributeList;
    }

    public void setAttribute(String name, String value)
    {
        attributeList.put(name, value == null ? "" : value);
    }
}
