/*
 * Keeps static Bluetooth state shared with ANDReadCallback and ANDWriteCallback and sends the
 * device its clock. setTime writes the local time as hex fields after a fixed prefix. The
 * ANDWriteCallback(1) that answers the write then subscribes to indications with indicateCallback,
 * whether the write succeeded or failed.
 */
package ru.DaldeTec.SDK;

import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.util.Calendar;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;

public abstract class ANDCallback
{
  public static BluetoothCollector localCollector;
  public static String localMacAddress;
  public static BleManager localManager;
  public static DeviceCallBack localCallBack;
  public static BleDevice localDevice;
  
  public static final IndicateCallback indicateCallback = new IndicateCallback(1);
  
  public static void setTime()
  {
    BleManager localManager = ANDCallback.localManager;
    BleDevice localDevice = ANDCallback.localDevice;
    StringBuilder sb = new StringBuilder("080101");
    Calendar instance = Calendar.getInstance();
    // Calendar months start at zero, hence the +1 on the next line; the year is sent as years
    // since 2000.
    sb.append(String.format("%02x", Integer.valueOf(instance.get(1) - 2000)));
    sb.append(String.format("%02x", Integer.valueOf(instance.get(2) + 1)));
    sb.append(String.format("%02x", Integer.valueOf(instance.get(5))));
    // The 12-hour field is shifted to 24-hour form: 3 PM gives 3 + 12 = 15, written "0f".
    sb.append(instance.get(9) == 0 ?
      String.format("%02x", Integer.valueOf(instance.get(10))) :
      String.format("%02x", Integer.valueOf(instance.get(10) + 12)));
    sb.append(String.format("%02x", Integer.valueOf(instance.get(12))));
    sb.append(String.format("%02x", Integer.valueOf(instance.get(13))));
    Log.i("myLogs", sb.toString());
    String hex = sb.toString();
    byte[] bytes = null;
    // turn the hex string into raw bytes
    if (hex != null && !hex.equals("")) {
      // Upper-casing matters because %02x writes lowercase digits that the lookup table lacks; the
      // 18 characters built above give 9 bytes.
      String upper = hex.trim().toUpperCase();
      int length = upper.length() / 2;
      char[] chars = upper.toCharArray();
      bytes = new byte[length];
      for (int index = 0; index < length; index++) {
        int pos = index * 2;
        int high = ((byte) "0123456789ABCDEF".indexOf(chars[pos])) << 4;
        int next = pos + 1;
        bytes[index] = (byte) ((high) | ((byte) "0123456789ABCDEF".indexOf(chars[next])));
      }
    }
    localManager.write(localDevice,
      "233bf000-5a34-1b6d-975c-000d5690abe4",
      "233bf001-5a34-1b6d-975c-000d5690abe4",
      bytes,
      new ANDWriteCallback(1));
  }
}
