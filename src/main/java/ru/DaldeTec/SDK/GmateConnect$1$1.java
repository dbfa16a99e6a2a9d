/*
 * Bond-state receiver that finishes pairing for a Gmate or an Accu-Chek meter, chosen by classId.
 * For each BOND_STATE_CHANGED broadcast it takes the device extra and acts only when its address
 * equals the MAC stored in GmateConnect or AccuChekConnect. On BOND_BONDED it unregisters itself,
 * starts a timeout and continues the session on a new thread; on BOND_NONE it unregisters and
 * disconnects val$bleDevice. Other states, such as bonding in progress, leave it registered for
 * the next broadcast.
 */
package ru.DaldeTec.SDK;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.clj.fastble.data.BleDevice;

import java.util.Timer;

public final class GmateConnect$1$1 extends BroadcastReceiver
{
    // 0 - сопряжение Gmate, иначе - сопряжение Accu-Chek
    public final int classId;
    /**
     * The device that is disconnected when pairing fails.
     */
    public final BleDevice val$bleDevice;

    public GmateConnect$1$1(BleDevice bleDevice, int classId) {
        super();
        this.classId = classId;
        this.val$bleDevice = bleDevice;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // 0 selects Gmate, and every other value selects Accu-Chek.
        switch (classId) {
            case 0: {
                if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    // A broadcast without a device extra is ignored.
                    if (device == null) {
                        return;
                    }
                    String deviceAddress = device.getAddress();
                    // Broadcasts for other devices are skipped, so only the bond of the device
                    // being connected counts.
                    if (deviceAddress.equals(GmateConnect.localMacAddress)) {
                        // ERROR is returned when the extra is missing, so neither branch below
                        // runs.
                        int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);

                        if (bondState == BluetoothDevice.BOND_BONDED) {
                            LogService.i("Pairing successful!");
                            // Unregistering first keeps later bond changes from running this
                            // again.
                            GmateConnect.localContext.unregisterReceiver(this);

                            Timer startTimer = GmateCallback.timer;
                            if (startTimer != null)
                                startTimer.cancel();
                            // A cancelled Timer accepts no tasks, so a fresh one is created before
                            // ELTATimerTask(6) is scheduled to fire after 30000 ms, that is 30
                            // seconds.
                            GmateCallback.timer = new Timer();

                            // Запускаем таймер на новое значение
                            GmateCallback.timer.schedule(new ELTATimerTask(6), 30000L);

                            // The model-number read runs on its own thread, not on the receiver's.
                            new Thread(() -> {
                                GmateCallback.getModelNumber();
                            }).start();

                        } else if (bondState == BluetoothDevice.BOND_NONE) {
                            LogService.w("Pairing failed or was cancelled by user.");
                            GmateConnect.localContext.unregisterReceiver(this);
                            // Pairing failed, so the BLE link to this device is closed.
                            GmateConnect.localManager.disconnect(val$bleDevice);
                        }
                    }
                }
                return;
            }
            default: {
                if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    if (device == null) {
                        return;
                    }
                    String deviceAddress = device.getAddress();
                    if (deviceAddress.equals(AccuChekConnect.localMacAddress)) {
                        int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);

                        if (bondState == BluetoothDevice.BOND_BONDED) {
                            LogService.i("Accu-Chek pairing successful");
                            try {
                                // unregisterReceiver throws IllegalArgumentException for a
                                // receiver that is no longer registered, so such a failure is
                                // ignored.
                                AccuChekConnect.localContext.unregisterReceiver(this);
                            } catch (Exception e) {
                                // приёмник мог быть уже снят
                            }
                            // AccuChekCallback's timer is started before SGConnectRunnable(4)
                            // resumes the session on a new thread.
                            AccuChekCallback.startTimer();
                            new Thread(new SGConnectRunnable(4)).start();

                        } else if (bondState == BluetoothDevice.BOND_NONE) {
                            LogService.w("Accu-Chek pairing failed or cancelled");
                            try {
                                AccuChekConnect.localContext.unregisterReceiver(this);
                            } catch (Exception e) {
                                // приёмник мог быть уже снят
                            }
                            // Pairing failed, so the Accu-Chek BLE link is closed.
                            AccuChekConnect.localManager.disconnect(val$bleDevice);
                        }
                    }
                }
                return;
            }
        }
    }
}
