/*
 * Keeps two timestamps, the first ("init") and the latest ("last") ping, as epoch milliseconds in
 * app.properties inside a configurable directory. Each write reads the whole file, changes one key
 * and rewrites the file, so the other key is kept. Reading builds an AppProperties from the file,
 * and a value that fails to parse is replaced on disk by the current time. I/O failures are
 * swallowed throughout, so a missing or unwritable file behaves like an empty one.
 */
package com.sencha.licenses.update.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

public class PropertyPersistence
{
    private final static String FILENAME = "app.properties";
    private static final String INIT_PING = "init";
    private static final String LAST_PING = "last";
    private final String directoryPath;
    private final boolean testing;

    public PropertyPersistence(boolean testing, String directoryPath)
    {
        this.directoryPath = directoryPath;
        this.testing = testing;
    }

    /**
     * Never returns null. A key missing from the file leaves that date null, which AppProperties
     * reports as -1 days.
     */
    public AppProperties getAppProperties()
    {
        AppProperties appProperties = new AppProperties();

        Properties props = getProperties();

        String initDateString = props.getProperty(INIT_PING);
        if (initDateString != null)
        {
            appProperties.setInitPing(getDateFromString(initDateString, INIT_PING));
        }

        String lastDateString = props.getProperty(LAST_PING);
        if (lastDateString != null)
        {
            appProperties.setLastPing(getDateFromString(lastDateString, LAST_PING));
        }
        return appProperties;
    }

    /**
     * Writes the init time only once. When an init value already exists, including one just
     * replaced by getAppProperties, later calls leave the file untouched.
     */
    public void initProperties()
    {
        AppProperties appProperties = getAppProperties();
        if (appProperties != null && appProperties.getInitPing() != null)
        {
            //
            // The init ping has already been set
            //
            return;
        }

        // The file is read again so that the "last" key survives when the file is rewritten.
        Properties props = getProperties();

        try
        {
            File file = new File(getPathAndFilename());
            OutputStream outputStream = new FileOutputStream(file);
            props.setProperty(INIT_PING, getDateNowAsString());
            props.store(outputStream, "Application Properties");
            outputStream.close();
        }
        catch (Exception e)
        {
            // nothing to do at this time
        }
    }

    /**
     * Stores the current time. The long overload below instead stores a time chosen by the caller.
     */
    public void saveLastPing()
    {
        Properties props = getProperties();

        try
        {
            File file = new File(getPathAndFilename());

            OutputStream outputStream = new FileOutputStream(file);
            props.setProperty(LAST_PING, getDateNowAsString());
            props.store(outputStream, "Application Properties");
            outputStream.close();
        }
        catch (Exception e)
        {
            // do nothing
        }
    }

    /**
     * Returns the stored time so that getDateFromString can use it directly as the replacement
     * value.
     */
    public long saveInitPing(long time)
    {
        Properties props = getProperties();

        try
        {
            File file = new File(getPathAndFilename());

            OutputStream outputStream = new FileOutputStream(file);
            props.setProperty(INIT_PING, Long.toString(time));
            props.store(outputStream, "Application properties");
            outputStream.close();
        }
        catch (Exception e)
        {
            // do nothing
        }

        return time;
    }

    public long saveLastPing(long time)
    {
        Properties props = getProperties();

        try
        {
            File file = new File(getPathAndFilename());

            OutputStream outputStream = new FileOutputStream(file);
            props.setProperty(LAST_PING, Long.toString(time));
            props.store(outputStream, "Application properties");
            outputStream.close();

        }
        catch (Exception e)
        {
            // do nothing
        }

        return time;
    }

    /**
     * The delete result is ignored, so a missing file is not an error.
     */
    public void deleteFile()
    {
        File file = new File(getPathAndFilename());
        file.delete();
    }

    /**
     * Adds File.separator unless the path already ends with "/": "/data" gives "/data/" on Unix,
     * and "/data/" stays as it is. A null path gives "", which puts the file in the working
     * directory.
     */
    public String getDirectory()
    {
        String dir = "";

        if (this.directoryPath != null)
        {
            if (!this.directoryPath.matches(".*/"))
            {
                dir = this.directoryPath + File.separator;
            }
            else
            {
                dir = this.directoryPath;
            }
        }

        return dir;
    }

    /**
     * Returns null instead of throwing when the file cannot be opened, for example before it has
     * ever been written.
     */
    private InputStream getPropertiesFile()
    {
        InputStream inputStream = null;

        try
        {
            File file = new File(getPathAndFilename());
            inputStream = new FileInputStream(file);
        }
        catch (Exception e)
        {
            // do nothing
        }

        return inputStream;
    }

    /**
     * Always returns a Properties object. A missing file gives an empty one.
     */
    private Properties getProperties()
    {
        Properties props = new Properties();
        InputStream inputStream = getPropertiesFile();

        if (inputStream == null)
        {
            return props;
        }

        try
        {
            props.load(inputStream);
        }
        catch (IOException e)
        {
            // Do nothing
        }

        if (inputStream != null)
        {
            try
            {
                inputStream.close();
            }
            catch (IOException e)
            {
                //
                // Do nothing
                //
            }
        }

        return props;
    }

    private String getDateNowAsString()
    {
        return Long.toString(new Date().getTime());
    }

    /**
     * The key decides which entry is rewritten. A bad "init" value such as "abc" is overwritten
     * with the current time through saveInitPing, and that same time is returned as the date.
     */
    private Date getDateFromString(String dateString, String key)
    {
        long time;
        try
        {
            time = Long.parseLong(dateString);
        }
        catch (NumberFormatException e)
        {
            // An unparsable value is replaced by the current time, which is stored under its own key.
            time = INIT_PING.equals(key) ? saveInitPing(new Date().getTime()) : saveLastPing(new Date().getTime());
        }

        return new Date(time);
    }

    private String getPathAndFilename()
    {
        return getDirectory() + FILENAME;
    }


}
