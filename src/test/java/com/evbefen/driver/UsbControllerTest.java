/*
 * Tests UsbController against the Robolectric UsbManager shadow and the ShadowReaderConnection
 * stub. They check the return codes of scan, open, write, read, control codes and close, and what
 * reaches the driver log. Each test attaches its readers, scans, opens a reader by a scanned name
 * and then uses the id that getDeviceDescriptor gives. Null arguments, unknown ids and failing
 * transfers go through the same calls. The stub records transfer sizes and control requests, which
 * lets the tests check how data is split and which requests a code sends.
 */
package com.evbefen.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import reader.ShadowReaderConnection;

@RunWith(RobolectricTestRunner.class)
public class UsbControllerTest {
    private static final String ACTION_USB_PERMISSION = "com.evbefen.driver.USB_PERMISSION";

    private Application app;
    private UsbManager usbManager;
    private UsbController controller;
    private ArrayList<String> names = new ArrayList<String>();

    @Before
    public void setUp() {
        // The stub keeps its failure flag and recordings in static fields, so each test clears
        // them first.
        ShadowReaderConnection.reset();
        UsbLog.enableLog = true;
        app = RuntimeEnvironment.getApplication();
        usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // Built after enableLog is set; constructing a controller empties the log file, as
        // driverLog shows.
        controller = new UsbController(app, true);
    }

    @After
    public void tearDown() {
        // enableLog is static, so it is switched off again for whatever test runs next.
        UsbLog.enableLog = false;
    }

    private UsbDevice attach(String path, int productId, boolean permission) {
        // Always vendor 0x1F63 with bulk endpoints; only permission varies.
        return ShadowReaderConnection.attach(usbManager, path, 0x1F63, productId, permission, true);
    }

    /** Scans, opens the reader that the scan named after nameStart, and returns its id. */
    private int scanAndOpen(String nameStart) {
        // The scan refills names, so names from an earlier scan are not kept.
        controller.scanDevice(names);
        for (String name : names) {
            if (name.startsWith(nameStart)) {
                assertEquals(0, controller.openDevice(name));
                return controller.getDeviceDescriptor(name);
            }
        }
        // Reached when no scanned name has the prefix, which fails the test with the list shown.
        throw new AssertionError(nameStart + " not in " + names);
    }

    private static UsbDataObject data(int length) {
        UsbDataObject msg = new UsbDataObject();
        msg.data = new byte[length];
        msg.length = length;
        return msg;
    }

    private static String logFile() throws Exception {
        File log = new File(Environment.getExternalStorageDirectory(), UsbLog.LOG_FILE_NAME);
        return new String(Files.readAllBytes(log.toPath()));
    }

    @Test
    public void scanNamesSupportedReadersByTheirPositionAmongAllDevices() {
        attach("/dev/bus/usb/001/002", 0xF001, true);
        // Product 0xF005 under vendor 0x046D shows that the scan checks the vendor as well as the
        // product.
        ShadowReaderConnection.attach(usbManager, "/dev/bus/usb/001/003", 0x046D, 0xF005, true, true);
        attach("/dev/bus/usb/001/004", 0xF005, false);
        ArrayList<String> expected = new ArrayList<String>();
        // The position is 1-based and counts every device in the list order, supported or not. If
        // the order were paths 002, 003, 004, the names would be "IriShield M2120 #1" and
        // "IriShield B2121 #3". The list order is taken from getDeviceList because it is not
        // fixed.
        int position = 0;
        for (UsbDevice d : usbManager.getDeviceList().values()) {
            ++position;
            if (d.getVendorId() == 0x1F63) {
                expected.add(UsbProductId.nameOfDevice(d.getProductId()) + " #" + position);
            }
        }

        // A stale entry that the scan must remove; the device without permission is still named.
        names.add("left from before");
        assertEquals(0, controller.scanDevice(names));
        assertEquals(expected, names);
        assertEquals(-1, controller.scanDevice(null));
    }

    @Test
    public void openAndIdsOfTwoReaders() {
        attach("/dev/bus/usb/001/002", 0xF001, true);
        attach("/dev/bus/usb/001/003", 0xF014, true);
        int first = scanAndOpen("IriShield M2120");
        int second = scanAndOpen("IriShield Multimodal");

        assertNotEquals(0, first);
        assertNotEquals(first, second);
        assertEquals(0xF001, controller.getDeviceProductId(first));
        assertEquals(0xF014, controller.getDeviceProductId(second));
        // A name that was never scanned gives id 0, which is why valid ids must differ from 0.
        assertEquals(0, controller.getDeviceDescriptor("IriShield B2121 #9"));
    }

