package phdl;

import com.sencha.licenses.update.libraries.LoadLibrary;
import com.sencha.licenses.update.properties.AppProperties;
import com.sencha.licenses.update.properties.PropertyPersistence;

/**
 * Shows a caller's use of the library: loads the native stand-in, configures and starts Phdl, sends
 * with a callback, then records and reads back the ping times.
 * Arguments: server URL, product name, product version, event type, directory for app.properties.
 */
public class PhdlExample
{
    public static void main(String[] args)
    {
        System.out.println("load: " + LoadLibrary.load(true, "phdl"));

        Phdl phdl = Phdl.getInstance();
        phdl.setArrayOfServerUrls(new String[] {args[0]});
        phdl.setProductName(args[1]);
        phdl.setProductVersion(args[2]);
        phdl.setEncryptionKey("example-key".getBytes());
        System.out.println("IO: " + phdl.IO());

        int eventType = Phdl.EventType.getValueFromString(args[3]);
        System.out.println("SIF: " + phdl.SIF(Phdl.EnumPhdlInfoFieldType.EVENTTYPE, Integer.toString(eventType)));
        int sent = phdl.SDOTFAC(new PhdlCallbackInterface()
        {
            public void phdlCallback(int strength, Object objectWithContext)
            {
                System.out.println("callback: code " + strength + ", context " + objectWithContext);
            }
        }, "context of " + args[1]);
        System.out.println("SDOTFAC: " + sent);
        System.out.println("IC: " + phdl.IC());

        PropertyPersistence persistence = new PropertyPersistence(false, args[4]);
        persistence.initProperties();
        persistence.saveLastPing();
        AppProperties appProperties = persistence.getAppProperties();
        System.out.println("days since init: " + appProperties.getDaysSinceInit());
        System.out.println("days since last ping: " + appProperties.getDaysSinceLastPing());
    }
}
