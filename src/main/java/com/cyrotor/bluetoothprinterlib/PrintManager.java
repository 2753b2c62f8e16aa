/*
 * Drives a Bluetooth receipt printer through PrintfManager and PrintfBlueListActivity.
 * showPrinting runs initData first, which gets the manager, builds a two-item list and requests a
 * default connection. It then runs setLister, which calls printf_80 with fixed header text and
 * that list when the manager reports a connection, and otherwise opens the device list. printPaper
 * only logs its text.
 */
package com.cyrotor.bluetoothprinterlib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cyrotor.bluetoothprinterlib.Activity.PrintfBlueListActivity;
import com.cyrotor.bluetoothprinterlib.Manaer.PrintfManager;
import com.cyrotor.bluetoothprinterlib.Modle.Mode;

import java.util.ArrayList;
import java.util.List;

public class PrintManager extends Activity {

    /**
     * Assigned only in initData, yet setUpBluetooth and setLister both read it, so initData must
     * run before either.
     */
    private PrintfManager printfManager;
    private List<Mode> listData;

    public void printPaper(String info){

        Log.e("printing", info);
    }

    public void setUpBluetooth(Activity currentContext) {
        PrintfBlueListActivity.startActivity(currentContext);


        printfManager.addBluetoothChangLister(new PrintfManager.BluetoothChangLister() {
            @Override
            public void chang(String name, String address) {
                Log.e("name", name + " " + address);
            }
        });

    }

    public void showPrinting(Context applicationContext, Activity context){
        initData(applicationContext);
        setLister(context);
    }

    public void showBluetooth(Activity context){
        PrintfBlueListActivity.startActivity(context);
    }

    private void initData(Context context){
        printfManager = PrintfManager.getInstance(context);

        listData = new ArrayList<>();
        listData.add(new Mode("Airtime", 2, 500));
        listData.add(new Mode("Dstv", 2, 2000));

        printfManager.defaultConnection();

    }

    private void setLister(Activity context){

        if(printfManager. isConnect())
            printfManager. printf_80("Sample Payments Ltd", "Software Department", "Testing out the Bluetooth Printer", listData);
        else
            PrintfBlueListActivity.startActivity(context);
    }
}
