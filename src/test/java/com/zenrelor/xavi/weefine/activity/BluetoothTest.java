/*
 * Robolectric tests of the Bluetooth flow between MainActivity, the device dialog and
 * RFStarBLEService. They cover scanning, picking and remembering a housing, notifications after
 * discovery, data broadcasts, reconnecting and closing the list with back. GATT connections,
 * discovery and characteristic changes are driven through the Robolectric shadows of the adapter,
 * device and GATT.
 */
package com.zenrelor.xavi.weefine.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.zenrelor.xavi.weefine.R;
import com.zenrelor.xavi.weefine.bluetooth.service.RFStarBLEService;
import com.zenrelor.xavi.weefine.entity.BleDeviceMacSharedPreferences;
import com.zenrelor.xavi.weefine.entity.SettingsState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

    /** The housing's own base UUID; the app knows only the 16-bit parts. */
    private static UUID housing(String shortId) {
        // Puts the short id in characters 4 to 7 of the UUID string, the part that MainActivity's
        // isUUID compares for four-character ids.
        return UUID.fromString("0000" + shortId + "-1212-efde-1523-785feabcd123");
    }

    /**
     * The standard Client Characteristic Configuration descriptor; enabling notifications writes
     * ENABLE_NOTIFICATION_VALUE into it.
     */
    private static final UUID NOTIFY = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private RFStarBLEService service;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        // Reloading both stores makes each test start from the stored settings and MAC rather than
        // values left in memory.
        SettingsState.get().reload();
        BleDeviceMacSharedPreferences.get().reload();
        service = MainActivityTest.bindTheService();
        adapter = BluetoothAdapter.getDefaultAdapter();
        // The shadow adapter is switched on before any activity scans or looks up devices.
        shadowOf(adapter).setEnabled(true);
    }

    private static BluetoothGattService serviceWith(UUID serviceId, UUID characteristicId) {
        BluetoothGattService gattService = new BluetoothGattService(serviceId, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(characteristicId,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(NOTIFY, BluetoothGattDescriptor.PERMISSION_WRITE));
        gattService.addCharacteristic(characteristic);
        return gattService;
    }

    private static BluetoothGatt onlyGatt(BluetoothDevice device) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The newest GATT for the device; after a reconnect that is the fresh one.
        return gatts.get(gatts.size() - 1);
    }

    @Test
    public void aPickedHousingIsRememberedConnectedAndNotifiesKeysAndSensor() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_device).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        BluetoothDevice housing = adapter.getRemoteDevice("00:11:22:33:44:01");
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        // The same housing is reported twice with different signal strengths, and the list must
        // still show one row.
        scan.onLeScan(housing, -40, new byte[0]);
        scan.onLeScan(housing, -42, new byte[0]);
        ShadowLooper.idleMainLooper();
        ListView list = dialog.findViewById(R.id.lv_device);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.tv_nothing).getVisibility());

        // Picking row 0 must close the dialog, stop the scan and save the address.
        list.performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertEquals("00:11:22:33:44:01", BleDeviceMacSharedPreferences.get().getDevice_mac());

        BluetoothGatt gatt = onlyGatt(housing);
        BluetoothGattService keys = serviceWith(housing("1523"), housing("1524"));
        BluetoothGattService sensor = serviceWith(housing("1623"), housing("1625"));
        shadowOf(gatt).addDiscoverableService(keys);
        shadowOf(gatt).addDiscoverableService(sensor);
        // Services are added before the connection is reported, so the discovery that follows
        // finds both of them.
        shadowOf(gatt).notifyConnection(housing.getAddress());
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.connected), ShadowToast.getTextOfLatestToast());
        for (BluetoothGattService gattService : new BluetoothGattService[]{keys, sensor}) {
            // Both descriptors hold the enable value, so the key and the sensor characteristic
            // were matched by their short ids.
            BluetoothGattDescriptor descriptor = gattService.getCharacteristics().get(0).getDescriptor(NOTIFY);
            assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue());
        }
    }

    @Test
    public void changedDataIsBroadcastWithItsCharacteristicAndAnEmptyValueWithout() {
        BluetoothDevice housing = adapter.getRemoteDevice("00:11:22:33:44:02");
        service.connect(housing);
        BluetoothGatt gatt = onlyGatt(housing);
        // A characteristic built for the test, not taken from a discovered service, is enough for
        // onCharacteristicChanged.
        BluetoothGattCharacteristic sensor = serviceWith(housing("1623"), housing("1625")).getCharacteristics().get(0);

        sensor.setValue(new byte[]{7, 9});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, sensor);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent data = sent.get(sent.size() - 1);
        assertEquals(RFStarBLEService.ACTION_DATA_AVAILABLE, data.getAction());
        assertArrayEquals(new byte[]{7, 9}, data.getByteArrayExtra(RFStarBLEService.EXTRA_DATA));
        assertEquals(housing("1625").toString(), data.getStringExtra(RFStarBLEService.RFSTAR_CHARACTERISTIC_ID));

        // An empty value still sends ACTION_DATA_AVAILABLE, but with neither the data nor the
        // characteristic extra.
        sensor.setValue(new byte[0]);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, sensor);
        data = sent.get(sent.size() - 1);
        assertEquals(RFStarBLEService.ACTION_DATA_AVAILABLE, data.getAction());
        assertNull(data.getByteArrayExtra(RFStarBLEService.EXTRA_DATA));
        assertNull(data.getStringExtra(RFStarBLEService.RFSTAR_CHARACTERISTIC_ID));
    }

    @Test
    public void aRememberedHousingConnectsAtStartAndReconnectsWithAFreshGatt() {
        // A saved address before the activity starts makes onServiceConnected connect it with no
        // scan.
        BleDeviceMacSharedPreferences.get().setDevice_mac("00:11:22:33:44:03");
        BleDeviceMacSharedPreferences.get().save();
        Robolectric.buildActivity(MainActivity.class).setup();
        BluetoothDevice housing = adapter.getRemoteDevice("00:11:22:33:44:03");
        BluetoothGatt first = onlyGatt(housing);

        service.disconnect(housing);
        // Disconnecting closes the GATT, and connecting again opens a new one instead of reusing
        // it.
        assertTrue(shadowOf(first).isClosed());
        service.connect(housing);
        assertNotSame(first, onlyGatt(housing));

        BluetoothDevice stranger = adapter.getRemoteDevice("00:11:22:33:44:99");
        BluetoothGattCharacteristic characteristic = serviceWith(housing("1523"), housing("1524")).getCharacteristics().get(0);
        service.readValue(stranger, characteristic);
        service.writeValue(stranger, characteristic);
        // Reads and writes for a device that was never connected open no GATT for it.
        assertTrue(shadowOf(stranger).getBluetoothGatts().isEmpty());
    }

    @Test
    public void backClosesTheDeviceListAndStopsTheScan() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_device).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_nothing).getVisibility());

        // Back delivered to the dialog must close it and remove the scan callback.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }
}
