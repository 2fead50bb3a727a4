/*
 * Checks that each IddkValue subclass accepts only the codes in its own list and names them in
 * toString. The lists are not ranges: IddkImageKind takes 7, 4103 and 4109 but refuses 4, 8, 4102
 * and 4110. A refused constructor value leaves value at 0, and toString then gives "Invalid
 * value".
 */
package com.evbefen.iddk.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IddkValueTest {

    @Test
    public void listedValuesAreKeptAndNamedOthersRefused() {
        IddkCaptureMode mode = new IddkCaptureMode(IddkCaptureMode.IDDK_FRAMEBASED);
        assertEquals("IDDK_FRAMEBASED", mode.toString());
        // Unlike the unchecked IddkValue.setValue, this class refuses 7 and keeps its previous
        // value.
        mode.setValue(7);
        assertEquals(IddkCaptureMode.IDDK_FRAMEBASED, mode.value);
        mode.setValue(IddkCaptureMode.IDDK_TIMEBASED);
        assertEquals("IDDK_TIMEBASED", mode.toString());

        IddkCaptureMode refused = new IddkCaptureMode(7);
        assertEquals(0, refused.value);
        assertEquals("Invalid value", refused.toString());
    }

    @Test
    public void eachClassHasItsOwnList() {
        for (int code : new int[] {3, 4, 6, 10}) {
            assertEquals(code, new IddkLedId(code).value);
        }
        assertEquals("IDDK_LED_BLUE", new IddkLedId(10).toString());
        IddkLedId led = new IddkLedId(6);
        // 5 is accepted by setValue, so IddkLedId's list also holds 5, besides 3, 4, 6 and 10.
        led.setValue(5);
        assertEquals("IDDK_LED_ORANGE", led.toString());

        for (int code : new int[] {7, 4103, 4109}) {
            assertEquals(code, new IddkImageKind(code).value);
        }
        for (int code : new int[] {4, 8, 4102, 4110}) {
            assertEquals(0, new IddkImageKind(code).value);
        }
        // IddkCaptureStatus refuses 4 but names 5; IddkQualityMode refuses 0.
        assertEquals(0, new IddkCaptureStatus(4).value);
        assertEquals("IDDK_ABORT", new IddkCaptureStatus(5).toString());
        assertEquals(0, new IddkQualityMode(0).value);

        IddkEncryptionMode encryption = new IddkEncryptionMode();
        encryption.setEncryptionMode(IddkEncryptionMode.IDDK_ENCRYPTION_FORCE);
        encryption.setEncryptionMode(2);
        assertEquals("IDDK_ENCRYPTION_FORCE", encryption.toString());

        assertEquals("SMAN_CMD_OK", new IddkResult(0).toString());
        assertEquals("SMAN_CMD_ERROR", new IddkResult(-1).toString());
        assertEquals("SMAN_CMD_CLEAR_IO_FAILED", new IddkResult(-4).toString());
        assertEquals("NOT_SUPPORTED", new IddkResult(-6).toString());
    }
}
