/* Replacement of the outside AdventNet XML utilities: writes an XMLNode tree to a file (JAXP). */
package com.adventnet.utilities.xml.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.File;
import java.util.Enumeration;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class XMLDataWriter
{
    /** Writes at once; a failure is thrown as IllegalStateException. */
    public XMLDataWriter(String file, XMLNode root)
    {
        try
        {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            document.appendChild(toElement(document, root));
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(new File(file)));
        }
        catch (Exception e)
        {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }

    private static Element toElement(Document document, XMLNode node)
    {
        Element element = document.createElement(node.getNodeName() == null ? "Table" : node.getNodeName());
        for (Object o : node.getAttributeList().entrySet())
        {
            Map.Entry attribute = (Map.Entry) o;
            element.setAttribute((String) attribute.getKey(), (String) attribute.getValue());
        }
        for (Enumeration e = node.children(); e.hasMoreElements();)
        {
            element.appendChild(toElement(document, (XMLNode) e.nextElement()));
        }
        return element;
    }
}
