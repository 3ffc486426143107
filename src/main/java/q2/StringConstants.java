package q2;

import java.io.File;

/**
 * Path pieces the detail page checks. Recordings saved under the "App" folder (app call
 * recordings, see AudioOriginUtils) are not offered for cropping.
 */
public class StringConstants {
    public static final String UNSUPPORTED_CROP_PATH = File.separator + "App" + File.separator;
}
