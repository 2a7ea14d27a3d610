/*
 * Checks that WatchedResponse equality compares item ids, and compares parent ids only when both
 * sides have one. The third constructor argument never affects equality, and the no-argument
 * constructor leaves the item id empty.
 */
package com.brideno.core.api.modules.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchedResponseTest {

    @Test
    public void equalityByItemIdWithParentOnlyWhenBothHaveOne() {
        WatchedResponse a = new WatchedResponse("v1", "t1", "2026-01-01 10:00:00");
        assertEquals(a, new WatchedResponse("v1", "t1", "x"));
        assertNotEquals(a, new WatchedResponse("v1", "t2", "x"));
        assertNotEquals(a, new WatchedResponse("v2", "t1", "x"));
        WatchedResponse noParent = new WatchedResponse("v1", "", "x");
        // A blank parent is stored as null, which is why equality holds in both directions and the
        // hash codes must match.
        assertNull(noParent.itemParentId);
        assertEquals(a, noParent);
        assertEquals(noParent, a);
        assertEquals(a.hashCode(), noParent.hashCode());
        assertEquals("", new WatchedResponse().getItemId());
    }
}
