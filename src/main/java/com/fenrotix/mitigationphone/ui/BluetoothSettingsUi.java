/*
 * Shows a Bluetooth settings dialog with an on/off switch, a list of bonded devices and a list of
 * unpaired devices, and connects to whichever device is tapped. onCreate sets the layout, caches
 * the views, reads the default adapter, attaches listeners and fills the paired list;
 * buildDeviceAdapter fills the unpaired list when the caller passes in found devices. A tap calls
 * connectToRemote, which shows a progress dialog and starts a thread that sets mBluetoothDevice
 * and calls run() while holding this dialog's monitor. run() tries up to four connect strategies
 * in order, and mHandler later dismisses the dialog and shows the result. A connected socket is
 * published through CachedInfo._socket and CachedInfo._connected.
 */
package com.fenrotix.mitigationphone.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.widget.Toast;

import com.fenrotix.mitigationphone.CustomDialog;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.BluetoothDevHolder;
import com.fenrotix.mitigationphone.customview.CustomListTwolineAdapter;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

public class BluetoothSettingsUi extends CustomDialog implements Runnable {
    private android.widget.ListView _lvOptions;
    private android.widget.ListView _lvPairedDevices;
    private android.widget.ListView _lvUnPairedDevices;
    private android.widget.Button _scanControl;
    private android.widget.Switch _switchView;
    private android.widget.ProgressBar pgBar;
    private com.fenrotix.mitigationphone.beans.BluetoothDevHolder blHolder;
    private java.util.ArrayList<com.fenrotix.mitigationphone.beans.BluetoothDevHolder> alBlHolder;
    private java.util.ArrayList<com.fenrotix.mitigationphone.beans.BluetoothDevHolder> alBlUnHolder;
    public java.util.ArrayList<BluetoothDevice> arrayListBluetoothDevices;
    private android.app.Activity _parent;
    android.bluetooth.BluetoothDevice mBluetoothDevice;
    android.bluetooth.BluetoothSocket mBluetoothSocket;
    android.app.ProgressDialog mBluetoothConnectProgressDialog;
    /**
     * Service UUID that connectMethod1 passes to createRfcommSocketToServiceRecord.
     */
    private static final java.util.UUID UUID_RFCOMM_GENERIC = java.util.UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * The position indexes alBlUnHolder, which buildDeviceAdapter fills in the same order as the
     * rows it gives to the unpaired list.
     */
    private android.widget.AdapterView.OnItemClickListener LisView_UnOnItemClick = new android.widget.AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(android.widget.AdapterView<?> arg0, android.view.View arg1, int position, long arg3) {
            connectToRemote(position, alBlUnHolder);
        }
    };

    /**
     * The position indexes alBlHolder, which buildPairedDevices fills in the same order as the
     * paired list's rows.
     */
    private android.widget.AdapterView.OnItemClickListener LisView_OnItemClick = new android.widget.AdapterView.OnItemClickListener() {
        public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long d) {
            connectToRemote(position, alBlHolder);
        }
    };

    private android.view.View.OnClickListener Button_OnClick = new android.view.View.OnClickListener() {
        public void onClick(android.view.View v) {
        }
    };

    /**
     * Forwards the switch state to setEnableBlueTooth, which acts only when the requested state
     * differs from the adapter's current state.
     */
    private android.widget.CompoundButton.OnCheckedChangeListener Switch_OnChange = new android.widget.CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(android.widget.CompoundButton v, boolean flag) {
            setEnableBlueTooth(flag);
        }
    };
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * A Handler created without a Looper binds to the looper of the thread that constructs the
     * dialog. handleMessage therefore runs there and not on the connect thread, which is why it
     * can touch the progress dialog and show a toast. A what value of 0 means connected; any other
     * value means the connection failed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            mBluetoothConnectProgressDialog.dismiss();
            Toast.makeText(_parent, msg.what == 0 ? "DeviceConnected" : "DeviceNotConnected", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * ctx must be an Activity, or the cast throws ClassCastException. _parent is used for toasts,
     * the progress dialog and the list adapters.
     */
    public BluetoothSettingsUi(android.content.Context ctx) {
        super(ctx);
        _parent = (android.app.Activity) ctx;
    }

    @Override
    public void onCreate(android.os.Bundle b) {
        super.onCreate(b);
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // setContentView has to run before initialize(), because findViewById searches the content
        // view and would otherwise return null.
        setContentView(R.layout.dlg_bluetooth);
        initialize();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        setListAdapter();
        attachListener();
        // Runs last, after the views are cached and the listeners attached.
        buildPairedDevices();
    }

    public void setListAdapter() {
        String arr[] = {"Bluetooth"};
    }

    private void attachListener() {
        listPairedControl().setOnItemClickListener(LisView_OnItemClick);
        listUnPairedControl().setOnItemClickListener(LisView_UnOnItemClick);
        scanControl().setOnClickListener(Button_OnClick);
        switchControl().setOnCheckedChangeListener(Switch_OnChange);
    }

    /**
     * Calls each lazy getter once so the views are cached, then makes the switch and scan button
     * match the adapter's state.
     */
    private void initialize() {
        listOptionsControl();
        listPairedControl();
        listUnPairedControl();
        progressBar();
        scanControl();
        switchControl();
        setBlueToothButton();
    }

    /**
     * A null default adapter means the device has no Bluetooth, so only a toast is shown.
     * Otherwise the switch is checked and the scan button is shown exactly when the adapter
     * reports isEnabled().
     */
    private void setBlueToothButton() {
        android.bluetooth.BluetoothAdapter mBtAdapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null)
            Utils.showToast(parent(), "Bluetooth is not available");
        else if (mBtAdapter.isEnabled()) {
            mBtAdapter.enable();
            switchControl().setChecked(true);
            scanControl().setVisibility(android.view.View.VISIBLE);
        } else {
            mBtAdapter.disable();
            switchControl().setChecked(false);
            scanControl().setVisibility(android.view.View.GONE);
        }
    }

    private android.app.Activity parent() {
        return _parent;
    }

    /**
     * Each view getter looks up its view once and caches it. The lookup repeats only while the
     * cached value is still null.
     */
    public android.widget.Button scanControl() {
        if (_scanControl == null) {
            _scanControl = (android.widget.Button) findViewById(R.id.btnListScan);
        }
        return _scanControl;
    }

    public android.widget.ProgressBar progressBar() {
        if (pgBar == null) {
            pgBar = (android.widget.ProgressBar) findViewById(R.id.progress);
        }
        return pgBar;
    }

    public android.widget.Switch switchControl() {
        if (_switchView == null) {
            _switchView = (android.widget.Switch) findViewById(R.id.switchView);
        }
        return _switchView;
    }

    public android.widget.ListView listOptionsControl() {
        if (_lvOptions == null) {
            _lvOptions = (android.widget.ListView) findViewById(R.id.lv_options);
        }
        return _lvOptions;
    }

    public android.widget.ListView listPairedControl() {
        if (_lvPairedDevices == null) {
            _lvPairedDevices = (android.widget.ListView) findViewById(R.id.lv_paired);
        }
        return _lvPairedDevices;
    }

    public android.widget.ListView listUnPairedControl() {
        if (_lvUnPairedDevices == null) {
            _lvUnPairedDevices = (android.widget.ListView) findViewById(R.id.lv_unpaired);
        }
        return _lvUnPairedDevices;
    }

    /**
     * Clears CachedInfo._connected first, so the flag reads false until a strategy succeeds. The
     * two true arguments make the progress dialog indeterminate and cancelable.
     */
    private void connectToRemote(int position, java.util.ArrayList<BluetoothDevHolder> alBlHolder) {
        CachedInfo._connected = false;
        final BluetoothDevice device = alBlHolder.get(position).getDevice();
        mBluetoothConnectProgressDialog = android.app.ProgressDialog.show(_parent, "Connecting...", device.getName() + " : " + device.getAddress(), true, true);
        // connect() blocks, so the attempt runs on a separate thread through run(). The progress
        // dialog stays up until mHandler dismisses it. Attempts run one at a time so they do not
        // share the device and socket fields.
        Thread mBlutoothConnectThread = new Thread(new Runnable() {
            public void run() {
                synchronized (BluetoothSettingsUi.this) {
                    // The device is assigned inside the lock, so run() reads the device for this
                    // attempt even when another attempt is waiting on the same monitor.
                    mBluetoothDevice = device;
                    BluetoothSettingsUi.this.run();
                }
            }
        });
        mBlutoothConnectThread.start();
    }

    /**
     * If there is no adapter or the bonded set is empty, the method leaves the paired list without
     * an adapter and does not touch alBlHolder. Each bonded device becomes one row labelled
     * "Paired".
     */
    private void buildPairedDevices() {
        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null)
            return;
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        if (pairedDevices != null && pairedDevices.size() > 0) {
            alBlHolder = new ArrayList<BluetoothDevHolder>();
            for (BluetoothDevice device : pairedDevices) {
                blHolder = new BluetoothDevHolder(device, "Paired");
                alBlHolder.add(blHolder);
            }
            listPairedControl().setAdapter(new CustomListTwolineAdapter(parent(), alBlHolder));
        }
    }

    /**
     * enable() and disable() return before the adapter actually changes state. The scan button is
     * shown or hidden right away. If flag already matches the adapter, for example flag true while
     * Bluetooth is on, nothing changes.
     */
    protected void setEnableBlueTooth(boolean flag) {
        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null)
            Utils.showToast(parent(), "Bluetooth is not available");
        else {
            boolean isEnabled = mBtAdapter.isEnabled();
            if (flag && !isEnabled) {
                mBtAdapter.enable();
                scanControl().setVisibility(android.view.View.VISIBLE);
            } else if (!flag && isEnabled) {
                mBtAdapter.disable();
                scanControl().setVisibility(android.view.View.GONE);
            }
        }
    }

    /**
     * Replaces alBlUnHolder with a new list on every call, and a null argument keeps the previous
     * list. For example, three devices passed in give three rows labelled "UnPaired", in the same
     * order as the argument.
     */
    @Override
    public void buildDeviceAdapter(java.util.ArrayList<BluetoothDevice> unDevices) {
        if (unDevices == null)
            return;
        alBlUnHolder = new ArrayList<BluetoothDevHolder>();
        for (BluetoothDevice devs : unDevices) {
            blHolder = new BluetoothDevHolder(devs, "UnPaired");
            alBlUnHolder.add(blHolder);
        }
        listUnPairedControl().setAdapter(new CustomListTwolineAdapter(parent(), alBlUnHolder));
    }

    /**
     * Tries the strategies in order and stops at the first success. posted records whether
     * connectMethod1 has already sent message 0. When it has not, exactly one message is sent
     * here. For example, if strategy 1 fails and strategy 3 succeeds, posted is false and message
     * 0 is sent; if all four fail, message 1 is sent.
     */
    @Override
    public void run() {
        boolean success = false;
        success = connectMethod1();
        boolean posted = success;
        if (!success) {
            success = connectMethod2();
        }
        if (!success) {
            success = connectMethod3();
        }
        if (!success) {
            success = connectMethod4();
        }
        if (!posted) {
            mHandler.sendEmptyMessage(success ? 0 : 1);
        }
    }

    /**
     * Creates a socket for the service UUID and cancels discovery before the blocking connect().
     * On any exception the socket is closed and false is returned. Success stores the socket in
     * CachedInfo.
     */
    private boolean connectMethod1() {
        boolean success = false;
        try {
            mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(UUID_RFCOMM_GENERIC);

            // A socket that already reports connected skips the attempt, and the method returns
            // false, so run() moves on to the next strategy.
            if (!mBluetoothSocket.isConnected()) {
                mBluetoothAdapter.cancelDiscovery();
                mBluetoothSocket.connect();
                // This path posts to mHandler itself; run() posts for the other strategies.
                mHandler.sendEmptyMessage(0);
                success = true;
                CachedInfo._socket = mBluetoothSocket;
                CachedInfo._connected = true;
            }
        } catch (Exception eConnectException) {
            closeSocket(mBluetoothSocket);
            success = false;
        }
        return success;
    }

    private boolean connectMethod2() {
        return false;
    }

    /**
     * Uses reflection to call createInsecureRfcommSocket(int) on channel 1. A missing method, an
     * invoke failure or a connect failure all end in the catch, which closes mBluetoothSocket and
     * returns false.
     */
    private boolean connectMethod3() {
        boolean success = false;
        try {
            int port = 1;
            Method mMethod = mBluetoothDevice.getClass().getMethod("createInsecureRfcommSocket", new Class[]{int.class});
            mBluetoothSocket = (BluetoothSocket) mMethod.invoke(mBluetoothDevice, port);
            mBluetoothAdapter.cancelDiscovery();
            mBluetoothSocket.connect();
            success = true;
            CachedInfo._socket = mBluetoothSocket;
            CachedInfo._connected = true;

        } catch (Exception e) {
            closeSocket(mBluetoothSocket);
            success = false;
        }
        return success;
    }

    /**
     * Same as connectMethod3 but calls createRfcommSocket(int) on channel 1, and here discovery is
     * cancelled before the socket is created.
     */
    private boolean connectMethod4() {
        boolean success = false;
        try {
            int port = 1;
            Method mMethod = mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
            mBluetoothAdapter.cancelDiscovery();
            mBluetoothSocket = (BluetoothSocket)  mMethod.invoke(mBluetoothDevice, port);
            mBluetoothSocket.connect();
            success = true;
            CachedInfo._socket = mBluetoothSocket;
            CachedInfo._connected = true;
        } catch (Exception e) {
            closeSocket(mBluetoothSocket);
            success = false;
        }
        return success;
    }

    /**
     * Any exception from close(), including a NullPointerException for a null socket, is logged
     * and not rethrown, so the connect strategies can call this from their catch blocks.
     */
    private void closeSocket(android.bluetooth.BluetoothSocket nOpenSocket) {
        try {
            nOpenSocket.close();
            android.util.Log.d("A", "SocketClosed");
        } catch (Exception ex1) {
            android.util.Log.d("A", "CouldNotCloseSocket");
        }
    }
}