    @Test
    public void openErrors() {
        UsbDevice reader = attach("/dev/bus/usb/001/002", 0xF001, true);
        ShadowReaderConnection.attach(usbManager, "/dev/bus/usb/001/003", 0x1F63, 0xF005, true, false);
        controller.scanDevice(names);

        // Codes here: null name -1, unknown name -8, device without bulk endpoints -7.
        assertEquals(-1, controller.openDevice(null));
        assertEquals(-8, controller.openDevice("IriShield M2120 #9"));
        for (String name : names) {
            if (name.startsWith("IriShield B2121")) {
                assertEquals("no bulk endpoints", -7, controller.openDevice(name));
            }
        }
        // The name stays in the controller's scan result, but the device is gone, so open gives -8
        // as for an unknown name.
        shadowOf(usbManager).removeUsbDevice(reader);
        for (String name : names) {
            if (name.startsWith("IriShield M2120")) {
                assertEquals("detached after the scan", -8, controller.openDevice(name));
            }
        }

        attach("/dev/bus/usb/001/002", 0xF001, true);
        // UsbManager.openDevice returning null stands for the system refusing to open the device.
        // The ContextWrapper hands this manager to the controller through
        // getSystemService(USB_SERVICE), which is where the controller takes its manager from.
        final UsbManager refusing = new UsbManager(app, null) {
            @Override
            public UsbDeviceConnection openDevice(UsbDevice device) {
                return null;
            }
        };
        controller = new UsbController(new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return Context.USB_SERVICE.equals(name) ? refusing : super.getSystemService(name);
            }
        }, true);
        controller.scanDevice(names);
        for (String name : names) {
            if (name.startsWith("IriShield M2120")) {
                assertEquals("the system opens nothing", -7, controller.openDevice(name));
            }
        }
        // No open succeeded on this controller, so nothing counts as opened.
        assertFalse(controller.checkIfDeviceOpened());
    }

    @Test
    public void withoutPermissionOpenAsksAndTheReceiverTakesTheAnswer() throws Exception {
        UsbDevice reader = attach("/dev/bus/usb/001/002", 0xF001, false);
        controller.scanDevice(names);
        String name = names.get(0);

        // Without permission, open gives -7 and registers exactly one permission receiver.
        assertEquals(-7, controller.openDevice(name));
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
        Intent denial = new Intent(ACTION_USB_PERMISSION);
        denial.putExtra(UsbManager.EXTRA_DEVICE, reader);
        denial.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
        app.sendBroadcast(denial);
        // Robolectric queues broadcasts on the main looper, so idling it makes the receiver run
        // now.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logFile().contains("Permission denied on " + reader.getDeviceId()));
        // The receiver unregisters after any answer, so the second open must register it again.
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());

        assertEquals(-7, controller.openDevice(name));
        // Recorded before the grant broadcast, so the open after it passes the permission check.
        usbManager.grantPermission(reader);
        Intent grant = new Intent(ACTION_USB_PERMISSION);
        grant.putExtra(UsbManager.EXTRA_DEVICE, reader);
        grant.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
        app.sendBroadcast(grant);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logFile().contains("Permission granted"));
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        assertEquals(0, controller.openDevice(name));
    }

    @Test
    public void writeSendsPacketSizedChunks() {
        attach("/dev/bus/usb/001/002", 0xF001, true);
        int id = scanAndOpen("IriShield");

        assertEquals(1300, controller.write(data(1300), id));
        // With the stub's 512-byte packets, 1300 bytes go out as 512, 512 and 1300 - 1024 = 276.
        assertEquals(Arrays.asList(512, 512, 276), ShadowReaderConnection.outSizes);

        // A null object, a null data array and an unknown id each give -1; a failing bulk transfer
        // gives -3.
        assertEquals(-1, controller.write(null, id));
        assertEquals(-1, controller.write(new UsbDataObject(), id));
        assertEquals(-1, controller.write(data(4), id + 1000));
        ShadowReaderConnection.failTransfers = true;
        assertEquals(-3, controller.write(data(4), id));
    }

    @Test
    public void readGetsBackInChunksOfAtMost16KiB() {
        attach("/dev/bus/usb/001/002", 0xF001, true);
        int id = scanAndOpen("IriShield");
        UsbDataObject out = data(40000);
        for (int i = 0; i < out.length; i++) {
            // The cast wraps every 256 bytes; that is enough to show that the order is kept.
            out.data[i] = (byte) i;
        }
        controller.write(out, id);

        UsbDataObject in = data(40000);
        assertEquals(40000, controller.read(in, id));
        assertArrayEquals(out.data, in.data);
        // Read pieces are at most 16384 bytes: 2 × 16384 = 32768, and 40000 - 32768 = 7232.
        assertEquals(Arrays.asList(16384, 16384, 7232), ShadowReaderConnection.inSizes);

        assertEquals(-1, controller.read(null, id));
        assertEquals(-1, controller.read(data(4), id + 1000));
        // The loopback is empty after the read and the stub returns -1, which read reports as -2.
        assertEquals("nothing to read", -2, controller.read(data(4), id));
    }

    @Test
    public void controlCodes() {
        attach("/dev/bus/usb/001/002", 0xF001, true);
        int id = scanAndOpen("IriShield");
        UsbDataObject msg = data(4);

        msg.data[0] = 5;
        assertEquals(0, controller.ioclt(16, msg, id));
        assertEquals(5, controller.getReadTimeout());
        msg.data[0] = 0;
        assertEquals(0, controller.ioclt(16, msg, id));
        // A zero in data[0] selects the 16-second default.
        assertEquals(16, controller.getReadTimeout());

        assertEquals(0, controller.ioclt(17, msg, id));
        // Code 17 overwrites the four data bytes with {0, 0, 0, 1}.
        assertArrayEquals(new byte[] {0, 0, 0, 1}, msg.data);
        assertEquals(0, controller.ioclt(21, msg, id));
        // These three codes issue a reading control request and return its length, 4.
        for (int code : new int[] {20, 224, 225}) {
            msg.data = new byte[4];
            assertEquals(4, controller.ioclt(code, msg, id));
            assertArrayEquals(ShadowReaderConnection.VERSION, msg.data);
        }
        ShadowReaderConnection.controlRequests.clear();
        assertEquals(0, controller.ioclt(18, msg, id));
        assertEquals(0, controller.ioclt(22, msg, id));
        // The three requests come from codes 18 and 22 in that order. 0x41 is a host-to-device
        // vendor request to an interface. 0x02 with request 0x01 and value 0 is the standard
        // CLEAR_FEATURE(ENDPOINT_HALT), sent here to the stub's endpoints 0x81 and 0x02.
        assertArrayEquals(new int[] {0x41, 0x01, 0, 0}, ShadowReaderConnection.controlRequests.get(0));
        assertArrayEquals(new int[] {0x02, 0x01, 0, 0x81}, ShadowReaderConnection.controlRequests.get(1));
        assertArrayEquals(new int[] {0x02, 0x01, 0, 0x02}, ShadowReaderConnection.controlRequests.get(2));
    }

    @Test
    public void controlCodeErrors() throws Exception {
        attach("/dev/bus/usb/001/002", 0xF001, true);
        int id = scanAndOpen("IriShield");
        UsbDataObject msg = data(4);

        for (int code : new int[] {19, 23, 24}) {
            // These codes are known but give NOT_SUPPORTED, -6; an unknown code such as 99 gives
            // -1.
            assertEquals(-6, controller.ioclt(code, msg, id));
        }
        assertEquals(-1, controller.ioclt(99, msg, id));
        assertEquals(-1, controller.ioclt(17, null, id));
        assertEquals(-1, controller.ioclt(17, msg, id + 1000));
        ShadowReaderConnection.failTransfers = true;
        // When the control transfers fail, codes 18 and 22 give SMAN_CMD_CLEAR_IO_FAILED, -4.
        assertEquals(-4, controller.ioclt(18, msg, id));
        assertEquals(-4, controller.ioclt(22, msg, id));
        // Failures are logged with IddkResult's name for the code.
        assertTrue(logFile().contains("ioctl(code = 19) failed. NOT_SUPPORTED"));
        assertTrue(logFile().contains("ioctl(code = 22) failed. SMAN_CMD_CLEAR_IO_FAILED"));
    }

    @Test
    public void closeOneThenAll() {
        attach("/dev/bus/usb/001/002", 0xF001, true);
        attach("/dev/bus/usb/001/003", 0xF005, true);
        assertFalse(controller.checkIfDeviceOpened());
        int first = scanAndOpen("IriShield M2120");
        int second = scanAndOpen("IriShield B2121");

        assertEquals(0, controller.closeDevice(first));
        // Closing an id that is already closed gives -1, and the id can no longer be used for
        // transfers.
        assertEquals(-1, controller.closeDevice(first));
        assertEquals(-1, controller.write(data(4), first));
        assertTrue(controller.checkIfDeviceOpened());
        // closeDevices closes every remaining device, including second.
        assertEquals(0, controller.closeDevices());
        assertFalse(controller.checkIfDeviceOpened());
        assertEquals(-1, controller.read(data(4), second));
    }

    @Test
    public void driverLog() throws Exception {
        // setUp turned logging on, so this line is appended.
        UsbLog.writeToFile("before", 2);
        assertTrue(logFile().contains("2: before\n"));
        new UsbController(app, true);
        // A new controller empties the file even though it had content.
        assertEquals("", logFile());

        UsbLog.writeToLogCat("to logcat");
        UsbLog.enableLog = false;
        UsbLog.writeToFile("while off", 1);
        UsbLog.writeToLogCat("while off");
        assertEquals("", logFile());
        // ShadowLog records Log.d calls, so only the line sent while logging was on appears.
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> l.msg.equals("to logcat")).count());
        assertEquals(0, ShadowLog.getLogs().stream().filter(l -> l.msg.equals("while off")).count());
    }
}
