/*
 * A single static check decodes the base64 X.509 key into an RSA public key, hashes the signed
 * text with SHA-1 and verifies the base64 signature against it. A key that cannot be read surfaces
 * as an IOException, a missing algorithm as a RuntimeException, and a signature that does not
 * match returns false.
 */
package com.dalladex.backgroundremoverpro.Utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase was signed by the store: its JSON against its signature, with the app's
 * base64 RSA public key. Empty input never passes.
 */
public class PurchaseVerifier {

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            // Base64.decode throws IllegalArgumentException on malformed input, so bad base64 in
            // either string ends up here as an IOException.
            throw new IOException("Invalid public key", e);
        } catch (InvalidKeyException | SignatureException e) {
            // A key of the wrong kind or an unreadable signature block counts as not verified
            // rather than as an error.
            return false;
        }
    }
}
