package com.talletia.notify.adapter.wappush;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Static DOM, XPath and XSLT helpers. Most methods catch every exception and return null, an empty
 * string or nothing, so callers must check results rather than expect exceptions.
 */
public class XmlUtils {

	/**
	 * XML default character encoding.
	 */
	public static final String XML_DEFAULT_ENCODING = "ISO-8859-1";

	/**
	 * Compiled XSL stylesheets (Templates) are cached in this hashtable.
	 */
	private static DatedFileHashtable fTransformationMap = new DatedFileHashtable();

	/**
	 * Cache bean introspection method objects in this hashtable, mapping class
	 * names to hashtable objects. The nested hashtables map bean property names
	 * to method objects.
	 */
	private static Hashtable fMethodMap = new Hashtable();

	// **********************************************************************
	// Static Methods - Factory Methods
	// **********************************************************************
	/**
	 * Class objects, loaded on first use and cached in these static variables.
	 */
	static Class booleanClass;

	static Class dateClass;

	static Class doubleClass;

	static Class integerClass;

	static Class longClass;

	static Class stringClass;

	/**
	 * This static method generates a new, empty XML document. No
	 * document type definition (DTD) is specified.
	 * 
	 * @return Document
	 */
	public static Document createDocument() {
		// Returns null if no parser factory or builder can be configured.
		DocumentBuilder docBuilder = null;
		DocumentBuilderFactory factory = null;
		Document doc = null;

		try {
			factory = DocumentBuilderFactory.newInstance();
			docBuilder = factory.newDocumentBuilder();
			doc = docBuilder.newDocument();
			docBuilder = null;
			factory = null;
		}

		catch (FactoryConfigurationError fce) {
		}

		catch (ParserConfigurationException pce) {
		}
		return doc;
	}

	// **********************************************************************
	// Static Methods - Element Management
	// **********************************************************************
	/**
	 * Static method to create a new element having the specified tag name and
	 * textual content.
	 * 
	 * @param parent
	 *            DOM element that will be the parent
	 * @param tagName
	 *            new tag name
	 * @param value
	 *            textual content
	 * @return new element created
	 */
	public static Element createTextChild(Element parent, String tagName,
			String value) {

		Document doc;
		Element result;

		// value should not be null
		if (value == null) {
			// A null value becomes an empty text node, so the tag is always present in the output
			// instead of being dropped.
			value = "";
		}

		// create new empty element
		doc = parent.getOwnerDocument();
		result = doc.createElement(tagName);

		// put textual content into new element
		setText(result, value);

		// append new element as child of parent element
		parent.appendChild(result);

		// return new element
		return result;
	}

	/**
	 * Append an element node to the nodes of a Document.
	 * 
	 * @param doc
	 *            a Document that the node should be appended to.
	 * @param element
	 *            an Element being appended to the nodes of the Document.
	 */
	public static void append(Document doc, Element element) {
		// importNode makes a deep copy owned by doc, because a node from another document cannot
		// be appended directly. The passed element is left where it was.
		doc.getDocumentElement().appendChild(doc.importNode(element, true));
	}

	/**
	 * Appends an element child to another element.
	 * 
	 * @param parent
	 *            the Element that should receive the new child.
	 * @param child
	 *            an Element that should be appended to the parent element.
	 */
	public static void append(Element parent, Element child) {
		// No import here, so child must already belong to parent's owner document.
		parent.appendChild(child);
	}

	/**
	 * Given a Java value object, this method appends to a DOM document and
	 * changes the owning Document if necessary.
	 * 
	 * @param doc
	 *            a Document receiving the new node.
	 * @param obj
	 *            an arbitrary Java object.
	 * @param tagName
	 *            a String giving the resulting node's XML tag name.
	 */
	public static void append(Document doc, Object obj, String tagName) {
		// A null object adds nothing at all, unlike createTextChild, which still adds an empty
		// element.
		if (obj == null) {
			return;
		}

		Document newDoc = toXML(obj, tagName);
		doc.getDocumentElement()
				.appendChild(doc.importNode(newDoc.getDocumentElement(), true));
	}

