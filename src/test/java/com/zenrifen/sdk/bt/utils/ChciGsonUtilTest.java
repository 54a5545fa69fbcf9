/*
 * Serializes a BTBean with ChciGsonUtil and reads it back as a bean, as a list (through both
 * GsonToList and jsonToList), as a map and as a list of maps. It then checks that GsonToBean gives
 * null for null or empty text, and that isGoodJson rejects null, empty and truncated JSON.
 */
package com.zenrifen.sdk.bt.utils;

import com.zenrifen.sdk.bt.model.BTBean;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChciGsonUtilTest {
    @Test
    public void beansListsMapsAndJsonChecks() {
        BTBean bean = new BTBean();
        bean.setCode("200");
        bean.setMac("AA:BB");
        String json = ChciGsonUtil.GsonString(bean);
        // Expects isSuccess to be true for the bean whose code was set to "200".
        assertTrue(ChciGsonUtil.GsonToBean(json, BTBean.class).isSuccess());
        List<BTBean> list = ChciGsonUtil.GsonToList("[" + json + "]", BTBean.class);
        assertEquals("AA:BB", list.get(0).getMac());
        assertEquals("AA:BB", ChciGsonUtil.jsonToList("[" + json + "]", BTBean.class).get(0).getMac());
        assertEquals("AA:BB", ChciGsonUtil.<String>GsonToMaps(json).get("mac"));
        assertEquals("200", ChciGsonUtil.<String>GsonToListMaps("[" + json + "]").get(0).get("code"));

        assertNull(ChciGsonUtil.GsonToBean(null, BTBean.class));
        assertNull(ChciGsonUtil.GsonToBean("", BTBean.class));
        assertFalse(ChciGsonUtil.isGoodJson(null));
        assertFalse(ChciGsonUtil.isGoodJson(""));
        assertFalse(ChciGsonUtil.isGoodJson("{\"mac\":"));
        assertTrue(ChciGsonUtil.isGoodJson(json));
    }
}
