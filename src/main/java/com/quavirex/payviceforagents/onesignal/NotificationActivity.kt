/*
 * Activity that displays an opened notification from intent extras. It sets the screen title from
 * the title extra and shows the adMessage extra as text. Glide loads the imageUrl extra into the
 * image view. The cancel menu item closes the screen.
 */
package com.quavirex.payviceforagents.onesignal

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.quavirex.payviceforagents.R

class NotificationActivity : AppCompatActivity() {

    /** A notification without a title or picture leaves these null. */
    private val imgUrl : String? by lazy { intent.getSerializableExtra("imageUrl") as String? }
    private val title: String? by lazy { intent.getSerializableExtra("title") as String?}
    /**
     * Reads adMessage, not the body extra, so the text shown is the message picked when the
     * notification was opened.
     */
    private val message: String by lazy { intent.getStringExtra("adMessage")}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        setTitle(title)

        val view = findViewById<TextView>(R.id.noteTitle)!!
        // The message goes into the view whose id is noteTitle.
        view.text = message.toString()


        Glide.with(this).load(imgUrl)
            .into(findViewById<ImageView>(R.id.noteImage))
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.notification, menu)
        // The default implementation returns true, so the inflated menu is displayed.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId

        if(id != null) {
            when (id) {
               R.id.action_cancel -> finish()
            }
        }

        // Returning true for every item marks each selection as handled, without passing it to the
        // superclass.
        return true
    }
}
