/*
 * Checks that LoadLibrary.load returns true only when every named library loads, and that with
 * false as its first argument it still prints which phdl shared object it loaded.
 */
package com.sencha.licenses.update.libraries;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LoadLibraryTest
{
    @Test
    public void trueOnlyWhenEveryNamedLibraryLoads()
    {
        // Passing no library names counts as success.
        assertTrue(LoadLibrary.load(true));
        assertFalse(LoadLibrary.load(true, "bad"));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush sends each printed line straight into the buffer, so it can be matched after
        // the call.
        System.setOut(new PrintStream(printed, true));
        try
        {
            assertFalse(LoadLibrary.load(false, "nosuchlibrary", "phdl"));
        }
        finally
        {
            System.setOut(out);
        }
        // (?s) lets .* cross line breaks, so the message may appear anywhere in the output.
        assertTrue(printed.toString().matches("(?s).*library loaded \\S*phdl\\S*\\.so.*"));
    }
}
