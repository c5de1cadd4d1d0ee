/*
 * Escapes text for HTML according to the /config/app/resultsetflag node of config.xml. The
 * singleton reads the node once, when it is first built. htmlTransfer then either applies a fixed
 * escape of & ' " < > or runs the configured source/des pairs in order. When transfer is off, it
 * returns the text unchanged.
 */
package com.talletia.zxywpub;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 该类主要处理Html格式转换规则，
 * 从config.xml中的"/config/app/resultsetflag"节点读取转换规则
 * </p>
 */

public class DBConfig {
    private static DBConfig instance;

    private static XmlConfig CONFIG;

    /**
     * Only loadHtmlTransferRule sets this to "1"; any other value makes htmlTransfer return its
     * input as is.
     */
    private static String transferFlag = "0";

    /**
     * Flat list of pairs: each even index holds a source regex and the next index holds its
     * replacement.
     */
    private static List<String> htmlRules = new ArrayList<String>();

    private static JOSLogger log = JOSLogger.getLogger(DBConfig.class);

    public static synchronized DBConfig getInstance() {
        if (instance == null) {
            instance = new DBConfig();
        }
        return instance;
    }

    private DBConfig() {
        CONFIG = com.talletia.webos.config.XmlConfig.getInstance("com/talletia/config.xml");
        loadHtmlTransferRule();
    }

    private void loadHtmlTransferRule() {
        CONFIG = com.talletia.webos.config.XmlConfig.getInstance("/com/talletia/config.xml");
        ConfigNode configNode = CONFIG.selectSingleNode("/config/app/resultsetflag");
        if (configNode != null) {
            String flag = configNode.getAttribute("flag");
            String value = configNode.getText() == null ? "0" : configNode.getText();

            // An empty flag with text "1" turns on the fixed escape. Flag "1" turns on the
            // configured rules; if there are no rule nodes the list stays empty and the fixed
            // escape is used instead. Any other combination leaves transfer off.
            if ("".equals(flag) && "1".equals(value)) {
                transferFlag = "1";
            } else if ("1".equals(flag)) {
                List<String> rules = new ArrayList<String>();
                List list = CONFIG.selectNodes("/config/app/resultsetflag/rule");
                for (int i = 0; i < list.size(); i++) {
                    ConfigNode node = (ConfigNode) list.get(i);
                    rules.add(node.getAttribute("source"));
                    rules.add(node.getAttribute("des"));
                }
                transferFlag = "1";
                htmlRules.addAll(rules);
            }
        }
    }

    public String htmlTransfer(String inputStr) {
        try {
            if ("1".equals(transferFlag)) {
                int size = htmlRules.size();
                if (size == 0) {
                    // & is escaped first so that entities produced by later replacements are not
                    // escaped again: "<" becomes "&lt;", not "&amp;lt;".
                    inputStr = inputStr.replaceAll("&", "&amp;").replaceAll("'", "&#39;")
                            .replaceAll("\"", "&quot;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
                } else {
                    for (int i = 0; i < size; i = i + 2) {
                        // replaceAll treats source as a regex and des as a replacement string, so
                        // $ and \ in des are special. Rules chain, each working on the previous
                        // output.
                        inputStr = inputStr.replaceAll(htmlRules.get(i), htmlRules.get(i + 1));
                    }
                }
            }
        } catch (Exception e) {
            // inputStr is reassigned after each replacement, so on failure the partly converted
            // text is returned; a null input comes back as null.
            log.error("invoke htmlTransfer error, " + e.getMessage());
        }
        return inputStr;
    }
}
