/*
 * Drives supported USB devices through Android's UsbManager. A scan lists them under generated
 * instance names, and an open claims interface 0 and records its bulk IN and OUT endpoints; read,
 * write and ioclt then move data or issue control requests. openDevice finds a device by the path
 * the latest scan stored for its name, so a scan comes first, and the name's position in the scan
 * lists is also the slot that holds its connection. After opening, getDeviceDescriptor turns the
 * name into the connection's file descriptor, which is the deviceId later calls take. Up to 16
 * slots each hold a connection and its two endpoints, and one 16 KB buffer stages all transfers.
 */
package com.evbefen.driver;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.evbefen.iddk.android.IddkResult;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("DefaultLocale")
public class UsbController {

    private static final String ACTION_USB_PERMISSION = "com.evbefen.driver.USB_PERMISSION";
    /**
     * Default bulk read timeout in milliseconds; ioctl code 16 replaces it for later reads, and
     * getReadTimeout reports it in whole seconds.
     */
    private static final int USB_DEFAULT_READ_TIMEOUT = 10*1000;//in mili sec
    private static final int 	USB_DEFAULT_WRITE_TIMEOUT	= 10*1000 ;//in mili sec
    private static final int USB_CONTROL_GET_TIMEOUT = 5*1000;//in mili sec
    /**
     * Number of connection slots; conn, mEpIN and mEpOUT are all sized by it and indexed by the
     * same slot number.
     */
    private static final int USB_MAX_DEVICES = 16;
    private static final int USB_REQ_CLEAR_FEATURE = 0x01;	// standard CLEAR_FEATURE request
    /**
     * Largest chunk a single bulk read requests, and the size of mIOData, through which every read
     * and write is staged.
     */
    private static final int USB_MAX_TRANSFER_SIZE = 16*1024;	// 16KB


    private Context mApplicationContext = null;
    private UsbManager mUsbManager = null;
    private UsbNotification mNotification = null;
    private UsbEndpoint []mEpIN = null;
    private UsbEndpoint []mEpOUT = null;
    private UsbDeviceConnection []conn = null;
    /**
     * devicePaths, deviceNames and deviceProductIds are parallel: entry i of each describes the
     * same supported device from the latest scan.
     */
    private ArrayList<String> devicePaths = null;
    private ArrayList<String> deviceNames = null;
    private ArrayList<Integer> deviceProductIds = null;
    private int			mReadTimeout = USB_DEFAULT_READ_TIMEOUT;
    /**
     * Staging buffer shared by read and write on every slot; read chunks never exceed its length,
     * while write chunks are bounded by the endpoint packet size.
     */
    private byte [] mIOData = new byte[USB_MAX_TRANSFER_SIZE];
    /**
     * When false, an open that finds no permission returns -7 without asking the user.
     */
    private boolean     requestPermission = true;


    public UsbController(Context appContext, boolean reqPerm) {
        mApplicationContext = appContext;
        mUsbManager = (UsbManager) mApplicationContext.getSystemService(Context.USB_SERVICE);
        UsbLog.clearFile();
        devicePaths = new ArrayList<String>();
        deviceNames = new ArrayList<String>();
        deviceProductIds = new ArrayList<Integer>();
        requestPermission = reqPerm;
        mNotification = UsbNotification.getInstance(appContext);
        conn = new UsbDeviceConnection[USB_MAX_DEVICES];
        mEpIN = new UsbEndpoint[USB_MAX_DEVICES];
        mEpOUT = new UsbEndpoint[USB_MAX_DEVICES];
        for (int i=0; i<USB_MAX_DEVICES; i++) {
            conn[i] = null;
            mEpIN[i] = null;
            mEpOUT[i] = null;
        }

        // Intent the scan passes when it asks for access to a supported device it may not yet use.
        mPermissionIntent = PendingIntent.getBroadcast(mApplicationContext, 0, new Intent("EVBEFEN_USB_PERMISSION"), 0);
    }

