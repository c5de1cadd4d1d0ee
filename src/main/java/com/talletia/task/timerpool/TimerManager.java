/*
 * Caps how many java.util.Timer objects one pool hands out. getTimer creates and records a new
 * Timer until the count reaches the pool's maxcon, and removeTimer cancels a timer and frees its
 * slot.
 */
package com.talletia.task.timerpool;

import com.talletia._utillog.JOSLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TimerManager {

    private List<Timer> listTimer = new ArrayList<Timer>();

    /**
     * Number of timers handed out and not yet removed, compared against timeMax.
     */
    private int countMax = 0;

    private int timeMax = 0;

    private static JOSLogger logger = JOSLogger.getLogger(TimerManager.class);

    public TimerManager(ConfigModel con) {
        this.timeMax = con.getMaxcon();
    }

    /**
     * timeMax stays 0 here, so the first getTimer call already finds 0 == 0 and throws.
     */
    public TimerManager() {

    }

    public Timer getTimer() throws Exception {
        if (timeMax == countMax) {
            logger.error("timer out of maxcount " + timeMax);
            throw new Exception("timer out of maxcount!");
        }
        Timer timer = new Timer();
        listTimer.add(timer);
        countMax++;
        return timer;
    }

    /**
     * cancel stops the timer's thread and scheduled tasks, and purge drops cancelled tasks from
     * its queue, before the list forgets it.
     */
    public void removeTimer(Timer time) {
        countMax--;
        time.cancel();
        time.purge();
        listTimer.remove(time);
    }

    public int getTimerSize() {
        return listTimer.size();
    }
}
