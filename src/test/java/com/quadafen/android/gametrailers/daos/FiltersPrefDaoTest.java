/*
 * Checks that the review filter preferences outlive the instance that set them and that a reset
 * restores the defaults: an empty platform, the "newest" sort and the score hidden.
 */
package com.quadafen.android.gametrailers.daos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FiltersPrefDaoTest {

    @Test
    public void changesPersistAndResetRestoresDefaults() {
        FiltersPrefDao dao = new FiltersPrefDao(RuntimeEnvironment.getApplication());
        assertEquals("", dao.getPlatform());
        assertEquals("newest", dao.getSort());
        assertFalse(dao.isShowGTScore());

        dao.setPlatform("Xbox 360");
        dao.setSort("score");
        dao.showGTScore(true);
        // A fresh instance on the same application reads the changed values, so they are stored
        // rather than held by the instance.
        FiltersPrefDao reread = new FiltersPrefDao(RuntimeEnvironment.getApplication());
        assertEquals("Xbox 360", reread.getPlatform());
        assertEquals("score", reread.getSort());
        assertTrue(reread.isShowGTScore());

        reread.resetToDefaults();
        // The reset went through the second instance yet the first one sees it, so its getters
        // read the stored values each time.
        assertEquals("", dao.getPlatform());
        assertEquals("newest", dao.getSort());
        assertFalse(dao.isShowGTScore());
    }
}
