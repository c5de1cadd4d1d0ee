/*
 * Maps pool names to TimerManager objects. The map is built from TimerConfigRead's list the first
 * time getPoolTime finds it empty, and later calls reuse that map.
 */
package com.talletia.task.timerpool;

import com.talletia._utillog.JOSLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TimerPoolManager {

    private static JOSLogger logger = JOSLogger.getLogger(TimerPoolManager.class);

    private static Map<String,TimerManager> alltimer = Collections.synchronizedMap(new HashMap<String,TimerManager>());

    /**
     * Returns null for a name with no configured pool. If no pools are configured at all, the map
     * stays empty and every call re-reads the list.
     */
    public static synchronized  TimerManager getPoolTime(String poolName) {
        if (alltimer == null || alltimer.size() == 0) {
            new TimerPoolManager().setTimeMap();
        }
        return alltimer.get(poolName);
    }

    private void setTimeMap() {
        List<ConfigModel> list = TimerConfigRead.getInstance().getListConfig();
        Iterator<ConfigModel> it = list.iterator();
        while (it.hasNext()) {
            ConfigModel con = it.next();
            logger.info("timer pool create success "+con.getName());
            // A later pool with the same name replaces the earlier one in the map.
            alltimer.put(con.getName(), new TimerManager(con));
        }

    }
}
