/*
 * Sets up the terminal for the app: it connects a card reader over Bluetooth, asks a remote
 * service (the TAMS_WEBAPI action) for the merchant and host details of this device, stores them,
 * and then requests the terminal keys. The path depends on termType from SecureStorage. One value
 * uses deviceManager with a saved or selected Bluetooth address and configureTerminal_Tams. Any
 * other value uses the Controler SDK with a scan list and configureTerminal. Both paths share one
 * non-cancelable progressDialog that the key consumers later close. Errors reported through
 * BaseView.showError end in a logout.
 */
package com.quavirex.payviceforagents

import android.app.AlertDialog
import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import android.view.LayoutInflater
import android.widget.EditText
import com.quavirex.payviceforagents.util.SharedPreferenceUtils

import com.google.gson.Gson
import com.quavirex.newland.NewlandDevice
import com.quavirex.newland.NewlandDeviceManager
import com.quavirex.payviceforagents.activities.MainActivity
import com.quavirex.payviceforagents.commons.BaseView
import com.quavirex.payviceforagents.login.LoginActivity
import com.quavirex.payviceforagents.dorvafen.DorvafenDevice
import com.quavirex.payviceforagents.dorvafen.bluetooth.BluetoothItem
import com.quavirex.payviceforagents.dorvafen.bluetooth.BluetoothListAdapter
import com.quavirex.payviceforagents.payviceservices.Requests
import com.quavirex.payviceforagents.prep.model.Efttran
import com.quavirex.payviceforagents.prep.model.PrepService
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.TerminalDataHandler
import com.quavirex.payviceforagents.vasentity.VasTerminalDataMF
import com.quavirex.poslib.deviceinterface.bluetooth.BTSelectorDialog
import com.quavirex.poslib.host.HostInteractor
import com.quavirex.poslib.host.dao.PosLibDatabase
import com.quavirex.poslib.host.entities.ConnectionData
import com.quavirex.poslib.host.entities.VasTerminalData
import com.mf.mpos.pub.Controler
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_term_magm.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.alert

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows a dialog prefilled with the saved notification username; Set saves the text through
 * SharedPreferenceUtils only when it is non-empty, otherwise it marks the field with an error
 * message.
 */
private fun Context.setNotifyReceiver() {
    val inflater = LayoutInflater.from(this)
    val view = inflater.inflate(R.layout.content_enter_user, null)
    val notificationUser = view.findViewById<EditText>(R.id.user)
    notificationUser.setText(SharedPreferenceUtils.getNotificationUser(this))
    val alertdialog = AlertDialog.Builder(this)
    alertdialog.setTitle("Enter Notification Username")
            .setPositiveButton("Set") { dialog: DialogInterface, _: Int ->
                if (notificationUser.text.isEmpty()) {
                    notificationUser.error = "Please enter Username"
                } else {
                    SharedPreferenceUtils.saveNotificationUser(this, notificationUser.text.toString())
                    dialog.dismiss()
                }
            }.setNegativeButton("Cancel") { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }.show()
}

/**
 * Also acts as the BaseView passed to RemoteTokenandBankList, so its showError receives the
 * outcome of the token download started by ObtainVasKeysConsumer.
 */
class TermMagmActivity : AppCompatActivity(), BaseView {

    /**
     * Default Bluetooth adapter; onCreate switches it on, and the scan list is built from its
     * bonded devices and discovery results.
     */
    private val btAdapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * Set from the saved address or from the selector dialog; a null value after loading makes
     * onCreate open the selector.
     */
    var bluetoothDevice: BluetoothDevice? = null
    lateinit var serial: String

