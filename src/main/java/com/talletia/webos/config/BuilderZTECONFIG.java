/*
 * Converts parsed configuration XML into a tree of config beans, and merges several such trees
 * into one output document. buildBean walks one parsed Document through XmlConfig path queries and
 * fills a ZTECONFIG with its ThreadPool, WinMgt, omm and FTPService parts, tagging each part with
 * the source URL. buildDocument takes a list of these beans, sorts their parts by kind, merges
 * each kind through the private _merge helpers, and writes one config document with XML comments
 * naming the contributing URLs. The expected order is buildBean once per source, then
 * buildDocument over the collected beans; getMergeXmlPath gives a unique name for merged output,
 * and main is a standalone parse-and-rewrite run.
 */
package com.talletia.webos.config;

import com.talletia._utillog.JOSLogger;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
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

/**
 * Package-private holder of static helpers; apart from the shared logger it keeps no state, so its
 * methods can be called in any order.
 */
class BuilderZTECONFIG {
    /**
     * Used by every method here for begin/end tracing and for the exceptions the methods catch and
     * log instead of throwing.
     */
    static JOSLogger logger = JOSLogger.getLogger(BuilderZTECONFIG.class);

    /**
     * Builds one bean from one parsed source. A null doc gives null; otherwise a bean is returned
     * even when reading fails partway, because the catch below only logs, so the caller may get a
     * bean whose later parts are unset. The url goes only into the comment strings that
     * buildDocument later writes out.
     */
    static ZTECONFIG buildBean(Document doc, URL url) {
        logger.info("begin buildBean()");

        if (doc == null) {
            logger.error("doc is null:" + doc);
            return null;
        }
        ZTECONFIG zteconfig = new ZTECONFIG();
        // The top-level comment has no trailing semicolon, unlike the part comments; buildDocument
        // joins these top-level comments one per line in its header comment.
        zteconfig.comment = "url=" + url;
        try {
            // Each ThreadPool element under the root becomes its own THREADPOOL; nothing is merged
            // at this stage, so two elements with the same name both land in ThreadPools.
            List _threadPoolNodes = XmlConfig.selectNodes(doc, "/config/ThreadPool");
            for (int i = 0; i < _threadPoolNodes.size(); i++) {
                THREADPOOL threadPool = new THREADPOOL();
                ConfigNode _threadPoolNode = (ConfigNode) _threadPoolNodes.get(i);
                // Each part carries its source URL so buildDocument can emit it as an XML comment
                // beside the merged element.
                threadPool.comment = "url=" + url + ";";
                threadPool.name = _threadPoolNode.getAttributeOrNullIfUnfound("name");
                // The older attribute thdPoolName is read only when name is absent; when both are
                // present, name wins.
                if (threadPool.name == null) threadPool.name = _threadPoolNode.getAttributeOrNullIfUnfound("thdPoolName");	//兼容处理

                threadPool.initPoolSize = _threadPoolNode.getAttributeOrNullIfUnfound("initPoolSize");
                // Same fallback for size: thdPoolSize is read only when initPoolSize is missing.
                // maxPoolSize, maxWaitingTask and processTimeout have no fallback and stay null
                // when absent, which buildDocument treats as leaving the attribute out.
                if (threadPool.initPoolSize == null) threadPool.initPoolSize = _threadPoolNode.getAttributeOrNullIfUnfound("thdPoolSize");	//兼容处理

                threadPool.maxPoolSize = _threadPoolNode.getAttributeOrNullIfUnfound("maxPoolSize");
                threadPool.maxWaitingTask = _threadPoolNode.getAttributeOrNullIfUnfound("maxWaitingTask");
                threadPool.processTimeout = _threadPoolNode.getAttributeOrNullIfUnfound("processTimeout");
                // Pools are appended in document order, which later decides which of two equal
                // pools _mergeThreadPool keeps.
                zteconfig.ThreadPools.add(threadPool);
            }

            // At most one WinMgt part is read per source. The bean is attached to zteconfig before
            // its fields are filled, so a failure inside this block still leaves a partly filled
            // WinMgt on the returned bean.
            ConfigNode _winmgtNode = XmlConfig.selectSingleNode(doc, "/config/WinMgt");
            if (_winmgtNode != null) {
                WINMGT winmgt = new WINMGT();
                zteconfig.WinMgt = winmgt;
                winmgt.comment = "url=" + url + ";";
                // connecttype is read with getAttribute while the next three use the
                // null-returning variant; buildDocument writes connecttype without a null check
                // and the other three only when non-null.
                winmgt.WinMgt$connecttype = _winmgtNode.getAttribute("connecttype");
                winmgt.WinMgt$webagentport = _winmgtNode.getAttributeOrNullIfUnfound("webagentport");
                winmgt.WinMgt$checkinteval = _winmgtNode.getAttributeOrNullIfUnfound("checkinteval");
                winmgt.WinMgt$listenermode = _winmgtNode.getAttributeOrNullIfUnfound("listenermode");

                // iptv_key and sync_key are looked up as children of this WinMgt node, and each
                // attribute is copied only when present, so a missing offset or length leaves the
                // field at whatever the WINMGT constructor set.
                ConfigNode _iptv_keyNode = _winmgtNode.selectSingleChildNode("iptv_key");
                if (_iptv_keyNode != null) {

                    if (_iptv_keyNode.hasAttribute("offset"))
                        winmgt.iptv_key$offset = _iptv_keyNode.getAttribute("offset");

                    if (_iptv_keyNode.hasAttribute("length"))
                        winmgt.iptv_key$length = _iptv_keyNode.getAttribute("length");
                }
                ConfigNode _sync_keyNode = _winmgtNode.selectSingleChildNode("sync_key");
                if (_sync_keyNode != null) {
                    if (_sync_keyNode.hasAttribute("offset"))
                        winmgt.sync_key$offset = _sync_keyNode.getAttribute("offset");
                    if (_sync_keyNode.hasAttribute("length"))
                        winmgt.sync_key$length = _sync_keyNode.getAttribute("length");
                }

                // Unlike the key children, the events, the general element and the modules are
                // selected with absolute paths from the document root, not relative to
                // _winmgtNode. Each event element yields one EVENT holding req and rsp, in
                // document order.
                List _iptv_event$eventNodeList = XmlConfig.selectNodes(doc, "/config/WinMgt/iptv_event/event");
                for (int i = 0; i < _iptv_event$eventNodeList.size(); i++) {
                    ConfigNode _eventNode = (ConfigNode) _iptv_event$eventNodeList.get(i);
                    EVENT event = new EVENT();
                    event.req = _eventNode.getAttribute("req");
                    event.rsp = _eventNode.getAttribute("rsp");
                    winmgt.iptv_event$$event.add(event);
                }
                // general is optional; when present, every attribute except asserver is read with
                // getAttribute, and asserver with the null-returning variant.
                ConfigNode _generalNode = XmlConfig.selectSingleNode(doc, "/config/WinMgt/general");
                if (_generalNode != null) {
                    winmgt.general$name = _generalNode.getAttribute("name");
                    winmgt.general$module = _generalNode.getAttribute("module");
                    winmgt.general$postoffice = _generalNode.getAttribute("postoffice");
                    winmgt.general$area = _generalNode.getAttribute("area");
                    winmgt.general$ip = _generalNode.getAttribute("ip");
                    winmgt.general$port = _generalNode.getAttribute("port");
                    winmgt.general$asserver = _generalNode.getAttributeOrNullIfUnfound("asserver");
                }

                // Each module element becomes a MODULE tagged with the source URL; _mergeWinMgt
                // later uses MODULE equality to spot the same module from different sources and
                // join their names.
                List _moduleNodeList = XmlConfig.selectNodes(doc, "/config/WinMgt/module");
                for (int i = 0; i < _moduleNodeList.size(); i++) {
                    MODULE module = new MODULE();
                    module.comment = "url=" + url + ";";
                    ConfigNode _moduleNode = (ConfigNode) _moduleNodeList.get(i);
                    // All module attributes are read with getAttribute; buildDocument writes each
                    // one only when it is non-null.
                    module.name = _moduleNode.getAttribute("name");
                    module.module = _moduleNode.getAttribute("module");
                    module.postoffice = _moduleNode.getAttribute("postoffice");
                    module.area = _moduleNode.getAttribute("area");
                    module.ip = _moduleNode.getAttribute("ip");
                    module.port = _moduleNode.getAttribute("port");
                    winmgt.moduleList.add(module);
                }
            }

            // omm is optional, but once it exists the alarm child, the alarm's pno and event
            // children, and the statistic child with its pno, event and sysstatistic children are
            // read without null checks, so the source must contain all of them. If one is absent,
            // the resulting exception is caught below and the bean comes back with omm partly
            // filled.
            ConfigNode _ommNode = XmlConfig.selectSingleNode(doc, "/config/omm");
            if (_ommNode != null) {
                OMM omm = new OMM();
                zteconfig.omm = omm;
                omm.comment = "url=" + url + ";";
                ConfigNode _alarmNode = _ommNode.selectSingleChildNode("alarm");
                // This relies on the new OMM already holding an alarm object; the same holds for
                // statistic and alarm.sysalarm_ further down.
                omm.alarm.modulename = _alarmNode.getAttribute("modulename");
                omm.alarm.timeoutmill = _alarmNode.getAttribute("timeoutmill");
                omm.alarm.sysalarm = _alarmNode.getAttribute("sysalarm");
                omm.alarm.sendrestartnum = _alarmNode.getAttribute("sendrestartnum");

                ConfigNode _alarm$$pnoNode = _alarmNode.selectSingleChildNode("pno");
                omm.alarm.pno$localpno = _alarm$$pnoNode.getAttribute("localpno");
                omm.alarm.pno$remotepno = _alarm$$pnoNode.getAttribute("remotepno");
                omm.alarm.pno$remotebeatpno = _alarm$$pnoNode.getAttribute("remotebeatpno");

                ConfigNode _alarm$$eventNode = _alarmNode.selectSingleChildNode("event");
                omm.alarm.event$restartevent = _alarm$$eventNode.getAttribute("restartevent");
                omm.alarm.event$restartackevent = _alarm$$eventNode.getAttribute("restartackevent");
                omm.alarm.event$beatrequestevent = _alarm$$eventNode.getAttribute("beatrequestevent");
                omm.alarm.event$beatresponseevent = _alarm$$eventNode.getAttribute("beatresponseevent");
                omm.alarm.event$alarmevent = _alarm$$eventNode.getAttribute("alarmevent");
                omm.alarm.event$alarmackevent = _alarm$$eventNode.getAttribute("alarmackevent");
                omm.alarm.event$restoreevent = _alarm$$eventNode.getAttribute("restoreevent");
                omm.alarm.event$restoreackevent = _alarm$$eventNode.getAttribute("restoreackevent");

                // sysalarm is the one optional child of alarm. When present, its seven metric
                // children are each required and each fill the same eight fields: four
                // pre-prefixed attributes (prealarmcode, preid, prewarnvalue, precanrestore) and
                // their four unprefixed counterparts.
                ConfigNode _alarm$$sysalarmNode = _alarmNode.selectSingleChildNode("sysalarm");
                if (_alarm$$sysalarmNode != null) {
                    omm.alarm.sysalarm_.intervalsecond = _alarm$$sysalarmNode.getAttribute("intervalsecond");

                    // The same eight-field block repeats for each metric; adding a metric means
                    // adding a block here and a matching element block in buildDocument.
                    ConfigNode _cpuusedratioNode = _alarm$$sysalarmNode.selectSingleChildNode("cpuusedratio");
                    omm.alarm.sysalarm_.cpuusedratio$prealarmcode = _cpuusedratioNode.getAttribute("prealarmcode");
                    omm.alarm.sysalarm_.cpuusedratio$preid = _cpuusedratioNode.getAttribute("preid");
                    omm.alarm.sysalarm_.cpuusedratio$prewarnvalue = _cpuusedratioNode.getAttribute("prewarnvalue");
                    omm.alarm.sysalarm_.cpuusedratio$precanrestore = _cpuusedratioNode.getAttribute("precanrestore");
                    omm.alarm.sysalarm_.cpuusedratio$alarmcode = _cpuusedratioNode.getAttribute("alarmcode");
                    omm.alarm.sysalarm_.cpuusedratio$id = _cpuusedratioNode.getAttribute("id");
                    omm.alarm.sysalarm_.cpuusedratio$warnvalue = _cpuusedratioNode.getAttribute("warnvalue");
                    omm.alarm.sysalarm_.cpuusedratio$canrestore = _cpuusedratioNode.getAttribute("canrestore");

                    ConfigNode _memoryusedratioNode = _alarm$$sysalarmNode.selectSingleChildNode("memoryusedratio");
                    omm.alarm.sysalarm_.memoryusedratio$prealarmcode = _memoryusedratioNode.getAttribute("prealarmcode");
                    omm.alarm.sysalarm_.memoryusedratio$preid = _memoryusedratioNode.getAttribute("preid");
                    omm.alarm.sysalarm_.memoryusedratio$prewarnvalue = _memoryusedratioNode.getAttribute("prewarnvalue");
                    omm.alarm.sysalarm_.memoryusedratio$precanrestore = _memoryusedratioNode.getAttribute("precanrestore");
                    omm.alarm.sysalarm_.memoryusedratio$alarmcode = _memoryusedratioNode.getAttribute("alarmcode");
                    omm.alarm.sysalarm_.memoryusedratio$id = _memoryusedratioNode.getAttribute("id");
                    omm.alarm.sysalarm_.memoryusedratio$warnvalue = _memoryusedratioNode.getAttribute("warnvalue");
                    omm.alarm.sysalarm_.memoryusedratio$canrestore = _memoryusedratioNode.getAttribute("canrestore");

                    ConfigNode _diskusedratioNode = _alarm$$sysalarmNode.selectSingleChildNode("diskusedratio");
                    omm.alarm.sysalarm_.diskusedratio$prealarmcode = _diskusedratioNode.getAttribute("prealarmcode");
                    omm.alarm.sysalarm_.diskusedratio$preid = _diskusedratioNode.getAttribute("preid");
                    omm.alarm.sysalarm_.diskusedratio$prewarnvalue = _diskusedratioNode.getAttribute("prewarnvalue");
                    omm.alarm.sysalarm_.diskusedratio$precanrestore = _diskusedratioNode.getAttribute("precanrestore");
                    omm.alarm.sysalarm_.diskusedratio$alarmcode = _diskusedratioNode.getAttribute("alarmcode");
                    omm.alarm.sysalarm_.diskusedratio$id = _diskusedratioNode.getAttribute("id");
                    omm.alarm.sysalarm_.diskusedratio$warnvalue = _diskusedratioNode.getAttribute("warnvalue");
                    omm.alarm.sysalarm_.diskusedratio$canrestore = _diskusedratioNode.getAttribute("canrestore");

                    ConfigNode _diskioNode = _alarm$$sysalarmNode.selectSingleChildNode("diskio");
                    omm.alarm.sysalarm_.diskio$prealarmcode = _diskioNode.getAttribute("prealarmcode");
                    omm.alarm.sysalarm_.diskio$preid = _diskioNode.getAttribute("preid");
                    omm.alarm.sysalarm_.diskio$prewarnvalue = _diskioNode.getAttribute("prewarnvalue");
                    omm.alarm.sysalarm_.diskio$precanrestore = _diskioNode.getAttribute("precanrestore");
                    omm.alarm.sysalarm_.diskio$alarmcode = _diskioNode.getAttribute("alarmcode");
                    omm.alarm.sysalarm_.diskio$id = _diskioNode.getAttribute("id");
                    omm.alarm.sysalarm_.diskio$warnvalue = _diskioNode.getAttribute("warnvalue");
                    omm.alarm.sysalarm_.diskio$canrestore = _diskioNode.getAttribute("canrestore");

                    ConfigNode _swapusedratioNode = _alarm$$sysalarmNode.selectSingleChildNode("swapusedratio");
                    omm.alarm.sysalarm_.swapusedratio$prealarmcode = _swapusedratioNode.getAttribute("prealarmcode");
                    omm.alarm.sysalarm_.swapusedratio$preid = _swapusedratioNode.getAttribute("preid");
                    omm.alarm.sysalarm_.swapusedratio$prewarnvalue = _swapusedratioNode.getAttribute("prewarnvalue");
                    omm.alarm.sysalarm_.swapusedratio$precanrestore = _swapusedratioNode.getAttribute("precanrestore");
                    omm.alarm.sysalarm_.swapusedratio$alarmcode = _swapusedratioNode.getAttribute("alarmcode");
                    omm.alarm.sysalarm_.swapusedratio$id = _swapusedratioNode.getAttribute("id");
                    omm.alarm.sysalarm_.swapusedratio$warnvalue = _swapusedratioNode.getAttribute("warnvalue");
                    omm.alarm.sysalarm_.swapusedratio$canrestore = _swapusedratioNode.getAttribute("canrestore");

                    ConfigNode _ethernetioreceiveNode = _alarm$$sysalarmNode.selectSingleChildNode("ethernetioreceive");
                    omm.alarm.sysalarm_.ethernetioreceive$prealarmcode = _ethernetioreceiveNode.getAttribute("prealarmcode");
                    omm.alarm.sysalarm_.ethernetioreceive$preid = _ethernetioreceiveNode.getAttribute("preid");
                    omm.alarm.sysalarm_.ethernetioreceive$prewarnvalue = _ethernetioreceiveNode.getAttribute("prewarnvalue");
                    omm.alarm.sysalarm_.ethernetioreceive$precanrestore = _ethernetioreceiveNode.getAttribute("precanrestore");
                    omm.alarm.sysalarm_.ethernetioreceive$alarmcode = _ethernetioreceiveNode.getAttribute("alarmcode");
                    omm.alarm.sysalarm_.ethernetioreceive$id = _ethernetioreceiveNode.getAttribute("id");
                    omm.alarm.sysalarm_.ethernetioreceive$warnvalue = _ethernetioreceiveNode.getAttribute("warnvalue");
                    omm.alarm.sysalarm_.ethernetioreceive$canrestore = _ethernetioreceiveNode.getAttribute("canrestore");

                    ConfigNode _ethernetiosendNode = _alarm$$sysalarmNode.selectSingleChildNode("ethernetiosend");
                    omm.alarm.sysalarm_.ethernetiosend$prealarmcode = _ethernetiosendNode.getAttribute("prealarmcode");
                    omm.alarm.sysalarm_.ethernetiosend$preid = _ethernetiosendNode.getAttribute("preid");
                    omm.alarm.sysalarm_.ethernetiosend$prewarnvalue = _ethernetiosendNode.getAttribute("prewarnvalue");
                    omm.alarm.sysalarm_.ethernetiosend$precanrestore = _ethernetiosendNode.getAttribute("precanrestore");
                    omm.alarm.sysalarm_.ethernetiosend$alarmcode = _ethernetiosendNode.getAttribute("alarmcode");
                    omm.alarm.sysalarm_.ethernetiosend$id = _ethernetiosendNode.getAttribute("id");
                    omm.alarm.sysalarm_.ethernetiosend$warnvalue = _ethernetiosendNode.getAttribute("warnvalue");
                    omm.alarm.sysalarm_.ethernetiosend$canrestore = _ethernetiosendNode.getAttribute("canrestore");
                }
                // statistic is read as a required child of omm, outside the sysalarm check,
                // together with its pno, event and sysstatistic children.
                ConfigNode _statisticNode = _ommNode.selectSingleChildNode("statistic");
                omm.statistic.modulename = _statisticNode.getAttribute("modulename");
                omm.statistic.intervalmill = _statisticNode.getAttribute("intervalmill");
                omm.statistic.cyclenum = _statisticNode.getAttribute("cyclenum");
                omm.statistic.sendlimit = _statisticNode.getAttribute("sendlimit");
                omm.statistic.sysstatistic = _statisticNode.getAttribute("sysstatistic");

                ConfigNode _pnoNode = _statisticNode.selectSingleChildNode("pno");
                omm.statistic.pno$localpno = _pnoNode.getAttribute("localpno");
                omm.statistic.pno$remotepno = _pnoNode.getAttribute("remotepno");
                omm.statistic.pno$deviceremotepno = _pnoNode.getAttribute("deviceremotepno");

                ConfigNode _eventNode = _statisticNode.selectSingleChildNode("event");
                omm.statistic.event$reportevent = _eventNode.getAttribute("reportevent");
                omm.statistic.event$responseevent = _eventNode.getAttribute("responseevent");
                omm.statistic.event$devicereportevent = _eventNode.getAttribute("devicereportevent");

                // Only intervalsecond is taken from the sysstatistic child element, which is
                // separate from the sysstatistic attribute read above on the statistic element
                // itself.
                ConfigNode _sysstatisticNode = _statisticNode.selectSingleChildNode("sysstatistic");
                omm.statistic.sysstatistic$intervalsecond = _sysstatisticNode.getAttribute("intervalsecond");
            }

            // FTPService is optional; each info child becomes one INFO with fileType and
            // transType, and duplicates are kept here and are removed only when buildDocument
            // merges.
            ConfigNode _ftpServiceNode = XmlConfig.selectSingleNode(doc, "/config/FTPService");
            if (_ftpServiceNode != null) {
                FTPSERVICE ftpService = new FTPSERVICE();
                ftpService.comment = "url=" + url + ";";
                zteconfig.FTPService = ftpService;
                List _infoNodeList = XmlConfig.selectNodes(doc, "/config/FTPService/info");
                for (int i = 0; i < _infoNodeList.size(); i++) {
                    ConfigNode _infoNode = (ConfigNode) _infoNodeList.get(i);
                    INFO _info = new INFO();
                    _info.fileType = _infoNode.getAttribute("fileType");
                    _info.transType = _infoNode.getAttribute("transType");
                    ftpService.infos.add(_info);
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers can tell a complete bean from a
            // partial one only through the log.
            logger.error(e);
        }
        // zteconfig is concatenated into the log line, so its toString decides what gets printed.
        logger.info("end buildBean(). ztecofig=" + zteconfig);
        return zteconfig;

    }

    /**
     * Merges a list of ZTECONFIG beans into a new DOM Document rooted at config. Children follow a
     * fixed order: a header comment listing all source URLs, then the ThreadPool elements, then
     * WinMgt and omm when any source had them, and last FTPService, which is written even when no
     * source had one. On an exception the error is logged and the document built so far is
     * returned, or null if the document itself could not be created.
     */
    static Document buildDocument(List beans) {
        logger.info("begin buildDocument().");
        Document doc = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // A fresh in-memory document; nothing here reads or writes the sources the beans came
            // from.
            doc = builder.newDocument();
            //创建根结点config
            Element zteconfig = doc.createElement("config");
            //将config节点添加到doc文档.
            doc.appendChild(zteconfig);

            //统计所有的url
            String _urls = "Found follow " + beans.size() + " urls [";
            // Builds the header text; with two beans it reads "Found follow 2 urls [url=A", a
            // newline, "url=B", a newline and "]", one bean comment per line.
            for (int i = 0; i < beans.size(); i++) {
                ZTECONFIG _bean = (ZTECONFIG) beans.get(i);
                _urls += _bean.comment + "\n";
            }
            _urls += "]";
            // The header comment is appended before any element, so it heads the root's children.
            Comment _urlscomment = doc.createComment(_urls);
            zteconfig.appendChild(_urlscomment);

            //分类所有bean
            List _threadPoolList = new ArrayList();
            List _winmgtList = new ArrayList();
            List _ommList = new ArrayList();
            List _ftpserviceList = new ArrayList();
            // Sorts the parts of all beans into one list per kind. Thread pools from every bean
            // are flattened into one list, while a bean adds to the WinMgt, omm or FTPService list
            // only when it has that part, so these three lists never receive null from a bean.
            for (int i = 0; i < beans.size(); i++) {
                ZTECONFIG _bean = (ZTECONFIG) beans.get(i);
                for (int j = 0; j < _bean.ThreadPools.size(); j++) {
                    THREADPOOL _item = (THREADPOOL) _bean.ThreadPools.get(j);
                    _threadPoolList.add(_item);
                }
                if (_bean.WinMgt != null) _winmgtList.add(_bean.WinMgt);
                if (_bean.omm != null) _ommList.add(_bean.omm);
                if (_bean.FTPService != null) _ftpserviceList.add(_bean.FTPService);
            }

            //融合子属性值

            _threadPoolList = _mergeThreadPool(_threadPoolList);

            //threadpool
            for (int i = 0; i < _threadPoolList.size(); i++) {
                THREADPOOL _item = (THREADPOOL) _threadPoolList.get(i);

                Element ThreadPool = doc.createElement("ThreadPool");
                // Each kept pool is written as its URL comment followed by the ThreadPool element,
                // so in the output each comment sits directly above the element it describes.
                Comment comment = doc.createComment(_item.comment);
                zteconfig.appendChild(comment);
                zteconfig.appendChild(ThreadPool);

                // Null fields are skipped rather than written empty, so an attribute absent in
                // every source stays absent in the merged file.
                if (_item.name != null) ThreadPool.setAttribute("name", _item.name);
                if (_item.initPoolSize != null) ThreadPool.setAttribute("initPoolSize", _item.initPoolSize);
                if (_item.maxPoolSize != null) ThreadPool.setAttribute("maxPoolSize", _item.maxPoolSize);
                if (_item.maxWaitingTask != null) ThreadPool.setAttribute("maxWaitingTask", _item.maxWaitingTask);
                if (_item.processTimeout != null) ThreadPool.setAttribute("processTimeout", _item.processTimeout);
            }

            // _mergeWinMgt returns null only when no bean had a WinMgt; then neither the WinMgt
            // comment nor the element is written.
            WINMGT _winmgtBean = _mergeWinMgt(_winmgtList);
            if (_winmgtBean != null) {
                // The comment names every contributing source, including those whose WinMgt
                // _mergeWinMgt skipped as differing, joined only by each comment's own trailing
                // semicolon, e.g. "Urls:url=A;url=B;".
                String _winmgtCommentStr = "Urls:";
                for (int i = 0; i < _winmgtList.size(); i++) {
                    WINMGT _item = (WINMGT) _winmgtList.get(i);
                    _winmgtCommentStr += _item.comment;
                }
                Comment _winmgtComment = doc.createComment(_winmgtCommentStr);
                // The Urls comment is appended to the root just before the WinMgt element, so it
                // ends up directly above it.
                zteconfig.appendChild(_winmgtComment);

                //winmgt
                Element WinMgt = doc.createElement("WinMgt");
                zteconfig.appendChild(WinMgt);

                // connecttype is set with no null check, matching buildBean, which reads it with
                // getAttribute.
                WinMgt.setAttribute("connecttype", _winmgtBean.WinMgt$connecttype);
                if (_winmgtBean.WinMgt$webagentport != null)
                    WinMgt.setAttribute("webagentport", _winmgtBean.WinMgt$webagentport);
                if (_winmgtBean.WinMgt$checkinteval != null)
                    WinMgt.setAttribute("checkinteval", _winmgtBean.WinMgt$checkinteval);
                if (_winmgtBean.WinMgt$listenermode != null)
                    WinMgt.setAttribute("listenermode", _winmgtBean.WinMgt$listenermode);

                //iptv_event
                Element iptv_event = doc.createElement("iptv_event");
                // iptv_event is written even when there are no events; its events keep the merged
                // order, the target's own events first, then new ones from later sources.
                WinMgt.appendChild(iptv_event);
                for (int i = 0; i < _winmgtBean.iptv_event$$event.size(); i++) {
                    EVENT _item = (EVENT) _winmgtBean.iptv_event$$event.get(i);
                    Element event = doc.createElement("event");
                    iptv_event.appendChild(event);
                    event.setAttribute("req", _item.req);
                    event.setAttribute("rsp", _item.rsp);
                }

                //general
                Element general = doc.createElement("general");
                // general is always appended; each attribute is added only when non-null, through
                // Attr nodes, which for these plain names has the same result as setAttribute.
                WinMgt.appendChild(general);
                if (_winmgtBean.general$name != null) {
                    Attr name = doc.createAttribute("name");
                    name.setValue(_winmgtBean.general$name);
                    general.setAttributeNode(name);
                }
                if (_winmgtBean.general$module != null) {
                    Attr module = doc.createAttribute("module");
                    module.setValue(_winmgtBean.general$module);
                    general.setAttributeNode(module);
                }
                if (_winmgtBean.general$postoffice != null) {
                    Attr postoffice = doc.createAttribute("postoffice");
                    postoffice.setValue(_winmgtBean.general$postoffice);
                    general.setAttributeNode(postoffice);
                }
                if (_winmgtBean.general$area != null) {
                    Attr area = doc.createAttribute("area");
                    area.setValue(_winmgtBean.general$area);
                    general.setAttributeNode(area);
                }
                if (_winmgtBean.general$ip != null) {
                    Attr ip = doc.createAttribute("ip");
                    ip.setValue(_winmgtBean.general$ip);
                    general.setAttributeNode(ip);
                }
                if (_winmgtBean.general$port != null) {
                    Attr port = doc.createAttribute("port");
                    port.setValue(_winmgtBean.general$port);
                    general.setAttributeNode(port);
                }
                if (_winmgtBean.general$asserver != null) {
                    Attr asserver = doc.createAttribute("asserver");
                    asserver.setValue(_winmgtBean.general$asserver);
                    general.setAttributeNode(asserver);
                }

                // Modules follow general, each preceded by a comment with its source URL. Names
                // joined by _mergeWinMgt show up here, e.g. "a-b"; localpno and modulepno are
                // written only when the bean holds them.
                for (int i = 0; i < _winmgtBean.moduleList.size(); i++) {
                    MODULE _item = (MODULE) _winmgtBean.moduleList.get(i);

                    Comment comment = doc.createComment(_item.comment);
                    Element module = doc.createElement("module");
                    WinMgt.appendChild(comment);
                    WinMgt.appendChild(module);
                    if (_item.name != null) module.setAttribute("name", _item.name);
                    if (_item.module != null) module.setAttribute("module", _item.module);
                    if (_item.postoffice != null) module.setAttribute("postoffice", _item.postoffice);
                    if (_item.ip != null) module.setAttribute("ip", _item.ip);
                    if (_item.port != null) module.setAttribute("port", _item.port);
                    if (_item.area != null) module.setAttribute("area", _item.area);
                    if (_item.localpno != null) module.setAttribute("localpno", _item.localpno);
                    if (_item.modulepno != null) module.setAttribute("modulepno", _item.modulepno);
                }
            }


            // Only one omm survives the merge, yet the Urls comment below names every source that
            // had one, and a second comment then carries the chosen bean's own URL.
            OMM _ommBean = _mergeOmm(_ommList);
            if (_ommBean != null) {
                String _ommCommentStr = "Urls:";
                for (int i = 0; i < _ommList.size(); i++) {
                    OMM _item = (OMM) _ommList.get(i);
                    _ommCommentStr += _item.comment;
                }
                Comment _ommComment = doc.createComment(_ommCommentStr);
                zteconfig.appendChild(_ommComment);

                //omm
                Element omm = doc.createElement("omm");
                Comment comment = doc.createComment(_ommBean.comment);
                zteconfig.appendChild(comment);
                // Every omm child element is written even when all its attributes are null, so the
                // output always has alarm with pno, event and sysalarm (with its seven metric
                // elements), and statistic with its three children.
                zteconfig.appendChild(omm);

                //alarm
                Element alarm = doc.createElement("alarm");
                omm.appendChild(alarm);
                if (_ommBean.alarm.modulename != null) alarm.setAttribute("modulename", _ommBean.alarm.modulename);
                if (_ommBean.alarm.timeoutmill != null) alarm.setAttribute("timeoutmill", _ommBean.alarm.timeoutmill);
                if (_ommBean.alarm.sysalarm != null) alarm.setAttribute("sysalarm", _ommBean.alarm.sysalarm);
                if (_ommBean.alarm.sendrestartnum != null)
                    alarm.setAttribute("sendrestartnum", _ommBean.alarm.sendrestartnum);

                //alarm.pno
                Element pno_a = doc.createElement("pno");
                // The two pno elements are separate nodes, pno_a under alarm and pno_s under
                // statistic, with different attribute sets: remotebeatpno exists only on the alarm
                // side, deviceremotepno only on the statistic side.
                alarm.appendChild(pno_a);
                if (_ommBean.alarm.pno$localpno != null) pno_a.setAttribute("localpno", _ommBean.alarm.pno$localpno);
                if (_ommBean.alarm.pno$remotepno != null) pno_a.setAttribute("remotepno", _ommBean.alarm.pno$remotepno);
                if (_ommBean.alarm.pno$remotebeatpno != null)
                    pno_a.setAttribute("remotebeatpno", _ommBean.alarm.pno$remotebeatpno);
                //alarm.event
                Element event_a = doc.createElement("event");
                alarm.appendChild(event_a);
                if (_ommBean.alarm.event$restartevent != null)
                    event_a.setAttribute("restartevent", _ommBean.alarm.event$restartevent);
                if (_ommBean.alarm.event$restartackevent != null)
                    event_a.setAttribute("restartackevent", _ommBean.alarm.event$restartackevent);
                if (_ommBean.alarm.event$beatrequestevent != null)
                    event_a.setAttribute("beatrequestevent", _ommBean.alarm.event$beatrequestevent);
                if (_ommBean.alarm.event$beatresponseevent != null)
                    event_a.setAttribute("beatresponseevent", _ommBean.alarm.event$beatresponseevent);
                if (_ommBean.alarm.event$alarmevent != null)
                    event_a.setAttribute("alarmevent", _ommBean.alarm.event$alarmevent);
                if (_ommBean.alarm.event$alarmackevent != null)
                    event_a.setAttribute("alarmackevent", _ommBean.alarm.event$alarmackevent);
                if (_ommBean.alarm.event$restoreevent != null)
                    event_a.setAttribute("restoreevent", _ommBean.alarm.event$restoreevent);
                if (_ommBean.alarm.event$restoreackevent != null)
                    event_a.setAttribute("restoreackevent", _ommBean.alarm.event$restoreackevent);
                //alarm.sysalarm
                Element sysalarm = doc.createElement("sysalarm");
                // The sysalarm element holds intervalsecond from alarm.sysalarm_; the attribute
                // named sysalarm written on alarm above comes from the separate field
                // alarm.sysalarm.
                alarm.appendChild(sysalarm);
                if (_ommBean.alarm.sysalarm_.intervalsecond != null)
                    sysalarm.setAttribute("intervalsecond", _ommBean.alarm.sysalarm_.intervalsecond);
                //alarm.sysalarm.cpuusedratio
                Element cpuusedratio = doc.createElement("cpuusedratio");
                // Each metric block below mirrors its read block in buildBean attribute for
                // attribute; keep the two in step when adding or renaming an attribute.
                sysalarm.appendChild(cpuusedratio);
                if (_ommBean.alarm.sysalarm_.cpuusedratio$prealarmcode != null)
                    cpuusedratio.setAttribute("prealarmcode", _ommBean.alarm.sysalarm_.cpuusedratio$prealarmcode);
                if (_ommBean.alarm.sysalarm_.cpuusedratio$preid != null)
                    cpuusedratio.setAttribute("preid", _ommBean.alarm.sysalarm_.cpuusedratio$preid);
                if (_ommBean.alarm.sysalarm_.cpuusedratio$prewarnvalue != null)
                    cpuusedratio.setAttribute("prewarnvalue", _ommBean.alarm.sysalarm_.cpuusedratio$prewarnvalue);
                if (_ommBean.alarm.sysalarm_.cpuusedratio$precanrestore != null)
                    cpuusedratio.setAttribute("precanrestore", _ommBean.alarm.sysalarm_.cpuusedratio$precanrestore);
                if (_ommBean.alarm.sysalarm_.cpuusedratio$alarmcode != null)
                    cpuusedratio.setAttribute("alarmcode", _ommBean.alarm.sysalarm_.cpuusedratio$alarmcode);
                if (_ommBean.alarm.sysalarm_.cpuusedratio$id != null)
                    cpuusedratio.setAttribute("id", _ommBean.alarm.sysalarm_.cpuusedratio$id);
                if (_ommBean.alarm.sysalarm_.cpuusedratio$warnvalue != null)
                    cpuusedratio.setAttribute("warnvalue", _ommBean.alarm.sysalarm_.cpuusedratio$warnvalue);
                if (_ommBean.alarm.sysalarm_.cpuusedratio$canrestore != null)
                    cpuusedratio.setAttribute("canrestore", _ommBean.alarm.sysalarm_.cpuusedratio$canrestore);
                //alarm.sysalarm.memoryusedratio
                Element memoryusedratio = doc.createElement("memoryusedratio");
                sysalarm.appendChild(memoryusedratio);
                if (_ommBean.alarm.sysalarm_.memoryusedratio$prealarmcode != null)
                    memoryusedratio.setAttribute("prealarmcode", _ommBean.alarm.sysalarm_.memoryusedratio$prealarmcode);
                if (_ommBean.alarm.sysalarm_.memoryusedratio$preid != null)
                    memoryusedratio.setAttribute("preid", _ommBean.alarm.sysalarm_.memoryusedratio$preid);
                if (_ommBean.alarm.sysalarm_.memoryusedratio$prewarnvalue != null)
                    memoryusedratio.setAttribute("prewarnvalue", _ommBean.alarm.sysalarm_.memoryusedratio$prewarnvalue);
                if (_ommBean.alarm.sysalarm_.memoryusedratio$precanrestore != null)
                    memoryusedratio.setAttribute("precanrestore", _ommBean.alarm.sysalarm_.memoryusedratio$precanrestore);
                if (_ommBean.alarm.sysalarm_.memoryusedratio$alarmcode != null)
                    memoryusedratio.setAttribute("alarmcode", _ommBean.alarm.sysalarm_.memoryusedratio$alarmcode);
                if (_ommBean.alarm.sysalarm_.memoryusedratio$id != null)
                    memoryusedratio.setAttribute("id", _ommBean.alarm.sysalarm_.memoryusedratio$id);
                if (_ommBean.alarm.sysalarm_.memoryusedratio$warnvalue != null)
                    memoryusedratio.setAttribute("warnvalue", _ommBean.alarm.sysalarm_.memoryusedratio$warnvalue);
                if (_ommBean.alarm.sysalarm_.memoryusedratio$canrestore != null)
                    memoryusedratio.setAttribute("canrestore", _ommBean.alarm.sysalarm_.memoryusedratio$canrestore);
                //alarm.sysalarm.diskusedratio
                Element diskusedratio = doc.createElement("diskusedratio");
                sysalarm.appendChild(diskusedratio);
                if (_ommBean.alarm.sysalarm_.diskusedratio$prealarmcode != null)
                    diskusedratio.setAttribute("prealarmcode", _ommBean.alarm.sysalarm_.diskusedratio$prealarmcode);
                if (_ommBean.alarm.sysalarm_.diskusedratio$preid != null)
                    diskusedratio.setAttribute("preid", _ommBean.alarm.sysalarm_.diskusedratio$preid);
                if (_ommBean.alarm.sysalarm_.diskusedratio$prewarnvalue != null)
                    diskusedratio.setAttribute("prewarnvalue", _ommBean.alarm.sysalarm_.diskusedratio$prewarnvalue);
                if (_ommBean.alarm.sysalarm_.diskusedratio$precanrestore != null)
                    diskusedratio.setAttribute("precanrestore", _ommBean.alarm.sysalarm_.diskusedratio$precanrestore);
                if (_ommBean.alarm.sysalarm_.diskusedratio$alarmcode != null)
                    diskusedratio.setAttribute("alarmcode", _ommBean.alarm.sysalarm_.diskusedratio$alarmcode);
                if (_ommBean.alarm.sysalarm_.diskusedratio$id != null)
                    diskusedratio.setAttribute("id", _ommBean.alarm.sysalarm_.diskusedratio$id);
                if (_ommBean.alarm.sysalarm_.diskusedratio$warnvalue != null)
                    diskusedratio.setAttribute("warnvalue", _ommBean.alarm.sysalarm_.diskusedratio$warnvalue);
                if (_ommBean.alarm.sysalarm_.diskusedratio$canrestore != null)
                    diskusedratio.setAttribute("canrestore", _ommBean.alarm.sysalarm_.diskusedratio$canrestore);
                //alarm.sysalarm.diskio
                Element diskio = doc.createElement("diskio");
                sysalarm.appendChild(diskio);
                if (_ommBean.alarm.sysalarm_.diskio$prealarmcode != null)
                    diskio.setAttribute("prealarmcode", _ommBean.alarm.sysalarm_.diskio$prealarmcode);
                if (_ommBean.alarm.sysalarm_.diskio$preid != null)
                    diskio.setAttribute("preid", _ommBean.alarm.sysalarm_.diskio$preid);
                if (_ommBean.alarm.sysalarm_.diskio$prewarnvalue != null)
                    diskio.setAttribute("prewarnvalue", _ommBean.alarm.sysalarm_.diskio$prewarnvalue);
                if (_ommBean.alarm.sysalarm_.diskio$precanrestore != null)
                    diskio.setAttribute("precanrestore", _ommBean.alarm.sysalarm_.diskio$precanrestore);
                if (_ommBean.alarm.sysalarm_.diskio$alarmcode != null)
                    diskio.setAttribute("alarmcode", _ommBean.alarm.sysalarm_.diskio$alarmcode);
                if (_ommBean.alarm.sysalarm_.diskio$id != null)
                    diskio.setAttribute("id", _ommBean.alarm.sysalarm_.diskio$id);
                if (_ommBean.alarm.sysalarm_.diskio$warnvalue != null)
                    diskio.setAttribute("warnvalue", _ommBean.alarm.sysalarm_.diskio$warnvalue);
                if (_ommBean.alarm.sysalarm_.diskio$canrestore != null)
                    diskio.setAttribute("canrestore", _ommBean.alarm.sysalarm_.diskio$canrestore);
                //alarm.sysalarm.swapusedratio
                Element swapusedratio = doc.createElement("swapusedratio");
                sysalarm.appendChild(swapusedratio);
                if (_ommBean.alarm.sysalarm_.swapusedratio$prealarmcode != null)
                    swapusedratio.setAttribute("prealarmcode", _ommBean.alarm.sysalarm_.swapusedratio$prealarmcode);
                if (_ommBean.alarm.sysalarm_.swapusedratio$preid != null)
                    swapusedratio.setAttribute("preid", _ommBean.alarm.sysalarm_.swapusedratio$preid);
                if (_ommBean.alarm.sysalarm_.swapusedratio$prewarnvalue != null)
                    swapusedratio.setAttribute("prewarnvalue", _ommBean.alarm.sysalarm_.swapusedratio$prewarnvalue);
                if (_ommBean.alarm.sysalarm_.swapusedratio$precanrestore != null)
                    swapusedratio.setAttribute("precanrestore", _ommBean.alarm.sysalarm_.swapusedratio$precanrestore);
                if (_ommBean.alarm.sysalarm_.swapusedratio$alarmcode != null)
                    swapusedratio.setAttribute("alarmcode", _ommBean.alarm.sysalarm_.swapusedratio$alarmcode);
                if (_ommBean.alarm.sysalarm_.swapusedratio$id != null)
                    swapusedratio.setAttribute("id", _ommBean.alarm.sysalarm_.swapusedratio$id);
                if (_ommBean.alarm.sysalarm_.swapusedratio$warnvalue != null)
                    swapusedratio.setAttribute("warnvalue", _ommBean.alarm.sysalarm_.swapusedratio$warnvalue);
                if (_ommBean.alarm.sysalarm_.swapusedratio$canrestore != null)
                    swapusedratio.setAttribute("canrestore", _ommBean.alarm.sysalarm_.swapusedratio$canrestore);
                //alarm.sysalarm.ethernetioreceive
                Element ethernetioreceive = doc.createElement("ethernetioreceive");
                sysalarm.appendChild(ethernetioreceive);
                if (_ommBean.alarm.sysalarm_.ethernetioreceive$prealarmcode != null)
                    ethernetioreceive.setAttribute("prealarmcode", _ommBean.alarm.sysalarm_.ethernetioreceive$prealarmcode);
                if (_ommBean.alarm.sysalarm_.ethernetioreceive$preid != null)
                    ethernetioreceive.setAttribute("preid", _ommBean.alarm.sysalarm_.ethernetioreceive$preid);
                if (_ommBean.alarm.sysalarm_.ethernetioreceive$prewarnvalue != null)
                    ethernetioreceive.setAttribute("prewarnvalue", _ommBean.alarm.sysalarm_.ethernetioreceive$prewarnvalue);
                if (_ommBean.alarm.sysalarm_.ethernetioreceive$precanrestore != null)
                    ethernetioreceive.setAttribute("precanrestore", _ommBean.alarm.sysalarm_.ethernetioreceive$precanrestore);
                if (_ommBean.alarm.sysalarm_.ethernetioreceive$alarmcode != null)
                    ethernetioreceive.setAttribute("alarmcode", _ommBean.alarm.sysalarm_.ethernetioreceive$alarmcode);
                if (_ommBean.alarm.sysalarm_.ethernetioreceive$id != null)
                    ethernetioreceive.setAttribute("id", _ommBean.alarm.sysalarm_.ethernetioreceive$id);
                if (_ommBean.alarm.sysalarm_.ethernetioreceive$warnvalue != null)
                    ethernetioreceive.setAttribute("warnvalue", _ommBean.alarm.sysalarm_.ethernetioreceive$warnvalue);
                if (_ommBean.alarm.sysalarm_.ethernetioreceive$canrestore != null)
                    ethernetioreceive.setAttribute("canrestore", _ommBean.alarm.sysalarm_.ethernetioreceive$canrestore);
                //alarm.sysalarm.ethernetiosend
                Element ethernetiosend = doc.createElement("ethernetiosend");
                sysalarm.appendChild(ethernetiosend);
                if (_ommBean.alarm.sysalarm_.ethernetiosend$prealarmcode != null)
                    ethernetiosend.setAttribute("prealarmcode", _ommBean.alarm.sysalarm_.ethernetiosend$prealarmcode);
                if (_ommBean.alarm.sysalarm_.ethernetiosend$preid != null)
                    ethernetiosend.setAttribute("preid", _ommBean.alarm.sysalarm_.ethernetiosend$preid);
                if (_ommBean.alarm.sysalarm_.ethernetiosend$prewarnvalue != null)
                    ethernetiosend.setAttribute("prewarnvalue", _ommBean.alarm.sysalarm_.ethernetiosend$prewarnvalue);
                if (_ommBean.alarm.sysalarm_.ethernetiosend$precanrestore != null)
                    ethernetiosend.setAttribute("precanrestore", _ommBean.alarm.sysalarm_.ethernetiosend$precanrestore);
                if (_ommBean.alarm.sysalarm_.ethernetiosend$alarmcode != null)
                    ethernetiosend.setAttribute("alarmcode", _ommBean.alarm.sysalarm_.ethernetiosend$alarmcode);
                if (_ommBean.alarm.sysalarm_.ethernetiosend$id != null)
                    ethernetiosend.setAttribute("id", _ommBean.alarm.sysalarm_.ethernetiosend$id);
                if (_ommBean.alarm.sysalarm_.ethernetiosend$warnvalue != null)
                    ethernetiosend.setAttribute("warnvalue", _ommBean.alarm.sysalarm_.ethernetiosend$warnvalue);
                if (_ommBean.alarm.sysalarm_.ethernetiosend$canrestore != null)
                    ethernetiosend.setAttribute("canrestore", _ommBean.alarm.sysalarm_.ethernetiosend$canrestore);

                //statistic
                Element statistic = doc.createElement("statistic");
                // statistic follows the alarm layout: its own attributes first, then pno, event
                // and sysstatistic children, with each attribute skipped when null.
                omm.appendChild(statistic);
                if (_ommBean.statistic.modulename != null)
                    statistic.setAttribute("modulename", _ommBean.statistic.modulename);
                if (_ommBean.statistic.intervalmill != null)
                    statistic.setAttribute("intervalmill", _ommBean.statistic.intervalmill);
                if (_ommBean.statistic.cyclenum != null) statistic.setAttribute("cyclenum", _ommBean.statistic.cyclenum);
                if (_ommBean.statistic.sendlimit != null)
                    statistic.setAttribute("sendlimit", _ommBean.statistic.sendlimit);
                if (_ommBean.statistic.sysstatistic != null)
                    statistic.setAttribute("sysstatistic", _ommBean.statistic.sysstatistic);
                //statistic.pno
                Element pno_s = doc.createElement("pno");
                statistic.appendChild(pno_s);
                if (_ommBean.statistic.pno$localpno != null) pno_s.setAttribute("localpno", _ommBean.statistic.pno$localpno);
                if (_ommBean.statistic.pno$remotepno != null) pno_s.setAttribute("remotepno", _ommBean.statistic.pno$remotepno);
                if (_ommBean.statistic.pno$deviceremotepno != null)
                    pno_s.setAttribute("deviceremotepno", _ommBean.statistic.pno$deviceremotepno);
                //statistic.event
                Element event_s = doc.createElement("event");
                statistic.appendChild(event_s);
                if (_ommBean.statistic.event$reportevent != null)
                    event_s.setAttribute("reportevent", _ommBean.statistic.event$reportevent);
                if (_ommBean.statistic.event$responseevent != null)
                    event_s.setAttribute("responseevent", _ommBean.statistic.event$responseevent);
                if (_ommBean.statistic.event$devicereportevent != null)
                    event_s.setAttribute("devicereportevent", _ommBean.statistic.event$devicereportevent);
                //statistic.sysstatistic
                Element sysstatistic_s = doc.createElement("sysstatistic");
                statistic.appendChild(sysstatistic_s);
                if (_ommBean.statistic.sysstatistic$intervalsecond != null)
                    sysstatistic_s.setAttribute("intervalsecond", _ommBean.statistic.sysstatistic$intervalsecond);
            }

            // _mergeFtpService always returns an object, so unlike WinMgt and omm the FTPService
            // comment and element are written even when no bean had one; the output is then a bare
            // "Urls:" comment and an empty FTPService element.
            FTPSERVICE _ftpserviceBean = _mergeFtpService(_ftpserviceList);
            String _ftpserviceCommentStr = "Urls:";
            for (int i = 0; i < _ftpserviceList.size(); i++) {
                FTPSERVICE _item = (FTPSERVICE) _ftpserviceList.get(i);
                _ftpserviceCommentStr += _item.comment;
            }
            Comment _ftpserviceComment = doc.createComment(_ftpserviceCommentStr);
            zteconfig.appendChild(_ftpserviceComment);

            //FTPService
            Element FTPService = doc.createElement("FTPService");
            zteconfig.appendChild(FTPService);
            // Infos appear in first-seen order across sources, with equal entries already dropped
            // by the merge.
            for (int i = 0; i < _ftpserviceBean.infos.size(); i++) {
                INFO _item = (INFO) _ftpserviceBean.infos.get(i);
                Element info = doc.createElement("info");
                FTPService.appendChild(info);
                if (_item.fileType != null) info.setAttribute("fileType", _item.fileType);
                if (_item.transType != null) info.setAttribute("transType", _item.transType);
            }
        } catch (Exception e) {
            // Errors are logged, not thrown; the caller receives the partial document, or null if
            // creating the builder failed.
            logger.error(e);
        }
        logger.info("end buildDocument()");
        return doc;
    }

    /**
     * Removes repeats from the flattened pool list while keeping first-seen order. Repeats are
     * decided by List.contains, so by THREADPOOL's equals: with pools P1, P2, P1x where P1x equals
     * P1, the result is P1, P2, and P1x along with its URL comment is dropped. An empty list gives
     * an empty list.
     */
    private static List _mergeThreadPool(List poolList) {
        List result = new ArrayList();
        for (int i = 0; i < poolList.size(); i++) {
            THREADPOOL _item = (THREADPOOL) poolList.get(i);

            if (!result.contains(_item)) result.add(_item);
        }
        return result;
    }

    /**
     * Collects the info entries of all FTPService parts into a new FTPSERVICE, keeping the first
     * of any equal INFO values and logging each later one. Nothing is copied into the new object's
     * comment; buildDocument builds the URL comment from the input list instead. An empty list
     * gives an FTPSERVICE with no infos.
     */
    private static FTPSERVICE _mergeFtpService(List list) {
        FTPSERVICE result = new FTPSERVICE();
        for (int i = 0; i < list.size(); i++) {
            FTPSERVICE _ftpService = (FTPSERVICE) list.get(i);
            for (int j = 0; j < _ftpService.infos.size(); j++) {
                INFO _info = (INFO) _ftpService.infos.get(j);
                if (result.infos.contains(_info)) {
                    logger.info("Duplicate FTPService info:" + _info);
                } else {
                    result.infos.add(_info);
                }
            }
        }
        return result;
    }

    /**
     * Picks the first non-null OMM and ignores the rest; there is no field-by-field merge, so
     * settings held only by later sources do not reach the output. An empty list gives null.
     */
    private static OMM _mergeOmm(List list) {
        OMM result = null;
        for (int i = 0; i < list.size(); i++) {
            OMM _omm = (OMM) list.get(i);
            if (result == null && _omm != null) result = _omm;
        }
        return result;
    }

    /**
     * Uses the first WinMgt as the merge target and folds later ones into it. The target is the
     * bean object from the input list itself, so its event and module lists grow in place and the
     * caller's first bean changes. Later parts whose general settings differ by equals_general are
     * only logged and add nothing.
     */
    private static WINMGT _mergeWinMgt(List list) {
        logger.info("begin _mergeWinMgt(). list size=" + list.size());
        WINMGT result = null;
        for (int i = 0; i < list.size(); i++) {
            WINMGT _winmgt = (WINMGT) list.get(i);
            // The first non-null entry becomes the target; since buildDocument never adds null
            // parts, from there it is always the list's first entry.
            if (result == null && _winmgt != null) {
                result = _winmgt;
            } else if (result.equals_general(_winmgt) == false) {
                // A WinMgt whose general settings differ is skipped whole, its events and modules
                // included.
                logger.warn("WinMgt not like. result=" + result + ", _winmgt=" + _winmgt);
            } else {
                //1.iptv_event
                for (int j = 0; j < _winmgt.iptv_event$$event.size(); j++) {
                    EVENT _item = (EVENT) _winmgt.iptv_event$$event.get(j);
                    // Events are unioned by EVENT equality and appended after the target's own, in
                    // source order.
                    if (!result.iptv_event$$event.contains(_item))
                        result.iptv_event$$event.add(_item);
                }
                //2.module
                for (int j = 0; j < _winmgt.moduleList.size(); j++) {
                    MODULE _item = (MODULE) _winmgt.moduleList.get(j);
                    // For a module equal to one already present, the names are joined with a dash
                    // when both are non-null and nullOrEquals reports them unequal: existing "a"
                    // plus incoming "b" gives "a-b", and a third source with "c" then gives
                    // "a-b-c". When either name is null, the existing name stays.
                    if (result.moduleList.contains(_item)) {
                        //已存在相等的进程时，名字不同则合并名字
                        MODULE _module = (MODULE) selectEqualItem(result.moduleList, _item);
                        if (ConfigTypeUtil.nullOrEquals(_module.name, _item.name) == false
                                && (_module.name == null || _item.name == null) == false) {
                            _module.name = _module.name + "-" + _item.name;
                        }
                    } else {
                        // A module with no equal entry is appended as it is, object and URL
                        // comment included.
                        result.moduleList.add(_item);
                    }
                }
            }
        }
        logger.info("begin _mergeWinMgt(). result=" + result);
        return result;
    }

    /**
     * Returns the first element of list that equals item, or null when none does. Each element's
     * own equals is called, so the list must hold no null. _mergeWinMgt uses this to reach the
     * stored MODULE rather than the incoming one, so the name join changes the object that stays
     * in the list.
     */
    static Object selectEqualItem(List list, Object item) {
        Object result = null;
        for (int i = 0; i < list.size(); i++) {
            Object _item = list.get(i);
            if (_item.equals(item)) {
                result = _item;
                break;
            }
        }
        return result;
    }

    /**
     * Directory for merged output: "." resolves against the process's current working directory.
     */
    static String getMergeXmlDirPath() {
        return ".";
    }

    /**
     * Builds a file name in the working directory from the current time to the millisecond plus a
     * random number, shaped like "./" + 17-digit stamp + "_42_zteconfig.xml". Two calls in the
     * same millisecond collide only if they also draw the same number. The stamp uses the default
     * time zone.
     */
    static String getMergeXmlPath() {
        Date _now = new Date();
        String _timeStr = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(_now);
        // A new Random on each call; nextInt(1000) gives 0 through 999, not zero-padded, so the
        // middle part has one to three digits.
        int _random = new Random().nextInt(1000);
        String _path = "./" + _timeStr + "_" + _random + "_zteconfig.xml";
        return _path;
    }

    /**
     * Manual entry point: for each com/talletia/zteconfig.xml visible to OSConfig's class loader,
     * parses the file and writes it back out. Every resource goes to the same fixed file, and
     * FileOutputStream replaces the file's content, so only the last resource's output remains.
     */
    public static void main(String[] args) {
        try {
            // One transformer with these output properties (XML method, version 1.0, GB2312
            // encoding, indented) is reused for every resource.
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
            // getResources returns every copy of the resource visible on the class path, in the
            // order the class loader yields them; none found means the loop does nothing.
            Enumeration _enu = OSConfig.class.getClassLoader().getResources("com/talletia/zteconfig.xml");
            while (_enu.hasMoreElements()) {
                URL _url = (URL) _enu.nextElement();
                logger.info("_url=" + _url);
                InputStream _is = _url.openStream();
                Document document;
                // The input stream is closed in finally whether parsing succeeds or not; the same
                // builder parses every resource.
                try {
                    document = builder.parse(_is);
                } finally {
                    _is.close();
                }
                FileOutputStream _os = new FileOutputStream("D:/dd.xml");
                try {
                    // The parsed document goes straight to the transformer with no call to
                    // buildBean or buildDocument, so this run exercises only parsing and
                    // serialization.
                    tf.transform(new DOMSource(document), new StreamResult(_os));
                } finally {
                    _os.close();
                }
            }
        } catch (Exception e) {
            // Any failure, including one on a resource midway, ends the whole loop; resources
            // handled earlier have already been written.
            logger.error(e);
        }
    }
}
