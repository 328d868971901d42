/*
 * Bound Android service that keeps GATT connections to several BLE devices in a static list and
 * finds each one by MAC address. A client binds, gets the instance through LocalBinder, and calls
 * connect. The shared bleGattCallback then broadcasts ACTION_GATT_CONNECTED, starts service
 * discovery, and broadcasts ACTION_GATT_SERVICES_DISCOVERED on success. After that the client can
 * list services, enable notifications, and read or write characteristics, and each call looks up
 * the connection by device address. Read results and notifications return as ACTION_DATA_AVAILABLE
 * broadcasts carrying the value bytes and the characteristic UUID; no broadcast names the device.
 */
package com.zenrelor.xavi.weefine.bluetooth.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/*
    蓝 牙 的 服 务
 */
public final class RFStarBLEService extends Service {
    public static final String TAG = "bleservice";


    private BluetoothDevice mDevice;

    /**
     * Returned from onBind; clients bound in the same process cast it to LocalBinder to reach this
     * service.
     */
    private final IBinder kBinder = new LocalBinder();

    /**
     * Broadcast actions sent through sendBroadcast; receivers must register for these exact
     * strings.
     */
    public final static String ACTION_GATT_CONNECTED =
            "com.weefine.smarthousing.service.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED =
            "com.weefine.smarthousing.service.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED =
            "com.weefine.smarthousing.service.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE =
            "com.weefine.smarthousing.service.ACTION_DATA_AVAILABLE";
    /**
     * Extra holding the raw characteristic bytes in ACTION_DATA_AVAILABLE intents.
     */
    public final static String EXTRA_DATA =
            "com.weefine.smarthousing.service.EXTRA_DATA";
    /**
     * Extra holding the characteristic UUID as a string, so receivers can tell which
     * characteristic the bytes came from.
     */
    public final static String RFSTAR_CHARACTERISTIC_ID =
            "com.weefine.smarthousing.service.characteristic";

    public static final String ACTION_GATT_CONNECTING = "com.weefine.smarthousing.service.ACTION_GATT_CONNECTING";

    /**
     * Sent from onReadRemoteRssi with no extras.
     */
    public static final String ACTION_GAT_RSSI = "com.weefine.smarthousing.service.RSSI";


