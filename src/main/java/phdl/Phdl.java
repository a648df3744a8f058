/*
 * Java side of a native interface: one lazily created instance exposes native methods whose bodies
 * come from a native library, along with accessors for configuration values held in static fields.
 * The enums pair names with fixed integer codes for event kinds, info field identifiers,
 * initialisation errors and general error codes. Callbacks use PhdlCallbackInterface, which
 * SDOTFAC receives together with a context object. A native library that provides these methods
 * must be loaded before any of them is called, or the JVM throws UnsatisfiedLinkError.
 */
package phdl;

public class Phdl
{
    /**
     * Returned by getInstance. The configuration fields below are static as well, so every
     * accessor reads and writes state shared by the whole class, not state held per object.
     */
    private static Phdl instance = null;
    private static String username;
    private static String password;
    private static String productName;
    private static String productVersion;
    private static String arrayOfServerUrls[] = null;
    private static byte encryptionKey[] = null;
    private static int includeDesktopClientEmailDomain;


    /**
     * Declared native: the body comes from the loaded native library, and each of these methods
     * returns an int.
     */
    public native int IO();

    public native int IC();

    public native int SDOTF();

    /**
     * Takes a callback implementation and a context object of any type, both handed to native
     * code.
     */
    public native int SDOTFAC(PhdlCallbackInterface inf, Object obj);

    public native int NRDS();

    public native int PIC();

    /**
     * The field is passed as the enum itself, and its integer code is available through getValue.
     */
    public native int SIF(EnumPhdlInfoFieldType phdlInfoField, String fieldValue);


    private Phdl()
    {
    }

    public enum EventType
    {
        UNDEFINED(0),
        LEGAL(1),
        EVALUATION(2),
        EDUCATIONAL(3),
        UNLICENSED(4),
        UNLICENSEDPROJECTFILE(5);
        
        private int value;        

        private EventType(int i)
        {
            value = i;
        }

        public int getValue() { return value; }

        /**
         * Matching ignores case through toUpperCase, so "legal" or "Legal" gives 1. Null or any
         * unlisted string gives 0, the UNDEFINED code.
         */
        public static int getValueFromString(String eventType)
        {
            if (eventType == null)
            {
                return UNDEFINED.getValue();
            }

            EventType enumEventType = EventType.UNDEFINED;
            if (eventType.toUpperCase().equals("UNDEFINED"))
            {
                enumEventType = EventType.UNDEFINED;
            }
            else if (eventType.toUpperCase().equals("LEGAL"))
            {
                enumEventType = EventType.LEGAL;
            }
            else if (eventType.toUpperCase().equals("EVALUATION"))
            {
                enumEventType = EventType.EVALUATION;
            }
            else if (eventType.toUpperCase().equals("EDUCATIONAL"))
            {
                enumEventType = EventType.EDUCATIONAL;
            }
            else if (eventType.toUpperCase().equals("UNLICENSED"))
            {
                enumEventType = EventType.UNLICENSED;
            }
            else if (eventType.toUpperCase().equals("UNLICENSEDPROJECTFILE"))
            {
                enumEventType = EventType.UNLICENSEDPROJECTFILE;
            }
            else
            {
                enumEventType = EventType.UNDEFINED;
            }

            return enumEventType.getValue();
        }
    }

    /**
     * The codes skip 8, so VALIDLICENSEINFO is 9 while EVENTTYPE is 7.
     */
    public enum EnumPhdlInfoFieldType
    {
        LASTACCESSEDFILE(0),
        FEATURES(1),
        TRIGGER(2),
        SERVICERELEASE(3),
        LICENSESERIALNUMBER(4),
        LICENSEDTO(5),
        LICENSEEXPIRYDATE(6),
        EVENTTYPE(7),
        VALIDLICENSEINFO(9),
        PIRACYLICENSEINFO(10),
        PIRACYAUTHORID(11),
        CUSTOM1(12),
        CUSTOM2(13),
        CUSTOM3(14),
        CUSTOM4(15),
        CUSTOM5(16);

        private int value;

        private EnumPhdlInfoFieldType(int i)
        {
            value = i;
        }

