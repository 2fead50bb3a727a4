/*
 * Robolectric shadow of UsbDeviceConnection, plus a helper that adds readers to the UsbManager
 * shadow.
 */
package reader;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A plain stand-in for the iris reader device, not a model of it: a Robolectric shadow of
 * UsbDeviceConnection (named by shadows= in robolectric.properties) and a way to attach a reader to
 * the UsbManager. Each connection has its own file descriptor; bulk OUT takes the bytes and bulk IN
 * gives them back (loopback), -1 when there is nothing, as a timeout would; a control request that
 * reads gets the reader's four version bytes. failTransfers makes every transfer fail. The sizes
 * of the transfers and the control requests are recorded for tests; reset() clears all of it.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowReaderConnection {
    public static final byte[] VERSION = {1, 0, 4, 2};

    public static boolean failTransfers = false;
    public static final List<Integer> outSizes = new ArrayList<Integer>();
    public static final List<Integer> inSizes = new ArrayList<Integer>();
    /** requestType, request, value and index of each control request. */
    public static final List<int[]> controlRequests = new ArrayList<int[]>();

    private static int nextFileDescriptor = 100;

    private final int fileDescriptor = nextFileDescriptor++;
    private final ArrayDeque<Byte> loopback = new ArrayDeque<Byte>();

    public static void reset() {
        failTransfers = false;
        outSizes.clear();
        inSizes.clear();
        controlRequests.clear();
    }

    /**
     * Attaches a reader whose interface 0 holds a bulk IN and a bulk OUT endpoint of 512-byte
     * packets, or none when withEndpoints is false.
     */
    public static UsbDevice attach(UsbManager manager, String path, int vendorId, int productId,
                                   boolean permission, boolean withEndpoints) {
        UsbInterface usbInterface = new UsbInterface(0, 0, null, 0xFF, 0, 0);
        if (withEndpoints) {
            usbInterface.setEndpoints(new UsbEndpoint[] {
                    new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                    new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        } else {
            usbInterface.setEndpoints(new UsbEndpoint[0]);
        }
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        configuration.setInterfaces(new UsbInterface[] {usbInterface});
        UsbDevice device = new UsbDevice.Builder(path, vendorId, productId, 0, 0, 0, null, null,
                "1.0", new UsbConfiguration[] {configuration}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
        shadowOf(manager).addOrUpdateUsbDevice(device, permission);
        return device;
    }

    @Implementation
    protected int getFileDescriptor() {
        return fileDescriptor;
    }

    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        return true;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            outSizes.add(length);
            if (failTransfers) {
                return -1;
            }
            for (int i = 0; i < length; i++) {
                loopback.add(buffer[i]);
            }
            return length;
        }
        inSizes.add(length);
        if (failTransfers || loopback.isEmpty()) {
            return -1;
        }
        int n = 0;
        while (n < length && !loopback.isEmpty()) {
            buffer[n++] = loopback.poll();
        }
        return n;
    }

    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer,
                                  int length, int timeout) {
        controlRequests.add(new int[] {requestType, request, value, index});
        if (failTransfers) {
            return -1;
        }
        if ((requestType & UsbConstants.USB_DIR_IN) == 0) {
            return 0;
        }
        int n = Math.min(length, VERSION.length);
        System.arraycopy(VERSION, 0, buffer, 0, n);
        return n;
    }
}
