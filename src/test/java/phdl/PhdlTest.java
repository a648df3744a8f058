/*
 * Checks Phdl's enum lookups and, once the native phdl library is loaded, the order its calls
 * need. Sending fails before IO succeeds, and IO rejects null URLs and an empty product name.
 * After that, SIF and SDOTFAC succeed and the callback receives the code and context. SIF fails
 * again after IC.
 */
package phdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.sencha.licenses.update.libraries.LoadLibrary;

import phdl.Phdl.EnumPhdlInfoFieldType;
import phdl.Phdl.EventType;

public class PhdlTest
{
    @Test
    public void eventTypesAndInfoFieldsMapToTheirNumbers()
    {
        assertEquals(1, EventType.getValueFromString("legal"));
        assertEquals(5, EventType.getValueFromString("UnlicensedProjectFile"));
        // A null name and an unrecognised name both map to 0.
        assertEquals(0, EventType.getValueFromString(null));
        assertEquals(0, EventType.getValueFromString("unknown"));

        // No field has code 8, and no code above 16 maps to a field.
        assertNull(EnumPhdlInfoFieldType.fromInteger(8));
        assertNull(EnumPhdlInfoFieldType.fromInteger(17));
        for (int i = 0; i <= 16; i++)
        {
            if (i != 8) assertEquals(i, EnumPhdlInfoFieldType.fromInteger(i).getValue());
        }
    }

    @Test
    public void nativeLibraryChecksSettingsAndCallsBack()
    {
        assertTrue(LoadLibrary.load(true, "phdl"));
        Phdl phdl = Phdl.getInstance();
        // Sending returns -1 before IO has succeeded.
        assertEquals(-1, phdl.SDOTF());

        phdl.setArrayOfServerUrls(null);
        assertEquals(Phdl.EnumInitialisationErrorCodes.ERR_NULL_SERVER_URLS.getValue(), phdl.IO());
        phdl.setArrayOfServerUrls(new String[] {"http://localhost:8080/ping"});
        phdl.setProductName("");
        phdl.setProductVersion("1.0");
        phdl.setEncryptionKey(new byte[] {1, 2, 3});
        assertEquals(Phdl.EnumInitialisationErrorCodes.ERR_INVALID_PRODUCT_NAME.getValue(), phdl.IO());
        phdl.setProductName("Product");
        assertEquals(0, phdl.IO());

        assertEquals(0, phdl.SIF(EnumPhdlInfoFieldType.EVENTTYPE, "1"));
        // A null field or a null value is rejected with 2.
        assertEquals(2, phdl.SIF(null, "1"));
        assertEquals(2, phdl.SIF(EnumPhdlInfoFieldType.CUSTOM1, null));

        Object context = new Object();
        List<Object> calls = new ArrayList<>();
        // The callback must have run before SDOTFAC returns, since its recorded arguments are read
        // straight after the call.
        assertEquals(0, phdl.SDOTFAC((code, objectWithContext) ->
        {
            calls.add(code);
            calls.add(objectWithContext);
        }, context));
        assertEquals(0, calls.get(0));
        assertSame(context, calls.get(1));
        assertEquals(0, phdl.NRDS());
        assertEquals(0, phdl.PIC());

        assertEquals(0, phdl.IC());
        // SIF returns -1 once IC has been called.
        assertEquals(-1, phdl.SIF(EnumPhdlInfoFieldType.EVENTTYPE, "1"));
    }
}