    public byte getReadTimeout() {
        // Milliseconds to whole seconds, truncated to a byte: the default 10000 gives 10.
        return (byte) (mReadTimeout/1000);
    }

    /**
     * Sends smsg.length bytes of smsg.data to the device whose connection file descriptor is
     * deviceId; returns smsg.length on success, -3 when a chunk fails, and -1 on null input or an
     * unknown id.
     */
    public int write(UsbDataObject smsg, int deviceId) {
        if (smsg == null) {
            return -1;
        }
        if (smsg.data == null) {
            return -1;
        }
        if (this.getDeviceIndex(deviceId)<0) {
            return -1;
        }
        return handleCommand(smsg, 0x22, -1, this.getDeviceIndex(deviceId));
    }

    /**
     * Fills rmsg.data with rmsg.length bytes from the bulk IN endpoint, so rmsg.data must already
     * hold at least that many bytes; returns the length, -2 when a chunk fails, or -1 on bad
     * input.
     */
    public int read(UsbDataObject rmsg, int deviceId) {
        if (rmsg == null) {
            return -1;
        }

        if (this.getDeviceIndex(deviceId)<0) {
            return -1;
        }
        return handleCommand(rmsg, 0x21, -1, this.getDeviceIndex(deviceId));
    }

    @SuppressLint("DefaultLocale")
    public int ioclt(int command, UsbDataObject msg, int deviceId) {
        if (msg == null) {
            return -1;
        }

        if (this.getDeviceIndex(deviceId)<0) {
            return -1;
        }
        // Command 0x20 routes to the control-code switch in handleCommand, where command selects
        // the case.
        int ret = handleCommand(msg, 0x20, command, this.getDeviceIndex(deviceId));
        // Every result of zero or below is logged, including the 0 that most codes return on
        // success.
        if (ret<=0) {
            UsbLog.writeToFile(String.format("ioctl(code = %d) failed. %s", command,(new IddkResult(ret)).toString()), 1);
        }
        return ret;
    }

    /**
     * Refills list with the instance names of supported devices and rebuilds the internal name,
     * path and product id lists; returns 0, or -1 when list is null or there is no UsbManager.
     */
    public int scanDevice(ArrayList<String> list) {
        if (list == null) {
            UsbLog.writeToFile("ScanDevice: invalid parameter !", 1);
            return -1;
        }

        list.clear();
        return enumerate(list);
    }

    /**
     * Opens the named device into the slot matching its scan position; returns 0 on success, -7
     * when permission is missing or opening fails, and -8 when no attached device matches.
     */
    public int openDevice(String deviceName) {
        UsbLog.writeToFile("UsbController.openDevice", 4);
        if (deviceName == null) {
            UsbLog.writeToFile(String.format("OpenDevice: invalid parameter. '%s'", deviceName), 1);
            return -1;
        }

        // This listener runs only when permission is missing and requestPermission is set; it
        // registers mPermissionReceiver before asking, so the user's answer is logged when it
        // arrives.
        return enumerate(new IPermissionListener() {
            @Override
            public void onPermissionDenied(UsbDevice d) {
                UsbLog.writeToFile("-->onPermissionDenied", 1);
                UsbManager usbman = (UsbManager) mApplicationContext.getSystemService(Context.USB_SERVICE);
                PendingIntent pi = PendingIntent.getBroadcast(mApplicationContext, 0 , new Intent(ACTION_USB_PERMISSION), 0);
                mApplicationContext.registerReceiver(mPermissionReceiver, new IntentFilter(ACTION_USB_PERMISSION));
                usbman.requestPermission(d, pi);
                UsbLog.writeToFile("<--onPermissionDenied", 1);
            }}, deviceName);

    }

