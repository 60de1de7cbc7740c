/*
 * Dialog subclass built from a context, with an added method that accepts a list of Bluetooth
 * devices.
 */
package com.fenrotix.mitigationphone;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public void buildDeviceAdapter(ArrayList<BluetoothDevice> devices) {
    }

}
