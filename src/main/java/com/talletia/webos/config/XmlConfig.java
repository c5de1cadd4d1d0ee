/*
 * Loads XML configuration documents once per resource name and answers slash-separated element
 * paths against them. getInstance caches one XmlConfig per name and uses the file merged by
 * OSConfig for the two default names. Any load failure becomes an instance with no document, so
 * later lookups return empty lists or the caller's fallback instead of throwing. select walks the
 * DOM one element name per step, and the typed getters build on getStringValue and ConfigTypeUtil.
 */
package com.talletia.webos.config;

import com.talletia._utillog.JOSLogger;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 读取类路径上的xml配置文件，路径形如 /config/a/b（根元素名开头，也可不带首尾的"/"）。
 * config.xml 与 zteconfig.xml 有多份时读取 OSConfig 合并后的文件。
 */
public class XmlConfig {
    static JOSLogger logger = JOSLogger.getLogger(XmlConfig.class);

    private static final String DEFAULT_RESOURCE = "com/talletia/zteconfig.xml";
    /**
     * Keyed by resource name without a leading '/', so "/a.xml" and "a.xml" share one entry;
     * accessed only under the class lock in getInstance(String).
     */
    private static final Map instances = new HashMap();

    /**
     * Null when the resource was missing or failed to parse; every lookup on such an instance
     * returns empty.
     */
    private Document doc;
    private URL url;

    private XmlConfig(Document doc, URL url) {
        this.doc = doc;
        this.url = url;
    }

    public static XmlConfig getInstance() {
        return getInstance(DEFAULT_RESOURCE);
    }

    /**
     * The class lock ensures each name is loaded at most once, even when several threads ask for
     * it together.
     */
    public static synchronized XmlConfig getInstance(String resource) {
        String _name = resource.startsWith("/") ? resource.substring(1) : resource;
        XmlConfig _config = (XmlConfig) instances.get(_name);
        if (_config == null) {
            try {
                URL _url = null;
                String _merged = null;
                // For these two names the merged file from OSConfig is used; if it returns null,
                // the plain classpath copy is looked up instead.
                if (_name.equals("com/talletia/config.xml")) {
                    _merged = OSConfig.getInstance().mergeXml_config();
                } else if (_name.equals(DEFAULT_RESOURCE)) {
                    _merged = OSConfig.getInstance().mergeXml_zteconfig();
                }
                if (_merged != null) {
                    _url = new File(_merged).toURI().toURL();
                } else {
                    _url = findResource(_name);
                }
                if (_url == null) {
                    logger.error("Not found " + _name + " in classpath.");
                    // A missing resource is cached as well, so later calls do not search again and
                    // get the same empty config.
                    _config = new XmlConfig(null, null);
                } else {
                    InputStream _is = _url.openStream();
                    try {
                        _config = new XmlConfig(parse(_is), _url);
                    } finally {
                        // Closed in finally, so the stream is released even when parsing throws.
                        _is.close();
                    }
                    logger.info("Loaded " + _name + " from " + _url);
                }
            } catch (Exception e) {
                logger.error("Failed to load " + _name, e);
                _config = new XmlConfig(null, null);
            }
            instances.put(_name, _config);
        }
        return _config;
    }

    /**
     * Parses the given stream without caching or closing it; a parse error gives an empty config.
     */
    public static XmlConfig getInstance(InputStream is) {
        try {
            return new XmlConfig(parse(is), null);
        } catch (Exception e) {
            logger.error("Failed to parse config stream", e);
            return new XmlConfig(null, null);
        }
    }

    /**
     * Tries the thread's context loader first, then the loader of this class, then the system
     * loader, and returns the first hit or null.
     */
    private static URL findResource(String name) {
        URL _url = null;
        ClassLoader _loader = Thread.currentThread().getContextClassLoader();
        if (_loader != null) {
            _url = _loader.getResource(name);
        }
        if (_url == null) {
            _url = XmlConfig.class.getClassLoader().getResource(name);
        }
        if (_url == null) {
            _url = ClassLoader.getSystemResource(name);
        }
        return _url;
    }

    private static Document parse(InputStream is) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
    }

    public URL getURL() {
        return url;
    }

    public ConfigNode selectSingleNode(String xpath) {
        return selectSingleNode(doc, xpath);
    }

    public List selectNodes(String xpath) {
        return selectNodes(doc, xpath);
    }

    public String getStringValue(String xpath, String fallback) {
        ConfigNode _node = selectSingleNode(xpath);
        // A missing node gives the fallback, and so does a node with blank text, through
        // ConfigTypeUtil.toString. Otherwise the text is trimmed, so " 8080 " becomes "8080".
        String _value = _node == null ? null : ConfigTypeUtil.toString(_node.getText(), fallback);
        return _value == null ? fallback : _value.trim();
    }

    public int getIntValue(String xpath, int fallback) {
        // A null fallback is passed so that a missing or blank value reaches toInt as null and
        // turns into the int fallback; unparsable text does too.
        return ConfigTypeUtil.toInt(getStringValue(xpath, null), fallback);
    }

    public short getShortValue(String xpath, short fallback) {
        return ConfigTypeUtil.toShort(getStringValue(xpath, null), fallback);
    }

    public static ConfigNode selectSingleNode(Document doc, String xpath) {
        List _nodes = select(doc, xpath, true);
        return _nodes.isEmpty() ? null : (ConfigNode) _nodes.get(0);
    }

    public static List selectNodes(Document doc, String xpath) {
        return select(doc, xpath, false);
    }

    /**
     * 逐级按元素名查找子元素，中间各级取第一个，最后一级取全部（或第一个）
     */
    private static List select(Document doc, String xpath, boolean first) {
        List _result = new ArrayList();
        // An empty config (null doc) answers every path with an empty list.
        if (doc == null || xpath == null) {
            return _result;
        }
        List _names = new ArrayList();
        // "/config/a/b" splits into "", "config", "a" and "b"; blank parts are dropped, leaving
        // config, a and b.
        String[] _parts = xpath.split("/");
        for (int i = 0; i < _parts.length; i++) {
            if (_parts[i].trim().length() > 0) {
                _names.add(_parts[i].trim());
            }
        }
        Element _elem = doc.getDocumentElement();
        if (_names.isEmpty()) {
            return _result;
        }
        // A leading name equal to the root tag is consumed. If it differs, the whole path is read
        // relative to the root, so "a/b" and "/config/a/b" match the same nodes under a config
        // root. A path naming only the root returns the root itself.
        if (_elem.getTagName().equals(_names.get(0))) {
            _names.remove(0);
            if (_names.isEmpty()) {
                _result.add(new ConfigNode(_elem));
                return _result;
            }
        }
        for (int i = 0; i < _names.size() && _elem != null; i++) {
            boolean _last = i == _names.size() - 1;
            Element _next = null;
            for (Node _child = _elem.getFirstChild(); _child != null; _child = _child.getNextSibling()) {
                if (_child instanceof Element && ((Element) _child).getTagName().equals(_names.get(i))) {
                    // Intermediate steps follow only the first matching child, so a later sibling
                    // with the same name is never searched.
                    if (!_last) {
                        _next = (Element) _child;
                        break;
                    }
                    _result.add(new ConfigNode((Element) _child));
                    if (first) {
                        break;
                    }
                }
            }
            // When an intermediate step finds nothing, _elem becomes null and the loop ends with
            // an empty result.
            _elem = _next;
        }
        return _result;
    }
}