        /**
         * Reverses getValue for the listed codes. The value 8, any negative number and anything
         * above 16 return null, so callers must check the result before using it.
         */
        public static EnumPhdlInfoFieldType fromInteger(int x)
        {
            switch(x)
            {
                case 0:
                    return LASTACCESSEDFILE;
                case 1:
                    return FEATURES;
                case 2:
                    return TRIGGER;
                case 3:
                    return SERVICERELEASE;
                case 4:
                    return LICENSESERIALNUMBER;
                case 5:
                    return LICENSEDTO;
                case 6:
                    return LICENSEEXPIRYDATE;
                case 7:
                    return EVENTTYPE;
                case 9:
                    return VALIDLICENSEINFO;
                case 10:
                    return PIRACYLICENSEINFO;
                case 11:
                    return PIRACYAUTHORID;
                case 12:
                    return CUSTOM1;
                case 13:
                    return CUSTOM2;
                case 14:
                    return CUSTOM3;
                case 15:
                    return CUSTOM4;
                case 16:
                    return CUSTOM5;
            }
            return null;
        }

        public int getValue() { return value; }
    }

    /**
     * Codes 100 to 111 overlap no EnumErrorCodes value, since those run from -1 to 12 plus 10000.
     */
    public enum EnumInitialisationErrorCodes
    {
        ERR_NULL_SERVER_URLS(100),
        ERR_SERVER_URLS_CONTAINS_NULL(101),
        ERR_INVALID_NUMBER_OF_URLS(102),
        ERR_INVALID_SEND_RETRY_INTERVAL(103),
        ERR_INVALID_CAPTURE_INTERVAL(104),
        ERR_INVALID_SEND_INTERVAL(105),
        ERR_INVALID_PRODUCT_NAME(106),
        ERR_INVALID_PRODUCT_VERSION(107),
        ERR_INVALID_CAPTURE_INTERVAL2(108),
        ERR_INVALID_SEND_INTERVAL2(109),
        ERR_INVALID_CAPTURE_SEND_INTERVAL(110),
        ERR_NULL_ENCRYPTION_KEY(111);

        private int value;

        private EnumInitialisationErrorCodes(int i)
        {
            value = i;
        }

        public int getValue() { return value; }
    }

    /**
     * PHDL_ERR_NOT_INITIALIZED is negative and PHDL_SUCCESS is 0. There is no lookup from an int
     * here, so checking a returned code means comparing it with getValue.
     */
    public enum EnumErrorCodes
    {
        PHDL_ERR_NOT_INITIALIZED(-1),
        PHDL_SUCCESS(0),
        PHDL_ERR_MEM_ALLOC_FAILED(1),
        PHDL_ERR_NULL_PARAMETER(2),
        PHDL_ERR_GATHER_FAILED(3),
        PHDL_ERR_SEND_FAILED(4),
        PHDL_ERR_SEND_IN_PROGRESS(5),
        PHDL_ERR_CAPTURE_CONFIG_EMPTY(6),
        PHDL_ERR_UNKNOWN_TYPE(7),
        PHDL_ERR_INVALID_INFO_FIELD_VALUE(8),
        PHDL_ERR_INVALID_DATA_SEND_OPTION(9),
        PHDL_ERR_INVALID_CAPTURE_MASK(10),
        PHDL_STORAGE_FILE_NOT_CONFIGURED(11),
        PHDL_INIT_UNKNOWN_CLASS_MEMBER(12),
        PHDL_ERR_NOT_IMPLEMENTED(10000);

        private int value;

        private EnumErrorCodes(int i)
        {
            value = i;
        }

        public int getValue() { return value; }
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static Phdl getInstance()
    {
        if (instance == null)
        {
            instance = new Phdl();
        }

        return instance;
    }

    public String[] getArrayOfServerUrls()
    {
        return arrayOfServerUrls;
    }

    /**
     * Stores the caller's array reference, so later changes to that array show up through
     * getArrayOfServerUrls.
     */
    public void setArrayOfServerUrls(String[] value)
    {
        arrayOfServerUrls = value;
    }

    public byte[] getEncryptionKey()
    {
        return encryptionKey;
    }

    /**
     * Stores the caller's array reference as well, without copying the bytes.
     */
    public void setEncryptionKey(byte[] value)
    {
        encryptionKey = value;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String value)
    {
        username = value;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String value)
    {
        password = value;
    }

    public String getProductName()
    {
        return productName;
    }

    public void setProductName(String value)
    {
        productName = value;
    }

    public void setProductVersion(String value)
    {
        Phdl.productVersion = value;
    }

    public String getProductVersion()
    {
        return Phdl.productVersion;
    }

    public int getIncludeDesktopClientEmailDomain()
    {
        return includeDesktopClientEmailDomain;
    }

    public void setIncludeDesktopClientEmailDomain(int value)
    {
        includeDesktopClientEmailDomain = value;
    }
}
