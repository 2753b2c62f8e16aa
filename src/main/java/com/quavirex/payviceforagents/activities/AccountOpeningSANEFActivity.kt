/*
 * Runs a three-page form for opening an account or a wallet: personal details, then contact
 * details, then bank details, with one page shown at a time. The coordinator layout's tag holds
 * the current page number (0 to 2, or 3 after submit). The next buttons raise it and onBackPressed
 * steps back through it. Each next button first calls emptyTextFieldPresent for its page, then
 * copies that page's fields into the account* properties, which spinner, dropdown, date-picker and
 * camera callbacks also fill. On submit the properties are packed into a SANEFModel.GSW or GSA and
 * handed to SanefHelper, while photo and signature capture go through a permission request and a
 * camera intent whose request code picks the target image.
 */
package com.quavirex.payviceforagents.activities

import android.Manifest
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.adapters.LGAAdapter
import com.quavirex.payviceforagents.callbacks.OnTextFieldSelected
import com.quavirex.payviceforagents.models.SANEFModel
import com.quavirex.payviceforagents.models.SANEFModel.LGA
import com.quavirex.payviceforagents.utils.CustomTextWatcher
import com.quavirex.payviceforagents.utils.SanefHelper
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel.BankCode

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Registered as the item-selected listener of all three spinners and as the OnTextFieldSelected
 * callback of the phone and email watchers, so it receives both spinner picks and field validity
 * reports.
 */
