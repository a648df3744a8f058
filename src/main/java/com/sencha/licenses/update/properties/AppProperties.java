/*
 * Holds the first and latest recorded ping times and reports how many whole days have passed since
 * each, measured against the current clock.
 */
package com.sencha.licenses.update.properties;

import java.util.Date;

public class AppProperties
{
    private Date initPing;
    private Date lastPing;

    public AppProperties()
    {

    }

    public Date getInitPing()
    {
        return initPing;
    }

    public void setInitPing(Date initPing)
    {
        this.initPing = initPing;
    }

    public Date getLastPing()
    {
        return lastPing;
    }

    public void setLastPing(Date lastPing)
    {
        this.lastPing = lastPing;
    }

    /**
     * Integer division truncates toward zero: a ping 36 hours ago gives 129600000 / 86400000 = 1
     * day. An unset time returns -1, and a time in the future gives zero or a negative count.
     */
    public int getDaysSinceInit()
    {
        if (this.initPing == null) return -1;
        long startTime = this.initPing.getTime();
        long endTime = new Date().getTime();
        long diffTime = endTime - startTime;
        long diffDays = (diffTime / (1000L * 60 * 60 * 24));
        return (int) diffDays;
    }

    /**
     * Same calculation as getDaysSinceInit, applied to the last ping.
     */
    public int getDaysSinceLastPing()
    {
        if (lastPing == null) return -1;
        long startTime = this.lastPing.getTime();
        long endTime = new Date().getTime();
        long diffTime = endTime - startTime;
        long diffDays = (diffTime / (1000L * 60 * 60 * 24));
        return (int) diffDays;
    }
}
