/*
 * Checks that AppProperties reports -1 for ping times that are unset and otherwise counts whole
 * elapsed days, rounded down.
 */
package com.sencha.licenses.update.properties;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class AppPropertiesTest
{
    private static final long HOUR = 60L * 60 * 1000;

    @Test
    public void daysAreWholeAndTruncatedOrMinusOneWhenUnset()
    {
        AppProperties appProperties = new AppProperties();
        assertEquals(-1, appProperties.getDaysSinceInit());
        assertEquals(-1, appProperties.getDaysSinceLastPing());

        // 47 hours ago gives 1 day and 23 hours ago gives 0, so partial days are truncated rather
        // than rounded.
        appProperties.setInitPing(new Date(System.currentTimeMillis() - 47 * HOUR));
        appProperties.setLastPing(new Date(System.currentTimeMillis() - 23 * HOUR));
        assertEquals(1, appProperties.getDaysSinceInit());
        assertEquals(0, appProperties.getDaysSinceLastPing());
    }
}
