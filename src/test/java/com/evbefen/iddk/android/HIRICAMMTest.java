/*
 * Checks that HIRICAMM copies its handle by value: changing the original leaves the copy
 * unchanged. It also checks that equals compares handles only between HIRICAMM objects, and that a
 * default or null-copied handle is -1.
 */
package com.evbefen.iddk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class HIRICAMMTest {

    @Test
    public void handleIsCopiedAndComparedByValue() {
        assertEquals(-1, new HIRICAMM().getHandle());
        assertEquals(-1, new HIRICAMM((HIRICAMM) null).getHandle());

        HIRICAMM handle = new HIRICAMM(42);
        HIRICAMM copy = new HIRICAMM(handle);
        handle.setHandle(43);
        assertEquals(42, copy.getHandle());
        assertEquals(new HIRICAMM(43), handle);
        assertNotEquals(copy, handle);
        assertFalse(handle.equals(Integer.valueOf(43)));
        assertFalse(handle.equals(null));
    }
}
