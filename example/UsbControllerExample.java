/*
 * Drives UsbController end to end under Robolectric and prints each result. Three USB devices are
 * attached to the UsbManager shadow, and the scan names only the two with vendor 0x1F63. The M2120
 * reader is then opened, queried with control codes, written to and read back. The B2121 reader,
 * attached without permission, is opened once before and once after a permission broadcast.
 * Finally every device is closed and the driver log file is printed. All calls go through one
 * controller, whose names and ids come from scanDevice and getDeviceDescriptor, so the scan must
 * run before any open.
 */
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Looper;

import com.evbefen.driver.UsbController;
import com.evbefen.driver.UsbDataObject;
import com.evbefen.driver.UsbLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import reader.ShadowReaderConnection;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the SDK's part: scans, opens two readers (one after the user's grant), sends control
 * codes, writes and reads, closes, and prints the driver log. The readers are the stand-in of
 * stubs/. Run with: mvn -B test -Dtest=UsbControllerExample
 */
@RunWith(RobolectricTestRunner.class)
public class UsbControllerExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Set before the controller is built, so that its trace lines reach the file printed at
        // the end.
        UsbLog.enableLog = true;

        // The last two flags are permission and bulk endpoints. The third device has vendor
        // 0x046D, so the scan leaves it out, as the tests expect.
        ShadowReaderConnection.attach(usbManager, "/dev/bus/usb/001/002", 0x1F63, 0xF001, true, true);
        UsbDevice second = ShadowReaderConnection.attach(usbManager, "/dev/bus/usb/001/003", 0x1F63, 0xF005, false, true);
        ShadowReaderConnection.attach(usbManager, "/dev/bus/usb/001/004", 0x046D, 0xC52B, true, true);

        UsbController controller = new UsbController(context, true);
        ArrayList<String> names = new ArrayList<String>();
        System.out.println("scanDevice: " + controller.scanDevice(names) + " " + names);
        // Names follow the UsbManager device list, whose order is not fixed, so the M2120 name
        // (product 0xF001) may come first or second.
        String firstName = names.get(0).startsWith("IriShield M2120") ? names.get(0) : names.get(1);
        String secondName = names.get(0).equals(firstName) ? names.get(1) : names.get(0);

        System.out.println("openDevice(" + firstName + "): " + controller.openDevice(firstName));
        int id = controller.getDeviceDescriptor(firstName);
        System.out.println("device id: " + id + ", product id: " + String.format("0x%04X", controller.getDeviceProductId(id)));

        UsbDataObject msg = new UsbDataObject();
        msg.data = new byte[4];
        // Per the tests, code 20 returns 4 and fills the four bytes with the reader's version
        // bytes.
        System.out.println("ioclt(20): " + controller.ioclt(20, msg, id) + " " + Arrays.toString(msg.data));
        msg.data = new byte[] {5};
        // Code 16 takes the read timeout in seconds from data[0]; a 0 there selects 16 instead.
        System.out.println("ioclt(16, 5): " + controller.ioclt(16, msg, id) + ", read timeout: " + controller.getReadTimeout() + " s");

        UsbDataObject out = new UsbDataObject();
        // The 1300 bytes leave as packets of 512, 512 and 276 bytes and are looped back, so the
        // read of the same length gets identical bytes.
        out.data = new byte[1300];
        for (int i = 0; i < out.data.length; i++) {
            out.data[i] = (byte) (i * 7);
        }
        out.length = out.data.length;
        UsbDataObject in = new UsbDataObject();
        in.data = new byte[out.length];
        in.length = out.length;
        System.out.println("write: " + controller.write(out, id) + ", read: " + controller.read(in, id)
                + ", bytes match: " + Arrays.equals(out.data, in.data));

        // Without permission this returns -7 and registers a receiver for the permission answer.
        System.out.println("openDevice(" + secondName + "): " + controller.openDevice(secondName));
        // The grant must be recorded before the broadcast, and the main looper must be idled, so
        // that the receiver has run before the second open.
        usbManager.grantPermission(second);
        Intent grant = new Intent("com.evbefen.driver.USB_PERMISSION");
        grant.putExtra(UsbManager.EXTRA_DEVICE, second);
        grant.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
        context.sendBroadcast(grant);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after the grant, openDevice(" + secondName + "): " + controller.openDevice(secondName));

        System.out.println("closeDevices: " + controller.closeDevices() + ", checkIfDeviceOpened: " + controller.checkIfDeviceOpened());

        File log = new File(Environment.getExternalStorageDirectory(), UsbLog.LOG_FILE_NAME);
        System.out.println("--- " + log + "\n" + new String(Files.readAllBytes(log.toPath())));
    }
}
