/*
 * Declares a Bluetooth link: init with a Context, scanning for devices or cancelling the scan,
 * connecting to a device chosen by index, sending and reading raw bytes, disconnecting, and
 * onDestroy. Device lists go to the game as JSON strings, and onActivityResult takes the
 * activity's result.
 */
package com.common.route.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import app.router.api.AccountLoginBase;

/**
 * Bluetooth link, routed through ServiceRouter (BluetoothHelper).
 */
public interface BlueToothProvider extends AccountLoginBase {
    void init(Context context);

    void onDestroy();

    void createBluetoothConnect();

    void scanDevices();

    void scanDevicesCancle();

    String getDeviceListToJsonString(List<BluetoothDevice> deviceList);

    boolean connectBluetooth(int index);

    boolean sendMessage(byte[] bytes);

    byte[] getMessage(int index);

    void disconnect();

    String getConnectionDevices();

    String getBluetoothName();

    void showToast(Context context, String text);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
