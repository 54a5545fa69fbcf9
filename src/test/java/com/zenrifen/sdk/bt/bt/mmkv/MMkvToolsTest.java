/*
 * Round-trips values through the MMkvTools singleton: ints, longs and booleans are read back as
 * boxed values, and any other object is read back as its text. Lists of BTBean are saved with
 * saveList and read back as typed objects through getTList. Saving a null list, or reading a key
 * never written, both give an empty list rather than null.
 */
package com.zenrifen.sdk.bt.bt.mmkv;

import com.zenrifen.sdk.bt.model.BTBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MMkvToolsTest {
    @Before
    public void freshEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Test
    public void typedValuesAndListsRoundTrip() {
        MMkvTools store = MMkvTools.getInstance();
        store.encode("mm.int", 7);
        store.encode("mm.long", 8L);
        store.encode("mm.bool", true);
        // A StringBuilder is stored and read back by decodeString as "text", so other objects are
        // kept as their string form.
        store.encode("mm.other", new StringBuilder("text"));
        assertEquals(Integer.valueOf(7), store.decodeInt("mm.int"));
        assertEquals(Long.valueOf(8), store.decodeLong("mm.long"));
        assertTrue(store.decodeBoolean("mm.bool"));
        assertEquals("text", store.decodeString("mm.other"));

        BTBean bean = new BTBean();
        bean.setMac("AA:BB");
        store.saveList("mm.list", Collections.singletonList(bean));
        List<BTBean> beans = store.getTList("mm.list", BTBean.class);
        assertEquals("AA:BB", beans.get(0).getMac());
        // A null list overwrites the earlier one, and reading it back gives an empty list.
        store.saveList("mm.list", null);
        assertTrue(store.getTList("mm.list", BTBean.class).isEmpty());
        assertTrue(store.getTList("mm.absent", BTBean.class).isEmpty());
    }
}