class AccountOpeningSANEFActivity : BaseActivity(),
    AdapterView.OnItemSelectedListener, OnTextFieldSelected {
    private val TAG = AccountOpeningSANEFActivity::class.java.simpleName
    /**
     * Filled once by loadCSVFile from the raw CSV; onCreate loads it before building the LGA
     * dropdown adapter from it.
     */
    private var lgaList: MutableList<LGA> = arrayListOf()
    /**
     * Kept as a field rather than passed along so that onRequestPermissionsResult can still tell
     * which image to capture after the permission dialog returns.
     */
    private var isProfile = false // Indicates if the image to be captured is the profile photo
    private var imageUri: Uri? = null

    /**
     * Set only when an entry is picked from the LGA dropdown; page 1 validation refuses to advance
     * while it is empty, even if text was typed.
     */
    private var accountLGACode: String = ""
    private var accountFirstname: String = ""
    private var accountMiddlename: String = ""
    private var accountLastname: String = ""
    /**
     * Stays empty until a gender other than the first list entry is picked; page 0 validation
     * rejects empty or "(Select Gender)".
     */
    private var accountGender: String = ""
    /**
     * Formatted like "1990-Mar-05" by setUserDateOfBirth.
     */
    private var accountDateofbirth: String = ""
    private var accountStreetnumber: String = ""
    private var accountStreetname: String = ""
    private var accountCityname: String = ""
    private var accountEmail: String = ""
    private var accountPhonenumber: String = ""
    /**
     * Filled together with accountBankName only when the picked spinner text matches getBankList()
     * at the same position; an empty value blocks submit.
     */
    private var accountBankcode: String = ""
    /**
     * Holds the raw account_type spinner text; "GSA" also reveals the BVN field.
     */
    private var accountAccounttype: String = ""
    private var accountBVN: String = ""
    /**
     * Kept as text; submit parses it into a Long before building a model.
     */
    private var accountOpeningbal: String = ""
    /**
     * Hold whatever SanefHelper.getEncodedImage returns for the captured photo and signature;
     * empty until a capture succeeds.
     */
    private var accountProfilephoto: String = ""
    private var accountSignature: String = ""
    private var accountBankName: String = ""
    private var accountLgaName: String = ""
    private var accountWalletId: String = ""
    /**
     * Last value reported through editTextContainsError; read by the moveToBank check.
     */
    private var isValid = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_opening_sanef)

        // The tag records the visible page: 0 personal, 1 contact, 2 bank, 3 after submit. It is
        // stored as an Int but read back through toString in onBackPressed.
        findViewById<CoordinatorLayout>(R.id.coordinator_layout).tag = 0
        supportActionBar?.title = "Account Opening"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        //initialize spinners
        populateSpinners()
        //load the contents of the csv file
        loadCSVFile()
        //load set on click listeners
        setOnClickListeners()
        //set text watchers
        setTextWatchers()
        // Suggestions appear after one typed character, drawn from lgaList, which the calls above
        // have already filled from the CSV.
        findViewById<AutoCompleteTextView>(R.id.lga).threshold = 1
        findViewById<AutoCompleteTextView>(R.id.lga).setAdapter<LGAAdapter>(LGAAdapter(this, lgaList))
        findViewById<AutoCompleteTextView>(R.id.lga).setOnItemClickListener { parent, view, position, id ->
            Log.i("Logged data", parent.getItemAtPosition(position).toString())
            // Only a dropdown pick sets the LGA name and code; typing a matching name by hand
            // leaves accountLGACode empty, and page 1 validation then rejects the page.
            val data = parent.getItemAtPosition(position) as LGA
            accountLgaName = data.lgaName.toString()
            accountLGACode = data.lgaCode.toString()

        }

        // Any Throwable from getBankList leaves this list empty, giving an empty bank spinner
        // instead of a crash.
        val bankName = ArrayList<String?>()
        try {
            getBankList().forEach {
                bankName.add(it.bankName)
            }
        } catch (e: Throwable) {
        }

        // Replaces the sorted bank_list adapter set in populateSpinners, so spinner positions now
        // follow getBankList order, which the bank branch of onItemSelected indexes by position.
        // The listener attached in populateSpinners stays on the spinner.
        findViewById<Spinner>(R.id.bank).adapter =
            ArrayAdapter<String?>(
                this,
                android.R.layout.simple_dropdown_item_1line,
                bankName
            )
    }

    /**
     * The action-bar up arrow takes the same path as the system back button.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Walks the form back one page using the tag: from page 0 it opens MainActivity and finishes,
     * and from pages 1 to 3 it shows the previous section and lowers the tag. Tag 3 returns to the
     * bank page with tag 2, the page the submit button sits on. Any other tag value does nothing.
     */
    override fun onBackPressed() {
        when (findViewById<CoordinatorLayout>(R.id.coordinator_layout).tag.toString()) {
            "0" -> {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
            "1" -> {
                switchVisibility(findViewById(R.id.personal_info))
                this.findViewById<CoordinatorLayout>(R.id.coordinator_layout).tag = 0
            }
            "2" -> {
                switchVisibility(findViewById(R.id.contact_info))
                this.findViewById<CoordinatorLayout>(R.id.coordinator_layout).tag = 1
            }
            "3" -> {
                switchVisibility(findViewById(R.id.bank_info))
                this.findViewById<CoordinatorLayout>(R.id.coordinator_layout).tag = 2
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("not implemented")
    }

    /**
     * Dispatches on which spinner fired; parent must not be null, as the !! throws otherwise.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        when (parent!!.id) {

            R.id.accountType -> {
                val text = parent.getItemAtPosition(position).toString()

                // Only the exact text "GSA" shows the BVN field, and any other choice hides it.
                // This in turn makes page 2 validation demand an opening balance instead of a BVN.
                if (text == "GSA")
                    findViewById<TextInputLayout>(R.id.bvnLayout).visibility = View.VISIBLE
                else
                    findViewById<TextInputLayout>(R.id.bvnLayout).visibility = View.GONE

                accountAccounttype = text
            }
            R.id.bank -> {

                val text = parent.getItemAtPosition(position).toString()
                Log.i("Selected bank here ", text)
                // Relies on the bank spinner listing getBankList() names in the same order. If the
                // text at this position differs from the list entry, nothing is stored and the
                // bank name and code keep their old values. getBankList is called again on every
                // selection.
                val bankVal: BankCode = getBankList()[position]
                if (text == bankVal.bankName) {
                    Log.i("Selected bank now ", text)
                    accountBankName = bankVal.bankName
                    accountBankcode = bankVal.bankCode.toString()
                }

            }
            R.id.gender -> {
                val text = parent.getItemAtPosition(position).toString()

                // The first gender_list entry is treated as a placeholder and never stored, so
                // accountGender stays empty until a real choice is made.
                if (text != resources.getStringArray(R.array.gender_list)[0]) {
                    Log.i("Selected gender", text)
                    accountGender = text
                }
            }
        }
    }


    /**
     * Handles only request code 1000 from captureImage. Only the first result is checked, which is
     * CAMERA because it is listed first in the request, and isProfile still holds the choice made
     * before the dialog.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {

            1000 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    startCameraIntentForResult(isProfile)
                else
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show()
            }
            else -> {
            }
        }
    }

    /**
     * Results with any code other than RESULT_OK, or with no data Intent, are ignored and leave
     * the previous image value. Code 110 fills the profile photo and 120 the signature, matching
     * startCameraIntentForResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == android.app.Activity.RESULT_OK) {
            if (data == null)
                return
            if (requestCode == 110) {
                val mImageView = findViewById<ImageView>(R.id.profilePhoto)
                accountProfilephoto = SanefHelper.getEncodedImage(mImageView, data)
            } else if (requestCode == 120) {
                val mImageView = findViewById<ImageView>(R.id.signature)
                accountSignature = SanefHelper.getEncodedImage(mImageView, data)
            }
        }
    }

    /**
     * Picks the request code from isProfile: 110 for the profile photo, 120 for the signature. If
     * no installed app handles ACTION_IMAGE_CAPTURE, nothing starts and no message is shown.
     */
    private fun startCameraIntentForResult(isProfile: Boolean) {
        imageUri = null
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            if (isProfile)
                startActivityForResult(takePictureIntent, 110)
            else
                startActivityForResult(takePictureIntent, 120)
        }
    }

    private fun setOnClickListeners() {
        // Moves from page 0 to page 1; the names are copied into fields only after validation
        // passes, and they are trimmed, so spaces typed around a name are dropped.
        findViewById<Button>(R.id.moveToContact).setOnClickListener {
            val hasEmpty: Boolean = emptyTextFieldPresent(0)
            if (!hasEmpty) {
                switchVisibility(findViewById(R.id.contact_info))
                // The tag must change together with the visible section so that onBackPressed
                // knows which page to return from.
                this.findViewById<CoordinatorLayout>(R.id.coordinator_layout).tag = 1
                //Take the values to be used from the views
                clearAllErrors()
                accountFirstname = this.findViewById<TextInputEditText>(R.id.firstName).text.toString().trim()
                accountMiddlename = this.findViewById<TextInputEditText>(R.id.middleName).text.toString().trim()
                accountLastname = this.findViewById<TextInputEditText>(R.id.lastName).text.toString().trim()

            }
        }

        findViewById<Button>(R.id.moveToBank).setOnClickListener {
            val hasEmpty: Boolean = emptyTextFieldPresent(1)
            // isValid is the latest value passed to editTextContainsError. Only the phone and
            // email watchers are built with this as a callback. It starts false, so this page
            // won't advance until one of them reports true; as either can overwrite the other's
            // report, neither field may still show its format error.
            if (!hasEmpty && isValid && findViewById<TextInputLayout>(R.id.phoneNumberLayout).error == null
                    && findViewById<TextInputLayout>(R.id.emailLayout).error == null) {
                // Unlike the other two forward page switches, moving to the bank page does not
                // hide the keyboard.
                switchVisibility(findViewById(R.id.bank_info))
                this.findViewById<CoordinatorLayout>(R.id.coordinator_layout).tag = 2
                //Take the values to be used from the views
                clearAllErrors()
                accountStreetnumber = this.findViewById<TextInputEditText>(R.id.houseNumber).text.toString().trim()
                accountStreetname = this.findViewById<TextInputEditText>(R.id.streetName).text.toString().trim()
                accountCityname = this.findViewById<TextInputEditText>(R.id.city).text.toString().trim()
                accountEmail = this.findViewById<TextInputEditText>(R.id.email).text.toString().trim()
                accountPhonenumber = this.findViewById<TextInputEditText>(R.id.phoneNumber).text.toString().trim()

            }
        }

        // Submit validates page 2, then sets tag 3 and reads the BVN and balance. The model built
        // depends on whether a BVN was typed, not on the account type: an empty BVN sends a GSW
        // wallet, and any BVN sends a GSA account.
        findViewById<Button>(R.id.submit).setOnClickListener {
            val hasEmpty = emptyTextFieldPresent(2)

            if (!hasEmpty) {
                findViewById<CoordinatorLayout>(R.id.coordinator_layout).tag = 3
                //Take the values to be used from the views
                clearAllErrors()
                accountBVN = this.findViewById<TextInputEditText>(R.id.bvn).text.toString().trim()
                accountOpeningbal = this.findViewById<TextInputEditText>(R.id.openingBalance).text.toString().trim()
                if (accountBVN.isEmpty()) {
                    // The opening balance must be a whole number, e.g. "5000". The page check only
                    // makes sure the field is not empty.
                    val openingBal = accountOpeningbal.toLongOrNull()
                    // For example, "50.00" or "5,000" give null here, so the error is shown and
                    // nothing is sent, while the tag has already moved to 3.
                    if (openingBal == null) {
                        findViewById<TextInputLayout>(R.id.openingBalanceLayout).error =
                            "Opening balance must be a whole number"
                        return@setOnClickListener
                    }
                    // Arguments are positional, so their order must follow the GSW constructor's
                    // parameters.
                    val wallet = SANEFModel.GSW(
                        accountAccounttype,
                        terminalID,
                        accountBankName,
                        accountBankcode,
                        accountFirstname,
                        accountMiddlename,
                        accountLastname,
                        accountGender,
                        accountDateofbirth,
                        accountStreetnumber,
                        accountStreetname,
                        accountCityname,
                        accountLgaName,
                        accountLGACode,
                        accountEmail,
                        accountPhonenumber,
                        accountProfilephoto,
                        accountSignature,
                        openingBal
                    )
                    sendAccountDetails(
                        wallet,
                        false
                    )
                } else {
                    // Same positional order as the GSW call, plus the BVN after the bank code. An
                    // empty balance field gives 0 here, not an error.
                    val account = SANEFModel.GSA(
                        accountAccounttype,
                        terminalID,
                        accountBankName,
                        accountBankcode,
                        accountBVN,
                        accountFirstname,
                        accountMiddlename,
                        accountLastname,
                        accountGender,
                        accountDateofbirth,
                        accountStreetnumber,
                        accountStreetname,
                        accountCityname,
                        accountLgaName,
                        accountLGACode,
                        accountEmail,
                        accountPhonenumber,
                        accountProfilephoto,
                        accountSignature,
                        // an account opened with a BVN needs no opening balance
                        accountOpeningbal.toLongOrNull() ?: 0L
                    )
                    sendAccountDetails(
                        account,
                        true
                    )
                }
            }
        }

        // Both the date text and its prompt hide the keyboard and then open the picker.
        findViewById<TextView>(R.id.dateOfBirth).setOnClickListener {
            SanefHelper.hideKeyboard(this)

            setUserDateOfBirth()
        }

        findViewById<TextView>(R.id.dobPrompt).setOnClickListener {
            SanefHelper.hideKeyboard(this)
            setUserDateOfBirth()
        }

        // Each image view and its prompt set isProfile before captureImage, and that value decides
        // which view the camera result fills.
        findViewById<ImageView>(R.id.profilePhoto).setOnClickListener {
            isProfile = true
            captureImage()
        }

        findViewById<TextView>(R.id.profilePhotoPrompt).setOnClickListener {
            isProfile = true
            captureImage()
        }

        findViewById<ImageView>(R.id.signature).setOnClickListener {
            isProfile = false
            captureImage()
        }

        findViewById<TextView>(R.id.signaturePrompt).setOnClickListener {
            isProfile = false
            captureImage()
        }
    }


    /**
     * item is cast according to isGSA, so a caller must pass a GSA with true and a GSW with false;
     * a mismatch throws ClassCastException.
     */
    private fun sendAccountDetails(
        item: Any?,
        isGSA: Boolean
    ) {
        if (isGSA) {
            val account = item as SANEFModel.GSA
            SanefHelper.createAccount(account, this)
        } else {
            val wallet = item as SANEFModel.GSW
            SanefHelper.createWallet(wallet, this)
        }
    }

    /**
     * Each watcher gets its field and the layout that shows its error. Only the phone and email
     * watchers also get this activity as callback, which is how isValid is updated, and middle
     * name has no watcher.
     */
    private fun setTextWatchers() {
        findViewById<TextInputEditText>(R.id.firstName).addTextChangedListener(
            CustomTextWatcher(
                findViewById(R.id.firstName),
                findViewById(R.id.firstNameLayout)
            )
        )
        findViewById<TextInputEditText>(R.id.lastName).addTextChangedListener(
            CustomTextWatcher(
                findViewById(R.id.lastName),
                findViewById(R.id.lastNameLayout)
            )
        )
        findViewById<TextInputEditText>(R.id.streetName).addTextChangedListener(
            CustomTextWatcher(
                findViewById(R.id.streetName),
                findViewById(R.id.streetNameLayout)
            )
        )
        findViewById<TextInputEditText>(R.id.city).addTextChangedListener(
            CustomTextWatcher(
                findViewById(R.id.city),
                findViewById(R.id.cityNameLayout)
            )
        )
        findViewById<TextInputEditText>(R.id.phoneNumber).addTextChangedListener(
            CustomTextWatcher(
                findViewById(R.id.phoneNumber),
                findViewById(R.id.phoneNumberLayout), this
            )
        )

        findViewById<TextInputEditText>(R.id.email).addTextChangedListener(
            CustomTextWatcher(
                findViewById(R.id.email),
                findViewById(R.id.emailLayout), this
            )
        )
        findViewById<AutoCompleteTextView>(R.id.lga).addTextChangedListener(
            CustomTextWatcher(
                findViewById(R.id.lga),
                findViewById(R.id.lgaNameLayout)
            )
        )
        findViewById<TextInputEditText>(R.id.bvn).addTextChangedListener(
            CustomTextWatcher(
                findViewById(R.id.bvn),
                findViewById(R.id.bvnLayout)
            )
        )
        findViewById<TextInputEditText>(R.id.openingBalance).addTextChangedListener(
            CustomTextWatcher(
                findViewById(R.id.openingBalance),
                findViewById(R.id.openingBalanceLayout)
            )
        )
    }

    /**
     * The gender and account-type spinners read string arrays straight from resources. The bank
     * spinner gets a sorted bank_list here, but onCreate replaces that adapter afterwards.
     */
    private fun populateSpinners() {
        // Specify the adapter for the spinners

        ArrayAdapter.createFromResource(
            this,
            R.array.gender_list,
            R.layout.spinner_item
        ).also { adapter ->
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(R.layout.spinner_item)
            // Apply the adapter to the spinner
            findViewById<Spinner>(R.id.gender).adapter = adapter
        }

        // Specify the adapter for the spinners
        val bankArray = this.resources.getStringArray(R.array.bank_list)
        // Sorts the array in place, so this adapter lists banks alphabetically.
        bankArray.sort()
        ArrayAdapter(
            this,
            R.layout.spinner_item, bankArray
        ).also { adapter ->
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(R.layout.spinner_item)
            // Apply the adapter to the spinner
            findViewById<Spinner>(R.id.bank).adapter = adapter
        }

        // Specify the adapter for the spinners
        ArrayAdapter.createFromResource(
            this,
            R.array.account_type,
            R.layout.spinner_item
        ).also { adapter ->
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(R.layout.spinner_item)
            // Apply the adapter to the spinner
            findViewById<Spinner>(R.id.accountType).adapter = adapter
        }

        // Spinners commonly report their initial selection to onItemSelected once laid out. The
        // placeholder checks there and in emptyTextFieldPresent keep such a first pick from
        // counting as a choice.
        findViewById<Spinner>(R.id.gender).onItemSelectedListener = this

        findViewById<Spinner>(R.id.bank).onItemSelectedListener = this

        findViewById<Spinner>(R.id.accountType).onItemSelectedListener = this

    }

    /**
     * Shows exactly one of the three sections and hides the others, keyed on the passed view's id,
     * so any other view does nothing. The keyboard is hidden for the personal and contact pages
     * only.
     */
    private fun switchVisibility(view: View) {
        when (view.id) {
            R.id.personal_info -> {
                SanefHelper.hideKeyboard(this)
                findViewById<View>(R.id.personal_info).visibility = View.VISIBLE
                findViewById<View>(R.id.contact_info).visibility = View.GONE
                findViewById<View>(R.id.bank_info).visibility = View.GONE
            }
            R.id.contact_info -> {
                SanefHelper.hideKeyboard(this)
                findViewById<View>(R.id.personal_info).visibility = View.GONE
                findViewById<View>(R.id.contact_info).visibility = View.VISIBLE
                findViewById<View>(R.id.bank_info).visibility = View.GONE
            }
            R.id.bank_info -> {

                findViewById<View>(R.id.personal_info).visibility = View.GONE
                findViewById<View>(R.id.contact_info).visibility = View.GONE
                findViewById<View>(R.id.bank_info).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each line of the raw lga_codes resource becomes an LGA from its first four comma-separated
     * fields, and extra fields are ignored. A line with fewer than four fields throws; the catch
     * prints it, and loading stops there with earlier lines kept. Fields are not trimmed or
     * unquoted, so a value containing a comma would split, and the reader is closed in finally
     * either way.
     */
    private fun loadCSVFile() {
        val inputStream: InputStream = resources.openRawResource(R.raw.lga_codes)
        val reader = BufferedReader(InputStreamReader(inputStream, Charset.forName("UTF-8")))

        try {
            val lines = reader.readLines()

            for (line in lines) {
                val item = line.split(",")

                val lga = LGA(item[0], item[1], item[2], item[3])
                lgaList.add(lga)
            }

            Log.i("Loaded List", "Loaded list is $lgaList")

        } catch (err: Exception) {
            err.printStackTrace()
        } finally {
            reader.close()
        }

    }

    /**
     * Opens a date picker starting at today. The picker's months and Calendar.MONTH are both
     * zero-based, so mMonth goes in unchanged: picking 5 March 1990 gives mMonth 2 and the text
     * "1990-Mar-05". Locale.US keeps the month abbreviation in English on any device. The same
     * string goes to the visible field, which page 0 validation checks, and to accountDateofbirth.
     */
    private fun setUserDateOfBirth() {

        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)


        val dpd = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { view, mYear, mMonth, mDay ->
                // Display Selected date in textview
                c.set(Calendar.YEAR, mYear)
                c.set(Calendar.MONTH, mMonth)
                c.set(Calendar.DAY_OF_MONTH, mDay)

                val sdf = SimpleDateFormat("yyyy-MMM-dd", Locale.US)

                findViewById<TextView>(R.id.dobPrompt).visibility = View.GONE
                findViewById<TextView>(R.id.dateOfBirth).visibility = View.VISIBLE
                findViewById<TextView>(R.id.dateOfBirth).text = sdf.format(c.time)
                accountDateofbirth = sdf.format(c.time)

            },
            year,
            month,
            day
        )
        dpd.show()
    }

    /**
     * Before M, permissions are granted at install, so the camera starts directly. From M on, if
     * either the camera or the storage permission is denied, both are requested with code 1000 and
     * the answer arrives in onRequestPermissionsResult.
     */
    private fun captureImage() {
        // check build version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // check whether camera or storage permission is denied
            if (checkSelfPermission(Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_DENIED ||
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_DENIED
            ) {
                // permission was not granted till now
                val permission: Array<String> = arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )

                // show a dialog requesting permissions
                requestPermissions(permission, 1000)

            } else {
                // permission already granted
                startCameraIntentForResult(isProfile)
            }
        } else
        // system os < Marshmallow
            startCameraIntentForResult(isProfile)
    }

    /**
     * Checks the page given by tag and stops at the first problem, so at most one error or
     * Snackbar appears per click. Returns true when something is missing, and an unknown tag
     * returns false. Text checks use isEmpty on untrimmed input.
     */
    private fun emptyTextFieldPresent(tag: Int): Boolean {
        when (tag) {
            0 -> {
                // Account Info
                if (this.findViewById<TextInputEditText>(R.id.firstName).text.toString().isEmpty()) {
                    findViewById<TextInputLayout>(R.id.firstNameLayout).error =
                        "Firstname cannot be empty"
                    return true
                }
                if (this.findViewById<TextInputEditText>(R.id.middleName).text.toString().isEmpty()) {
                    findViewById<TextInputLayout>(R.id.middleNameLayout).error =
                        "Middlename cannot be empty"
                    return true
                }
                if (this.findViewById<TextInputEditText>(R.id.lastName).text.toString().isEmpty()) {
                    findViewById<TextInputLayout>(R.id.lastNameLayout).error =
                        "Lastname cannot be empty"
                    return true
                }
                // The literal must match the placeholder text; accountGender is also empty when
                // only the first entry was ever selected.
                if (accountGender == "(Select Gender)" || accountGender == "") {
                    Snackbar.make(
                        this.findViewById(R.id.coordinator_layout),
                        "Select a gender first",
                        Snackbar.LENGTH_SHORT
                    ).show()
                    return true
                }
                if (this.findViewById<TextView>(R.id.dateOfBirth).text.toString().isEmpty()) {
                    Snackbar.make(
                        this.findViewById(R.id.coordinator_layout),
                        "Select a date",
                        Snackbar.LENGTH_SHORT
                    ).show()
                    return true
                }
                return false
            }
            1 -> {
                // Contact Info
                if (this.findViewById<TextInputEditText>(R.id.streetName).text.toString().isEmpty()) {
                    findViewById<TextInputLayout>(R.id.streetNameLayout).error =
                        "Street name cannot be empty"
                    return true
                }
                if (this.findViewById<TextInputEditText>(R.id.city).text.toString().isEmpty()) {
                    this.findViewById<TextInputLayout>(R.id.cityNameLayout).error =
                        "City name cannot be empty"
                    return true
                }
                if (this.findViewById<AutoCompleteTextView>(R.id.lga).text.toString().isEmpty()) {
                    findViewById<TextInputLayout>(R.id.lgaNameLayout).error = "Please Select a Local Government"
                    return true
                }
                // Text in the field is not enough: the code is set only by a dropdown pick.
                if (accountLGACode.isEmpty()) {
                    findViewById<TextInputLayout>(R.id.lgaNameLayout).error = "Please Select a Local Government"
                    return true
                }

                // Only emptiness is checked here; the format of email and phone is judged by their
                // watchers through isValid and the layout errors.
                if (this.findViewById<TextInputEditText>(R.id.email).text.toString().isEmpty()) {
                    findViewById<TextInputLayout>(R.id.emailLayout).error =
                        "Please enter a valid email"
                    return true
                }

                if (this.findViewById<TextInputEditText>(R.id.phoneNumber).text.toString().isEmpty()
                ) {
                    findViewById<TextInputLayout>(R.id.phoneNumberLayout).error =
                        "Please enter a phone number"
                    return true
                }

                return false
            }
            2 -> { //Finance Info

                if (accountBankcode.isEmpty()) {
                    Snackbar.make(
                        this.findViewById(R.id.coordinator_layout),
                        "Please select a bank",
                        Snackbar.LENGTH_SHORT
                    ).show()
                    return true
                }
                // As with gender, the placeholder text is compared literally, since onItemSelected
                // stores it when the placeholder is selected.
                if (accountAccounttype == "(Select Account Type)" || accountAccounttype == "") {
                    Snackbar.make(
                        this.findViewById(R.id.coordinator_layout),
                        "Please select an account type",
                        Snackbar.LENGTH_SHORT
                    ).show()
                    return true
                }
                // BVN visibility follows the account type. The BVN is required when the field is
                // shown for "GSA"; otherwise the opening balance is required, and the two fields
                // are never both checked.
                if (findViewById<TextInputLayout>(R.id.bvnLayout).visibility == View.VISIBLE) {
                    if (this.findViewById<TextInputEditText>(R.id.bvn).text.toString().isEmpty()) {
                        findViewById<TextInputLayout>(R.id.bvnLayout).error =
                            "BVN cannot be empty"
                        return true
                    }
                } else {

                    if (this.findViewById<TextInputEditText>(R.id.openingBalance).text.toString()
                            .isEmpty()
                    ) {
                        findViewById<TextInputLayout>(R.id.openingBalanceLayout).error =
                            "Opening balance cannot be empty"
                        return true
                    }
                }

                return false
            }
        }


        return false
    }

    /**
     * Clears errors on six layouts; the middle name, LGA, BVN and opening balance layouts keep any
     * error they show.
     */
    private fun clearAllErrors() {
        findViewById<TextInputLayout>(R.id.firstNameLayout).error = null
        findViewById<TextInputLayout>(R.id.lastNameLayout).error = null
        findViewById<TextInputLayout>(R.id.streetNameLayout).error = null
        findViewById<TextInputLayout>(R.id.cityNameLayout).error = null
        findViewById<TextInputLayout>(R.id.emailLayout).error = null
        findViewById<TextInputLayout>(R.id.phoneNumberLayout).error = null
    }

    /**
     * Called by the phone and email CustomTextWatcher instances with their latest result, which
     * overwrites whatever the other one reported.
     */
    override fun editTextContainsError(value: Boolean) {
        isValid = value

        Log.i(TAG, "is valid: $isValid")
    }

}
