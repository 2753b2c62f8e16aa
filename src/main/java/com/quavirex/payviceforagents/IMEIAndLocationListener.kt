package com.quavirex.payviceforagents

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PfmStateGenerator
import java.util.UUID

/** The device id that logins are bound to, and the permissions for it and the location. */
object IMEIAndLocationListener {
    /**
     * The device id (the Android id, or an id made once for this installation when there is
     * none) and whether a location is known.
     */
    @JvmStatic
    fun getIdAndCheckLocation(activity: Activity): Pair<String, Boolean> {
        var id = SecureStorage.retrieve(Helper.IMEI, "")
        if (id.isEmpty()) {
            id = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
                    ?: UUID.randomUUID().toString().replace("-", "")
            SecureStorage.store(Helper.IMEI, id)
        }
        return Pair(id, PfmStateGenerator.getLocation(activity).isNotEmpty())
    }

    /** Asks again where a rationale may be shown, else opens the app's settings. */
    @JvmStatic
    fun shouldRequestPermissionAgain(activity: Activity, showRationale: Boolean, settingsRequestCode: Int, permissionRequestCode: Int) {
        if (showRationale) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE), permissionRequestCode)
        } else {
            activity.startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.packageName, null)), settingsRequestCode)
        }
    }
}
