/*
 * Wraps a DOM Element with simple lookups used when reading config files. Child lookups take a
 * slash-separated path of element names with no leading slash; each step searches all descendants,
 * not just direct children, and takes the first match in document order. Misses give null from
 * selectSingleChildNode and an empty list from selectChildNodes, while a leading slash gives null
 * from both.
 */
package com.talletia.webos.config;

import com.talletia._utillog.JOSLogger;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigNode {
    static JOSLogger log = JOSLogger.getLogger(ConfigNode.class);

    private Element elem;

    ConfigNode(Element elem) {
        this.elem = elem;
    }

    /**
     * Reads only the first child node: null when the element is empty, an empty string when that
     * child is an element (its node value is null), and only the first piece when text is split by
     * a comment.
     */
    public String getText() {

        Node _firstChild = this.elem.getFirstChild();
        if (_firstChild != null) {
            String text = _firstChild.getNodeValue();
            return text == null ? "" : text;
        }
        return null;

    }

    public String getName() {
        return this.elem.getTagName();
    }

    /**
     * Per DOM, an absent attribute gives an empty string; getAttributeOrNullIfUnfound tells
     * absence apart by returning null.
     */
    public String getAttribute(String attr) {
        return this.elem.getAttribute(attr);
    }

    public String getAttributeOrNullIfUnfound(String attr) {
        if (this.elem.hasAttribute(attr)) {
            return this.elem.getAttribute(attr);
        }
        return null;
    }

    public boolean hasAttribute(String attr) {
        return this.elem.hasAttribute(attr);
    }

    /**
     * For "connection/url", finds the first connection below this element, then the first url
     * below that. A missing middle step makes the next lookup throw NullPointerException, which is
     * logged as a warning and yields null.
     */
    public ConfigNode selectSingleChildNode(String xpath) {
        if (xpath.startsWith("/")) {
            log.error("##JOS-ERROR-80010:xpath[" + xpath + "] can not start with '/'.");
            return null;
        }

        Element _elem = null;
        try {
            String[] _elemArr = xpath.split("/");
            for (int i = 0; i < _elemArr.length; i++) {
                String _elemName = _elemArr[i];
                _elem = (Element) (i == 0 ? this.elem : _elem).getElementsByTagName(_elemName).item(0);
            }
        }
        catch (NullPointerException npe) {
            log.warn("xpath wrong:" + xpath);
        }
        catch (Exception e) {
            log.warn("xpath wrong::" + xpath, e);
        }
        if (_elem == null) {
            return null;
        }
        return new ConfigNode(_elem);
    }

    /**
     * Locates the first element on the path like selectSingleChildNode, then returns every element
     * with that tag name under its parent, including deeper nested ones, wrapped in new ConfigNode
     * objects in document order.
     */
    public List selectChildNodes(String xpath) {
        if (xpath.startsWith("/")) {
            log.error("##JOS-ERROR-80011:xpath[" + xpath + "] must start with element name.");
            return null;
        }

        Element _elem = null;
        try {
            String[] _elemArr = xpath.split("/");
            for (int i = 0; i < _elemArr.length; i++) {
                String _elemName = _elemArr[i];
                _elem = (Element) (i == 0 ? this.elem : _elem).getElementsByTagName(_elemName).item(0);
            }
        }
        catch (NullPointerException npe) {
            log.warn("xpath wrong:" + xpath);
        }
        catch (Exception e) {
            log.warn("xpath wrong:" + xpath, e);
        }
        if (_elem == null) {
            return new ArrayList();
        }

        // The match comes from below this element, so its parent is always an Element and the cast
        // holds.
        Element _parentElem = (Element) _elem.getParentNode();
        NodeList _nodeList = _parentElem.getElementsByTagName(_elem.getTagName());
        List _configNodeList = new ArrayList();
        if (_nodeList == null) {
            return new ArrayList();
        }
        if (_nodeList.getLength() == 0) {
            return _configNodeList;
        }

        for (int i = 0; i < _nodeList.getLength(); i++) {
            ConfigNode _configNode = new ConfigNode((Element) _nodeList.item(i));
            _configNodeList.add(_configNode);
        }

        return _configNodeList;
    }

}