    /**
     * Closes the slot whose connection has descriptor deviceId; returns 0 once the slot is found,
     * or -1 for an unknown id or when close throws IllegalArgumentException.
     */
    public int closeDevice(int deviceId) {
        int ret = -1;
        int idx;

        idx = getDeviceIndex(deviceId);
        if (idx < 0) {
            return -1;
        }

        try {
            if (conn != null) {
                if (conn[idx] != null) {
                    conn[idx].close();
                    // Clearing the slot and its endpoints makes handleCommand reject it and lets a
                    // later open reuse it.
                    conn[idx] = null;
                    mEpOUT[idx] = null;
                    mEpIN[idx] = null;
                }
            }
            ret = 0;
        } catch (IllegalArgumentException e) {
        }

        return ret;
    }


    /**
     * Closes every open slot; at the first IllegalArgumentException it stops and returns -1,
     * leaving any later slots open.
     */
    public int closeDevices() {
        int ret = 0;

        try {
            if (conn != null) {
                for (int idx = 0; idx < conn.length; ++idx) {
                    if (conn[idx] != null) {
                        conn[idx].close();
                        conn[idx] = null;
                        mEpOUT[idx] = null;
                        mEpIN[idx] = null;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            ret = -1;
        }

        return ret;
    }

    public boolean checkIfDeviceOpened() {
        for (UsbDeviceConnection c : conn) {
            if (c != null)
                return true;
        }
        return false;
    }


    /**
     * Maps an instance name to its slot through the scan lists and returns the open connection's
     * file descriptor, or 0 when the name is unknown or the slot is closed; callers pass this
     * value as deviceId to read, write and ioclt.
     */
    public int getDeviceDescriptor(String instanceName) {
        int ret = 0;	// Invalid
        int nIdx = getDeviceIndex(instanceName);
        if (nIdx < 0 || nIdx >= USB_MAX_DEVICES) {
            return ret;	// Invalid
        }
        if (conn[nIdx] == null) {
            return ret;	// Invalid
        }
        return conn[nIdx].getFileDescriptor(); // Valid
    }

    /**
     * Linear search of the slots by file descriptor, the id that getDeviceDescriptor hands out;
     * returns -1 when no open slot matches.
     */
    private int getDeviceIndex(int nDeviceId) {
        for (int idx = 0; idx < conn.length; idx++) {
            if (conn[idx] != null) {
                if (conn[idx].getFileDescriptor() == nDeviceId) {
                    return idx;
                }
            }
        }
        return -1;	// Not Found
    }

    /**
     * The product id list is indexed by the slot number, because slot and scan position coincide.
     */
    public int getDeviceProductId(int nDeviceId) {
        int idx;
        idx = getDeviceIndex(nDeviceId);
        return deviceProductIds.get(idx);
    }


    /**
     * Returns the scan position of instanceName, which openDevice also uses as the connection
     * slot; returns -1 when the name is absent.
     */
    private int getDeviceIndex(String instanceName) {
        int i;
        for (i=0; i<deviceNames.size(); i++) {
            if (instanceName.equals(deviceNames.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the device path stored for instanceName, or an empty string when the name is absent
     * or the parallel lists differ in length.
     */
    private String getDevicePath(String instanceName) {
        int i;
        if (deviceNames.size() != devicePaths.size()) {
            return "";
        }

        for (i=0; i<deviceNames.size(); i++) {
            if (instanceName.equals(deviceNames.get(i))) {
                return devicePaths.get(i);
            }
        }
        return "";
    }


    private interface IPermissionListener {
        void onPermissionDenied(UsbDevice d);
    }

    PendingIntent mPermissionIntent;
    /**
     * The receiver that openDevice registers before requesting permission; its listener only logs
     * a denial.
     */
    private  BroadcastReceiver mPermissionReceiver = new PermissionReceiver(
            new IPermissionListener() {
                @Override
                public void onPermissionDenied(UsbDevice d) {
                    UsbLog.writeToFile("Permission denied on " + d.getDeviceId(), 1);
                }
            });

    private class PermissionReceiver extends BroadcastReceiver {
        private final IPermissionListener mPermissionListener;

        public PermissionReceiver(IPermissionListener permissionListener) {
            mPermissionListener = permissionListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            UsbLog.writeToFile("-->onReceive", 1);
            mApplicationContext.unregisterReceiver(this);
            if (intent.getAction().equals(ACTION_USB_PERMISSION)) {
                if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    mPermissionListener.onPermissionDenied(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE));
                }
                else {
                    UsbLog.writeToFile("Permission granted", 1);

                    UsbDevice d = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (d != null) {
                        UsbProductId.isDeviceSupported(d.getVendorId(),d.getProductId());
                    }
                    else {
                        UsbLog.writeToFile("device not present!", 1);
                    }
                }
            }
            UsbLog.writeToFile("<--onReceive", 1);
        }
    }

    /**
     * Opens the device whose path the latest scan stored under instanceName, stopping at the
     * first match.
     */
    private int enumerate(IPermissionListener listener, String instanceName) {
        if (mUsbManager == null) {
            return -1;
        }

        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();

        for (UsbDevice usbDevice : deviceList.values()) {
            UsbLog.writeToFile("Found device: "+String.format("%04X:%04X", usbDevice.getVendorId(), usbDevice.getProductId()), 1);
            if (UsbProductId.isDeviceSupported(usbDevice.getVendorId(), usbDevice.getProductId())) {
                UsbLog.writeToFile("Device under: "+usbDevice.getDeviceName(), 1);
                // The stored path is looked up for each supported device, and a device matches
                // when its system path equals the path the last scan recorded for the name.
                String	devicePath =getDevicePath(instanceName);
                if (devicePath.equals(usbDevice.getDeviceName())) {
                    UsbLog.writeToFile("Specified device matched with: "+instanceName, 1);
                    // Without permission the open returns -7 even after a request is made, so
                    // trying again once the user grants access is left to the caller.
                    if (!mUsbManager.hasPermission(usbDevice)) {
                        UsbLog.writeToFile("Permission denied!", 1);
                        if(requestPermission)
                            listener.onPermissionDenied(usbDevice);

                        return -7;
                    }
                    UsbLog.writeToFile("Have permission to access to device!", 1);
                    // The slot is the name's scan position: the second supported device listed by
                    // the scan goes to slot 1.
                    int ret = analyzeDevice(usbDevice, getDeviceIndex(instanceName));
                    UsbLog.writeToFile("<--enumerate: "+ret, 1);
                    return ret;
                }
            }
        }
        return -8;// Device not found
    }


    private int enumerate(ArrayList<String> deviceInstanceNameList) {
        UsbLog.writeToLogCat("enumerating");

        if (mUsbManager == null) {
            return -1;
        }

        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        // All three lists are rebuilt, so names, paths and slots from an earlier scan no longer
        // apply.
        devicePaths.clear();
        deviceNames.clear();
        deviceProductIds.clear();

        int cnt = 0;
        if (deviceList != null) {
            for (UsbDevice usbDevice : deviceList.values()) {
                // cnt counts every attached device, supported or not, in the map's iteration
                // order, so suffixes can skip numbers: an unsupported device followed by an M2120
                // gives "IriShield M2120 #2".
                ++cnt;
                UsbLog.writeToFile("Found device: "+String.format("%04X:%04X", usbDevice.getVendorId(), usbDevice.getProductId()), 1);
                UsbLog.writeToLogCat("Found device: "+String.format("%04X:%04X", usbDevice.getVendorId(), usbDevice.getProductId()));
                if (UsbProductId.isDeviceSupported(usbDevice.getVendorId(), usbDevice.getProductId())) {
                    UsbLog.writeToFile("Device under: "+usbDevice.getDeviceName(), 1);
                    devicePaths.add(usbDevice.getDeviceName());
                    // The same string goes to the caller's list and to deviceNames, so the caller
                    // can pass it back to openDevice unchanged.
                    deviceInstanceNameList.add(UsbProductId.nameOfDevice(usbDevice.getProductId())+
                            " #"+cnt);
                    deviceNames.add(UsbProductId.nameOfDevice(usbDevice.getProductId())+
                            " #"+cnt);
                    deviceProductIds.add(usbDevice.getProductId());
                    if (!mUsbManager.hasPermission(usbDevice)) {
                        // Asks for access now so that a later open may already have permission;
                        // the scan does not wait for the answer.
                        mUsbManager.requestPermission(usbDevice, mPermissionIntent);
                    }
                }

            }
        }
        return 0;
    }

    /**
     * Opens dev into slot deviceIndex, claims interface 0 and records its bulk endpoints; returns
     * 0 when both an IN and an OUT bulk endpoint exist, otherwise -7 with the slot cleared.
     */
    private int analyzeDevice (UsbDevice dev, int deviceIndex) {
        int ret = -1;

        UsbLog.writeToFile("-->analyzeDevice", 1);

        // A connection left in the slot by an earlier open is closed before it is replaced, and a
        // failed step closes the new one.
        if (conn[deviceIndex] != null) {
            conn[deviceIndex].close();
        }
        conn[deviceIndex] = mUsbManager.openDevice(dev);
        if (conn[deviceIndex] == null) {
            UsbLog.writeToFile("Open device failed !", 1);
            return (-7);
        }

        // A device with no interfaces still gets vendor request 0x01, the same request that ioctl
        // code 18 sends, and the open then fails.
        if (dev.getInterfaceCount() <= 0) {
            ret = conn[deviceIndex].controlTransfer(
                    (UsbConstants.USB_TYPE_VENDOR | 1),
                    0x01,
                    0,
                    0,
                    null,
                    0,
                    USB_CONTROL_GET_TIMEOUT);
            UsbLog.writeToFile("Data control return: "+ret, 1);
            if (ret<0) {
                UsbLog.writeToFile(String.format("controlTransfer(USB_REQUEST_TYPE_HOST_TO_DEVICE) failed: %d", ret), 1);
            }

            UsbLog.writeToFile("There is no interface in usb !", 1);
            conn[deviceIndex].close();
            conn[deviceIndex] = null;
            return (-7);
        }

        // Claims with force set, so any kernel driver bound to the interface is detached first.
        if (conn[deviceIndex].claimInterface (dev.getInterface(0), true) == false) {
            UsbLog.writeToFile("Claim interface failed !", 1);
            conn[deviceIndex].close();
            conn[deviceIndex] = null;
            return (-7);
        }

        UsbInterface usbifs = dev.getInterface(0);
        int nEPCount;
        nEPCount = usbifs.getEndpointCount();
        // Only bulk endpoints count; if the interface has several in one direction, the last one
        // found is kept.
        for (int idx=0; idx<nEPCount; ++idx) {
            if (usbifs.getEndpoint(idx).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (usbifs.getEndpoint(idx).getDirection() == UsbConstants.USB_DIR_IN) {
                    UsbLog.writeToFile("Endpoint IN found !", 1);
                    mEpIN[deviceIndex] = usbifs.getEndpoint(idx);
                } else {
                    UsbLog.writeToFile("Endpoint OUT found!", 1);
                    mEpOUT[deviceIndex] = usbifs.getEndpoint(idx);
                }
            }
        }

        if (mEpIN[deviceIndex]!=null && mEpOUT[deviceIndex]!=null) {
            ret = 0;
        } else {
            UsbLog.writeToFile("No endpoint found !", 1);
            conn[deviceIndex].close();
            conn[deviceIndex] = null;
            ret = -7;
        }

        UsbLog.writeToFile("<--analyzeDevice: "+ret, 1);

        return ret;
    }




    @SuppressLint("DefaultLocale")
    private int handleCommand(UsbDataObject smsg, int cmd, int ccd, int idx) {

        int ret = -1;  // SMAN_CMD_ERROR
        if (conn[idx] == null || mEpOUT[idx] == null || mEpIN[idx] == null) {
            return ret;	// SMAN_CMD_ERROR
        }

        switch (cmd) {
            case 0x20:
                // A ccd with no case here leaves ret at -1.
                switch (ccd) {
                    case 17 :
                        // Get USB version.
                        smsg.data = new byte[4];
                        smsg.data[0] = 0;
                        smsg.data[1] = 0;
                        smsg.data[2] = 0;
                        smsg.data[3] = 1;
                        smsg.length = 4;
                        ret = 0;
                        break;

                    case 19 :
                        ret = -6;	// NOT_SUPPORTED
                        break;

                    case 18 :
                        // Reset the device.
                        ret = conn[idx].controlTransfer(
                                (UsbConstants.USB_TYPE_VENDOR | 1),
                                0x01,
                                0,
                                0,
                                null,
                                0,
                                USB_CONTROL_GET_TIMEOUT);
                        // A failed transfer becomes -4; otherwise ret keeps the transfer's result,
                        // the byte count of this zero-length request.
                        UsbLog.writeToFile("Data control return: "+ret, 1);
                        if (ret<0) {
                            UsbLog.writeToFile(String.format("controlTransfer(USB_REQUEST_TYPE_HOST_TO_DEVICE) failed: %d", ret), 1);
                            ret = -4;
                        }
                        break;

                    case 16 :
                        // Set the read timeout in seconds; 0 selects 16 seconds.
                        if(smsg.data[0] == 0)
                        {
                            smsg.data[0] = 16;
                        }
                        // Converts byte seconds to milliseconds: 5 gives 5000, and a 0 already
                        // rewritten to 16 gives 16000, with the rewritten value visible to the
                        // caller in smsg.data.
                        mReadTimeout = 1000*smsg.data[0];
                        ret = 0;
                        break;

                    case 21:
                        ret = 0;
                        break;

                    case 22:
                        // Clear the halt state of both bulk endpoints.
                        if (conn[idx].controlTransfer(
                                UsbConstants.USB_TYPE_STANDARD | 2,
                                USB_REQ_CLEAR_FEATURE,
                                0,
                                mEpIN[idx].getAddress(),
                                null, 0, USB_CONTROL_GET_TIMEOUT) < 0)
                            ret = -4; // SMAN_CMD_CLEAR_IO_FAILED
                        else {
                            // The OUT endpoint is cleared only after the IN one succeeded, so -4
                            // can come from either; request type standard | 2 targets an endpoint,
                            // value 0 is the halt feature, and the index is the endpoint address.
                            ret = conn[idx].controlTransfer(
                                    UsbConstants.USB_TYPE_STANDARD | 2,
                                    USB_REQ_CLEAR_FEATURE,
                                    0,
                                    mEpOUT[idx].getAddress(),
                                    null, 0, USB_CONTROL_GET_TIMEOUT);
                            if(ret < 0)
                                ret = -4; //	SMAN_CMD_CLEAR_IO_FAILED
                        }
                        break;

                    case 23:
                    case 24:
                        ret = -6;	// NOT_SUPPORTED
                        break;

                    // Codes 20, 224 and 225 each send a vendor IN request (0x02 here, the code
                    // itself for the others) that reads up to 4 bytes into smsg.data, which must
                    // hold at least 4; ret is the byte count or negative, and length becomes 4
                    // either way.
                    case 20 :
                        // Get the hardware version using request 2
                        ret = conn[idx].controlTransfer(
                                UsbConstants.USB_DIR_IN | UsbConstants.USB_TYPE_VENDOR | 1,

                                0x02,
                                0,
                                0,
                                smsg.data,
                                4,
                                USB_CONTROL_GET_TIMEOUT);

                        UsbLog.writeToFile("USB_DEVICE_GET_VERSION controlTransfer return " + ret, 1);
                        if (ret<0) {
                            UsbLog.writeToFile("Data control return: "+ret, 1);
                        }

                        //Only need 4 bytes of data
                        smsg.length = 4;
                        break;

                    case 224 :
                        ret = conn[idx].controlTransfer(
                                UsbConstants.USB_DIR_IN | UsbConstants.USB_TYPE_VENDOR | 1,
                                224,
                                0,
                                0,
                                smsg.data,
                                4,
                                USB_CONTROL_GET_TIMEOUT);

                        UsbLog.writeToFile("USB_GET_SLEEPING_STATUS controlTransfer return " + ret, 1);
                        if (ret<0) {
                            UsbLog.writeToFile("Data control return: "+ret, 1);
                        }

                        //Only need 4 bytes of data
                        smsg.length = 4;
                        break;

                    case 225 :
                        ret = conn[idx].controlTransfer(
                                UsbConstants.USB_DIR_IN | UsbConstants.USB_TYPE_VENDOR | 1,
                                225,
                                0,
                                0,
                                smsg.data,
                                4,
                                USB_CONTROL_GET_TIMEOUT);

                        UsbLog.writeToFile("USB_GET_REAL_VERSION controlTransfer return " + ret, 1);
                        if (ret<0) {
                            UsbLog.writeToFile("Data control return: "+ret, 1);
                        }

                        //Only need 4 bytes of data
                        smsg.length = 4;
                        break;

                }
                break;
            case 0x21:
                // Reads chunks of at most 16384 bytes into mIOData and copies each to the next
                // unfilled offset: a length of 20000 requests 16384, then 3616, placed at offsets
                // 0 and 16384 when each read is full; a short read makes the next request smaller.
                int	nReadLen = smsg.length;
                int	nRequestLen;
                while(nReadLen > 0)
                {
                    if(nReadLen > USB_MAX_TRANSFER_SIZE)
                    {
                        nRequestLen = USB_MAX_TRANSFER_SIZE;
                    }
                    else
                    {
                        nRequestLen = nReadLen;
                    }
                    int	nReadN = conn[idx].bulkTransfer(mEpIN[idx], mIOData, nRequestLen, mReadTimeout);
                    if(nReadN < 0)
                    {
                        return -2;	// SMAN_CMD_RECEIVE_FAIL
                    }

                    //Copy data
                    int nOffset = smsg.length - nReadLen;
                    System.arraycopy(mIOData, 0, smsg.data, nOffset, nReadN);
                    nReadLen -= nReadN;
                }
                // Success returns the requested length rather than a count reported by the device.
                return smsg.length;

            case 0x22:
                int	nWriteLen = smsg.length;
                // Writes in chunks of the OUT endpoint's max packet size: 100 bytes with 64-byte
                // packets go as 64 from offset 0, then 36 from offset 64, each copied into mIOData
                // before the transfer.
                int	nPacketSize = mEpOUT[idx].getMaxPacketSize();
                while(nWriteLen > 0)
                {
                    if(nPacketSize > nWriteLen)
                    {
                        nRequestLen = nWriteLen;
                    }
                    else
                    {
                        nRequestLen = nPacketSize;
                    }
                    int nOffset = smsg.length - nWriteLen;
                    System.arraycopy(smsg.data, nOffset, mIOData, 0, nRequestLen);
                    int nWriteN = conn[idx].bulkTransfer(mEpOUT[idx], mIOData, nRequestLen, USB_DEFAULT_WRITE_TIMEOUT);
                    if(nWriteN < 0)
                    {
                        return -3;    // SMAN_CMD_SEND_FAIL
                    }
                    nWriteLen -= nWriteN;
                }
                return smsg.length;

            default:
                ret = 0;
                break;
        }
        // Only control-code results and unknown commands reach this point, because read and write
        // return earlier.
        if (UsbLog.enableLog) {
            UsbLog.writeToFile("-->handleCommand: "+ret, 1);
        }
        return ret;
    }
}
