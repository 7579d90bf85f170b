package app.crypto;

/**
 * Codec of the billing public key. Its keyed decoding is not part of this build, so decode gives
 * no key and no purchase verifies against it.
 */
public final class KeyCodec {

    private KeyCodec() {
    }

    public static String decode(String encoded, String key) {
        return "";
    }
}
