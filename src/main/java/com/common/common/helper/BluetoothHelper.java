/*
 * Static entry points that forward Bluetooth setup, scanning, connection, messaging and teardown
 * to the BlueToothProvider resolved from ServiceRouter, repeating the lookup on each call. Without
 * a provider, void calls are skipped and queries return neutral values: "" for names and JSON,
 * false for sendMessage and connectBluetooth, and an empty byte array for getMessage. No call
 * order is checked here, and each method forwards on its own.
 */
package com.common.common.helper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import app.router.ServiceRouter;
import com.common.route.bluetooth.BlueToothProvider;

import java.util.List;

/**
 * 蓝牙服务帮助类
 */
public class BluetoothHelper {

  public static void destroyBluetooth(){
    //获取实例
    BlueToothProvider blueToothProvider = ServiceRouter.getInstance().getSingleRoute(BlueToothProvider.class);
    // Teardown maps to the provider's onDestroy.
    if(blueToothProvider != null){
      //销毁
      blueToothProvider.onDestroy();
    }
  }

  public static void initBluetooth(Context context) {
    //获取实例
    BlueToothProvider blueToothProvider = ServiceRouter.getInstance().getSingleRoute(BlueToothProvider.class);
    if(blueToothProvider != null){
      //初始化
      blueToothProvider.init(context);
    }
  }

  public static void createBluetoothConnect() {
    //获取实例
    BlueToothProvider blueToothProvider = ServiceRouter.getInstance().getSingleRoute(BlueToothProvider.class);
    // Only asks the provider to create the connection instance; no device is chosen here.
    if(blueToothProvider != null){
      //创建连接实例
      blueToothProvider.createBluetoothConnect();
    }
  }



  public static void cancelScanDevices(){
    //获取实例
    BlueToothProvider blueToothProvider = ServiceRouter.getInstance().getSingleRoute(BlueToothProvider.class);
    // Maps to the provider's scanDevicesCancle.
    if(blueToothProvider != null){
      //取消扫描设备
      blueToothProvider.scanDevicesCancle();
    }
  }


  /**
   * 获取设备集合转JsonStr
   * @param deviceList 设备列表
   * @return str
   */
  public static String getDeviceListJson(List<BluetoothDevice> deviceList) {
    //获取实例
    BlueToothProvider blueToothProvider = ServiceRouter.getInstance().getSingleRoute(BlueToothProvider.class);
    // The provider does the JSON conversion, and deviceList is not inspected here. The result is
    // "" when no provider is routed.
    if(blueToothProvider != null){
      //转换设备列表json
      return blueToothProvider.getDeviceListToJsonString(deviceList);
    }
    return "";
  }

  public static void scanDevices() {
    //获取实例
    BlueToothProvider blueToothProvider = ServiceRouter.getInstance().getSingleRoute(BlueToothProvider.class);
    if(blueToothProvider != null){
      //扫描设备
      blueToothProvider.scanDevices();
    }
  }

  public static boolean sendMessage(byte[] bytes) {
    //获取实例
    BlueToothProvider blueToothProvider = ServiceRouter.getInstance().getSingleRoute(BlueToothProvider.class);
    if(blueToothProvider != null){
      //发送消息
      return blueToothProvider.sendMessage(bytes);
    }
    // false also covers the case with no provider, which callers cannot tell apart from a failed
    // send.
    return false;
  }

  //App主动断开连接
  public static void disconnect() {
    //获取实例
    BlueToothProvider blueToothProvider = ServiceRouter.getInstance().getSingleRoute(BlueToothProvider.class);
    // Disconnects at the app's request; nothing happens without a provider.
    if(blueToothProvider != null){
      //手动断开连接
      blueToothProvider.disconnect();
    }
  }

  public static String getConnectionDevices() {
    //获取实例
    BlueToothProvider blueToothProvider = ServiceRouter.getInstance().getSingleRoute(BlueToothProvider.class);
    if(blueToothProvider != null){
      //获取已经连接的设备
      return blueToothProvider.getConnectionDevices();
    }
    return "";
  }

  public static byte[] getMessage(int index) {
    //获取实例
    BlueToothProvider blueToothProvider = ServiceRouter.getInstance().getSingleRoute(BlueToothProvider.class);
    if(blueToothProvider != null){
      //获取消息
      return blueToothProvider.getMessage(index);
    }
    // Returns a fresh zero-length array rather than null, so callers can read its length without a
    // null check when no provider is routed.
    return new byte[0];
  }

  public static void showToast(Context context, String text) {
    //获取实例
    BlueToothProvider blueToothProvider = ServiceRouter.getInstance().getSingleRoute(BlueToothProvider.class);
    if(blueToothProvider != null){
      //显示吐丝
      blueToothProvider.showToast(context, text);
    }
  }

  public static boolean connectBluetooth(int index) {
    //获取实例
    BlueToothProvider blueToothProvider = ServiceRouter.getInstance().getSingleRoute(BlueToothProvider.class);
    if(blueToothProvider != null){
      //连接蓝牙
      return blueToothProvider.connectBluetooth(index);
    }
    // false means either a refused connection or no provider; index is passed through without
    // range checks.
    return false;
  }

  public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    //获取实例
    BlueToothProvider blueToothProvider = ServiceRouter.getInstance().getSingleRoute(BlueToothProvider.class);
    if(blueToothProvider != null){
      //Activity 回调
      blueToothProvider.onActivityResult(requestCode, resultCode, data);
    }
  }

  public static String getBluetoothName() {
    //获取实例
    BlueToothProvider blueToothProvider = ServiceRouter.getInstance().getSingleRoute(BlueToothProvider.class);
    if(blueToothProvider != null){
      //获取蓝牙名称
      return blueToothProvider.getBluetoothName();
    }
    // "" when no provider is routed.
    return "";
  }
}
