/*
 * Maps service keys to SCP ids. A singleton holds hs_cardMap, which maps a numeric service code to
 * an ordered Vector of card-prefix/SCP-id entries. When cardmaprefresh is not "0", the map is
 * loaded either from the zxin_cardmap table (fromSMP) or from a cardmap_use.dat file fetched by
 * FTP, then reloaded every five minutes by a daemon timer. getScpid picks the SCP for a user id by
 * prefix. getScplist lists a service's SCPs, and ExeOnAllScp runs one update statement on each of
 * them and reports counts.
 */
package com.talletia.zxywpub;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

class DBData {

    /**
     * 
     * logger.
     */
    static JOSLogger logger = JOSLogger.getLogger(DBData.class);

    /**
     * Static and created lazily by the first constructor, so every instance shares one connection
     * manager.
     */
    private static DBConnectionManager connmgr;

    // data store

    private static Hashtable hs_cardMap = new Hashtable();

    /**
     * Upload directory, local temp directory, FTP host and FTP password; filled only when refresh
     * is on and data comes from the file.
     */
    private static String sDir, sTmp, sScppwd, sScp;

    private static boolean fromSMP = false;

    private String connurl = null;

    private static DBData instance;

    private Vector serlist;

    private String sSql = null;

    /**
     * A daemon timer, so the reload task does not keep the JVM running.
     */
    private java.util.Timer timer = new java.util.Timer(true);

    private TimerTask checkDBConnAction;

    private int Tasktime1 = 0;

    private XmlConfig CONFIG;

    private String srefresh = "0";

    private int scpapart = 0;

    /**
     * Only the first successful call's arguments take effect; later ones are ignored. If
     * construction throws, the error is logged, null is returned, and the next call tries again.
     */
    public synchronized static DBData getInstance(String sconn, boolean hasSMP, Vector serklist) {
        if (instance == null) {
            try {
                instance = new DBData(sconn, hasSMP, serklist);

            } catch (ZXYWException ex) {
                logger.error(ex);
            } catch (Exception ex) {
                logger.error(ex);
            }
        }
        return instance;
    }

    public DBData(String sconn, boolean hasSMP, Vector serklist) throws ZXYWException {
        // fromSMP and connmgr are static, so building a second DBData overwrites the settings the
        // first one uses.
        fromSMP = hasSMP;
        connurl = sconn;
        if (connmgr == null)
            connmgr = DBConnectionManager.getInstance();

        CONFIG = XmlConfig.getInstance("com/talletia/config.xml");
        srefresh = getStringValue("/config/app/cardmaprefresh", "0");
        // A non-numeric value throws NumberFormatException out of the constructor; getInstance
        // catches it as a plain Exception.
        scpapart = Integer.parseInt(getStringValue("/config/db/smpdb/scpapart", "0"));

        // With "0" nothing is loaded and no timer starts, so hs_cardMap stays empty and lookups
        // return null or empty lists.
        if (!srefresh.equals("0")) {
            if (!fromSMP) {
                sDir = connmgr.getUppath();
                sTmp = connmgr.getTmpPath();
                try {
                    sScp = getStringValue("/config/app/cardmapscpip", "133");

                    sScppwd = getStringValue("/config/app/cardmapscppwd", "<ftp-password>");
                } catch (Exception e) {
                    throw new ZXYWException(
                            "##ZXDB-ERROR-10004:Possibly config.xml not exist or corrupted!");
                }
            } else {
                serlist = serklist;
            }

            // refreshData's timer also calls getDBData at once (zero delay), so the data is read a
            // second time right after this first load.
            getDBData();
            refreshData();
        }
    }

