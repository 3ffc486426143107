/*
 * Holder for either two byte arrays or one text string, set by one of two constructors. Fields
 * that are not given stay null, and there are no setters.
 */
package app.worker;

public class ByteArrayPair {
    private byte[] firstBytes;
    private byte[] secondBytes;
    private String text;

    public ByteArrayPair(byte[] first, byte[] second) {
        this.firstBytes = first;
        this.secondBytes = second;
    }

    public ByteArrayPair(String text) {
        this.text = text;
    }

    public byte[] getFirstBytes() {
        return firstBytes;
    }

    public byte[] getSecondBytes() {
        return secondBytes;
    }

    public String getText() {
        return text;
    }

}