	/**
	 * Given a Java value object, this method appends to a Element and changes
	 * the owning Document if necessary.
	 * 
	 * @param element
	 *            a Element receiving the new node.
	 * @param obj
	 *            an arbitrary Java object.
	 * @param tagName
	 *            a String giving the resulting node's XML tag name.
	 */
	public static void append(Element element, Object obj, String tagName) {
		if (obj == null) {
			return;
		}

		Document newDoc = toXML(obj, tagName);
		element.appendChild(element.getOwnerDocument().importNode(
				newDoc.getDocumentElement(), true));
	}

	/**
	 * Get sub elememnt by the tagName.
	 * 
	 * @param element
	 *            Element parent.
	 * @param tagName
	 *            String a String giving the node's XML tag name.
	 */
	public static Element getElement(Element element, String tagName) {
		// Looks only at direct children and returns the first match by name. Deeper descendants
		// are not searched, and the result is null when none match.
		for (Node node = element.getFirstChild(); node != null; node = node
				.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE
					&& node.getNodeName().equals(tagName)) {
				return (Element) node;
			}
		}
		return null;
	}

	// **********************************************************************
	// Static Methods - Document Generation
	// **********************************************************************
	/**
	 * This method creates an XML document that contains the information from a
	 * specified XML file.
	 * 
	 * @param filename
	 *            the filename
	 * @return the document's root element
	 */
	public static Element parse(String filename) {
		Document doc = parseDocument(filename);
		return doc != null ? doc.getDocumentElement() : null;
	}

	/**
	 * This method creates an XML document that contains the information from a
	 * specified File.
	 * 
	 * @param file
	 *            a File
	 * @return the document's root element
	 */
	public static Element parse(File file) {
		Document doc = parseDocument(file);
		return doc != null ? doc.getDocumentElement() : null;
	}

	/**
	 * This method creates an XML document that contains the information from a
	 * specified InputStream.
	 * 
	 * @param input
	 *            an InputStream
	 * @return the document's root element
	 */
	public static Element parse(InputStream input) {
		Document doc = parseDocument(input);
		return doc != null ? doc.getDocumentElement() : null;
	}

	/**
	 * This method creates an XML document that contains the information from a
	 * specified Reader.
	 * 
	 * @param input
	 *            a Reader
	 * @return the document's root element
	 */
	public static Element parse(Reader input) {
		Document doc = parseDocument(input);
		return doc != null ? doc.getDocumentElement() : null;
	}

	public static Document parseDocument(String filename) {
		return parseDocument(new File(filename));
	}

	public static Document parseDocument(File file) {
		try {
			// A missing file yields null rather than an exception.
			FileInputStream input = new FileInputStream(file);
			try {
				return parseDocument(input);
			} finally {
				try {
					input.close();
				} catch (IOException ioe) {
				}
			}
		} catch (FileNotFoundException fnfe) {
			return null;
		}
	}

	public static Document parseDocument(InputStream input) {
		return parseDocument(new InputSource(input));
	}

	public static Document parseDocument(Reader input) {
		return parseDocument(new InputSource(input));
	}

	public static Document parseDocument(InputSource input) {
		DocumentBuilder docBuilder = null;
		DocumentBuilderFactory factory = null;
		Document doc = null;

		try {
			// Features are set before newDocumentBuilder so the builder inherits them. If the
			// parser does not support one of them, setFeature throws ParserConfigurationException
			// and the method returns null without parsing.
			factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or load external DTDs
			factory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			factory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			factory.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
			docBuilder = factory.newDocumentBuilder();
			doc = docBuilder.parse(input);
			docBuilder = null;
			factory = null;
		}

		catch (FactoryConfigurationError fce) {
		}

		catch (ParserConfigurationException pce) {
		}

		catch (Exception e) {
		}
		// Null on any configuration or parse error, including malformed input.
		return doc;

	}

	// **********************************************************************
	// Static Methods - Translators
	// **********************************************************************
	/**
	 * This method returns the concatenated text and CDATA content of an
	 * element.
	 * 
	 * @param element
	 *            an Element object
	 * @return a String object
	 */
	public static String getText(Element element) {
		// Only direct text and CDATA children count. For <a>x<b>y</b>z</a> the result is "xz", not
		// "xyz".
		Node node;
		StringBuffer result = new StringBuffer();

		for (node = element.getFirstChild(); node != null; node = node
				.getNextSibling()) {
			if (node.getNodeType() == Node.TEXT_NODE
					|| node.getNodeType() == Node.CDATA_SECTION_NODE) {
				result.append(node.getNodeValue());
			}
		}
		return result.toString();
	}

	/**
	 * This method replaces the text content of an element with the given
	 * value.
	 * 
	 * @param element
	 *            the element to change
	 * @param value
	 *            the new text
	 */
	public static void setText(Element element, String value) {
		Node node;
		Node next;
		Document doc;

		// clean out all existing text nodes
		for (node = element.getFirstChild(); node != null; node = next) {
			// The sibling is read before removal because removeChild unlinks the node, after which
			// it no longer points to the rest of the list.
			next = node.getNextSibling();
			// Only plain text nodes are removed. CDATA sections and child elements stay, so
			// getText may still return the old CDATA text before the new value.
			if (node.getNodeType() == Node.TEXT_NODE) {
				element.removeChild(node);
			}
		}

		// append rightmost text node with new value
		doc = element.getOwnerDocument();
		element.appendChild(doc.createTextNode(value));
	}

	/**
	 * This method converts an XML element to its string representation.
	 * 
	 * @param element
	 *            an Element
	 * @return an XML string representation of the element
	 */
	public static String toString(Element element) {
		Transformer transformer;
		TransformerFactory factory;
		String result;
		StringWriter writer = null;

		if (element == null) {
			// A null element gives "", the same result as a failed transform, so the two cannot be
			// told apart.
			return new String();
		}

		// convert document to string and return result
		writer = new StringWriter();

		try {
			factory = TransformerFactory.newInstance();
			transformer = factory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This indent width is an Apache-specific output property. Other processors may ignore
			// it and still honour INDENT.
			transformer.setOutputProperty(
					"{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,
					"yes");
			transformer
					.transform(new DOMSource(element), new StreamResult(writer));
		}

		catch (Exception ioe) {
		}
		result = writer.toString();
		return result;
	}

	/**
	 * This method converts an XML element to its string representation.
	 * 
	 * @param doc
	 *            a Document object
	 * @return an XML string representation of the element
	 */
	public static String toString(Document doc) {
		if (doc == null) {
			return new String();
		} else {
			return toString(doc.getDocumentElement());
		}
	}

	/**
	 * Given a Java value object, this method generates an equivalent XML
	 * document and converts its root element to a string representation.
	 * 
	 * @param obj
	 *            an arbitrary Java object
	 * @param tagName
	 *            a String naming the object's XML tag name
	 * @return a String giving the XML representation of the object
	 */
	public static String toString(Object obj, String tagName) {
		return toString(toXML(obj, tagName));
	}

	/**
	 * This method transforms an XML document/element by applying a style
	 * transformation.
	 * 
	 * @param xmlInput
	 *            an input document
	 * @param xslInputFilename
	 *            a transformation style filename
	 * @return a String giving the XML representation of the object
	 */
	public static String transform(Document xmlInput, String xslInputFilename) {
		try {
			Writer writer = new StringWriter();
			transform(xmlInput, xslInputFilename, writer);
			return writer.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * This method transforms an XML document/element by applying a style
	 * transformation.
	 * 
	 * @param xmlInput
	 *            an input document
	 * @param xslInputFilename
	 *            a transformation style filename
	 * @param writer
	 *            a Writer to receive the transformed information
	 */
	public static void transform(Document xmlInput, String xslInputFilename,
			Writer writer) {
		try {
			// The compiled stylesheet is reused per file name. If it cannot be compiled,
			// getTransformer returns null, the resulting exception is swallowed and the writer
			// stays empty.
			Transformer transformer = getTransformer(xslInputFilename);
			transformer.transform(new DOMSource(xmlInput), new StreamResult(
					writer));
		} catch (Exception e) {
		}
	}

	/**
	 * This method transforms an XML document/element by applying a style
	 * transformation.
	 * 
	 * @param xmlInputFilename
	 *            an input xml filename
	 * @param xslInputFilename
	 *            a transformation style filename
	 * @param outputFilename
	 *            the file to receive the transformed information
	 */
	public static void transform(String xmlInputFilename,
			String xslInputFilename, String outputFilename) {
		try {
			Transformer transformer = getTransformer(xslInputFilename);

			FileOutputStream output = new FileOutputStream(outputFilename);
			try {
				transformer.transform(
						new StreamSource(xmlInputFilename),
						new StreamResult(output));
			} finally {
				output.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * This method transforms an XML document/element by applying a style
	 * transformation
	 * 
	 * @param xmlInput
	 *            an input document
	 * @param xslInput
	 *            a transformation style reader
	 * @return a String giving the XML representation of the object
	 */
	public static String transform(Document xmlInput, Reader xslInput) {
		StringWriter writer = new StringWriter();
		transform(xmlInput, xslInput, writer);
		return writer.toString();
	}

	/**
	 * This method transforms an XML document/element by applying a style
	 * transformation
	 * 
	 * @param xmlInput
	 *            an input document
	 * @param xslInput
	 *            a transformation style reader
	 * @param writer
	 *            a Writer to receive the transformed information
	 */
	public static void transform(Document xmlInput, Reader xslInput,
			Writer writer) {
		try {
			TransformerFactory factory = TransformerFactory.newInstance();
			// Compiles the stylesheet on every call, unlike the file-name overloads that use the
			// transformer cache.
			Transformer transformer = factory.newTransformer(new StreamSource(
					xslInput));
			transformer.transform(new DOMSource(xmlInput), new StreamResult(
					writer));
		} catch (Exception e) {
		}
	}

	/**
	 * This method transforms an XML document/element by applying a style
	 * transformation
	 * 
	 * @param xmlInput
	 *            an input document
	 * @param transformer
	 *            transformation style
	 * @return a String giving the XML representation of the object
	 */
	public static String transform(Document xmlInput, Transformer transformer) {
		StringWriter writer = new StringWriter();
		transform(xmlInput, transformer, writer);
		return writer.toString();
	}

	/**
	 * This method transforms an XML document/element by applying a style
	 * transformation
	 * 
	 * @param xmlInput
	 *            an input document
	 * @param transformer
	 *            a transformation style transformer
	 * @param writer
	 *            a Writer to receive the transformed information
	 */
	public static void transform(Document xmlInput, Transformer transformer,
			Writer writer) {
		try {
			transformer.transform(new DOMSource(xmlInput), new StreamResult(
					writer));
		} catch (Exception e) {
		}
	}

	/**
	 * Given a Java value object, this method generates an equivalent XML
	 * document.
	 * 
	 * @param obj
	 *            an arbitrary Java object
	 * @param xmlTag
	 *            a String naming the object's XML tag name
	 * @return a Document containing the XML representation of the object
	 */
	public static Document toXML(Object obj, String xmlTag) {
		// obj must not be null, because obj.getClass() is called before any check. Each qualifying
		// getter becomes an attribute on a single root element, e.g. getMsgId() returning "7"
		// gives msgid="7". Attribute order follows Hashtable enumeration, not declaration order.
		Document doc;
		Element element;
		Hashtable methodMap;
		Enumeration e;
		String attributeName;
		Method method;
		Object result;
		String value;

		/*
		 * Generate a new Document containing a single root XML element.
		 */
		doc = createDocument();
		element = doc.createElement(xmlTag);

		/*
		 * Look for applicable XML methods in object - methods whose names begin
		 * with "get" and return a primitive, wrapper, Date or String value.
		 * (The heavy work is done elsewhere.)
		 */
		methodMap = getMethods(obj.getClass());

		/*
		 * Copy inspected method values to the new element's attributes.
		 */
		for (e = methodMap.keys(); e.hasMoreElements();) {

			/* Get attribute name. */
			attributeName = (String) e.nextElement();

			/* Get method object for this bean property. */
			method = (Method) methodMap.get(attributeName);

			/* Invoke method and convert result to XML attribute. */
			try {
				result = method.invoke(obj);
				// Reset on each pass so that a getter returning null does not reuse the previous
				// property's string.
				value = null;

				if (result != null) {
					value = result.toString();
				}

				element.setAttribute(attributeName, value);
			}

			catch (IllegalAccessException iae) {
			}

			catch (InvocationTargetException ite) {
			}
		}
		/*
		 * Append fully-populated element to blank document and return result.
		 */
		doc.appendChild(element);
		return doc;
	}

	/**
	 * Select an attribute node navigated by the path expression and return its
	 * value.
	 * 
	 * @param doc
	 *            a Document relative to which the path applies.
	 * @param path
	 *            an XPath expression string.
	 * @return the value of the first attribute selected. Null if none was
	 *         selected or an error occured.
	 */
	public static String getAttribute(Document doc, String path) {
		try {

			NodeList nodeList;
			Node node;
			// Returns the value of the first selected node that is an attribute. Selected elements
			// or text nodes are skipped, and an XPath error gives null.
			nodeList = XPathAPI.selectNodeList(doc, path);
			for (int index = 0; index < nodeList.getLength(); index++) {
				node = nodeList.item(index);
				if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
					return node.getNodeValue();
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Select an element node from and element navigated by the path expression.
	 * 
	 * @param doc
	 *            a Document relative to which the path applies.
	 * @param path
	 *            an XPath expression string.
	 * @return an Element was selected. Null if error occured.
	 */
	public static Element getElement(Document doc, String path) {
		try {

			NodeList nodeList;

			Node node;

			nodeList = XPathAPI.selectNodeList(doc, path);

			for (int index = 0; index < nodeList.getLength(); index++) {

				node = nodeList.item(index);

				// Skips non-element matches, so a path that selects attributes first can still
				// return a later element.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					return (Element) node;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Select multi nodes from a node navigated by the XPath expression.
	 * 
	 * @param doc
	 *            a Document relative to which the path applies.
	 * @param path
	 *            an XPath expression string.
	 * @return an NodeList was selected by the XPath. null if an error occured.
	 */
	public static NodeList getElements(Document doc, String path) {

		NodeList nodeList;

		try {
			// Null only on an XPath error. A path that matches nothing gives an empty NodeList,
			// not null.
			nodeList = XPathAPI.selectNodeList(doc, path);
		} catch (Exception e) {
			return null;
		}
		return nodeList;
	}

	/**
	 * Select an element node from a node navigated by the XPath expression, and
	 * get the text content form the element.
	 * 
	 * @param doc
	 *            a Document relative to which the path applies.
	 * @param path
	 *            an XPath expression string.
	 * @return a String containing text content of the selected element. null if
	 *         the XPath selected nothing or the selected node was not element.
	 */
	public static String getElementText(Document doc, String path) {
		try {

			NodeList nodeList;

			Node node;

			nodeList = XPathAPI.selectNodeList(doc, path);

			for (int index = 0; index < nodeList.getLength(); index++) {

				node = nodeList.item(index);

				if (node.getNodeType() == Node.ELEMENT_NODE) {
					return getText((Element) node);
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Select an element node from an element navigated by the XPath expression,
	 * and get the text content form the element.
	 * 
	 * @param element
	 *            an Element relative to which the path applies.
	 * @param path
	 *            an XPath expression string.
	 * @return a String containing text content of the selected element. null if
	 *         no element was found on the XPath.
	 */
	public static String getElementText(Element element, String path) {

		String text = null;

		try {
			// If the first selected node is not an Element, the cast throws, the exception is
			// caught and null is returned.
			Node textElement = XPathAPI.selectSingleNode(element, path);
			if (textElement != null) {
				text = getText((Element) textElement);
			}
		} catch (Exception e) {
		}
		return text;
	}

	// **********************************************************************
	// Static Methods - Cache Management Methods
	// **********************************************************************
	/**
	 * This method returns a Transformer object that applies the style rules
	 * specified by an XML stylesheet. The compiled stylesheet is cached for
	 * efficiency reasons.
	 * 
	 * @param filename
	 *            an XML stylesheet filename
	 * @return a new Transformer object (or null if not found)
	 */
	private static Transformer getTransformer(String filename) {
		// The cache key is the file name string as given, so two spellings of the same path
		// compile and cache separately. A failed compile caches nothing, so the next call tries
		// again.
		TransformerFactory factory;
		Transformer transformer;

		try {

			/* Look in the cache for applicable compiled stylesheet. */
			Templates templates = (Templates) fTransformationMap.get(filename);

			/*
			 * If none found, compile the stylesheet and add to cache
			 * hashtable.
			 */
			if (templates == null) {
				factory = TransformerFactory.newInstance();
				templates = factory.newTemplates(new StreamSource(filename));
				fTransformationMap.put(filename, templates);
			}
			/* Each call gets its own transformer, as one is not thread-safe. */
			transformer = templates.newTransformer();
		}

		catch (TransformerConfigurationException tce) {
			transformer = null;
		}
		return transformer;
	}

	/**
	 * This method inspects a class for getter methods applicable to XML
	 * transformations. The results are cached for efficiency reasons.
	 * 
	 * @param theClass
	 *            a class being inspected
	 * @return a hashtable mapping lower-case property names to the applicable
	 *         getter Method objects.
	 */
	private static Hashtable getMethods(Class theClass) {
		Hashtable result;
		Method[] methods;

		/*
		 * If no cached information about this class exists, then inspect class
		 * and store results in cached hashtable. Otherwise, use cached
		 * information.
		 */
		if (fMethodMap.containsKey(theClass.getName())) {
			// The cache is keyed by class name, not by Class, so same-named classes from different
			// class loaders share one method table.
			result = (Hashtable) fMethodMap.get(theClass.getName());
		} else {
			result = new Hashtable(); // will be cache value for this class
			methods = theClass.getMethods();

			for (int index = 0; index < methods.length; index++) {
				String methodName = methods[index].getName();

				/*
				 * No-argument getters only, excluding getSourceAdaptor.
				 */
				if (methodName.startsWith("get")
						&& methods[index].getParameterTypes().length == 0
						&& !methodName.equals("getSourceAdaptor")) {
					Class returnType = methods[index].getReturnType();
					// Only primitives, their wrappers among boolean, double, int and long, plus
					// Date and String qualify. getClass and getters returning Float or Object are
					// skipped. The wrapper Class objects are loaded on first use and kept in the
					// static fields by the assignments inside the ternaries.
					if (returnType.equals(Boolean.TYPE)
							|| returnType.equals(Double.TYPE)
							|| returnType.equals(Integer.TYPE)
							|| returnType.equals(Long.TYPE)
							|| returnType
									.equals(booleanClass != null ? booleanClass
											: (booleanClass = loadClass("java.lang.Boolean")))
							|| returnType
									.equals(dateClass != null ? dateClass
											: (dateClass = loadClass("java.util.Date")))
							|| returnType
									.equals(doubleClass != null ? doubleClass
											: (doubleClass = loadClass("java.lang.Double")))
							|| returnType
									.equals(integerClass != null ? integerClass
											: (integerClass = loadClass("java.lang.Integer")))
							|| returnType
									.equals(longClass != null ? longClass
											: (longClass = loadClass("java.lang.Long")))
							|| returnType
									.equals(stringClass != null ? stringClass
											: (stringClass = loadClass("java.lang.String")))) {
						// Strips the "get" prefix and lowercases the rest, e.g. getPushMsgId gives
						// "pushmsgid". Getters differing only in case collapse to one key, and the
						// later one wins.
						result.put(methodName.substring(3).toLowerCase(),
								methods[index]);
					}
				}
			}
			// Stored only after the whole scan, so a class is inspected again if two callers reach
			// it before either stores its result.
			fMethodMap.put(theClass.getName(), result);

		}
		return result;
	}

	/**
	 * Trim the text content in a DOM document.
	 * 
	 * @param doc
	 *            a Document.
	 */
	public static void trimText(Document doc) {
		trimText(doc.getDocumentElement());
	}

	/**
	 * Trim the the text content in a DOM element.
	 * 
	 * @param elem
	 *            an Element who's text content to be trimed.
	 */
	public static void trimText(Element elem) {
		NodeList nl = elem.getChildNodes();
		// CharacterData covers text, CDATA and comment nodes, and all three are trimmed.
		// Whitespace-only nodes become empty but are not removed. Child elements are handled
		// recursively.
		for (int i = 0; i < nl.getLength(); i++) {
			Node item = nl.item(i);
			if (item instanceof CharacterData) {
				CharacterData cd = (CharacterData) item;
				cd.setData(cd.getData().trim());
			} else if (item instanceof Element) {
				trimText((Element) item);
			}
		}
	}

	/**
	 * Utility method to load a Class.
	 * 
	 * @param name
	 *            String a Class name should be full qualified.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Rethrown as an Error so the callers in getMethods' ternaries need no
			// checked-exception handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
