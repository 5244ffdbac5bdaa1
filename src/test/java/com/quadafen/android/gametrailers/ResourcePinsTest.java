package com.quadafen.android.gametrailers;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first commit's fixed-number R classes must name the same resources as the compiled table. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePinsTest {

    @Test
    public void fixedIdsMatchTheResourceTable() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> r : new Class<?>[] {com.quadafen.android.R.class}) {
            for (Class<?> type : new Class<?>[] {com.quadafen.android.R.color.class}) {
                for (Field f : type.getDeclaredFields()) {
                    int id = f.getInt(null);
                    assertEquals(type.getSimpleName() + "/" + f.getName(),
                            type.getSimpleName() + "/" + f.getName(),
                            res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
                }
            }
        }
    }
}
