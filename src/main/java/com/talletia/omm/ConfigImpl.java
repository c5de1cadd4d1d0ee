/*
 * Locates a config directory on first use and serves XML config from it. A path such as /file/a/b
 * picks a file named after its first segment and walks the remaining segments as unique child
 * elements. Parsed trees are cached in configFiles, which getConfigAsElement fills lazily. A
 * daemon thread started by the private constructor rechecks cached files every five seconds and
 * tells listeners registered for node paths whose content changed. The decxmlfile flag, set while
 * locating the directory, switches file names from .xml to .scr, and those files are decrypted
 * before parsing. Saves reread the file from disk, splice in the new element and rewrite the whole
 * document, so the watcher sees the change on its next pass.
 */
package com.talletia.omm;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.omm.ConfigListener;
import com.talletia.sapi.omm.ConfigService;
import com.talletia.sapi.omm.OmmException;
import com.talletia.zxywpub.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConfigImpl
    implements ConfigService, Runnable
{
    static JOSLogger logger = JOSLogger.getLogger(ConfigImpl.class);

    public static String USER_DIR = System.getProperty("user.dir");

    public static String USER_HOME = System.getProperty("user.home");

    public static String OS_ARCH = System.getProperty("os.arch");

    public static String OS_NAME = System.getProperty("os.name");

    public static String OS_VERSION = System.getProperty("os.version");

    public static boolean IS_OS_AIX;

    public static boolean IS_OS_HP_UX;

    public static boolean IS_OS_IRIX;

    public static boolean IS_OS_LINUX;

    public static boolean IS_OS_MAC;

    public static boolean IS_OS_MAC_OSX;

    public static boolean IS_OS_OS2;

    public static boolean IS_OS_SOLARIS;

    public static boolean IS_OS_SUN_OS;

    public static boolean IS_OS_WINDOWS;

    /**
     * Set to true only by getConfigFilePath, when it finds the encrypted variant, and never reset
     * to false here. From then on, every file name this class builds uses .scr instead of .xml.
     */
    private static boolean decxmlfile = false;

    private static ConfigImpl instance;

    /**
     * The directory that getAbsolutePath joins to paths beginning with ./ or ../; init assigns it.
     */
    private static String configFilePath = "";

    /**
     * Cache of parsed files, grown by copy-on-add so that loops holding the old array reference
     * are unaffected; no code here removes an entry.
     */
    private ConfigFile configFiles[];

    /**
     * Replaced as a whole on register and unregister rather than edited in place, so a loop that
     * copied the reference keeps a consistent array.
     */
    private ListenItem listenerItems[];

    /**
     * Each flag is a prefix test on os.name, so several can hold at once: "Mac OS X" sets both
     * IS_OS_MAC and IS_OS_MAC_OSX.
     */
    static
    {
        IS_OS_AIX = OS_NAME.startsWith("AIX");
        IS_OS_HP_UX = OS_NAME.startsWith("HP-UX");
        IS_OS_IRIX = OS_NAME.startsWith("Irix");
        IS_OS_LINUX = OS_NAME.startsWith("Linux") || OS_NAME.startsWith("LINUX");
        IS_OS_MAC = OS_NAME.startsWith("Mac");
        IS_OS_MAC_OSX = OS_NAME.startsWith("Mac OS X");
        IS_OS_OS2 = OS_NAME.startsWith("OS/2");
        IS_OS_SOLARIS = OS_NAME.startsWith("Solaris");
        IS_OS_SUN_OS = OS_NAME.startsWith("SunOS");
        IS_OS_WINDOWS = OS_NAME.startsWith("Windows");
    }

    /**
     * init must set configFilePath before the watcher can resolve file paths. If init throws,
     * neither thread is started. The watcher is a daemon thread, so it does not keep the JVM
     * running.
     */
    private ConfigImpl()
        throws OmmException
    {
        configFiles = new ConfigFile[0];
        listenerItems = new ListenItem[0];
        init();

        StartupClass startupobject = new StartupClass();
        startupobject.start();
        Thread watch = new Thread(this, "ConfigWatch");
        watch.setDaemon(true);
        watch.start();

        return;
    }

    /**
     * Synchronized on the class so that concurrent first calls build a single instance. If
     * construction throws, instance stays null and the next call tries again.
     */
    public static synchronized ConfigService getInstance()
        throws OmmException
    {
        if(instance == null)
            instance = new ConfigImpl();
        return instance;
    }

    /**
     * Searches eight places in order and returns the directory of the first hit. The root .xml
     * file is looked for as a system classpath resource, through this class's loader, in user.dir,
     * and in getRootPath(). The same four places are then tried for the .scr file, and a hit there
     * also sets decxmlfile. A classpath hit counts only if its URL path is an existing file, so a
     * resource inside a jar does not match. Returns null when nothing is found.
     */
    public static String getConfigFilePath()
    {
        String result = null;
        URL confURL = ClassLoader.getSystemResource("com/talletia/zteconfig.xml");
        if(confURL != null)
        {
            try
            {
                // Literal plus signs are escaped to %2B first so that URLDecoder keeps them
                // instead of turning them into spaces. Escapes such as %20 are decoded, so the
                // path matches the name on disk. If decoding fails, the undecoded URL is kept.
                confURL = new URL(URLDecoder.decode(confURL.toString().replace("+", "%2B")));
            }
            catch(Exception e) { }
            String filename = confURL.getPath();
            File file = new File(filename);
            if(file.exists())
            {
                // The directory that holds the file is returned, not the file itself.
                filename = file.getParentFile().getAbsolutePath();
                result = filename;
                return result;
            }
        }
        confURL = ConfigImpl.class.getClassLoader().getResource("com/talletia/zteconfig.xml");
        if(confURL != null)
        {
            try
            {
                confURL = new URL(URLDecoder.decode(confURL.toString().replace("+", "%2B")));
            }
            catch(Exception e) { }
            String filename = confURL.getPath();
            File file = new File(filename);
            if(file.exists())
            {
                filename = file.getParentFile().getAbsolutePath();
                result = filename;
                return result;
            }
        }
        result = System.getProperty("user.dir");
        if(result != null)
        {
            String rootFile = getAbsolutePath(result + File.separator + "zteconfig.xml");
            File file = new File(rootFile);
            if(file.exists())
                return result;
        }
        result = getRootPath();
        if(result != null)
        {
            String rootFile = getAbsolutePath(result + File.separator + "zteconfig.xml");
            File file = new File(rootFile);
            if(file.exists())
                return result;
        }

        // fall back to the encrypted .scr config files
        confURL = ClassLoader.getSystemResource("com/talletia/zteconfig.scr");
        if(confURL != null)
        {
            try
            {
                confURL = new URL(URLDecoder.decode(confURL.toString().replace("+", "%2B")));
            }
            catch(Exception e) { }
            String filename = confURL.getPath();
            File file = new File(filename);
            if(file.exists())
            {
                filename = file.getParentFile().getAbsolutePath();
                result = filename;
                // Only the .scr branches set the flag, and they run after all four .xml checks, so
                // a plain .xml found in any location wins over every .scr.
                decxmlfile = true;
                return result;
            }
        }
        confURL = ConfigImpl.class.getClassLoader().getResource("com/talletia/zteconfig.scr");
        if(confURL != null)
        {
            try
            {
                confURL = new URL(URLDecoder.decode(confURL.toString().replace("+", "%2B")));
            }
            catch(Exception e) { }
            String filename = confURL.getPath();
            File file = new File(filename);
            if(file.exists())
            {
                filename = file.getParentFile().getAbsolutePath();
                result = filename;
                decxmlfile = true;
                return result;
            }
        }
        result = System.getProperty("user.dir");
        if(result != null)
        {
            String rootFile = getAbsolutePath(result + File.separator + "zteconfig.scr");
            File file = new File(rootFile);
            if(file.exists())
            {
                decxmlfile = true;
                return result;
            }
        }
        result = getRootPath();
        if(result != null)
        {
            String rootFile = getAbsolutePath(result + File.separator + "zteconfig.scr");
            File file = new File(rootFile);
            if(file.exists())
            {
                decxmlfile = true;
                return result;
            }
        }

        return null;
    }

    /**
     * Throws when the search finds nothing, which also aborts the constructor and getInstance.
     */
    private void init()
        throws OmmException
    {
        configFilePath = "";
        configFilePath = getConfigFilePath();
        if(configFilePath == null || configFilePath.length() == 0)
            throw new OmmException("##JOS-ERROR-80001", "Can not locate zteconfig.xml");
        logger.info("Find zteconfig.xml in dir " + configFilePath);
        return;
    }

    /**
     * Parses one file and returns its root element; a path ending in .scr goes through the
     * decrypting stream first. A missing file is reported before any parsing. Any parse or I/O
     * failure is wrapped in OmmException 10028 with its cause.
     */
    public static Element readXmlFile(String filePath)
        throws OmmException
    {
        boolean _fileflag = false;
        if(filePath.endsWith(".scr"))
            _fileflag = true;
        File file = new File(filePath);
        if(!file.exists())
            throw new OmmException("##JOS-ERROR-80002", "Config file " + filePath + " not exist!");
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(false);
        // keep external entities and DTDs out of parsed config files
        try
        {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch(Exception e) { }
        try
        {
            DocumentBuilder parser = dbf.newDocumentBuilder();
            // Built from the file's URI, so special characters in the path open the real file.
            URL url = file.toURI().toURL();
            logger.info(url);
            InputStream raw = url.openStream();
            InputStream in = raw;
            try
            {
                // .scr files are encrypted
                if(_fileflag)
                {
                    encrypt encryptFile = new encrypt();
                    in = encryptFile.decryptStream(in);
                }
                Element rootElement = parser.parse(in).getDocumentElement();
                return rootElement;
            }
            finally
            {
                // Closes the stream opened here, whether parsing read it directly or through the
                // decrypting wrapper.
                raw.close();
            }
        }
        catch(Exception e)
        {
            throw new OmmException(10028, "Read file " + filePath + " fail", e);
        }
    }

    /**
     * Segment 0, lowercased plus .xml or .scr, names the file, and it is never compared with the
     * root element's tag. For example, "/Foo/bar/baz" loads foo.xml from the config directory and
     * returns the single baz child of its single bar child. Callers get live nodes of the cached
     * tree, not copies. Empty segments, as in "a//b", are skipped. A name with zero matches from
     * Utils.getChildElements, or more than one, throws.
     */
    @Override
    public synchronized Element getConfigAsElement(String configPath)
        throws OmmException
    {
        if(configPath.startsWith("/"))
            configPath = configPath.substring(1);
        String subNode[] = configPath.split("/");
        String filename = subNode[0];
        String decfilename = subNode[0];
        filename = filename.toLowerCase();
        filename = filename + ".xml";
        if(decxmlfile)
        {
            decfilename = decfilename.toLowerCase();
            filename = decfilename + ".scr";
        }
        ConfigFile record = null;
        // Reads the current array reference once; addConfigFile replaces the array rather than
        // changing it.
        ConfigFile tmp[] = configFiles;
        for(int i = 0; i < tmp.length; i++)
            if(tmp[i] != null && filename.equals(tmp[i].filename))
            {
                record = tmp[i];
                break;
            }

        Element element = null;
        if(record == null)
        {
            String filepath = getAbsolutePath("./" + filename);
            element = readXmlFile(filepath);
            record = new ConfigFile(filename, (new File(filepath)).lastModified(), element);
            addConfigFile(record);
        } else
        {
            element = record.element;
            // A record with no tree is reparsed and refreshed in place, so no second record is
            // added for the same name.
            if(element == null)
            {
                String filepath = getAbsolutePath("./" + filename);
                element = readXmlFile(filepath);
                record.element = element;
                record.lastModify = (new File(filepath)).lastModified();
            }
        }
        for(int i = 1; i < subNode.length; i++)
        {
            if(subNode[i].length() != 0)
            {
                Element r[] = Utils.getChildElements(element, subNode[i]);
                if(r.length == 0)
                    throw new OmmException(17002, "Node " + subNode[i] + " not exist");
                if(r.length > 1)
                    throw new OmmException(17003, "Duplicate node " + subNode[i]);
                element = r[0];
            }
        }

        return element;
    }

    /**
     * Copy-on-write append: a new array one slot longer replaces the field. There is no duplicate
     * check here; getConfigAsElement looks the name up first under the same lock.
     */
    private synchronized void addConfigFile(ConfigFile record)
    {
        int len = configFiles.length;
        ConfigFile tmp[] = new ConfigFile[len + 1];
        System.arraycopy(configFiles, 0, tmp, 0, len);
        tmp[len] = record;
        configFiles = tmp;
    }

    /**
     * Makes one entry from each element that Utils.getAllChildElements returns, keyed by its name
     * attribute and holding its value attribute. For example, name="port" value="80" gives
     * port→80. Elements with an empty name are dropped, and a later duplicate name overwrites an
     * earlier one. With ispath="true" the value goes through getAbsolutePath, so "./logs" becomes
     * the logs folder under the config directory.
     */
    @Override
    public synchronized Hashtable getConfigAsHashtable(String configPath)
        throws OmmException
    {
        Element element = getConfigAsElement(configPath);
        Element varElements[] = Utils.getAllChildElements(element);
        Hashtable prop = new Hashtable();
        for(int i = 0; i < varElements.length; i++)
        {
            Element var = varElements[i];
            String name = var.getAttribute("name");
            String value = var.getAttribute("value");
            if("true".equals(var.getAttribute("ispath")))
                value = getAbsolutePath(value);
            if(name != null && name.length() > 0)
                prop.put(name, value);
        }

        return prop;
    }

    /**
     * Tries the classpath bundle "com.talletia.<bundleName>" first, with the name as given. Then it
     * tries "<lowercased name>.properties" in the config directory. Returns null when neither
     * exists.
     */
    private synchronized ResourceBundle findResourceInPath(String bundleName)
        throws OmmException
    {
        String filename = bundleName.toLowerCase() + ".properties";
        ResourceBundle bundle = null;
        try
        {
            bundle = ResourceBundle.getBundle("com.talletia." + bundleName);
        }
        catch(Exception e)
        {
            bundle = null;
        }
        if(bundle != null)
            return bundle;
        String filepath = getAbsolutePath("./" + filename);
        File file = new File(filepath);
        if(file.exists())
            try
            {
                FileInputStream fis = new FileInputStream(file);
                try
                {
                    bundle = new PropertyResourceBundle(fis);
                }
                finally
                {
                    fis.close();
                }
                return bundle;
            }
            catch(Exception e)
            {
                // A file that exists but fails to load returns null, so getResourceBundle moves on
                // to its next candidate name.
                e.printStackTrace();
                return null;
            }
        else
            return null;
    }

    /**
     * Tries the bare name first, then the default-locale names from least to most specific, and
     * returns the first that loads. For example, "msg" under zh_CN tries msg, then msg_zh, then
     * msg_zh_CN. Because the bare name comes first, a plain msg.properties file in the config
     * directory is used ahead of msg_zh.properties there. Returns null when no candidate loads.
     */
    @Override
    public synchronized ResourceBundle getResourceBundle(String bundleName)
        throws OmmException
    {
        Vector names = calculateBundleNames(bundleName, Locale.getDefault());
        names.add(0, bundleName);
        ResourceBundle bundle = null;
        for(int i = 0; i < names.size(); i++)
        {
            bundle = findResourceInPath((String)names.get(i));
            if(bundle != null)
                return bundle;
        }

        return null;
    }

    /**
     * Builds the whole global table from the root config file on each call. Returns null for a key
     * with no entry.
     */
    @Override
    public String getGlobal(String keyName)
        throws OmmException
    {
        return (String)getConfigAsHashtable("/zteconfig/global").get(keyName);
    }

    /**
     * Rereads the file from disk rather than using the cache, swaps the node at configPath for
     * element in the same position, and writes the whole document back as indented GB2312 XML. The
     * cached tree is left untouched; the watcher picks up the new modification time and notifies
     * listeners. A missing or duplicated node is reported as error 80003.
     */
    @Override
    public synchronized void saveElement(String configPath, Element element)
        throws OmmException
    {
        String trimedConfigPath = configPath;
        if(configPath.startsWith("/"))
            trimedConfigPath = configPath.substring(1);
        String subNode[] = trimedConfigPath.split("/");
        String filename = subNode[0];
        String decfilename = subNode[0];
        filename = filename.toLowerCase();
        decfilename = decfilename.toLowerCase();
        filename = filename + ".xml";
        decfilename = decfilename + ".scr";
        String filepath = getAbsolutePath("./" + filename);
        if(decxmlfile)
            filepath = getAbsolutePath("./" + decfilename);
        Element existElement = null;
        Element rootElement = readXmlFile(filepath);
        try
        {
            existElement = getConfigAsElement(rootElement, configPath);
        }
        catch(OmmException e)
        {
            throw new OmmException("##JOS-ERROR-80003", "Node not exist, can not save!");
        }
        Element parent = (Element)existElement.getParentNode();
        // Captured before removal so the replacement lands in the same place; a null sibling makes
        // insertBefore append at the end.
        Node sibling = existElement.getNextSibling();
        // A node from the same document can be inserted directly. One from another document is
        // deep-copied with importNode first, because DOM will not insert a node owned by a
        // different document.
        if(parent.getOwnerDocument().equals(element.getOwnerDocument()))
        {
            parent.removeChild(existElement);
            parent.insertBefore(element, sibling);
        } else
        {
            parent.removeChild(existElement);
            Node nd = parent.getOwnerDocument().importNode(element, true);
            parent.insertBefore(nd, sibling);
        }
        try
        {
            TransformerFactory tfFac = TransformerFactory.newInstance();
            Transformer tf = tfFac.newTransformer();
            Properties prop = new Properties();
            prop.put("method", "xml");
            prop.put("version", "1.0");
            prop.put("encoding", "GB2312");
            prop.put("indent", "yes");
            tf.setOutputProperties(prop);
            tf.transform(new DOMSource(parent.getOwnerDocument()), new StreamResult(new File(filepath)));
        }
        catch(Exception e)
        {
            throw new OmmException(17004, "Save config file fail " + filepath, e);
        }
    }

    /**
     * Sets the value of the first var child with this name under userdata, or appends a new var,
     * then saves through saveElement. The node comes from a fresh parse and is deep-cloned before
     * editing. An equal, non-null value returns without writing the file.
     */
    @Override
    public void saveUserData(String keyName, String value)
        throws OmmException
    {
        String userdataPath = getAbsolutePath("./zteconfig" + (decxmlfile ? ".scr" : ".xml"));
        Element userdataElement = getConfigAsElement(readXmlFile(userdataPath), "/zteconfig/userdata");
        userdataElement = (Element)userdataElement.cloneNode(true);
        Element existAttr = null;
        for(Node node = userdataElement.getFirstChild(); node != null; node = node.getNextSibling())
            if(node instanceof Element)
            {
                Element e = (Element)node;
                if("var".equals(e.getTagName()))
                {
                    String name = e.getAttribute("name");
                    if(keyName.equals(name))
                    {
                        existAttr = e;
                        break;
                    }
                }
            }

        if(existAttr != null)
        {
            String oldValue = existAttr.getAttribute("value");
            if(value != null && value.equals(oldValue))
                return;
            existAttr.setAttribute("value", value);
        } else
        {
            existAttr = userdataElement.getOwnerDocument().createElement("var");
            existAttr.setAttribute("name", keyName);
            existAttr.setAttribute("value", value);
            userdataElement.appendChild(existAttr);
        }
        saveElement("/zteconfig/userdata", userdataElement);
    }

    /**
     * A pair that is already present is ignored: the listener is compared by identity and the path
     * by equals. Registering twice therefore still gives one notification per change.
     */
    @Override
    public synchronized void registerListner(ConfigListener listener, String configPath)
        throws OmmException
    {
        ListenItem tmp[] = listenerItems;
        for(int i = 0; i < tmp.length; i++)
            if(listener == tmp[i].listener && configPath.equals(tmp[i].configPath))
                return;

        ListenItem tmp2[] = new ListenItem[tmp.length + 1];
        System.arraycopy(tmp, 0, tmp2, 0, tmp.length);
        tmp2[tmp.length] = new ListenItem(listener, configPath);
        listenerItems = tmp2;
    }

    /**
     * Keeps every item whose listener or path differs; unregistering a pair that was never
     * registered leaves the contents unchanged.
     */
    @Override
    public synchronized void unregisterListner(ConfigListener listener, String configPath)
        throws OmmException
    {
        if(listenerItems.length == 0)
            return;
        ListenItem tmp[] = listenerItems;
        List tmp2 = new ArrayList();
        for(int i = 0; i < tmp.length; i++)
            if(listener != tmp[i].listener || !configPath.equals(tmp[i].configPath))
                tmp2.add(tmp[i]);

        listenerItems = (ListenItem[])tmp2.toArray(new ListenItem[tmp2.size()]);
    }

    /**
     * For each cached file whose on-disk time differs from its record, collects the listener paths
     * that fall under the file. It then compares each path's node in the old and new trees, and
     * stores the new tree and time. Finally it notifies listeners whose path equals a changed
     * path. Files that no longer exist are skipped.
     */
    private synchronized void detectFileChange()
    {
        ConfigFile tmp[] = configFiles;
        for(int i = 0; i < tmp.length; i++)
        {
            ConfigFile rec = tmp[i];
            long history = rec.lastModify;
            String filepath = getAbsolutePath("./" + rec.filename);
            File file = new File(filepath);
            if(!file.exists())
                continue;
            long lastModify = file.lastModified();
            if(history != lastModify)
            {
                String filename = rec.filename;
                List listenNodes = new ArrayList();
                String prefix = "/" + Utils.deleteLast(filename, ".xml");
                if(decxmlfile)
                    prefix = "/" + Utils.deleteLast(filename, ".scr");
                ListenItem listenItemTmp[] = listenerItems;
                for(int j = 0; j < listenItemTmp.length; j++)
                {
                    String configPath = listenItemTmp[j].configPath;
                    // Only this test lowercases the listener path: "/Foo/bar" matches the prefix
                    // "/foo" built from foo.xml. Each distinct path is collected once.
                    if(configPath.toLowerCase().startsWith(prefix) && !listenNodes.contains(configPath))
                        listenNodes.add(configPath);
                }

                List changedNodes = new ArrayList();
                try
                {
                    Element newRootElement = readXmlFile(filepath);
                    Element oldElement = rec.element;
                    for(int j = 0; j < listenNodes.size(); j++)
                    {
                        String nodePath = (String)listenNodes.get(j);
                        Element oldNode = findNode(oldElement, nodePath);
                        Element newNode = findNode(newRootElement, nodePath);
                        // Changed when exactly one side is missing, or when both exist and
                        // isEqualNode returns false. A path missing from both trees counts as
                        // unchanged.
                        if(oldNode == null ? newNode != null : (newNode == null || !nodeEquals(oldNode, newNode)))
                            changedNodes.add(nodePath);
                    }

                    rec.element = newRootElement;
                    rec.lastModify = lastModify;
                }
                catch(Exception e)
                {
                    // If the reread fails, the record keeps its old tree and
                    // time. The same change is then seen again on the next pass.
                    continue;
                }
                // Each listener call is caught on its own, so one failing listener does not stop
                // the others. The event carries the path and a null third argument.
                for(int k = 0; k < changedNodes.size(); k++)
                {
                    String nodePath = (String)changedNodes.get(k);
                    for(int j = 0; j < listenerItems.length; j++)
                        if(listenerItems[j].configPath.equals(nodePath))
                            try
                            {
                                listenerItems[j].listener.onConfigEvent(ConfigListener.EVENT_CONFIG_CHANGE, nodePath, null);
                            }
                            catch(Throwable e)
                            {
                                e.printStackTrace();
                            }

                }

            }
        }

    }

    /**
     * Looks for changed files every five seconds and tells the listeners of the changed nodes.
     */
    public void run()
    {
        while(true)
        {
            try
            {
                Thread.sleep(5000);
            }
            catch(InterruptedException e)
            {
                // Interruption while sleeping ends the watcher thread.
                return;
            }
            detectFileChange();
        }
    }

    /**
     * After Utils.replace has rewritten backslashes and doubled slashes, ./ and ../ paths resolve
     * against configFilePath, and any other path against the working directory. With
     * configFilePath /etc/app, "./a.xml" becomes /etc/app/a.xml, while "../x" becomes
     * /etc/app/../x, because getAbsolutePath does not collapse dot segments.
     */
    private static String getAbsolutePath(String path)
    {
        path = Utils.replace(path, "\\\\", "\\");
        path = Utils.replace(path, "//", "/");
        path = Utils.replace(path, "\\", "/");
        if(path.startsWith("../"))
        {
            File file = new File(configFilePath + File.separator + path);
            return file.getAbsolutePath();
        }
        if(path.startsWith("./"))
        {
            File file = new File(configFilePath + File.separator + path.substring(2));
            return file.getAbsolutePath();
        } else
        {
            File file = new File(path);
            return file.getAbsolutePath();
        }
    }

    /**
     * Last search location for the root config file: the c:\ root on Windows and the user's home
     * directory elsewhere.
     */
    public static String getRootPath()
    {
        if(IS_OS_WINDOWS)
            return "c:\\";
        else
            return USER_HOME;
    }

    /**
     * Does the same walk as the instance method, but over a given root and without the cache.
     * Segment 0 is skipped without being checked against the root's tag.
     */
    private static Element getConfigAsElement(Element root, String configPath)
        throws OmmException
    {
        if(configPath.startsWith("/"))
            configPath = configPath.substring(1);
        String subNode[] = configPath.split("/");
        Element element = root;
        for(int i = 1; i < subNode.length; i++)
        {
            if(subNode[i].length() != 0)
            {
                Element r[] = Utils.getChildElements(element, subNode[i]);
                if(r.length == 0)
                    throw new OmmException("##JOS-ERROR-80004", "Node " + subNode[i] + " not exist!");
                if(r.length > 1)
                    throw new OmmException("##JOS-ERROR-80005", "Duplicate node " + subNode[i]);
                element = r[0];
                continue;
            }
        }

        return element;
    }

    /**
     * Turns a missing or duplicated node into null so that detectFileChange can treat the node as
     * absent.
     */
    private static Element findNode(Element root, String configPath)
    {
        try
        {
            return getConfigAsElement(root, configPath);
        }
        catch(OmmException e)
        {
            return null;
        }
    }

    /**
     * Two nodes count as equal when their names, attributes and children are equal.
     */
    private static boolean nodeEquals(Node a, Node b)
    {
        return a.isEqualNode(b);
    }

    /**
     * Builds base_language, then base_language_country, then base_language_country_variant, least
     * specific first. Each level is added only when its own part is non-empty, and an empty root
     * locale gives an empty list. An empty language still leaves its underscore, so a locale with
     * only the country US gives msg__US.
     */
    private static Vector calculateBundleNames(String baseName, Locale locale)
    {
        Vector result = new Vector(3);
        String language = locale.getLanguage();
        int languageLength = language.length();
        String country = locale.getCountry();
        int countryLength = country.length();
        String variant = locale.getVariant();
        int variantLength = variant.length();
        if(languageLength + countryLength + variantLength == 0)
            return result;
        StringBuffer temp = new StringBuffer(baseName);
        temp.append('_');
        temp.append(language);
        if(languageLength > 0)
            result.addElement(temp.toString());
        if(countryLength + variantLength == 0)
            return result;
        temp.append('_');
        temp.append(country);
        if(countryLength > 0)
            result.addElement(temp.toString());
        if(variantLength == 0)
        {
            return result;
        } else
        {
            temp.append('_');
            temp.append(variant);
            result.addElement(temp.toString());
            return result;
        }
    }

    /**
     * One registration: a listener and the exact path it is notified for.
     */
    private class ListenItem
    {
        public ConfigListener listener;
        public String configPath;

        public ListenItem(ConfigListener aListener, String aConfigPath)
        {
            listener = aListener;
            configPath = aConfigPath;
        }
    }

    /**
     * Cache entry: the lowercased file name with its extension, the modification time of the
     * parsed version, and the root element that is shared with callers.
     */
    private class ConfigFile
    {
        public String filename;
        public long lastModify;
        public Element element;


        public ConfigFile(String aFilename, long aLastModify, Element aElement)
        {
            filename = aFilename;
            lastModify = aLastModify;
            element = aElement;
        }
    }

}