    /**
     * Holds the saved reader address and name; sharedPreferences below reads the same default
     * preferences for the terminal settings.
     */
    val preferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(this)
    }
    //  Alert Dialog
    lateinit var alertDialog: AlertDialog.Builder

    /**
     * Shared manager from getInstance; every connect path calls init with the chosen address
     * before connect, and connectRetry reuses that initialised state.
     */
    var deviceManager: NewlandDeviceManager = NewlandDeviceManager.getInstance()
    internal val dorvafenDevice by lazy {
        DorvafenDevice(this)
    }
    lateinit var mAdapter: BluetoothListAdapter

    /**
     * Resolved once, on first access, through TermTypeProvider, which reads SecureStorage with an
     * empty-string default; an absent value does not match the type checked in onCreate.
     */
    private val termType: String by lazy(TermTypeProvider)

    /**
     * Method will load bluetooth device information from shared preference and attempts to connect
     * with the bluetooth device
     *
     */
    fun loadAttachedBluetoothDevice() {
        // Returns when saveAttachedBluetoothDevice has never stored an address, leaving
        // bluetoothDevice null so onCreate falls through to the selector dialog.
        if (!preferences.contains("attached+bluetooth_device")) return
        val def = "---------"
        val btAddress = preferences.getString("attached+bluetooth_device", def)

        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()


        // The placeholder default and checkBluetoothAddress guard getRemoteDevice, which throws
        // IllegalArgumentException for a malformed address.
        if (btAddress != def && BluetoothAdapter.checkBluetoothAddress(btAddress)) {
            this.bluetoothDevice = bluetoothAdapter.getRemoteDevice(btAddress)


            val device = NewlandDevice(this)
            val address=this.bluetoothDevice!!.address

            val params = BlueToothV100ConnParams(address)
            // The driver class name tells deviceManager which reader driver to load; init has to
            // run before connect below.
            deviceManager.init(
                device,
                "com.newland.me.ME3xDriver",
                params,
                deviceManager.MyDeviceEventListener()
            )


            // onCreate calls this method from a worker thread, so the retry dialog is posted to
            // the UI thread.
            try {
                deviceManager.connect()
            } catch (e: Exception) {
                runOnUiThread { connectRetry() }
            }


        }
    }

    /**
     * Refills the list with bonded devices first and then starts discovery; devices found later
     * are appended by BluetoothReceiver as ACTION_FOUND broadcasts arrive.
     */
    private fun startDiscovery() {
        val pairedDevices = btAdapter.bondedDevices
        mAdapter.clear()
        Log.d("okkkDevic", "" + pairedDevices.size)
        for (device in pairedDevices) {
            val name = device.name
            val address = device.address
            mAdapter.addItem(BluetoothItem(name, address, false))
        }
        mAdapter.notifyDataSetChanged()
        btAdapter.startDiscovery()
    }

    fun showBluetoothConect() {

    }

    /**
     * Uses the position stored by mListClickListener; a negative value means no row has been
     * tapped.
     */
    private fun connectDevice() {

        if (mAdapter.getSelected() >= 0) {


            val bluetoothManager =
                getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            // Discovery is cancelled before connecting, because an active scan slows Bluetooth
            // connections.
            bluetoothManager.adapter.cancelDiscovery()

            progressDialog.setMessage("Connecting to device...")
            progressDialog.show()
            Toast.makeText(this, "Device Connecting", Toast.LENGTH_LONG).show()
            val item = mAdapter.getItem(mAdapter.getSelected()) as BluetoothItem
            val mac = item.address
            val name = item.name

            // Connects to the selected terminal off the main thread, and stores its serial once it connects
            Thread(ConnectDeviceTask(this, mac)).start()
        } else {
            // With nothing selected, only a log line is written and nothing is shown to the user.
            Thread {
                Log.d("connectDevice", "No device selected")
            }.start()
        }
    }


    fun connectBluetooth() {

        // The selector lists only devices whose names match the allowed names; the chosen device
        // arrives through the bluetoothDevice stream.
        val btSelectorDialog = BTSelectorDialog()
        btSelectorDialog.setAllowedDeviceNames(listOf("Newland", "C-ME30S"))
        // On success the device is kept and saveAttachedBluetoothDevice stores it and connects; on
        // error bluetoothDevice is cleared.
        btSelectorDialog.bluetoothDevice
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    bluetoothDevice = it
                    saveAttachedBluetoothDevice()
                }, {
                    bluetoothDevice = null
                }
            )
        btSelectorDialog.show(fragmentManager, btSelectorDialog.javaClass.simpleName)

    }

    /**
     * Persists the address and name under the keys that loadAttachedBluetoothDevice reads on the
     * next launch, then initialises and connects the reader the same way.
     */
    fun saveAttachedBluetoothDevice() {
        if (bluetoothDevice != null) {

            preferences.edit().putString(
                "attached+bluetooth_device",
                this.bluetoothDevice!!.address
            )
                .putString(
                    "attached+bluetooth_device_name",
                    bluetoothDevice!!.name
                )
                .apply()


            val device = NewlandDevice(this)
            val address=this.bluetoothDevice!!.address
            val params = BlueToothV100ConnParams(address)


            deviceManager.init(
                device,
                "com.newland.me.ME3xDriver",
                params,
                deviceManager.MyDeviceEventListener()
            )


            try {
                deviceManager.connect()
            } catch (e: Exception) {
                connectRetry()
            }



        }
    }

    /**
     * Dismisses the shared progressDialog before finishing, so it is not left attached to a
     * closing window.
     */
    override fun finish() {
        progressDialog.dismiss()
        super.finish()
    }

    val alert by lazy {
        AlertDialog.Builder(this).setTitle(null).setMessage(null).create()
    }

    val hostInteractor: HostInteractor by lazy {
        (application as App).hostInteractor
    }

    private val sharedPreferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(this)
    }

    val db: PosLibDatabase by lazy { (application as App).db_2 }

    /**
     * Shared by both configuration paths and the key consumers; because it is not cancelable, only
     * code can close it.
     */
    val progressDialog by lazy { ProgressDialog(this).apply { setCancelable(false) } }

    /**
     * Any stored host type other than the empty string counts as SSL: "SSL" or any other text
     * gives true, and a missing key gives false.
     */
    private fun isSSL(prefs: SharedPreferences): Boolean {
        return when (prefs.getString(getString(R.string.key_host_type), "")) {

            "SSL" -> true
            "" -> false
            else -> true
        }
    }

    /**
     * Dismissing an error always logs the user out.
     */
    override fun showError(error: String?) {
        // The token download after configuration reports success this way
        if (error == "TOKENDOWNLOADED") return
        // The dialog's button dismisses it and then calls logUserOut, so every error other than
        // the token marker ends the session.
        Helper.showInfoDialogWithAction(
            this@TermMagmActivity, Helper.FAILED_TO_GET_TOKEN_TITLE,   error,
            DialogInterface.OnClickListener { dialogInterface, i ->
                dialogInterface.dismiss()

                logUserOut()
            })
    }

    /**
     * Records the timeout and copies LOG_IN_TIME into LAST_LOGGED_IN before the logout request,
     * then replaces this screen with LoginActivity.
     */
    protected fun logUserOut() {

        Helper.saveTimeOutTime(this@TermMagmActivity)
        Helper.savePreference(
            this@TermMagmActivity,
            Helper.LAST_LOGGED_IN,
            Helper.getPreference(this@TermMagmActivity, Helper.LOG_IN_TIME, "")
        )

        Requests.doLogOut(this@TermMagmActivity)
        finish()
        startActivity(
            Intent(
                this@TermMagmActivity,
                LoginActivity::class.java
            )
        )

    }


    fun displayError(e: Exception) {
        Toast.makeText(this, "Error \n ${e.message}", Toast.LENGTH_SHORT).show()
    }

    /**
     * The currency code is set on TerminalDataHandler first, so setTerminalProperties sees it.
     */
    fun injectTerminalParameters(currencyCode: String?) {
        TerminalDataHandler.currencyCode = currencyCode
        TerminalDataHandler.setTerminalProperties(this)
    }


    /**
     * Alert dialog onclick
     */
    val positiveButtonClick = { _: DialogInterface, _: Int ->

        dismissView()
    }

    /**
     * Builds a new non-cancelable dialog on each call, so the user must press Okay, which runs
     * dismissView.
     */
    fun showAlert(message: String) {

        alertDialog = AlertDialog.Builder(this)
        alertDialog.setMessage(message)
        alertDialog.setCancelable(false)
        alertDialog.setPositiveButton("Okay", positiveButtonClick)
        val alert = alertDialog.create()
        alert.show()

    }


    /**
     * Hides the device-list panel and shows the configure panel, which reverses what onCreate does
     * when no reader is connected.
     */
    fun dismissView() {
        moreConecct.visibility = View.INVISIBLE
        configLayout.visibility = View.VISIBLE
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_term_magm)

        mAdapter = BluetoothListAdapter(this)
        // Bluetooth is switched on and the discovery receiver is registered before either branch,
        // since both branches scan or connect.
        btAdapter.enable()
        registerReceiver(this)
        Thread {
            serial = Controler.ReadPosInfo2().sn
        }

        // Writes termType back under the same key that TermTypeProvider reads.
        SecureStorage.store("termType", termType)

        // For the matching type, loading the saved reader runs on a worker thread, and
        // runOnUiThread moves the selector dialog back to the main thread when no reader was
        // loaded.
        if (termType.equals("newland", true)) {
            Thread {
                try {
                    loadAttachedBluetoothDevice()
                } catch (e: Exception) {
                }

                if (bluetoothDevice == null) {
                    try {
                        runOnUiThread { connectBluetooth() }
                    } catch (e: Exception) {
                    }
                }


            }.start()
        } else {
            // For other types, Controler.posConnected reports whether a reader is already
            // connected; only when it is not does the screen switch to the scan list and wire its
            // buttons.
            var terminalDevice = Controler.posConnected()


            if (terminalDevice == false) {
                configLayout.visibility = View.GONE
                moreConecct.visibility = View.VISIBLE

                listview.setAdapter(mAdapter)
                listview.setOnItemClickListener(mListClickListener)


                searchBtn.setOnClickListener {
                    val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                    // Scanning needs Bluetooth on; cancelDiscovery first stops any scan in
                    // progress so that startDiscovery begins a new one.
                    if (mBluetoothAdapter.isEnabled() == false) {

                        Toast.makeText(this, "Bluetooth is off", Toast.LENGTH_LONG).show()
                    } else {
                        btAdapter.cancelDiscovery()


                        startDiscovery()
                    }

                }

                conBtn.setOnClickListener {
                    connectDevice()
                }
            }
        }


        // The matching type needs deviceManager.device, because configureTerminal_Tams reads its
        // serial number. configureTerminal_Tams only enqueues its request, so
        // injectTerminalParameters runs before the response arrives. Any exception on this path
        // becomes a toast.
        configureTerminalBtn.setOnClickListener {
            if (termType.equals("newland", true)) {
                try {

                    if (deviceManager.device != null) {
                        val deviceInfo = deviceManager.device.deviceInfo
                        Log.d("okh", deviceInfo.sn + " serial")
                        configureTerminal_Tams()
                        injectTerminalParameters("566")


                    } else {


                        Toast.makeText(
                            this,
                            "Please first pair with a MPOS Device through Bluetooth",
                            Toast.LENGTH_SHORT
                        ).show()


                    }

                } catch (e: Exception) {
                    Toast.makeText(
                        this,
                        "Unable to configure terminal, check your bluetooth connection or MPOS device.",
                        Toast.LENGTH_SHORT
                    ).show()

                }

            } else {

                configureTerminal()

            }

        }


    }

    lateinit var listView: ListView

    private var br: BluetoothReceiver? = null

    /**
     * Registers only for ACTION_FOUND and keeps the receiver in br; a registration failure is
     * swallowed.
     */
    private fun registerReceiver(activity: TermMagmActivity) {


        try {

            br = BluetoothReceiver(activity)

            val filter = IntentFilter()
            filter.addAction(BluetoothDevice.ACTION_FOUND)

            this.registerReceiver(br, filter)

        } catch (e: Exception) {

        }
    }

    /**
     * Appends each discovered device to mAdapter and refreshes the list; exceptions are swallowed,
     * so a bad broadcast drops that device instead of crashing the activity.
     */
    inner class BluetoothReceiver(private val activity: TermMagmActivity) :
        BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val action = intent.action
                if (BluetoothDevice.ACTION_FOUND == action) {
                    val btDevice =
                        intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    if (btDevice != null) {

                        Log.d("okHHDeveic", btDevice.name)
                        mAdapter.addItem(BluetoothItem(btDevice.name, btDevice.address, false))
                        mAdapter.notifyDataSetChanged()

                    }
                }
            } catch (e: Exception) {

            }

        }
    }


    /**
     * True only when the terminal ID, IP address, port type and host type keys all exist in the
     * default preferences; the stored values themselves are not checked.
     */
    private fun isValidConnectionSettings(): Boolean {
        return sharedPreferences.contains(getString(R.string.key_terminal_id))
                && sharedPreferences.contains(getString(R.string.key_ip_address))
                && sharedPreferences.contains(getString(R.string.key_ip_address))
                && sharedPreferences.contains(getString(R.string.key_pref_port_type))
                && sharedPreferences.contains(getString(R.string.key_host_type))
    }

    /**
     * Returns VasTerminalDataMF for obtainMfVasKeys, while getVasTerminalService below returns
     * VasTerminalData for obtainVasKeys.
     */
    private fun getVasTerminalServiceMF(tid: String): Single<VasTerminalDataMF> {
        return VasTerminalService.Factory.getService().getVasTerminalDetailss(tid)
    }

    private fun getVasTerminalService(tid: String): Single<VasTerminalData> {
        return VasTerminalService.Factory.getService().getVasTerminalDetails(tid)
    }

    /**
     * Retry reconnects and, on another exception, shows this dialog again, so the loop continues
     * until connect succeeds or Cancel finishes the activity.
     */
    private fun connectRetry() {
        val alertdialog = AlertDialog.Builder(this)
        alertdialog.setTitle("Error")

        alertdialog.setMessage("Failed to connect to the Device \n Please make sure the sevice is switched on")
            .setPositiveButton("Retry") { dialogInterface, which ->
                try {
                    deviceManager.connect()
                } catch (e: Exception) {
                    connectRetry()
                }
            }
            .setNegativeButton("Cancel") { dialogInterface, which ->
                finish()
            }
            .show()
    }

    /**
     * Clears the stored VAS terminal row in a launched coroutine that is not awaited, then posts
     * the TAMS_WEBAPI request with the stored serial as posUID. The response sets the merchant
     * details, host and port, and then leads to obtainMfVasKeys.
     */
    fun configureTerminal() {


        progressDialog.setMessage("Getting keys")
        progressDialog.show()
        GlobalScope.launch(Dispatchers.Default) {
            val db_2 = (application as App).db_2

            db_2.vasTerminalDataDao.get()?.let {
                db_2.vasTerminalDataDao.delete(it)
            }
        }
        val tamsaDetails = HashMap<String, String>()

        progressDialog.setMessage("Obtaining Terminal Details .....")
        progressDialog.show()
        tamsaDetails["action"] = "TAMS_WEBAPI"
        tamsaDetails["termID"] = "2070AS89"
        // posUID comes from the serial saved in SecureStorage, not from the connected reader.
        tamsaDetails["posUID"] = SecureStorage.retrieve("serial", "")
        tamsaDetails["ver"] = Helper.getApplicatinVersion()
        tamsaDetails["control"] = "TamsSecurity"
        val prepService = PrepService.create()
        // Retrofit's enqueue runs the call in the background and delivers both callbacks on the
        // main thread, which lets them use the dialogs directly.
        prepService.connectionData(tamsaDetails).enqueue(object : Callback<Efttran> {
            override fun onFailure(call: Call<Efttran>, t: Throwable) {
                Log.d(" XML failure resp ", Gson().toJson(t))
                progressDialog.dismiss()
                alert(UnknownErrorAlert()).show()
            }

            override fun onResponse(call: Call<Efttran>, response: Response<Efttran>) {
                // handling success response
                if (response.body() != null) {
                    val tran = response.body()?.tran


                    // The address field holds the name and address separated by '|'; "Shop A|12
                    // Road" gives merchantName "Shop A" and the stored full details "Shop A \n 12
                    // Road". A value without '|' makes index 1 throw.
                    val name_Address = tran!!.address.split("|")

                    val address = "${name_Address[0]} \n ${name_Address[1]}"
                    val merchantName = name_Address[0]
                    val merNamAdd = name_Address[1]


                    SecureStorage.store(Helper.MERCHANT_FULL_DETAILS, address)


                    var terminal_id = tran.message
                    var hostType = tran.PREFIX
                    var ip_address = ""
                    var port = 0
                    var isSSL = true
                    var merchantEmail = tran.EMAIL
                    val merchantPhone = tran.phone
                    val account = tran.ACCOUNT_TO_DEBIT
                    // Keeps the text before the first 'F'; "AB12F34" gives "AB12", and an ID
                    // without 'F' is kept whole.
                    val merchantPrimaryId = tran.USER_ID.split("F")[0]

                    SecureStorage.store(Helper.MERCHANT_NAME, merchantName)

                    // Only the POSVAS and EPMS prefixes store a host and read a "host;port"
                    // string; "hostA;5000" gives ip_address hostA and port 5000. Any other prefix
                    // leaves an empty address and port 0 in the ConnectionData.
                    when (hostType) {
                        "POSVAS" -> {
                            SecureStorage.store(Helper.HOST, Helper.POSVAS)

                            val ip_port = tran.POSVASPUBLIC_SSL.split(";")

                            ip_address = ip_port[0]
                            port = Integer.parseInt(ip_port[1])

                        }
                        "EPMS" -> {
                            SecureStorage.store(Helper.HOST, Helper.EPMS)

                            val ip_port = tran.EPMSPUBLIC_SSL.split(";")

                            ip_address = ip_port[0]
                            port = Integer.parseInt(ip_port[1])

                        }
                    }

                    val previousTid =
                        sharedPreferences.getString(getString(R.string.key_terminal_id), "")
                    Log.d("okpreviousTid", previousTid)

                    // Compares the trimmed new ID with the one saved by the previous
                    // configuration; both branches only write log lines.
                    if (terminal_id.trim { it <= ' ' } != previousTid) {
                        Log.d("clear db  >>>>>>>>>>>>>", "")

                        Log.d(
                            "terminal_id.trim {  it <= ' '} == previousTid  >>>>>>>>>>>>>",
                            (terminal_id.trim { it <= ' ' } == previousTid).toString()
                        )

                        Log.d("previousTid is equal to new >>>>>>>>>>>>>", previousTid)

                        Log.d("terminal_id New tid >>>>>>>>>>>>>", terminal_id)
                    } else {


                        Log.d("previousTid is equal to new >>>>>>>>>>>>>", previousTid)

                        Log.d("terminal_id New tid >>>>>>>>>>>>>", terminal_id)

                    }

                    // Bundles the new tid with the host and port chosen above; isSSL keeps its
                    // initial true.
                    val connect =
                        ConnectionData(terminal_id, ip_address, port, isSSL)


                    Log.d("ConnectionData  >>>>>>", Gson().toJson(connect))

                    // The new tid is saved before the empty check below, so an empty value also
                    // replaces the previously stored ID.
                    sharedPreferences.edit()
                        .putString(getString(R.string.key_terminal_id), terminal_id).apply()

                    Log.e("okssk", terminal_id + "iro")

                    // A non-empty tid continues to the key download; otherwise the virtual TID in
                    // SecureStorage is cleared and the user is told that no ID is assigned.
                    if (!terminal_id.isNullOrEmpty()) {
                        obtainMfVasKeys(terminal_id, connect)
                    } else {


                        progressDialog.dismiss()
                        SecureStorage.store(Helper.VIRTUAL_TID, "")

                        alert {
                            title = "Terminal configuration"
                            message = "No terminal ID is assigned to this device"
                            positiveButton("OK") { }
                        }.show()

                    }


                } else {

                    progressDialog.dismiss()

                    alert {
                        title = "Terminal configuration"
                        message = "Unable to obtain terminal details"
                        positiveButton("OK") { }
                    }.show()

                }

            }
        })


    }

    /**
     * Runs the same flow as configureTerminal, but posUID is the connected reader's serial and a
     * tid leads to obtainVasKeys and ObtainVasKeysConsumer; the caller checks deviceManager.device
     * for null before calling.
     */
    private fun configureTerminal_Tams() {


        GlobalScope.launch(Dispatchers.Default) {
            val db_2 = (application as App).db_2

            db_2.vasTerminalDataDao.get()?.let {
                db_2.vasTerminalDataDao.delete(it)
            }
        }
        val tamsaDetails = HashMap<String, String>()

        progressDialog.setMessage("Obtaining Terminal Details .....")
        progressDialog.show()
        tamsaDetails["action"] = "TAMS_WEBAPI"
        tamsaDetails["termID"] = "2070AS89"

        // Reads the serial synchronously from the reader, so a failure here propagates to the
        // catch in the configure button's listener and becomes a toast.
        tamsaDetails["posUID"] = deviceManager.device.deviceInfo.sn
        tamsaDetails["ver"] = Helper.getApplicatinVersion()
        tamsaDetails["control"] = "TamsSecurity"
        val prepService = PrepService.create()
        prepService.connectionData(tamsaDetails).enqueue(object : Callback<Efttran> {
            override fun onFailure(call: Call<Efttran>, t: Throwable) {
                Log.d(" XML failure resp ", Gson().toJson(t))
                progressDialog.dismiss()
                alert(TamsUnknownErrorAlert()).show()
            }

            override fun onResponse(call: Call<Efttran>, response: Response<Efttran>) {
                // handling success response
                if (response.body() != null) {
                    val tran = response.body()?.tran


                    val name_Address = tran!!.address.split("|")

                    val address = "${name_Address[0]} \n ${name_Address[1]}"
                    val merchantName = name_Address[0]
                    val merNamAdd = name_Address[1]


                    SecureStorage.store(Helper.MERCHANT_FULL_DETAILS, address)


                    var terminal_id = tran.message
                    var hostType = tran.PREFIX
                    var ip_address = ""
                    var port = 0
                    var isSSL = true
                    var merchantEmail = tran.EMAIL
                    val merchantPhone = tran.phone
                    val account = tran.ACCOUNT_TO_DEBIT
                    val merchantPrimaryId = tran.USER_ID.split("F")[0]

                    SecureStorage.store(Helper.MERCHANT_NAME, merchantName)

                    when (hostType) {
                        "POSVAS" -> {
                            SecureStorage.store(Helper.HOST, Helper.POSVAS)

                            val ip_port = tran.POSVASPUBLIC_SSL.split(";")

                            ip_address = ip_port[0]
                            port = Integer.parseInt(ip_port[1])

                        }
                        "EPMS" -> {
                            SecureStorage.store(Helper.HOST, Helper.EPMS)

                            val ip_port = tran.EPMSPUBLIC_SSL.split(";")

                            ip_address = ip_port[0]
                            port = Integer.parseInt(ip_port[1])

                        }
                    }

                    val previousTid =
                        sharedPreferences.getString(getString(R.string.key_terminal_id), "")
                    Log.d("previousTid", previousTid)

                    if (terminal_id.trim { it <= ' ' } != previousTid) {
                        Log.d("clear db  >>>>>>>>>>>>>", "")

                        Log.d(
                            "terminal_id.trim {  it <= ' '} == previousTid  >>>>>>>>>>>>>",
                            (terminal_id.trim { it <= ' ' } == previousTid).toString()
                        )

                        Log.d("previousTid is equal to new >>>>>>>>>>>>>", previousTid)

                        Log.d("terminal_id New tid >>>>>>>>>>>>>", terminal_id)
                    } else {


                        Log.d("previousTid is equal to new >>>>>>>>>>>>>", previousTid)

                        Log.d("terminal_id New tid >>>>>>>>>>>>>", terminal_id)

                    }

                    val connect =
                        ConnectionData(terminal_id, ip_address, port, isSSL)


                    Log.d("ConnectionData  >>>>>>", Gson().toJson(connect))

                    sharedPreferences.edit()
                        .putString(getString(R.string.key_terminal_id), terminal_id).apply()
                    // The empty-ID case here shows NoTerminalIdAlert and leaves VIRTUAL_TID
                    // untouched, unlike configureTerminal.
                    if (terminal_id.isNullOrEmpty()) {
                        progressDialog.dismiss()
                        alert(NoTerminalIdAlert()).show()
                    } else {
                        obtainVasKeys(terminal_id, connect)
                    }


                } else {

                    progressDialog.dismiss()

                    alert {
                        title = "Terminal configuration"
                        message = "Unable to obtain terminal details"
                        positiveButton("OK") { }
                    }.show()

                }

            }
        })

    }

    /**
     * After the default back handling closes this screen, MainActivity is started so the user
     * returns there.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        startActivity(Intent(this, MainActivity::class.java))
    }

    /**
     * Only changes the message of the dialog that configureTerminal is already showing.
     */
    fun obtainMfVasKeys(terminal_id: String, connectionData: ConnectionData) {
        Log.e("okkkk", "hererere")
        progressDialog.setMessage("Downloading keys")
        // Runs the request on the IO scheduler; MfVasKeysConsumer stores the result on the main
        // thread, and the progress dialog closes on both outcomes.
        getVasTerminalServiceMF(terminal_id)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(MfVasKeysConsumer(this, connectionData, terminal_id))
    }

    /**
     * Called from onResponse on the main thread; ObtainVasKeysConsumer later either dismisses the
     * dialog or shows the success state.
     */
    fun obtainVasKeys(terminal_id: String, connectionData: ConnectionData) {
        Toast.makeText(this, "Getting keys", Toast.LENGTH_SHORT).show()
        progressDialog.setMessage("Getting keys")
        getVasTerminalService(terminal_id)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(ObtainVasKeysConsumer(this, connectionData, terminal_id))
    }


    /**
     * Static checks that other screens can call without an instance of this activity.
     */
    object TerminalUtils {
        fun isTerminalPrepped(context: Context, application: App): Boolean {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Requires the terminal ID, IP address, port type and host type keys, plus a stored
            // terminal ID of exactly 8 characters; a 7-character ID gives false even when every
            // key exists.
            val isValidSettings =
                (sharedPreferences.contains(context.getString(R.string.key_terminal_id))
                        && sharedPreferences.contains(context.getString(R.string.key_ip_address))
                        && sharedPreferences.contains(context.getString(R.string.key_ip_address)))
                        && (sharedPreferences.getString(
                    context.getString(R.string.key_terminal_id),
                    ""
                )!!.length == 8)
                        && sharedPreferences.contains(context.getString(R.string.key_pref_port_type))
                        && sharedPreferences.contains(context.getString(R.string.key_host_type))

            // Also requires a config row in db_2; the query runs on whatever thread calls this
            // method.
            return isValidSettings && (application.db_2.configDataDao.get() != null)
        }

        /**
         * True only for a stored terminal ID of exactly 8 characters; a missing key yields the
         * empty default and so false.
         */
        fun isTerminalIdSet(context: Context): Boolean = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(context.getString(R.string.key_terminal_id), "")!!.length == 8
    }

    /**
     * Stores the tapped position as the selection that connectDevice reads.
     */
    private val mListClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l -> mAdapter.setSelected(i) }
}
