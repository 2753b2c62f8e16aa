/*
 * Keeps one screen fragment in the container and swaps it from two places. The bottom navigation
 * passes the tapped item id to show, which builds the home, services or wallet fragment and
 * replaces the container without adding a back-stack entry. The options menu works in three ways.
 * Change PIN and linked cards replace the container with back-stack entries. NQR scan starts the
 * NQR activity with a "type" extra. Every other listed item is looked up in SCREENS and opened by
 * class name through VasServices.open.
 */
package com.quavirex.payviceforagents.activities

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.fragments.BillListFragment
import com.quavirex.payviceforagents.fragments.ChangePinFragment
import com.quavirex.payviceforagents.fragments.LinkedCardsFragment
import com.quavirex.payviceforagents.fragments.MainFragment
import com.quavirex.payviceforagents.nqr.ui.activity.NqrGeneretionActivity
import com.quavirex.payviceforagents.util.VasServices

/**
 * The home screen that login opens: balances and recent transactions, the service list and the
 * wallet, and a menu of the screens nothing else starts.
 */
class MainActivity : AppCompatActivity() {
    companion object {
        /** Request code of the app settings screen opened to grant location and phone state. */
        const val LOCATION_IMEI_REQUEST = 1010
        /**
         * These screens are named by string, so renaming or moving one of these classes is not
         * caught when the app is built.
         */
        private const val PACKAGE = "com.quavirex.payviceforagents."
        /**
         * Maps menu item ids to fully qualified activity class names. action_nqr_code reaches the
         * same activity as the scan item, but through VasServices and without the "type" extra. An
         * id missing here, and not handled before the lookup, goes to the superclass.
         */
        private val SCREENS = mapOf(
                R.id.action_history to PACKAGE + "activities.TransactionHistoryActivity_D",
                R.id.action_local_history to PACKAGE + "locacaltransactionhistory.ui.LocalTransactionHistoryActivity",
                R.id.action_eod to PACKAGE + "eod.ui.EODActivity",
                R.id.action_terminal to PACKAGE + "TermMagmActivity",
                R.id.action_quick_topup to PACKAGE + "airtime.QuickTopup",
                R.id.action_nqr_code to PACKAGE + "nqr.ui.activity.NqrGeneretionActivity")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The listener returns show's result, and a false result leaves the tapped tab unselected.
        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener { show(it.itemId) }
        // Only the first creation picks the home tab. After recreation the fragment manager
        // restores the current fragment, and calling show again would replace it.
        if (savedInstanceState == null) show(R.id.nav_home)
    }

    /**
     * Any id other than services or wallet, nav_home included, falls through to MainFragment.
     */
    private fun show(item: Int): Boolean {
        val fragment = when (item) {
            R.id.nav_services -> BillListFragment()
            R.id.nav_wallet -> try {
                // The wallet fragment is loaded by name. If it cannot be instantiated, the user
                // gets a "coming soon" toast and false is returned, so the current tab and
                // fragment stay.
                Fragment.instantiate(this, PACKAGE + "fragments.WalletFragment")
            } catch (e: Fragment.InstantiationException) {
                Toast.makeText(this, getString(R.string.coming_soon, getString(R.string.wallet)), Toast.LENGTH_SHORT).show()
                return false
            }
            else -> MainFragment()
        }
        // No back-stack entry is added, so back from a tab leaves the activity instead of stepping
        // through earlier tabs.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_change_pin) {
            // This is added to the back stack so that back returns to the tab fragment it
            // replaced.
            supportFragmentManager.beginTransaction().replace(R.id.container, ChangePinFragment()).addToBackStack(null).commit()
            return true
        }
        if (item.itemId == R.id.action_saved_cards) {
            supportFragmentManager.beginTransaction().replace(R.id.container, LinkedCardsFragment()).addToBackStack(null).commit()
            return true
        }
        if (item.itemId == R.id.action_nqr_scan) {
            startActivity(Intent(this, NqrGeneretionActivity::class.java).putExtra("type", "SCAN"))
            return true
        }
        val screen = SCREENS[item.itemId] ?: return super.onOptionsItemSelected(item)
        VasServices.open(this, screen, item.title.toString(), null)
        return true
    }
}
