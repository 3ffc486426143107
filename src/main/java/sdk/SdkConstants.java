package sdk;

/** The account SDK's version, as a name and as the number the server reads (its digits). */
public class SdkConstants {
    public static final String VERSION_NAME = "2.1.0.3";
    public static final String VERSION_CODE = VERSION_NAME.replace(".", "");
}