    /**
     * Builds the new map in hs_tmp and assigns it to hs_cardMap only when IsOK, so readers never
     * see a half-filled map and a failed load keeps the previous one.
     */
    private void getDBData() {
        Hashtable hs_tmp = new Hashtable();
        boolean IsOK = false;
        if (fromSMP) {
            Connection myconn = null;
            CallableStatement cstmt = null;
            ResultSet rs = null;
            int VerDatabase = 0;
            int iLoaded = 0;
            try {
                VerDatabase = connmgr.getVerDatabase();
                for (int i = 0; i < serlist.size(); i++) {
                    Vector vTemp = new Vector();
                    String serkey = serlist.get(i).toString();
                    // Only Sybase and Oracle set sSql. For other types sSql keeps its previous
                    // value, null on the first pass, and prepareCall fails for that key, which is
                    // logged.
                    if (VerDatabase == DBCode.SysbaseCode) {
                        sSql = "select cardprefix,devicemodule from zxinsys.dbo.zxin_cardmap where servicekey=? and groupnum>0 order by cardprefix";
                    } else if (VerDatabase == DBCode.OracleCode) {
                        sSql = "select cardprefix,devicemodule from zxinsys.zxin_cardmap where servicekey=? and groupnum>0 order by cardprefix";
                    }

                    try {
                        myconn = connmgr.getConnection("133", 20);
                        cstmt = myconn.prepareCall(sSql);
                        cstmt.setString(1, serkey);
                        rs = cstmt.executeQuery();
                        cardMap cardmap;
                        while (rs.next()) {
                            cardmap = new cardMap();
                            String sTmp1 = rs.getString(1).trim();
                            String sTmp2 = rs.getString(2).trim();
                            cardmap.setCardPrefix(sTmp1);
                            cardmap.setSCPID(sTmp2);
                            vTemp.addElement(cardmap);
                        }
                        // The key is the numeric code from getCode, not the service key. Rows
                        // arrive ordered by cardprefix, so the Vector is sorted by prefix.
                        hs_tmp.put(getCode(serkey), vTemp);
                        iLoaded++;
                        cstmt.close();
                    } catch (Exception ex) {
                        logger.error(ex);
                    } finally {
                        try {
                            if (rs != null)
                                rs.close();
                            if (cstmt != null)
                                cstmt.close();
                        } catch (Exception e) {
                            logger.error(e);
                        }
                        rs = null;
                        cstmt = null;
                        try {
                            connmgr.freeConnection(myconn, "133");
                        } catch (Exception e) {
                            logger.error(e);
                        }
                    }

                }
                // One successful key is enough, and the keys that failed are then missing from the
                // new map. An empty service list counts as success and installs an empty map.
                IsOK = iLoaded > 0 || serlist.size() == 0;
            } catch (Exception e) {
                logger.error(e);
                IsOK = false;
            }
        } else {
            BufferedReader in = null;
            try {
                hs_tmp.clear();
                String StrSmp = "zxin10";
                ftpclass myftp = new ftpclass(sScp, StrSmp, sScppwd);
                myftp.downloadto(sDir, "cardmap_use.dat", true, sTmp);
                in = new BufferedReader(new FileReader(sTmp + "cardmap_use.dat"));
                StringTokenizer st;
                String s;
                int ilines = 0;
                boolean isFirstLine = true;
                int i = 0;
                int j = -1;
                // The first token of the first line is the number of data lines. Each later line
                // has whitespace-separated tokens: 0 is the service code, 1 the card prefix, 3 the
                // SCP id, and 2 is not used. More lines than announced, or more than four tokens,
                // throws ArrayIndexOutOfBounds, which marks the load failed and keeps the old map.
                if ((s = in.readLine()) != null) {
                    st = new StringTokenizer(s);
                    if (st.hasMoreTokens()) {
                        ilines = Integer.parseInt(st.nextToken().trim());
                    }
                    String[][] sdata = new String[ilines][4];
                    while ((s = in.readLine()) != null) {
                        if (sdata == null) {
                            IsOK = false;
                            break;
                        }
                        st = new StringTokenizer(s);
                        i = 0;
                        j++;
                        cardMap cardmap = new cardMap();
                        while (st.hasMoreTokens()) {
                            sdata[j][i] = st.nextToken().trim();
                            i++;
                        }
                        cardmap.setCardPrefix(sdata[j][1]);
                        cardmap.setSCPID(sdata[j][3]);
                        // Entries for the same code are appended in file order, and that order
                        // decides which prefix getScpid tries first.
                        if (hs_tmp.get(sdata[j][0]) != null) {
                            ((Vector) hs_tmp.get(sdata[j][0])).addElement(cardmap);
                        } else {
                            Vector vTmp = new Vector();
                            vTmp.addElement(cardmap);
                            hs_tmp.put(sdata[j][0], vTmp);
                        }

                    }
                }
                // Reached also when the file is empty or has only the count line, which installs
                // an empty map.
                IsOK = true;
            } catch (Exception ex) {
                IsOK = false;
                logger.error(ex);
            } finally {
                try {
                    if (in != null)
                        in.close();
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        }
        if (IsOK) {
            hs_cardMap = hs_tmp;
        }
    }

    /**
     * Turns a service key into the map's code: "cdma7" gives "7", "pstn12" gives 65536+12 =
     * "65548", and "gsm3" gives 131072+3 = "131075". Any other prefix gives null. A non-numeric
     * tail on pstn or gsm throws NumberFormatException.
     */
    private String getCode(String servicekey) {
        if (servicekey.toLowerCase().startsWith("cdma")) {
            return servicekey.substring(4);
        } else if (servicekey.toLowerCase().startsWith("pstn")) {
            return String.valueOf(65536 + Integer.parseInt(servicekey.substring(4)));
        } else if (servicekey.toLowerCase().startsWith("gsm")) {
            return String.valueOf(131072 + Integer.parseInt(servicekey.substring(3)));
        } else {
            return null;
        }
    }

    /**
     * Returns the SCP id of the first entry, in list order, whose card prefix starts userid. With
     * DB data sorted by prefix, "13" comes before "135", so user "1351234" gets the "13" entry's
     * SCP. Returns null for an unknown key or no match, and for a null userid the exception is
     * logged and null returned.
     */
    public String getScpid(String servicekey, String userid) {
        String scp = null;
        try {
            String servicecode = getCode(servicekey);
            Vector vTmp = (Vector) hs_cardMap.get(servicecode);
            if (vTmp != null && vTmp.size() > 0) {
                for (int i = 0; i < vTmp.size(); i++) {
                    cardMap cardmap = (cardMap) vTmp.get(i);
                    if (userid.startsWith(cardmap.getCardPrefix())) {
                        scp = cardmap.getSCPID();
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            logger.error(ex);
        }
        return scp;
    }

    public ArrayList getScplist(String servicekey) throws ZXYWException {
        ArrayList al = new ArrayList();
        try {

            // From SMP the list is queried live on each call. Otherwise it is read from the cached
            // map.
            if (fromSMP) {
                Connection myconn = null;
                CallableStatement cstmt = null;
                ResultSet rs = null;
                int VerDatabase;

                VerDatabase = connmgr.getVerDatabase();

                String sfd = "";
                // Sybase needs the "dbo." owner between database and table; Oracle uses
                // zxinsys.table directly.
                if (VerDatabase == DBCode.SysbaseCode) {
                    sfd = "dbo.";
                }
                String sSql = null;
                // scpapart "0" joins zxin_device and also requires the device's sdf flag. Any
                // other value filters on zxin_servicedevice alone.
                if (scpapart == 0) {
                    sSql = "select a.deviceid from zxinsys." + sfd + "zxin_servicedevice a,zxinsys."
                            + sfd + "zxin_device b where a.deviceid=b.deviceid "
                            + "and a.servicekey=? and a.sdfstatus=1 and b.sdf=1 order by a.deviceid";
                } else {
                    sSql = "select deviceid from zxinsys."
                            + sfd
                            + "zxin_servicedevice where servicekey=? and sdfstatus=1 and sdf=1 order by deviceid";
                }
                try {
                    myconn = connmgr.getConnectionOutSide("133");
                    cstmt = myconn.prepareCall(sSql);
                    cstmt.setString(1, servicekey);
                    rs = cstmt.executeQuery();
                    while (rs.next()) {
                        al.add(rs.getString(1));
                    }
                    cstmt.close();
                } catch (Exception ex) {
                    logger.error(ex);
                    throw ex;
                } finally {
                    try {
                        // The outside connection is closed directly rather than returned through
                        // freeConnection. If getConnectionOutSide threw, myconn is null and the
                        // resulting exception is only logged.
                        myconn.close();
                    } catch (Exception e) {
                        logger.error(e);
                    }
                }

            } else {
                // Each cached entry adds its SCP id, so several prefixes on one SCP put that id in
                // the list more than once. An unknown key gives an empty list.
                String servicecode = getCode(servicekey);
                Vector vTmp = (Vector) hs_cardMap.get(servicecode);
                if (vTmp != null) {
                    for (int i = 0; i < vTmp.size(); i++) {
                        cardMap cardmap = (cardMap) vTmp.get(i);
                        String scp = cardmap.getSCPID();
                        al.add(scp);
                    }
                }
            }
            return al;

        } catch (Exception ex) {
            // Every failure in either branch, including a rethrown SQL error, is wrapped here with
            // code 10005.
            throw new ZXYWException("##ZXDB-ERROR-10005",
                    "Get scp list error, possibly sql problem or database abnormal!", ex);
        }
    }

    /**
     * If we need exec ssql on all scps with the servicekey,we excute this function.
     * 
     * 
     * @param servicekey
     *            String
     * @param ssql
     *            String
     * @throws ZXYWException
     * @return String
     */
    public String ExeOnAllScp(String servicekey, String ssql) throws ZXYWException {
        // Returns "[successes][failures][total]": for three SCPs where two updates change rows and
        // one changes none, the result is "[2][1][3]". A statement that changes no rows counts as
        // a failure.
        String sRet = "";
        int isuc = 0;
        int ifail = 0;
        ArrayList al = getScplist(servicekey);

        Connection myconn = null;
        PreparedStatement pstmt = null;

        try {
            for (int i = 0; i < al.size(); i++) {
                // Each SCP id is also the connection name, so the connection is taken and freed
                // under that same id.
                myconn = connmgr.getConnection(al.get(i).toString(), 20);
                pstmt = null;
                try {
                    pstmt = myconn.prepareStatement(ssql);
                    if (pstmt.executeUpdate() > 0) {
                        isuc++;
                    } else {
                        ifail++;
                    }
                } finally {
                    try {
                        if (pstmt != null)
                            pstmt.close();
                    } catch (Exception e) {
                        logger.error(e);
                    }
                    connmgr.freeConnection(myconn, al.get(i).toString());
                }
            }
        } catch (Exception e) {
            // The first database error stops the loop. sRet is still built in finally, but the
            // thrown exception replaces the return value.
            throw new ZXYWException("database operation error:" + e.getMessage());
        } finally {
            sRet = "[" + isuc + "]" + "[" + ifail + "]" + "[" + al.size() + "]";
        }
        return sRet;
    }

    /**
     * Each call adds another task to the same timer, running getDBData immediately and then every
     * 300000 ms (five minutes).
     */
    public void refreshData() {
        this.checkDBConnAction = new TimerTask() {
            public void run() {
                getDBData();
            }
        };

        this.timer.schedule(this.checkDBConnAction, 0, 300000);
    }

    /**
     * Returns the default when the node is missing or its text is null; a present but empty node
     * returns its text, not the default.
     */
    private String getStringValue(String xpath, String value) {
        String rValue = "";

        ConfigNode configNode = null;
        configNode = CONFIG.selectSingleNode(xpath);
        if (configNode != null) {
            rValue = configNode.getText() == null ? value : configNode.getText();
            return rValue;
        } else {
            return value;
        }
    }
}
