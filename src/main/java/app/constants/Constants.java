/*
 * Holds three static int fields that any code can read and overwrite.
 */
package app.constants;

public class Constants {
    public static int firstValue;
    public static int secondValue;
    public static int thirdValue;
}
