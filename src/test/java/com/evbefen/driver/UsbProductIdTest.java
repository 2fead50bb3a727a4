/*
 * Checks UsbProductId's table: support needs vendor 0x1F63 and a listed product.
 */
package com.evbefen.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UsbProductIdTest {

    @Test
    public void tellsSupportedReadersAndNamesThem() {
        assertTrue(UsbProductId.isDeviceSupported(0x1F63, 0xF005));
        assertFalse(UsbProductId.isDeviceSupported(0x1234, 0xF005));
        assertFalse(UsbProductId.isDeviceSupported(0x1F63, 0xF003));
        assertEquals(5, UsbProductId.numOfDeviceSupported());
        assertEquals("IriShield M2120", UsbProductId.nameOfDevice(0xF001));
        assertEquals("IriShield Multimodal", UsbProductId.nameOfDevice(0xF015));
        // An unlisted product gives an empty name, not null.
        assertEquals("", UsbProductId.nameOfDevice(0xF003));
        assertEquals(0x03010000, UsbProductId.getPropFlag(0xF005));
        assertEquals(0x03000000, UsbProductId.getPropFlag(0xF002));
        // A listed product can still have no property flag; 0xF014 gives -1.
        assertEquals(-1, UsbProductId.getPropFlag(0xF014));
    }
}
