/*
 * Shows a dialog that lists bonded Bluetooth devices at once and adds devices as discovery finds
 * them, keeping only those whose names start with an allowed prefix. The user's pick or cancel
 * settles a SingleSubject that callers subscribe to through getBluetoothDevice. The discovery
 * receiver is registered when the dialog is created and removed in onDestroy, when discovery is
 * also stopped.
 */
package com.quavirex.poslib.deviceinterface.bluetooth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

/**
 * Lists the bonded and discovered Bluetooth devices whose names start with one of the allowed
 * names; the device picked is emitted by getBluetoothDevice(), a cancel ends it with an error.
 */
public class BTSelectorDialog extends DialogFragment {
    /**
     * A SingleSubject takes only one terminal event, either the chosen device or an error.
     */
    private final SingleSubject<BluetoothDevice> picked = SingleSubject.create();
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private List<String> allowedDeviceNames = new ArrayList<>();
    private ArrayAdapter<String> names;

    /**
     * Receives ACTION_FOUND broadcasts while discovery is running and passes each found device
     * through the same filter as the bonded devices.
     */
    private final BroadcastReceiver found = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            add((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
        }
    };

    /**
     * Must be set before the dialog is created; with the default empty list no device is ever
     * listed.
     */
    public void setAllowedDeviceNames(List<String> allowedDeviceNames) {
        this.allowedDeviceNames = allowedDeviceNames;
    }

    public Single<BluetoothDevice> getBluetoothDevice() {
        return picked;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        names = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bonded devices are listed first; discovery results are added after them as they arrive.
        for (BluetoothDevice device : adapter.getBondedDevices()) add(device);
        getActivity().registerReceiver(found, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        adapter.startDiscovery();
        return new AlertDialog.Builder(getActivity())
                .setTitle("Select a device")
                .setAdapter(names, (dialog, which) -> picked.onSuccess(devices.get(which)))
                .create();
    }

    private void add(BluetoothDevice device) {
        String name = device == null ? null : device.getName();
        // Devices without a name are skipped, and so are devices already in the list, so a device
        // found again by discovery appears only once.
        if (name == null || devices.contains(device)) return;
        for (String allowed : allowedDeviceNames) {
            // The match is a name prefix, and the first allowed prefix that matches decides.
            if (name.startsWith(allowed)) {
                devices.add(device);
                names.add(name + "\n" + device.getAddress());
                return;
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The error is signalled only if no device has been emitted yet, so a subject that already
        // succeeded gets no second terminal event.
        if (!picked.hasValue()) picked.onError(new CancellationException("No device selected"));
    }

    @Override
    public void onDestroy() {
        // Discovery is stopped before the receiver is unregistered, which ends the ACTION_FOUND
        // broadcasts that would otherwise keep coming.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        getActivity().unregisterReceiver(found);
        super.onDestroy();
    }
}
