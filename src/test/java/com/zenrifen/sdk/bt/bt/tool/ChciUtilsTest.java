/*
 * Checks that ChciUtils keeps a device MAC with its key pair as the current authentication pair,
 * and that useCurrentVerificationKey makes that pair active under PUBLIC_KEY and PRIVATE_KEY.
 * After clearAuthenticationMac, the MAC and the current pair read back as empty strings, while the
 * active keys stay.
 */
package com.zenrifen.sdk.bt.bt.tool;

import com.zenrifen.sdk.bt.bt.mmkv.MMkvTools;
import com.zenrifen.sdk.bt.bt.sign.SM2Utils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChciUtilsTest {
    @Before
    public void freshEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Test
    public void verificationKeyIsSavedUsedAndCleared() {
        String[] keys = SM2Utils.generateSmKey();
        MMkvTools store = MMkvTools.getInstance();
        ChciUtils.saveCurrentUseAuthenticationKey("AA:BB:CC:DD:EE:FF", keys[0], keys[1]);
        // Only after this call are PUBLIC_KEY and PRIVATE_KEY checked to hold the saved pair.
        ChciUtils.useCurrentVerificationKey();
        assertEquals(keys[0], store.decodeString(ChciUtils.PUBLIC_KEY));
        assertEquals(keys[1], store.decodeString(ChciUtils.PRIVATE_KEY));
        assertEquals("AA:BB:CC:DD:EE:FF", ChciUtils.getCurrentVerificationMac());

        ChciUtils.clearAuthenticationMac();
        // After clearing, the MAC and the current keys read back as "" rather than null.
        assertEquals("", ChciUtils.getCurrentVerificationMac());
        assertEquals("", store.decodeString(ChciUtils.CURRENT_PUBLIC_KEY));
        assertEquals("", store.decodeString(ChciUtils.CURRENT_PRIVATE_KEY));
        // Clearing does not touch the active key, which still holds the pair made active above.
        assertEquals(keys[0], store.decodeString(ChciUtils.PUBLIC_KEY));
    }
}
