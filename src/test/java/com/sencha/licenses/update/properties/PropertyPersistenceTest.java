/*
 * Exercises PropertyPersistence against a temporary folder, reading and writing app.properties
 * directly with java.util.Properties to see exactly what the class stores. The tests cover writing
 * the init time only once, saving and reading back ping times through AppProperties, and deleting
 * the file. They also cover replacing an unparsable stored value with the current time and adding
 * a trailing separator to the directory.
 */
package com.sencha.licenses.update.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertyPersistenceTest
{
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reads the file without going through PropertyPersistence, so the assertions check the stored
     * text itself.
     */
    private Properties readFile() throws IOException
    {
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(new File(folder.getRoot(), "app.properties")))
        {
            props.load(in);
        }
        return props;
    }

    /**
     * Seeds the file with arbitrary strings, so a test can plant values the class cannot parse.
     */
    private void writeFile(String init, String last) throws IOException
    {
        Properties props = new Properties();
        props.setProperty("init", init);
        props.setProperty("last", last);
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "app.properties")))
        {
            props.store(out, null);
        }
    }

    @Test
    public void initIsWrittenOnceAndPingsAreKeptAndReadBack() throws IOException
    {
        PropertyPersistence persistence = new PropertyPersistence(true, folder.getRoot().getPath());
        assertNull(persistence.getAppProperties().getInitPing());

        persistence.initProperties();
        assertNotNull(readFile().getProperty("init"));
        // saveInitPing returns the time it stored.
        assertEquals(6789L, persistence.saveInitPing(6789L));
        // The later check that init is still 6789 shows that this second call leaves an existing
        // init value alone.
        persistence.initProperties();
        // The no-argument form writes some value under last; only its presence is checked.
        persistence.saveLastPing();
        assertEquals("6789", readFile().getProperty("init"));
        assertNotNull(readFile().getProperty("last"));
        assertEquals(12345L, persistence.saveLastPing(12345L));

        AppProperties appProperties = persistence.getAppProperties();
        assertEquals(6789L, appProperties.getInitPing().getTime());
        assertEquals(12345L, appProperties.getLastPing().getTime());

        persistence.deleteFile();
        assertFalse(new File(folder.getRoot(), "app.properties").exists());
    }

    @Test
    public void unparsableValueIsReplacedByNowUnderItsOwnKey() throws IOException
    {
        PropertyPersistence persistence = new PropertyPersistence(true, folder.getRoot().getPath());
        long fiveDaysAgo = System.currentTimeMillis() - 5 * DAY;
        // init is unparsable while last holds a valid time five days back.
        writeFile("garbage", Long.toString(fiveDaysAgo));

        AppProperties appProperties = persistence.getAppProperties();
        long init = Long.parseLong(readFile().getProperty("init"));
        // The replacement is the current time, allowed a minute of slack for test runtime, and it
        // is written back to the file as well as loaded.
        assertTrue(Math.abs(System.currentTimeMillis() - init) < 60000);
        assertEquals(init, appProperties.getInitPing().getTime());
        // The valid key keeps its value, so only the unparsable key is replaced, and the day count
        // still reads 5.
        assertEquals(Long.toString(fiveDaysAgo), readFile().getProperty("last"));
        assertEquals(5, appProperties.getDaysSinceLastPing());

        // Mirror case: last is now unparsable and init must survive unchanged.
        writeFile(Long.toString(fiveDaysAgo), "garbage");
        persistence.getAppProperties();
        long last = Long.parseLong(readFile().getProperty("last"));
        assertTrue(Math.abs(System.currentTimeMillis() - last) < 60000);
        assertEquals(Long.toString(fiveDaysAgo), readFile().getProperty("init"));
    }

    @Test
    public void directoryGetsSeparatorOnlyWhenMissing()
    {
        // A separator is appended only when it is absent, and a null directory becomes an empty
        // string.
        assertEquals("/data/", new PropertyPersistence(true, "/data").getDirectory());
        assertEquals("/data/", new PropertyPersistence(true, "/data/").getDirectory());
        assertEquals("", new PropertyPersistence(true, null).getDirectory());
    }
}
