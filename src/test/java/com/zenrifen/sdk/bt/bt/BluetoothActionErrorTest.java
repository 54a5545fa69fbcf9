/*
 * Checks BluetoothActionError.getErrorDescription: a known code string maps to its own text, and
 * an unknown code or null gets the same default text.
 */
package com.zenrifen.sdk.bt.bt;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BluetoothActionErrorTest {
    @Before
    public void freshEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Test
    public void knownCodesHaveTextAndOthersTheDefault() {
        assertEquals("两次初始化名字不一致", BluetoothActionError.getErrorDescription("887"));
        assertEquals("操作失败,稍后请重试!", BluetoothActionError.getErrorDescription("12345"));
        // Null gives the default text instead of throwing.
        assertEquals("操作失败,稍后请重试!", BluetoothActionError.getErrorDescription(null));
    }
}
