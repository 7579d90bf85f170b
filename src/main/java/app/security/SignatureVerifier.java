package app.security;

import android.util.Base64;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a store purchase's signature (SHA1withRSA) against the app's Base64 public key.
 */
public final class SignatureVerifier {

    private SignatureVerifier() {
    }

    /**
     * False when there is no key, no data or no signature, or when they don't match; an
     * IOException when the key or the signature can't be read.
     */
    public static boolean verify(String base64PublicKey, String signedData, String signature) throws IOException {
        if (base64PublicKey == null || base64PublicKey.isEmpty() || signedData == null
                || signature == null || signature.isEmpty()) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
