package rc;

/**
 * Stand-in for the envelope header of the maker's device-security SDK (obfuscated package rc):
 * format version, encrypt type, key version and key token of a CryptoEntry.
 */
public class CryptoHeader {
    int version;
    int encryptType;
    int keyVersion;
    String keyToken;

    public int getVersion() {
        return version;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    public String getKeyToken() {
        return keyToken;
    }
}