    @Override
    public IBinder onBind(Intent intent) {
        return kBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 存储已连接过的 gatt
     */
    private static ArrayList<BluetoothGatt> arrayGatts = new ArrayList<>();


    /**
     * If a gatt is already stored for this address, it is reused by calling gatt.connect() and
     * that result is returned. Otherwise a new connection is opened with connectGatt and true is
     * returned at once; the real outcome arrives later in onConnectionStateChange. The new gatt is
     * stored before it connects, so a second call for the same device retries that object instead
     * of opening another.
     */
    public boolean initBluetoothDevice(BluetoothDevice device) {

        mDevice = device;

        BluetoothGatt gatt = getBluetoothGatt(device);
        if (gatt != null) {
            boolean connect = gatt.connect();
            if (connect) {
                Log.i(TAG, "当前连接的设备同address mac : " + gatt.getDevice().getAddress() + "  连接上  数量: " + arrayGatts.size());
                return true;
            } else {
                return false;
            }
        }

        Log.i(TAG, "****" + device.getName() + ": 蓝牙设备正准备连接");

        // autoConnect false makes this a direct connection attempt, and every connection shares
        // bleGattCallback.
        BluetoothGatt mBluetoothGatt = device.connectGatt(this, false, bleGattCallback);
        arrayGatts.add(mBluetoothGatt);

        return true;
    }


    // 断开连接
    public void disconnect(BluetoothDevice device) {

        BluetoothGatt gatt = getBluetoothGatt(device);
        if (gatt == null) {
            Log.i(TAG, "kBluetoothGatt 不能断开连接");
            return;
        }

        // close releases the gatt, so it is also removed from the list; the next connect for this
        // device then creates a fresh one.
        gatt.disconnect();
        gatt.close();
        arrayGatts.remove(gatt);
        Log.i(TAG, "------成功断开连接");
    }

    /**
     * 连接蓝牙设备
     *
     * @param device
     * @return Return true if the connection is initiated successfully. The connection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public boolean connect(BluetoothDevice device) {

        // Delegates to initBluetoothDevice, so true means only that an attempt was started or an
        // existing gatt accepted connect().
        mDevice = device;
        return initBluetoothDevice(device);
    }


    /**
     * Callbacks for the gatt connections.
     */
    private final BluetoothGattCallback bleGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            // Only newState selects the broadcast; status is logged but not checked.
            Log.i("onConnectionStateChange", "onConnectionStateChange---status=" + status);
            String intentAction = null;
            // A connection starts discovery, and its result arrives in onServicesDiscovered;
            // connecting and disconnecting states broadcast nothing.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = ACTION_GATT_CONNECTED;
                // 连接成功后，去找所有的服务
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                intentAction = ACTION_GATT_DISCONNECTED;
            }
            if (intentAction != null && !intentAction.equals("")) {
                broadcastUpdate(intentAction);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i(TAG, "搜索蓝牙设备服务: " + status);
            // Only a successful discovery is broadcast, so clients should wait for
            // ACTION_GATT_SERVICES_DISCOVERED before calling getSupportedGattServices or the
            // UUID-based setCharacteristicNotification.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                Log.i(TAG, "搜索服务失败: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Reads and notifications use the same action; RFSTAR_CHARACTERISTIC_ID tells them
                // apart by characteristic.
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            } else {
                Log.d(TAG, "onCharacteristicRead received: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
        }

        // Write completions send no broadcast, so callers get no notice when writeValue finishes.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // The broadcast goes out only when gatt.connect() returns true, and the rssi value
            // itself is only logged.
            if (gatt.connect()) {
                broadcastUpdate(ACTION_GAT_RSSI);
                Log.i(TAG, "11111111111111111 onReadRemoteRssi  : " + rssi);

            }
        }

    };


    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }


    /**
     * EXTRA_DATA and the UUID are added only when the value has at least one byte. A null or empty
     * value still sends the intent, but without extras, so receivers must handle a missing
     * EXTRA_DATA.
     */
    private void broadcastUpdate(final String action,
                                 final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        byte[] characteristicData = characteristic.getValue();


        if (characteristicData == null || characteristicData.length <= 0) {
            Log.i("_TAG", "------能跑到这吗？--数组为空！！");
        } else {

            Log.i("_TAG", "---返回值=" + characteristic.getValue());
            intent.putExtra(EXTRA_DATA,
                    characteristic.getValue());
            intent.putExtra(RFSTAR_CHARACTERISTIC_ID, characteristic.getUuid().toString());
        }

        sendBroadcast(intent);
    }


    /**
     * Does nothing when the device has no stored gatt; otherwise the value arrives later as
     * ACTION_DATA_AVAILABLE through onCharacteristicRead.
     */
    public void readValue(BluetoothDevice device, BluetoothGattCharacteristic bleCharacter) {

        BluetoothGatt gatt = getBluetoothGatt(device);
        if (gatt == null) {
            Log.i("", "kBluetoothGatt 为没有初始化，所以不能读取数据");
            return;
        }

        gatt.readCharacteristic(bleCharacter);
    }


    /**
     * Write the value of a Characteristic.
     *
     * @param bleCharacter The Characteristic to write to.
     */

    public void writeValue(BluetoothDevice device, BluetoothGattCharacteristic bleCharacter) {

        // The caller must set the characteristic's value beforehand. The following log is written
        // whatever writeCharacteristic returns.
        BluetoothGatt gatt = getBluetoothGatt(device);
        if (gatt == null) {
            Log.i(TAG, "kBluetoothGatt 为没有初始化，所以不能写入数据");
            return;
        }

        gatt.writeCharacteristic(bleCharacter);
        Log.i(TAG, "-----------------------------发送成功！");
    }


    /**
     * Changes notification delivery on the phone side only; unlike the UUID overload below, it
     * writes no descriptor to the peripheral.
     */
    public void setCharacteristicNotification(BluetoothDevice device, BluetoothGattCharacteristic bleCharacter,
                                              boolean enabled) {

        BluetoothGatt gatt = getBluetoothGatt(device);
        if (gatt == null) {
            Log.i(TAG, "kBluetoothGatt 为没有初始化，所以不能发送使能数据");
            return;
        }

        Log.i("_TAG", "消息使能 success  : " + bleCharacter.getUuid().toString() + " " + enabled);
        gatt.setCharacteristicNotification(bleCharacter, enabled);
    }


    /**
     * 获取设备支持的服务
     *
     * @param device
     * @return
     */
    public List<BluetoothGattService> getSupportedGattServices(BluetoothDevice device) {

        // Returns null when the device was never connected through this service; the list is
        // filled once discovery succeeds.
        BluetoothGatt gatt = getBluetoothGatt(device);
        if (gatt == null) {
            Log.w(TAG, "111111111111  services is null ");
            return null;
        }
        return gatt.getServices();

    }


    /**
     * Checks every stored gatt by MAC address without stopping early, so if an address appears
     * twice the last match wins; returns null when nothing matches.
     */
    private static BluetoothGatt getBluetoothGatt(BluetoothDevice device) {

        BluetoothGatt mGatt = null;
        for (BluetoothGatt gatt : arrayGatts) {
            if (gatt.getDevice().getAddress().equals(device.getAddress())) {
                mGatt = gatt;
            }
        }

        return mGatt;
    }


    /**
     * Standard Client Characteristic Configuration descriptor (0x2902), which controls whether the
     * peripheral sends notifications.
     */
    private static final UUID CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Requires a connected device whose services are discovered and whose characteristic has the
     * 0x2902 descriptor, because each lookup result is used directly. Returns the writeDescriptor
     * result, which tells whether the write was started.
     */
    public boolean setCharacteristicNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean enable) {

        Log.i(TAG, "serviceUuid=" + serviceUuid + "---characteristicUuid=" + characteristicUuid);

        BluetoothGatt gatt = getBluetoothGatt(device);
        BluetoothGattService service = gatt.getService(serviceUuid);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        gatt.setCharacteristicNotification(characteristic, enable);

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID);

        Log.i("RFStarBLEService", "设置消息使能：" + CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID);

        // Enables notifications rather than indications; false writes the disable value.
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

        return gatt.writeDescriptor(descriptor);

    }


    /**
     * getService hands bound clients the running service instance directly.
     */
    public class LocalBinder extends Binder {
        public RFStarBLEService getService() {
            return RFStarBLEService.this;
        }
    }


}
