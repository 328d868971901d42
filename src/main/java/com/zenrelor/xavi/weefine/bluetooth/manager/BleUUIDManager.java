/*
 * Holds UUID strings for the sensor, key, battery and revision GATT services, with their
 * characteristics and descriptors, grouped per feature.
 */
package com.zenrelor.xavi.weefine.bluetooth.manager;

public class BleUUIDManager {

    //Sensor
    public static String Sensor_Characteristic_UUID="1625";
    /**
     * Every descriptor field is the standard 0x2902 client characteristic configuration
     * descriptor, which a client writes to enable notifications.
     */
    public static String Sensor_Descriptor_UUID="00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Sensor, key and battery entries use the short 4-hex-digit form, and UUID.fromString rejects
     * them as they stand.
     */
    public static String Sensor_Service_UUID="1623";
    //Key
    public static String Key_Characteristic_UUID="1524";
    public static String Key_Descriptor_UUID="00002902-0000-1000-8000-00805f9b34fb";
    public static String Key_Service_UUID="1523";
    //Battery
    public static String Battery_Characteristic_UUID="2a19";
    public static String Battery_Descriptor_UUID="00002902-0000-1000-8000-00805f9b34fb";
    public static String Battery_Service_UUID="180f";
    //Hardware_Revision
    public static String Hardware_Revision_Characteristic_UUID="00002a27-0000-1000-8000-00805f9b34fb";
    public static String Hardware_Revision_Descriptor_UUID="00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Hardware and firmware revision share the Device Information service and differ only in
     * characteristic.
     */
    public static String Hardware_Revision_Service_UUID="0000180a-0000-1000-8000-00805f9b34fb";
    //Firmware_Revision
    public static String Firmware_Revision_Characteristic_UUID="00002a26-0000-1000-8000-00805f9b34fb";
    public static String Firmware_Revision_Descriptor_UUID="00002902-0000-1000-8000-00805f9b34fb";
    public static String Firmware_Revision_Service_UUID="0000180a-0000-1000-8000-00805f9b34fb";





}
