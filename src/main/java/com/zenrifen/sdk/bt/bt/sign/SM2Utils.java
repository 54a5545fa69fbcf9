/*
 * Generates SM2 key pairs and rebuilds keys from Base64 text, all through the provider named "BC".
 * The static block runs once at class load and installs the full BouncyCastle provider, so every
 * getInstance call below finds the SM2 curve. Output from generateSmKey can be passed straight to
 * createPublicKey and createPrivateKey, because encoding and decoding use the same formats.
 */
package com.zenrifen.sdk.bt.bt.sign;

import android.util.Base64;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * SM2 keys as Base64 strings: X.509 for the public key, PKCS#8 for the private key.
 */
public class SM2Utils {

    static {
        // Android registers its own stripped "BC", which lacks the SM2 curve.
        if (!(Security.getProvider("BC") instanceof BouncyCastleProvider)) {
            // Removal must come first, because addProvider does nothing while a provider with the
            // same name is installed.
            Security.removeProvider("BC");
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * @return {publicKey, privateKey}
     */
    public static String[] generateSmKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
            // The pair is plain EC keys on the sm2p256v1 curve, which is why the key factories
            // below also ask for "EC".
            generator.initialize(new ECGenParameterSpec("sm2p256v1"));
            KeyPair keyPair = generator.generateKeyPair();
            // NO_WRAP keeps each key on a single line, so it can be stored or sent as one string.
            return new String[]{
                    Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP),
                    Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP)};
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("SM2密钥生成失败", e);
        }
    }

    public static PublicKey createPublicKey(String publicKey) {
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException itself, outside the
            // catch; only bad key bytes get the wrapped message below.
            return KeyFactory.getInstance("EC", "BC")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("SM2公钥格式错误", e);
        }
    }

    public static PrivateKey createPrivateKey(String privateKey) {
        try {
            // As with the public key, invalid Base64 throws IllegalArgumentException from decode
            // rather than from the catch.
            return KeyFactory.getInstance("EC", "BC")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("SM2私钥格式错误", e);
        }
    }
}
