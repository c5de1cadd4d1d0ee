/*
 * Converts between parsed config.xml documents and CONFIG beans so that several sources can be
 * merged into one document. buildBean reads the db section of one Document into a CONFIG,
 * recording its URL, with one SCPDBX per numbered scpdbN block; buildDocument takes a list of such
 * beans and writes a single config/db tree with drivers deduplicated, counts summed and blocks
 * renumbered from 1. getMergeXmlPath names a file for the merged result in the shape
 * MergeConfigFilter accepts. main parses each com/talletia/config.xml found on the class path and
 * writes it back out as indented XML.
 */
package com.talletia.webos.config;

import com.talletia._utillog.JOSLogger;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class BuilderCONFIG {
    static JOSLogger logger = JOSLogger.getLogger(BuilderCONFIG.class);

    /**
     * The merge file goes in the process's current working directory; getMergeXmlPath prefixes
     * every name with this.
     */
    static String getMergeXmlDirPath() {
        return ".";
    }

    /**
     * The name is a 17-digit timestamp (year through milliseconds), an underscore, a random number
     * and _config.xml, e.g. ./<17 digits>_7_config.xml, which matches the pattern in
     * MergeConfigFilter.
     */
    static String getMergeXmlPath() {
        Date _now = new Date();
        String _timeStr = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(_now);
        // Gives 0 to 999 with no zero padding, so one to three digits; two calls in the same
        // millisecond clash only if this value also repeats.
        int _random = new Random().nextInt(1000);
        String _path = getMergeXmlDirPath() + "/" + _timeStr + "_" + _random
                + "_config.xml";
        return _path;
    }

    /**
     * Returns null for a null doc; any failure while reading scpdbN blocks is logged and rethrown
     * as IllegalStateException, so callers get either a full bean or an exception. Only the db
     * section is read.
     */
    static CONFIG buildBean(Document doc, URL url) {
        logger.info("begin buildBean()");

        if (doc == null) {
            logger.error("doc is null:" + doc);
            return null;
        }
        CONFIG config = new CONFIG();
        // Kept so buildDocument can list every source URL in a comment at the top of the merged
        // file.
        config.comment = "url=" + url;

        try {


            ConfigNode _driverNode = XmlConfig.selectSingleNode(doc, "/config/db/drivers");
            if (_driverNode != null) {
                config.db.drivers = _driverNode.getText();
            }
            ConfigNode _scpnumNode = XmlConfig.selectSingleNode(doc, "/config/db/scpnum");
            if (_scpnumNode != null) {
                config.db.scpnum = _scpnumNode.getText();
            }
            // An absent or zero scpnum gives a count of 0; it is then stored as the text "0" so
            // the bean's count matches its empty scpdbx list when buildDocument checks them.
            int _scpnum = ConfigTypeUtil.toInt(config.db.scpnum, 0);
            if (_scpnum == 0) {
                logger.warn("Found scpnum is zero :" + _scpnum);
                config.db.scpnum = "0";
            }
            // Blocks are numbered from 1: scpnum "2" reads /config/db/scpdb1 and
            // /config/db/scpdb2. A negative count skips the loop but keeps its text, so
            // buildDocument later finds the count unequal to the list size and drops the bean.
            for (int i = 0; i < _scpnum; i++) {
                int _x = i + 1;
                ConfigNode _scpdbxNode = XmlConfig.selectSingleNode(doc, "/config/db/scpdb" + _x);
                // A gap in the numbering, such as scpnum 3 with no scpdb2, aborts the whole bean
                // through the catch below rather than skipping the block.
                if (_scpdbxNode == null) {
                    logger.error("Not found /config/db/scpdb" + _x + " in config.");
                    throw new Exception("Not found /config/db/scpdb" + _x + " in config.");
                }
                SCPDBX scpdbx = new SCPDBX();

                ConfigNode _scpidNode = XmlConfig.selectSingleNode(doc, "/config/db/scpdb" + _x + "/scpid");
                // The trailing semicolon is part of the text buildDocument writes as an XML
                // comment inside the merged scpdbN element.
                scpdbx.comment = "url=" + url + ";";
                scpdbx.scpid = _scpidNode.getText();

                ConfigNode _maxconnNode = XmlConfig.selectSingleNode(doc, "/config/db/scpdb" + _x + "/maxconn");
                if (_maxconnNode != null) {
                    scpdbx.maxconn = _maxconnNode.getText();
                }

                ConfigNode _minconnNode = XmlConfig.selectSingleNode(doc, "/config/db/scpdb" + _x + "/minconn");
                if (_minconnNode != null) {
                    scpdbx.minconn = _minconnNode.getText();
                }

                ConfigNode _timeoutNode = XmlConfig.selectSingleNode(doc, "/config/db/scpdb" + _x + "/timeout");
                if (_timeoutNode != null) {
                    scpdbx.timeout = _timeoutNode.getText();
                }

                ConfigNode _checkoutTimeoutNode = XmlConfig.selectSingleNode(doc, "/config/db/scpdb" + _x + "/checkoutTimeout");
                if (_checkoutTimeoutNode != null) {
                    scpdbx.checkoutTimeout = _checkoutTimeoutNode.getText();
                }

                ConfigNode _default_check_sqlNode = XmlConfig.selectSingleNode(doc, "/config/db/scpdb" + _x + "/default_check_sql");
                if (_default_check_sqlNode != null) {
                    scpdbx.default_check_sql = _default_check_sqlNode.getText();
                }

                ConfigNode _warnErrorSQLNode = XmlConfig.selectSingleNode(doc, "/config/db/scpdb" + _x + "/warnErrorSQL");
                if (_warnErrorSQLNode != null) {
                    scpdbx.warnErrorSQL = _warnErrorSQLNode.getText();
                }

                ConfigNode _sqlNode = XmlConfig.selectSingleNode(doc, "/config/db/scpdb" + _x + "/sql");
                if (_sqlNode != null) {
                    // DOM getAttribute returns an empty string, not null, for an absent attribute,
                    // so any sql element that was read is later written back.
                    scpdbx.sql$printSQLTrace = _sqlNode.getAttribute("printSQLTrace");

                    // The lookup searches all descendants of sql, not only direct children, and
                    // takes the first match in document order.
                    ConfigNode _SQLTraceFilterNode = _sqlNode.selectSingleChildNode("SQLTraceFilter");
                    if (_SQLTraceFilterNode != null) {
                        scpdbx.sql$$SQLTraceFilter = _SQLTraceFilterNode.getText();
                    }
                }

                ConfigNode _connectionNode = XmlConfig.selectSingleNode(doc, "/config/db/scpdb" + _x + "/connection");
                if (_connectionNode != null) {
                    scpdbx.connection$defaultUser = _connectionNode.getAttribute("defaultUser");
                    ConfigNode _connectionUrlNode = _connectionNode.selectSingleChildNode("url");
                    scpdbx.connection$$url = _connectionUrlNode.getText();
                    // Collects every info element under the parent of the first info found, so
                    // each name/value pair reaches the map.
                    List _connectionInfoNodes = _connectionNode.selectChildNodes("info");
                    for (int j = 0; j < _connectionInfoNodes.size(); j++) {
                        ConfigNode _infoNode = (ConfigNode) _connectionInfoNodes.get(j);
                        String _name = _infoNode.getAttribute("name");
                        String _value = _infoNode.getText();
                        // A later info with the same name replaces the earlier value.
                        scpdbx.connection$$info.put(_name, _value);
                    }
                }

                // Appended in index order; on success the list size equals the parsed count, which
                // buildDocument relies on.
                config.db.scpdbx.add(scpdbx);
            }

        }
        catch (Exception e) {
            // Wrapping keeps a half-read bean from being returned; the original exception stays as
            // the cause.
            logger.error(e);
            throw new IllegalStateException("Failed build bean.", e);
        }
        logger.info("end buildBean(). config=" + config);
        return config;
    }

    /**
     * Each com/talletia/config.xml on the class path is parsed and written to the same file, so only
     * the last one remains.
     */
    public static void main(String[] args) {
        try {
            TransformerFactory tfFac = TransformerFactory.newInstance();
            Transformer tf = tfFac.newTransformer();
            Properties prop = new Properties();
            prop.put(OutputKeys.METHOD, "xml");
            prop.put(OutputKeys.VERSION, "1.0");
            prop.put(OutputKeys.ENCODING, "GB2312");
            prop.put(OutputKeys.INDENT, "yes");
            tf.setOutputProperties(prop);

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            // Finds every copy of the resource visible to OSConfig's class loader, one URL per jar
            // or directory.
            Enumeration _enu = OSConfig.class.getClassLoader().getResources("com/talletia/config.xml");
            while (_enu.hasMoreElements()) {
                URL _url = (URL) _enu.nextElement();
                logger.info("_url=" + _url);
                InputStream _is = _url.openStream();
                try {
                    // The same DocumentBuilder and Transformer are reused for each URL in turn.
                    Document document = builder.parse(_is);

                    OutputStream _os = new FileOutputStream("D:/dd.xml");
                    try {
                        tf.transform(new DOMSource(document), new StreamResult(_os));
                    }
                    finally {
                        _os.close();
                    }
                }
                finally {
                    _is.close();
                }
            }

        }
        catch (Exception e) {
            logger.error(e);
        }

    }

    /**
     * Writes root config with a URL comment, then db with drivers, scpnum and scpdb1..N. A failure
     * is logged and whatever doc holds is returned: null if the builder could not be made,
     * otherwise a partly built tree.
     */
    static Document buildDocument(List beans) {

        logger.info("begin buildDocument().");
        Document doc = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.newDocument();
            Element root = doc.createElement("config");
            doc.appendChild(root);

            // Example for two beans: "Found follow 2 urls [url=A\nurl=B\n]".
            String _urls = "Found follow " + beans.size() + " urls [";
            for (int i = 0; i < beans.size(); i++) {
                CONFIG _bean = (CONFIG) beans.get(i);
                _urls += _bean.comment + "\n";
            }
            _urls += "]";
            Comment _urlscomment = doc.createComment(_urls);
            root.appendChild(_urlscomment);

            Element db = doc.createElement("db");
            root.appendChild(db);

            Element drivers = doc.createElement("drivers");
            db.appendChild(drivers);
            Element scpnum = doc.createElement("scpnum");
            db.appendChild(scpnum);

            List _drivers = new ArrayList();
            int _scpnum = 0;
            List _scpdbxs = new ArrayList();

            for (int i = 0; i < beans.size(); i++) {
                CONFIG _bean = (CONFIG) beans.get(i);

                if (_bean.db.drivers != null) {
                    // Splitting on single spaces leaves empty items between runs of spaces; these
                    // are skipped, and each driver is kept once in first-seen order, so "a b" and
                    // "b  c" give "a b c".
                    String[] _driversArray = _bean.db.drivers.split(" ");
                    for (int j = 0; j < _driversArray.length; j++) {
                        String _item = _driversArray[j];
                        if (_item == null || _item.trim().length() == 0) {
                            continue;
                        }
                        if (!_drivers.contains(_item)) {
                            _drivers.add(_item);
                        }
                    }
                }
                if (_bean.db.scpnum != null) {
                    int _scp = ConfigTypeUtil.toInt(_bean.db.scpnum, 0);
                    // A bean is merged only when its count equals its number of entries; otherwise
                    // neither its count nor any of its entries are taken, though its drivers still
                    // are. With A "2"/2 entries, B "1"/1 entry and C "2"/1 entry, scpnum is 3 and
                    // C is dropped.
                    if (_scp == _bean.db.scpdbx.size()) {
                        _scpnum += _scp;
                        // This parses the same text again as _scp, so a zero count only logs and
                        // adds no entries.
                        if (ConfigTypeUtil.toInt(_bean.db.scpnum, 0) == 0) {
                            logger.info("scpnum zeor. bean=" + _bean);
                        }
                        else {
                            int _num = ConfigTypeUtil.toInt(_bean.db.scpnum, 0);
                            for (int j = 0; j < _num; j++) {
                                SCPDBX _item = (SCPDBX) _bean.db.scpdbx.get(j);
                                _scpdbxs.add(_item);
                            }
                        }
                    }
                    else {
                        logger.warn("scpnum not equal scpdbx. bean=" + _bean);
                    }
                }
                else {
                    logger.warn("scpnum null. bean=" + _bean);
                }
            }

            // Joins the kept drivers with single spaces; trim removes the trailing one and leaves
            // an empty string when no driver was found.
            String _driversText = "";
            for (int i = 0; i < _drivers.size(); i++) {
                String _item = (String) _drivers.get(i);
                _driversText += _item + " ";
            }
            _driversText = _driversText.trim();
            drivers.appendChild(doc.createTextNode(_driversText));

            scpnum.appendChild(doc.createTextNode(String.valueOf(_scpnum)));

            for (int i = 0; i < _scpdbxs.size(); i++) {
                SCPDBX _item = (SCPDBX) _scpdbxs.get(i);

                // Entries are renumbered by position across all beans, so the second bean's scpdb1
                // becomes scpdb3 after a first bean with two entries.
                int _x = i + 1;
                Element scpdbx = doc.createElement("scpdb" + _x);
                db.appendChild(scpdbx);
                // Every merged entry gets poolType 2, whatever its source held.
                scpdbx.setAttribute("poolType", "2");

                Comment comment = doc.createComment(_item.comment);
                scpdbx.appendChild(comment);

                Element scpid = doc.createElement("scpid");
                scpid.appendChild(doc.createTextNode(_item.scpid));
                scpdbx.appendChild(scpid);

                if (_item.maxconn != null) {
                    Element maxconn = doc.createElement("maxconn");
                    maxconn.appendChild(doc.createTextNode(_item.maxconn));
                    scpdbx.appendChild(maxconn);
                }
                if (_item.minconn != null) {
                    Element minconn = doc.createElement("minconn");
                    minconn.appendChild(doc.createTextNode(_item.minconn));
                    scpdbx.appendChild(minconn);
                }

                if (_item.timeout != null) {
                    Element timeout = doc.createElement("timeout");
                    timeout.appendChild(doc.createTextNode(_item.timeout));
                    scpdbx.appendChild(timeout);
                }

                if (_item.checkoutTimeout != null) {
                    Element checkoutTimeout = doc.createElement("checkoutTimeout");
                    checkoutTimeout.appendChild(doc.createTextNode(_item.checkoutTimeout));
                    scpdbx.appendChild(checkoutTimeout);
                }

                if (_item.default_check_sql != null) {
                    Element default_check_sql = doc.createElement("default_check_sql");
                    default_check_sql.appendChild(doc.createTextNode(_item.default_check_sql));
                    scpdbx.appendChild(default_check_sql);
                }

                if (_item.warnErrorSQL != null) {
                    Element warnErrorSQL = doc.createElement("warnErrorSQL");
                    warnErrorSQL.appendChild(doc.createTextNode(_item.warnErrorSQL));
                    scpdbx.appendChild(warnErrorSQL);
                }

                // Whether sql and its SQLTraceFilter child are written depends only on
                // printSQLTrace being non-null; a filter without that attribute value is not
                // written.
                if (_item.sql$printSQLTrace != null) {
                    Element sql = doc.createElement("sql");
                    Attr printSQLTrace = doc.createAttribute("printSQLTrace");
                    printSQLTrace.setValue(_item.sql$printSQLTrace);
                    sql.setAttributeNode(printSQLTrace);
                    scpdbx.appendChild(sql);
                    if (_item.sql$$SQLTraceFilter != null) {
                        Element sqlTraceFilterElement = doc.createElement("SQLTraceFilter");
                        sqlTraceFilterElement.appendChild(doc.createTextNode(_item.sql$$SQLTraceFilter));
                        sql.appendChild(sqlTraceFilterElement);
                    }
                }

                // A connection element is written for every entry, whether or not its source block
                // had one.
                Element connection = doc.createElement("connection");
                Attr defaultUser = doc.createAttribute("defaultUser");
                defaultUser.setValue(_item.connection$defaultUser);
                connection.setAttributeNode(defaultUser);
                scpdbx.appendChild(connection);
                Element connectionUrlElement = doc.createElement("url");
                connectionUrlElement.appendChild(doc.createTextNode(_item.connection$$url));
                connection.appendChild(connectionUrlElement);

                // Info elements follow the map's key iteration order, not the order they had in
                // the source file.
                Iterator it = _item.connection$$info.keySet().iterator();
                while (it.hasNext()) {
                    String _name = (String) it.next();
                    String _value = (String) _item.connection$$info.get(_name);

                    Element info = doc.createElement("info");

                    Attr name = doc.createAttribute("name");
                    name.setValue(_name);
                    info.setAttributeNode(name);
                    info.appendChild(doc.createTextNode(_value));

                    connection.appendChild(info);
                }
            }

        }
        catch (Exception e) {
            // The error is only logged; the caller still receives the document as built so far.
            logger.error(e);
        }

        logger.info("end buildDocument()");
        return doc;
    }
}
