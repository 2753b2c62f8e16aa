/*
 * Checks Bluetooth printing from the result screen. With no printer connected, the print menu
 * opens the device list for a result with request code 1. Picking the single paired device returns
 * RESULT_OK, and that result is fed back to the result screen. A second print then writes the
 * funding receipt, with its title, status and amount, to the printer manager.
 */
package com.quavirex.payviceforagents.pay;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.cyrotor.bluetoothprinterlib.Manaer.PrintfManager;
import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.ResultVasActivity;
import com.quavirex.payviceforagents.commons.results.FundWalletResult;
import com.quavirex.payviceforagents.printer.BluetoothActivity;
import com.quavirex.payvicegamesdk.TamsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Printing with no printer opens the paired-device list; the picked printer prints the result. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPrinterTest {
    @Test
    public void picksAPairedPrinterAndPrintsTheResult() {
        // The permission is granted, the adapter is enabled and one device is paired, so the
        // device list has exactly one entry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));

        // The result being printed: a wallet funding of 2500 that was approved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultVasActivity.class)
                .putExtra("result", new FundWalletResult(2500, new TamsResponse(TamsResponse.Status.APPROVED, "Wallet has been funded")));
        ResultVasActivity result = Robolectric.buildActivity(ResultVasActivity.class, intent).setup().get();
        // No printer is connected yet, so this print opens the device picker instead of printing.
        result.onOptionsItemSelected(new RoboMenuItem(R.id.action_print2));
        ShadowActivity.IntentForResult pick = shadowOf(result).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);

        BluetoothActivity list = Robolectric.buildActivity(BluetoothActivity.class, pick.intent).setup().get();
        ListView devices = list.findViewById(R.id.deviceList);
        // Tapping position 0 picks the only paired device and ends the picker with RESULT_OK.
        shadowOf(devices).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Passing the picker's result intent back is what gives the result screen its printer.
        shadowOf(result).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        // The same menu item now prints, because a printer has been chosen.
        result.onOptionsItemSelected(new RoboMenuItem(R.id.action_print2));
        String printed = PrintfManager.getInstance(result).getPrintedText();
        assertTrue(printed, printed.contains("Wallet Funding"));
        assertTrue(printed.contains("TRANSACTION APPROVED"));
        // The 2500 amount is printed with thousands grouping and no decimals, as "N 2,500".
        assertTrue(printed.contains("N 2,500"));
    }
}
