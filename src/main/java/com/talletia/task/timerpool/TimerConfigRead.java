/*
 * Reads timer pool definitions from the XML config path /config/timerpool into a shared list of
 * ConfigModel entries, which getListConfig hands out. The private constructor does the reading, so
 * the list is filled by the first getInstance call. Later calls return the same instance without
 * reloading. Each entry gets its name attribute, its maxcon child as an int and its recalltime
 * child as a long.
 */
package com.talletia.task.timerpool;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimerConfigRead {

    private TimerConfigRead() {
        this.initTimeConfig();
    }

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls build only one
     * instance.
     */
    private static TimerConfigRead timeRead = null;

    private static JOSLogger logger = JOSLogger.getLogger(TimerConfigRead.class);

    public static synchronized TimerConfigRead getInstance() {
        if (null == timeRead) {
            timeRead = new TimerConfigRead();
            return timeRead;
        }
        return timeRead;
    }

    /**
     * Static, and filled only by initTimeConfig. getListConfig returns this same list object, not
     * a copy.
     */
    private static List<ConfigModel> listConfig = new ArrayList();

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initTimeConfig() {
        XmlConfig xmlcofig = XmlConfig.getInstance();
        List list = xmlcofig.selectNodes("/config/timerpool");
        if (list == null || list.size() == 0) {
            logger.warn("the /config/timerpool node is null");
            return;
        }

        Iterator it = list.iterator();
        while (it.hasNext()) {
            ConfigNode cNode = (ConfigNode) it.next();
            logger.info("timer pool config node " + cNode);
            ConfigModel config = new ConfigModel();
            String single_name = "";
            if (cNode != null) {
                single_name = cNode.getAttribute("name");
            }
            config.setName(single_name);
            ConfigNode maxcon = cNode.selectSingleChildNode("maxcon");
            String single_maxcon = "";
            if (maxcon != null) {
                single_maxcon = maxcon.getText();
            }
            // An empty or missing maxcon leaves ConfigModel's own default in place. Non-numeric
            // text makes Integer.parseInt throw NumberFormatException out of the constructor.
            if (single_maxcon != null && !"".equals(single_maxcon)) {
                config.setMaxcon(Integer.parseInt(single_maxcon));
            }
            ConfigNode recalltime = cNode.selectSingleChildNode("recalltime");
            String single_recalltime = "";
            // recalltime falls back to "5" when the node is absent or its text is null or empty.
            // The unit is not fixed here.
            if (recalltime == null) {
                single_recalltime = "5";
            } else {
                single_recalltime = recalltime.getText() == null || ("".equals(recalltime.getText())) ? "5" : recalltime.getText();
            }
            // Non-numeric recalltime text throws NumberFormatException here, before the name and
            // maxcon check runs.
            config.setRecalltime(Long.parseLong(single_recalltime));
            // Pools with no name or no maxcon are logged and left out of the list.
            if (single_name == null || "".equals(single_name) || single_maxcon == null || "".equals(single_maxcon)) {
                logger.error("timer pool node information name or maxcon is null");
                continue;
            }
            listConfig.add(config);
        }
    }

    public List getListConfig() {
        return listConfig;
    }

}
