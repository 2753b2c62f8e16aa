/*
 * Application singleton that holds the app's shared services. The Room databases and the host
 * interactor are built lazily on first access. onCreate fills prefs and vasRequestHandler and
 * starts Firebase, JodaTime, SecureStorage and OneSignal. hostInteractor takes its Host choice
 * from SecureStorage, which onCreate initializes. Other components reach these through getPrefs,
 * getVasRequestHandler, db, db_2 and vasKeysDatabase.
 */
package com.quavirex.payviceforagents

import android.arch.persistence.room.Room
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.util.Log

import com.commonsware.cwac.saferoom.SafeHelperFactory
import com.google.firebase.FirebaseApp
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.data.source.local.AppDB
import com.quavirex.payviceforagents.onesignal.NotificationHandler
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.Prefs
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payviceforagents.vasentity.VasKeysDatabase
import com.quavirex.poslib.ISO.GTMS.GtmsHost
import com.quavirex.poslib.ISO.POSVAS.PosvasHost
import com.quavirex.poslib.TAMS.TamsHost
import com.quavirex.poslib.host.Host
import com.quavirex.poslib.host.HostInteractor
import com.quavirex.poslib.host.dao.PosLibDatabase
import com.lornetro.richard.payviceconnect.wrapper.PayviceServices
import com.onesignal.OneSignal

import net.danlew.android.joda.JodaTimeAndroid

class App : MultiDexApplication() {
    val TAG = "app_pit_ogl"
    /**
     * passPhrase feeds helperFactory, and only app_payvice.db is opened through it; poslib.db and
     * vaskey.db are built without an open helper factory.
     */
    val passPhrase = charArrayOf('P', 'A', 'S', 'S', 'P', 'H', 'R', 'A', 'S', 'E')
    val helperFactory = SafeHelperFactory(passPhrase)

    /**
     * Built on the first read of database or db. When the schema version changes and no migration
     * exists, fallbackToDestructiveMigration makes Room drop and recreate the tables, so stored
     * rows are lost.
     */
    val database by lazy {
        Room.databaseBuilder(this, AppDB::class.java, "app_payvice.db")
                .openHelperFactory(helperFactory)
                .fallbackToDestructiveMigration()
                .build()
    }

    val db
        get() = database

    /**
     * This builder has no destructive fallback, so a schema version change needs a Room migration
     * or opening poslib.db fails.
     */
    private val posLibDatabase by lazy {
        Room.databaseBuilder(this, PosLibDatabase::class.java, "poslib.db")
                .build()
    }

    /**
     * Returns vas keys database
     */
    val vasKeysDatabase by lazy {
        Room.databaseBuilder(this, VasKeysDatabase::class.java, "vaskey.db")
                .fallbackToDestructiveMigration()
                .build()
    }

    /**
     * Public read-only alias for the private posLibDatabase.
     */
    val db_2
        get() = posLibDatabase

    /**
     * Stays null until onCreate runs. getPrefs uses !!, so a call before onCreate throws
     * NullPointerException.
     */
    private var prefs: Prefs? = null

    /**
     * Set in onCreate. getVasRequestHandler uses !! and throws if it is read before then.
     */
    internal var vasRequestHandler: PayviceServices? = null

    private val sharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(this)
    }

    // Picks the host implementation from the stored host type, defaulting to GTMS
    val hostInteractor by lazy {
        val host: Host

        // The host type that terminal setup stores under HOST. Read once per process because of
        // lazy; an empty or unknown value selects GtmsHost, and a later setup needs a restart.
        val hostType = SecureStorage.retrieve(Helper.HOST, "")
        Log.i("Key Host ", hostType)
        host = when (hostType) {
            "POSVAS" -> PosvasHost(this)
            "TAMS" -> TamsHost(this)

            else -> GtmsHost(this)
        }
        return@lazy HostInteractor.getInstance(host)
    }

    fun getPrefs(): Prefs {
        return prefs!!
    }

    fun setPrefs(prefs: Prefs) {
        this.prefs = prefs
    }

    fun getVasRequestHandler(): PayviceServices {
        return vasRequestHandler!!
    }


    override fun onCreate() {
        super.onCreate()

        FirebaseApp.initializeApp(this);

        prefs = Prefs(this)
        vasRequestHandler = PayviceServices.getInstance(this)

        MultiDex.install(this)
        JodaTimeAndroid.init(this)


        // TAG doubles as the SecureStorage store name.
        SecureStorage.init(this).setEncryptionMethod(SecureStorage.Builder.EncryptionMethod.ENCRYPTED)
                .setPassword("SECURE_STORAGE_PASSWORD")
                .setStoreName(TAG)
                .build()


        StringUtils.getSsKey(this)


        // Notifications that arrive while the app is in focus still display as notifications. A
        // tap goes to NotificationHandler with the application context. The device unsubscribes
        // when the user turns notifications off.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationOpenedHandler(NotificationHandler(applicationContext))
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

    }


    /**
     * attachBaseContext runs before onCreate, so secondary dex files are installed before any
     * onCreate code loads classes from them.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}
