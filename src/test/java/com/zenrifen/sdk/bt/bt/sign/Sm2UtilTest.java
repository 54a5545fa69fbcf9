/*
 * Tests SM2 keys made by SM2Utils: encrypting and decrypting with Sm2Util, and signing and
 * verifying with SignUtil under two algorithm names. It also checks how SignUtil builds the string
 * it signs from a map. generateSmKey returns the public key text at index 0 and the private key
 * text at index 1, and createPublicKey and createPrivateKey rebuild key objects from them.
 */
package com.zenrifen.sdk.bt.bt.sign;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Sm2UtilTest {

    @Before
    public void freshEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Test
    public void keyPairEncryptsDecryptsSignsAndVerifies() throws Exception {
        String[] keys = SM2Utils.generateSmKey();
        PublicKey publicKey = SM2Utils.createPublicKey(keys[0]);
        PrivateKey privateKey = SM2Utils.createPrivateKey(keys[1]);
        byte[] plain = "{\"equId\":\"设备1\"}".getBytes(StandardCharsets.UTF_8);
        byte[] cipher = Sm2Util.encrypt(plain, publicKey);
        assertArrayEquals(plain, Sm2Util.decrypt(cipher, privateKey));
        // Decrypting with another pair's private key returns null instead of throwing.
        assertNull("another pair's key", Sm2Util.decrypt(cipher, SM2Utils.createPrivateKey(SM2Utils.generateSmKey()[1])));

        // The empty second argument is passed as is; the same data verifies, and one changed
        // character fails.
        String sign = SignUtil.sign("a1b2", "", privateKey, "SM3withSM2");
        assertTrue(SignUtil.verify("a1b2", sign, publicKey, "SM3withSM2"));
        assertFalse(SignUtil.verify("a1b3", sign, publicKey, "SM3withSM2"));
        String ecdsa = SignUtil.sign("a1b2", "", privateKey, SignUtil.SHA512WITHECDSA);
        // The same SM2 pair also signs and verifies under the SHA512withECDSA name, as long as
        // verify is given the same algorithm.
        assertTrue("verified with the algorithm asked for", SignUtil.verify("a1b2", ecdsa, publicKey, SignUtil.SHA512WITHECDSA));
        assertTrue(Sm2Util.verifyByPublicKey("a1b2".getBytes(StandardCharsets.UTF_8), publicKey,
                Sm2Util.signByPrivateKey("a1b2".getBytes(StandardCharsets.UTF_8), privateKey)));
        // Runs main with no arguments; the test only needs it to finish without throwing.
        SignUtil.main(new String[0]);
    }

    @Test
    public void signStringIsSortedSkipsSignRowsAndNullsAndFlattensLists() throws Exception {
        Map<String, Object> inner = new HashMap<>();
        inner.put("z", 9);
        inner.put("y", "8");
        Map<String, Object> result = new HashMap<>();
        result.put("b", "2");
        result.put("a", 1);
        result.put("sign", "s");
        result.put("startRow", 0);
        result.put("endRow", 10);
        result.put("n", null);
        result.put("list", Arrays.asList("x", inner, null));
        // Keys are sorted, "sign", "startRow", "endRow" and null values are skipped, and list
        // items are flattened in order, with an inner map sorted the same way. Traced: a gives
        // "1", b gives "2", list gives "x", then y and z give "8" and "9", and the null item adds
        // nothing, which yields "12x89".
        assertEquals("12x89", SignUtil.getSortObjectToString(result));

        String[] keys = SM2Utils.generateSmKey();
        String sign = SignUtil.sign("12x89", "", SM2Utils.createPrivateKey(keys[1]), "SM3withSM2");
        // verify with a map rebuilds that string itself. After b changes to "3" the string becomes
        // "13x89", so the old signature fails.
        assertTrue(SignUtil.verify(result, sign, SM2Utils.createPublicKey(keys[0]), "SM3withSM2"));
        result.put("b", "3");
        assertFalse(SignUtil.verify(result, sign, SM2Utils.createPublicKey(keys[0]), "SM3withSM2"));
    }
}
