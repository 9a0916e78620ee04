/*
 * Checks under Robolectric that NewsDealDBHelper keeps at most one row per contentid. The first
 * SynchronyData2DB for contentid 7 inserts and returns true. A repeat returns false and leaves the
 * stored flags as they were.
 */
package com.drabetro.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.drabetro.model.NewsDealInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsDealDBHelperTest {

    @Test
    public void keepsOneRowPerContentid() {
        NewsDealDBHelper helper = new NewsDealDBHelper(RuntimeEnvironment.getApplication());
        assertNull(helper.GetNewsDealInfoEntity(7));

        NewsDealInfo read = new NewsDealInfo();
        read.setContentid(7);
        read.setIsRead(1);
        read.setDealSuccess(1);
        assertTrue(helper.SynchronyData2DB(read));
        assertTrue(helper.Exist(7));

        NewsDealInfo again = new NewsDealInfo();
        again.setContentid(7);
        // The second object sets no flags, yet isRead and dealSuccess stay 1 afterwards, so a
        // repeated sync does not overwrite the row.
        assertFalse(helper.SynchronyData2DB(again));
        NewsDealInfo stored = helper.GetNewsDealInfoEntity(7);
        assertEquals(1, stored.getIsRead());
        assertEquals(1, stored.getDealSuccess());
        helper.Close();
    }
}
