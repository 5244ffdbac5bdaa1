/*
 * Checks every field of every nested type in the two R classes against the resource table,
 * comparing the table's identifier for type/name with the field's value. Names the table lacks
 * come back as 0 and pass; only names the table holds must sit at the fixed number.
 */
package com.quadafen.android.gametrailers;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first commit's fixed-number R classes and the compiled resource table must agree: every
 * resource they name that the table holds sits at the fixed number.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcePinsTest {

    @Test
    public void fixedIdsMatchTheResourceTable() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (Class<?> r : new Class<?>[] {com.quadafen.android.R.class, com.quadafen.android.bento.R.class}) {
            for (Class<?> type : r.getDeclaredClasses()) {
                for (Field f : type.getDeclaredFields()) {
                    String name = type.getSimpleName() + "/" + f.getName();
                    int inTable = res.getIdentifier(f.getName(), type.getSimpleName(), pkg);
                    // When the table answers 0, the expected value is 0 too, so the field is not
                    // compared. Otherwise a mismatch fails with a message such as "id/pager".
                    assertEquals(name, inTable == 0 ? 0 : f.getInt(null), inTable);
                }
            }
        }
    }
}
