/*
 * Provides SM2 public-key encryption and decryption through BouncyCastle's low-level SM2Engine,
 * and SM2-with-SM3 signing and verification through the JCA Signature API. Loading the class
 * installs a new BouncyCastle provider under "BC", which SignUtil's lookups also rely on. The
 * cipher methods expect BouncyCastle EC key objects and unpack the curve, generator, order and key
 * value from them into engine parameters. Cipher errors are printed and turned into a null return.
 */
package com.zenrifen.sdk.bt.bt.sign;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECParameterSpec;

/**
 * SM2工具类
 *
 */
public class Sm2Util {

    static {
        // Both branches drop whatever is registered as "BC" and add a new BouncyCastleProvider.
        // addProvider appends it at the lowest priority, so only lookups that name "BC" are sure
        // to reach it.
        if (Security.getProvider("BC") == null) {
            Security.removeProvider("BC");
            Security.addProvider(new BouncyCastleProvider());
        } else {
            Security.removeProvider("BC");
            Security.addProvider(new BouncyCastleProvider());
            Security.getProvider("BC").getVersion();
        }
    }

    /**
     * 加密
     */
    public static byte[] encrypt(byte[] plaintext, PublicKey sm2PublicKey) {
        // 公钥转换
        ECPublicKeyParameters ecPublicKeyParameters = null;
        // The domain parameters are rebuilt from the key's curve, base point G and order N, then
        // paired with the public point Q.
        if (sm2PublicKey instanceof BCECPublicKey) {
            BCECPublicKey bcecPublicKey = (BCECPublicKey) sm2PublicKey;
            ECParameterSpec ecParameterSpec = bcecPublicKey.getParameters();
            ECDomainParameters ecDomainParameters =
                    new ECDomainParameters(
                            ecParameterSpec.getCurve(), ecParameterSpec.getG(), ecParameterSpec.getN());
            ecPublicKeyParameters = new ECPublicKeyParameters(bcecPublicKey.getQ(), ecDomainParameters);
        }
        // 创建SM2引擎
        SM2Engine sm2Engine = new SM2Engine();
        // 使用公钥加密
        sm2Engine.init(true, new ParametersWithRandom(ecPublicKeyParameters, new SecureRandom()));
        // A fresh SecureRandom supplies the per-call ephemeral key, so encrypting the same
        // plaintext twice gives different ciphertexts. Both methods build the engine with its
        // default mode, so the ciphertext layout only matches peers that use that mode.
        try {
            return sm2Engine.processBlock(plaintext, 0, plaintext.length);
        } catch (InvalidCipherTextException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     */
    public static byte[] decrypt(byte[] encodedata, PrivateKey sm2PrivateKey) {
        // 创建SM2引擎
        SM2Engine sm2Engine = new SM2Engine();
        // 私钥转化
        BCECPrivateKey bcecPrivateKey = (BCECPrivateKey) sm2PrivateKey;
        // The cast above throws ClassCastException for a key that is not a BCECPrivateKey. The
        // private scalar D is paired with the rebuilt domain parameters.
        ECParameterSpec ecParameterSpec = bcecPrivateKey.getParameters();
        ECDomainParameters ecDomainParameters =
                new ECDomainParameters(
                        ecParameterSpec.getCurve(), ecParameterSpec.getG(), ecParameterSpec.getN());
        // 使用私钥解密
        ECPrivateKeyParameters ecPrivateKeyParameters =
                new ECPrivateKeyParameters(bcecPrivateKey.getD(), ecDomainParameters);
        // Decryption needs no randomness, so the bare private parameters are passed.
        sm2Engine.init(false, ecPrivateKeyParameters);
        // 解密
        try {
            // Ciphertext the engine rejects raises InvalidCipherTextException, which is printed
            // and turned into null. Callers must therefore treat null as a failed decryption.
            return sm2Engine.processBlock(encodedata, 0, encodedata.length);
        } catch (InvalidCipherTextException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 签名
     *
     * @param srcData 原始数据
     * @param priKey  密钥
     * @return 签名
     * @throws Exception
     */
    public static byte[] signByPrivateKey(byte[] srcData, PrivateKey priKey)
            throws Exception {
        // No SM2 parameter spec is set, so the provider's default signer ID goes into the digest,
        // and a verifier must use the same ID.
        Signature signature =
                Signature.getInstance(
                        GMObjectIdentifiers.sm2sign_with_sm3.toString(), BouncyCastleProvider.PROVIDER_NAME);
        signature.initSign(priKey);
        signature.update(srcData);
        return signature.sign();
    }

    /**
     * 验签方法
     *
     * @param srcData   原始数据
     * @param publicKey 公钥
     * @param sign      签名
     * @return 是否成功
     * @throws Exception
     */
    public static boolean verifyByPublicKey(byte[] srcData, PublicKey publicKey, byte[] sign)
            throws Exception {

        // Uses the same algorithm as signByPrivateKey. Unlike SignUtil.verify, errors from lookup,
        // key initialisation or a malformed signature are thrown, while a well-formed but
        // mismatched signature returns false.
        Signature signature =
                Signature.getInstance(
                        GMObjectIdentifiers.sm2sign_with_sm3.toString(), BouncyCastleProvider.PROVIDER_NAME);

        signature.initVerify(publicKey);

        signature.update(srcData);

        return signature.verify(sign);
    }
}
