/*
 * Writes one statistics line and one SQL line through the Log singleton, then reads the day's
 * files back from joslogs under the user's home. When the user is root, the files are read from
 * the zxin10 home instead. The statistics CSV is named with a dashed date and the SQL log with a
 * compact one.
 */
package com.talletia.jos.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Statistics CSV and SQL log in joslogs/ of the user's home (user root writes as zxin10). */
public class LogTest {

    @Test
    public void statisticsAndSqlLinesReachTheirDailyFiles() throws Exception {
        String user = System.getProperty("user.name");
        String dir = "/home/" + ("root".equals(user) ? "zxin10" : user) + "/joslogs/";
        Date now = new Date();
        Log.getInstance().writelog("SNMP", "alarm", "3,\t1,\t0");
        Log.getInstance().writeSQLlog("ZXDBSQL", "select 1 from dual");
        List<String> csv = Files.readAllLines(new File(dir + "Stat_SNMP_" + new SimpleDateFormat("yyyy-MM-dd").format(now) + ".csv").toPath(), Charset.defaultCharset());
        // The first CSV line is the header; the newest line ends with the values passed, after a
        // leading timestamp field.
        assertTrue(csv.get(0), csv.get(0).startsWith("TimeStamp\t   Alarm"));
        assertTrue(csv.get(csv.size() - 1).endsWith(",\t3,\t1,\t0"));
        List<String> sql = Files.readAllLines(new File(dir + "ZXDBSQL_" + new SimpleDateFormat("yyyyMMdd").format(now) + ".log").toPath(), Charset.defaultCharset());
        // Each SQL log line is tab-separated, with the statement in the second field.
        assertEquals("select 1 from dual", sql.get(sql.size() - 1).split("\t")[1]);
    }
}
