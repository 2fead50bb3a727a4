/*
 * Holds one transfer's bytes and how many of them count.
 */
package com.evbefen.driver;

/**
 * The buffer of one transfer: data and the number of bytes in it that count.
 */
public class UsbDataObject {
    public byte[] data;
    public int length;
}
