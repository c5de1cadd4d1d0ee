/* Replacement of the outside AdventNet XML utilities: reads a file into XMLNode elements (JAXP). */
package com.adventnet.utilities.xml.dom;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;

public class XMLDataReader
{
    private final Vector rootChildNodes = new Vector();

    public XMLDataReader(String file, boolean validate) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(validate);
        Element root = factory.newDocumentBuilder().parse(new File(file)).getDocumentElement();
        NodeList list = root.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                rootChildNodes.addElement(toNode((Element) list.item(i)));
            }
        }
    }

    private static XMLNode toNode(Element element)
    {
        XMLNode node = new XMLNode();
        node.setNodeName(element.getTagName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            node.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        NodeList list = element.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                node.addChildNode(toNode((Element) list.item(i)));
            }
        }
        return node;
    }

    public Vector getRootChildNodes()
    {
        return rootChildNodes;
    }
}
