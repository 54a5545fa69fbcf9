/*
 * Checks that TerminalDevice and TerminalDeviceVO.ResultListDTO come back unchanged from a Parcel.
 * Each is read back once through its CREATOR and once through readFromParcel on a no-argument
 * instance. Every field is first filled with a distinct value, and both copies are compared with
 * the original as Gson JSON, so no equals method is needed.
 */
package com.zenrifen.sdk.bt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TerminalDeviceTest {
    @Before
    public void freshEventBus() {
        // EventBus.getDefault() builds a new bus when this static is null, so subscribers from
        // earlier tests do not carry over.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Test
    public void parcelRoundTripKeepsEveryField() throws Exception {
        Gson gson = new Gson();
        for (Parcelable original : new Parcelable[] {new TerminalDevice(), new TerminalDeviceVO.ResultListDTO()}) {
            int number = 0;
            for (Field field : original.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    // distinct values, one Integer left null
                    field.set(original, field.getType() == String.class ? field.getName() : number++ == 0 ? null : number);
                }
            }
            Parcel parcel = Parcel.obtain();
            original.writeToParcel(parcel, 0);
            // Rewinds before reading; without this the read would start past the written data.
            parcel.setDataPosition(0);
            Object created = ((Parcelable.Creator<?>) original.getClass().getField("CREATOR").get(null)).createFromParcel(parcel);
            // Rewinds again so that readFromParcel sees the same bytes that CREATOR read.
            parcel.setDataPosition(0);
            Object refilled = original.getClass().getConstructor().newInstance();
            original.getClass().getMethod("readFromParcel", Parcel.class).invoke(refilled, parcel);
            parcel.recycle();

            assertEquals(gson.toJson(original), gson.toJson(created));
            assertEquals(gson.toJson(original), gson.toJson(refilled));
        }
    }
}
