/*
 * Shared helpers used across the app's screens: screen navigation through intents (payment
 * options, PIN entry, results, NQR generation, wallet funding), error dialogs, Rx threading, and
 * string and amount conversions. A second group renders views or key-value maps to bitmaps or PDF
 * pages. It writes them under app storage and returns FileProvider URIs for sharing. Screens
 * launched with startActivityForResult report back through request codes that the caller must
 * match in onActivityResult. Several helpers read app-wide state from App, SecureStorage or
 * MyApplication.
 */
package com.quavirex.payviceforagents.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Environment
import android.provider.ContactsContract
import android.support.v4.content.FileProvider
import android.util.Log
import android.view.View
import android.widget.Toast

import com.google.gson.Gson
import com.quavirex.payviceforagents.App
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.activities.PaymentOptionActivity
import com.quavirex.payviceforagents.activities.ResultVasActivity
import com.quavirex.payviceforagents.activities.UserPinEntryActivity
import com.quavirex.payviceforagents.commons.ServiceResult
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.data.source.local.entitiy.NQRStatus
import com.quavirex.payviceforagents.fundwallet.FundWalletActivity
import com.quavirex.payviceforagents.network.NQR
import com.quavirex.payviceforagents.network.Util
import com.quavirex.payviceforagents.nqr.ui.activity.NqrGeneretionActivity
import com.quavirex.payviceforagents.paymentprocessors.DebitCardProcessor
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.transfer.TransferAmountEntry
import com.quavirex.payviceforagents.transfer.TransferBankSelection
import com.quavirex.payviceforagents.vas.internet.model.SmileModel
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel
import com.quavirex.payvicegamesdk.TamsResponse
import com.lornetro.richard.payviceconnect.wrapper.PayviceServices

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.DecimalFormat

import org.jetbrains.anko.alert

const val GET_CONTACT_REQUEST_CODE = 100

/**
 * Returns a lambda that just forwards each item to action, so it can be passed wherever a
 * one-argument callback is expected.
 */
fun <T> getSubscriber(action: (T) -> Unit) = { t: T -> action(t) }


/**
 * Two-argument variant that forwards both the value and the second argument to action.
 */
fun <T, Throwable> getSubscriber(action: (T, Throwable) -> Unit) =
        { t: T, y: Throwable -> action(t, y) }

/**
 * Casts the application context to App, so it only works when App is the application class. The !!
 * throws NullPointerException if vasRequestHandler has not been set yet.
 */
fun Context.getPayviceServices(): PayviceServices {
    val services = (applicationContext as App).vasRequestHandler

    return services!!
}

fun Context.getDb() = (applicationContext as App).db

const val SMILE_APPROVED_STATUS: Boolean = false //data -> error

/**
 * Approval means the response's data.error equals SMILE_APPROVED_STATUS (false), so a response
 * with error == true is not approved.
 */
fun SmileModel.SmileSuccessResponse.isApproved() = data.error == SMILE_APPROVED_STATUS

/**
 * Runs the subscription work on the io scheduler and delivers results on the main thread, so
 * subscribers can touch views. The Observable and Flowable overloads below do the same.
 */
fun <T : Any> Single<T>.runSafelyOnBackground() =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Observable<T>.runSafelyOnBackground() =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Flowable<T>.runSafelyOnBackground() =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Starts the payment first, using the linked card when one is given and a plain debit otherwise.
 * It then returns the processor's response stream, which callers subscribe to for the result.
 */
fun DebitCardProcessor.processTransaction(amount: Int, card: Card?): Flowable<TamsResponse> {
    if (card != null) {
        payWithLinkedCard(amount, card)
    } else {
        payWithDebit(amount)
    }
    return response
}


fun Activity.showPinEntry() {
    // Callers match request code 1009 in onActivityResult to read the PIN entry result.
    startActivityForResult(Intent(this, UserPinEntryActivity::class.java), 1009)
}

fun Activity.showPaymentOption(mode: PaymentOption.Mode, amount: Int, beneficiary: String, justWallet: Boolean = false,amt: String = "",justwalletAndMpos:Boolean=false) {
    val paymentOptionIntent = Intent(this, PaymentOptionActivity::class.java)
    paymentOptionIntent.putExtra("mode", mode)
    // The amount travels as a string: a non-zero Int wins, otherwise amt is sent as given. For
    // example, amount 0 with amt "2500.50" sends "2500.50".
    paymentOptionIntent.putExtra("amount", if (amount != 0) amount.toString() else amt)
    paymentOptionIntent.putExtra("beneficiary", beneficiary)
    paymentOptionIntent.putExtra("just_wallet", justWallet)
    paymentOptionIntent.putExtra("just_wallet_Mpos", justwalletAndMpos)
    // The request code identifies the payment option result in onActivityResult.
    startActivityForResult(paymentOptionIntent, PaymentOptionActivity.REQUEST_CODE)
}

private fun Activity.selectPaymentOption(amount: Int = 0, beneficiary: String, justWallet: Boolean = false,sAmount:String="",justwalletAndMpos:Boolean=false) {
    showPaymentOption(PaymentOption.Mode.PAY, amount, beneficiary, justWallet,sAmount,justwalletAndMpos)
}

/**
 * Does nothing for a null throwable. The message falls back from the throwable's own message to
 * its cause's message, then to "Error occurred.".
 */
fun Activity.showError(throwable: Throwable?) {
    throwable?.let {
        val message = if (it.localizedMessage.isNullOrEmpty()) it.cause?.localizedMessage
        ?: "Error occurred." else it.localizedMessage
        Helper.showInfoDialog(this, "Error", message)
    }
}

/**
 * Same message fallback as the overload above, but the dialog runs action when dismissed.
 */
fun Activity.showError(throwable: Throwable?, action: DialogInterface.OnClickListener) {
    throwable?.let {
        val message = if (it.localizedMessage.isNullOrEmpty()) it.cause?.localizedMessage
        ?: "Error occurred." else it.localizedMessage
        Helper.showInfoDialogWithAction(this, "Error", message, action)
    }
}

/**
 * This just close the calling activity, so be sure to call this at the end of the activity life cycle
 */
fun Activity.showResultScreen(result: ServiceResult) {
    // finish only marks the activity to close, so the startActivity call below still runs from
    // this activity.
    finish()
    val resultIntent = Intent(this, ResultVasActivity::class.java)
    resultIntent.putExtra("result", result)
    startActivity(resultIntent)
}

fun Activity.getPhoneContacts() {
    val contactIntent = Intent(Intent.ACTION_PICK)
    contactIntent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
    // The picked contact comes back in onActivityResult under GET_CONTACT_REQUEST_CODE.
    startActivityForResult(Intent.createChooser(contactIntent, "Select Contact"), GET_CONTACT_REQUEST_CODE)
}


fun String.normalizePhoneNumber(): String {
    var num: String = this
    // Only numbers longer than four characters that start with "+" are changed: the first four
    // characters become "0" and spaces are removed. For example, "+234 801 234 5678" becomes
    // "08012345678". replace swaps every occurrence of that four-character prefix, not just the
    // leading one.
    if (this.length > 4 && this.startsWith("+")) {
        val numToReplace = this.substring(0, 4)
        num = this.replace(numToReplace, "0").replace(" ", "")
    }
    return num
}

/**
 * The receiver is serialized to JSON with Gson and passed to Util.encode. The result is paired
 * with the current token from MyApplication.
 */
fun Any.generateSignatureAndToken(): Pair<String, String> {
    val signature = Util.encode(Gson().toJson(this))
    val token = MyApplication.getToken()
    return Pair(signature, token)
}


/**
 * Formats with the default locale's grouping, for example 1500000 becomes "1,500,000" in an
 * English locale.
 */
fun Int.toCurrencyString() = DecimalFormat.getInstance().format(this)

/**
 * Parses as Double and then truncates, so "1500.75" gives 1500. Non-numeric text throws
 * NumberFormatException.
 */
fun String.amountToSafeInt(): Int = this.toDouble().toInt()

/**
 * Writes the bitmap as PNG into the app's external Downloads directory under filename. PNG is
 * lossless, so the quality argument has no effect.
 */
fun storeScreenshot(context: Context, bitmap: Bitmap, filename: String) {

    val path = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename).toString()

    var out: OutputStream? = null

    val imageFile = File(path)

    try {
        out = FileOutputStream(imageFile)
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)
        out!!.flush()
    } catch (e: FileNotFoundException) {

    } catch (e: IOException) {

    } finally {
        // File and IO errors are swallowed without a message; this finally block only makes sure
        // the stream gets closed.
        try {
            out?.close()
        } catch (e: Exception) {

        }
    }


}


fun Activity.generateNqr(amount: String?, result: android.support.v4.util.Pair<Any, TransactionCoreDetails>, vas_services: String, specificVasService: String,nqrStatus : NQRStatus ?= null) {
    Log.e("amount airtime" ,amount.toString())
   var gson =Gson()
    Log.e("result.first.toString()>>>>>>>>>>>>>  ",gson.toJson(result.first))
    Log.e("result.second.toString()>>>>>>>>>>>>>  ",gson.toJson(result.second))
    Log.e("rcontentEquals(\"{}\")>>>>>>>>>>>>>  ",gson.toJson(result.first).contentEquals("{}").toString())
    val date = TimeUtils.getTodaysTimeStamp()
    val walletId = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
    val dbData = result.second!!.copy(date = date, walletId = walletId)

    startActivity(Intent(this, NqrGeneretionActivity::class.java)
            .putExtra("type", NQR.DYNAMIC.name)
            .putExtra("paymentData" ,if(gson.toJson(result.first).contentEquals("{}")){
                 null
            }else{
            gson.toJson(result.first)})
            .putExtra("dbData", gson.toJson(dbData))
            .putExtra("amount", amount)
            .putExtra("vasservice", vas_services)
            .putExtra("specific_Service", specificVasService)
            .putExtra("NqrStatus_", if (nqrStatus ==null)  null  else  gson.toJson(nqrStatus))
    )
    this.finish()
}

/**
 * Copies v's drawing cache into a new bitmap before the cache is disabled, because disabling it
 * can release the cached bitmap. The copy is also saved as "photo" in Downloads.
 */
fun View.toBitmap(context: Context, v: View ) : Bitmap {
    v!!.setDrawingCacheEnabled(true)
    val bitmap = Bitmap.createBitmap(v.getDrawingCache())
    v!!.setDrawingCacheEnabled(false)
    storeScreenshot(context, bitmap, "photo")
    return bitmap
}


/**
 * Shares text plus a stream URI, granting read permission on that URI to the receiving app.
 */
fun Context.shareFileFromPath(message: String, title: String, uri: String) {
    var sendIntent: Intent? = null
    sendIntent = Intent(Intent.ACTION_SEND)
    sendIntent.setType("text/plain")
    sendIntent.putExtra(Intent.EXTRA_EMAIL, "")
    sendIntent.putExtra(Intent.EXTRA_SUBJECT, title)
    sendIntent.putExtra(Intent.EXTRA_TEXT, message)
    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri))
    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

    // When no app can handle the intent, the error dialog needs an Activity, so this must be
    // called from an Activity context or the cast throws ClassCastException.
    if (sendIntent.resolveActivity(getPackageManager()) != null) {
        startActivity(sendIntent);
    } else {
        (this as Activity).showError(Throwable(getString(com.quavirex.payviceforagents.R.string.no_app_found)))
    }
}

/**
 * Renders the view onto a fresh ARGB_8888 bitmap of the given size. A white fill stands in when
 * the view has no background, so the image is not transparent.
 */
private fun getBitmapFromView(view: View, height: Int, width: Int): Bitmap {

    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val bgDrawable = view.background

    if (bgDrawable != null)
    //has background drawable, then draw it on the canvas
        bgDrawable.draw(canvas)
    else
    // does not have background drawable, then draw white background on the canvas
        canvas.drawColor(Color.WHITE)

    view.draw(canvas)
    return bitmap

}

/**
 * Only the bank names are lower-cased before the substring check; the hint is used exactly as
 * passed.
 */
fun List<ViceBankingModel.BankCode>.getBanksByHint(bankName: String): ViceBankingModel.BankCodesData {
    val response = filter { it.bankName.toLowerCase().contains(bankName) }
    return ViceBankingModel.BankCodesData(response, "")

}

/**
 * Here the pair's first value is used as the bitmap height and second as the width. The image goes
 * to "Your_Folder" under external storage, replacing any file of the same name.
 */
fun Pair<Int, Int>.toPdf_(context: Context, fileName: String,v: View): Uri {
    val b = getBitmapFromView(v, first, second)

    var fileUri: Uri? = null

    try {
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        var folder = externalStorageDirectory.absolutePath + "/Your_Folder"
        var myFolder = File(folder)

        if (!myFolder.exists()) {
            myFolder.mkdirs()
        }

        val prefix = "$fileName"
        val suffix = ".jpg"

        var myFile = File(myFolder, prefix + suffix)
        if (myFile.exists()) {
            myFile.delete()
            myFile = File(myFolder, prefix + suffix)
        }

        // If this call or anything before it throws, fileUri stays null and the !! at the end
        // throws NullPointerException.
        fileUri = FileProvider.getUriForFile(context, "com.quavirex.payviceforagents.provider", myFile)

        try {
            val fileOutPutStream = FileOutputStream(myFile)

            b.compress(Bitmap.CompressFormat.PNG, 100, fileOutPutStream)

            fileOutPutStream.flush()

            fileOutPutStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }

    return fileUri!!
}





/**
 * Here the pair's first value is the page width and second the page height. The view's drawing
 * cache is drawn 10 units from the left edge of a single page.
 */
fun Pair<Int, Int>.toPdf(context: Context, fileName: String, v : View): Uri{

    val myDocument = PdfDocument()
    val pageInfo1 =
            PdfDocument.PageInfo.Builder(first, second, 1).create()
    val page1 = myDocument.startPage(pageInfo1)
    val canvas = page1.canvas
    v!!.setDrawingCacheEnabled(true)
    val bitmap = Bitmap.createBitmap(v.getDrawingCache())
    v!!.setDrawingCacheEnabled(false)
    canvas.drawBitmap(bitmap, 10f, 0f, null)
    myDocument.finishPage(page1)

    val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),fileName)
    // The file must exist on disk before getUriForFile is asked for its URI.
    file.createNewFile()


    val fileUri = FileProvider.getUriForFile(context, "com.quavirex.payviceforagents.provider", file)

    try {
        myDocument.writeTo(FileOutputStream(file))
        myDocument.close()
    } catch ( e: Throwable) {
        e.printStackTrace()
    }
    return fileUri
}



/**
 * Lays out a 400 by 800 single-page receipt. The logo is scaled to 100 by 20 and drawn at x 155,
 * the header at y 60 and a rule at y 70. Each map entry then takes a row 27 units lower, starting
 * at y 137. The footer goes below a rule at y 700.
 */
fun  Map<String, String>.genereteBody(primaryColor : Int, fileName : String, context: Context, logo: Int,header: String,footerMessage: String ): Uri {
    val vertical: Int=800
    val horizontal: Int=400
    val myDocument = PdfDocument()
    val myPaint = Paint()
    val accentPaint = Paint()
    val myPaintnext = Paint()
    myPaint.color = primaryColor
    val pageInfo1 =
            PdfDocument.PageInfo.Builder(horizontal, vertical, 1).create()
    val page1 = myDocument.startPage(pageInfo1)
    val canvas = page1.canvas
    var startX: Float = 70f
    var startY = 20f
    var width = pageInfo1.pageWidth
    var height = pageInfo1.pageHeight
    val midPoint = (pageInfo1.pageWidth/2)
    myPaintnext.textAlign = Paint.Align.LEFT
    val bmp = BitmapFactory.decodeResource(context.resources, logo)
    val scaledBitmap = Bitmap.createScaledBitmap(bmp, 100, startY.toInt(), false)
    canvas.drawBitmap(scaledBitmap, (midPoint - 45).toFloat(), startY, myPaint)
    startY +=40
    canvas.drawText(header, (midPoint - 55).toFloat(), startY, myPaint)
    startY +=10
    accentPaint.color =context.resources.getColor(com.quavirex.payviceforagents.R.color.colorAccent)
    canvas.drawLine(startX, startY, (width - 10).toFloat(), startY,myPaint)
    myPaintnext.textSize = 12f

    startY+=40
    for ((key, value) in this) {
        myPaint.textAlign = Paint.Align.LEFT
        startY += 27
        val title = "${key.capitalize()}:"
        val value = "$value"
        // x position of the value column, chosen by title length
        val value_x :Float = when (title.length.toDouble()){
            in 1.0..8.0 ->(title.length + 3.9f) * 10
            in 9.0..11.0 ->(title.length + 3.7f) * 10
            in 12.0..14.0 ->(title.length + 1.8f) * 10
            in 15.0..17.0 ->(title.length + 1.9f) * 10
            else -> (title.length + 1.2f) * 10
        }

        canvas.drawText(title, startX, startY, myPaint)
        canvas.drawText(value, value_x, startY, myPaintnext)
    }
    canvas.drawLine(startX, height - 100f, (width - 10).toFloat(), height -100f,myPaint)
    myPaint.textSize = 4f
    canvas.drawText(footerMessage,(midPoint-50).toFloat(),  height - 90f, myPaint)
    myDocument.finishPage(page1)

    val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),fileName)
    file.createNewFile()
    val fileUri = FileProvider.getUriForFile(context, "com.quavirex.payviceforagents.provider", file)
    try {
        myDocument.writeTo(FileOutputStream(file))
        myDocument.close()
    } catch ( e: Throwable) {
        e.printStackTrace()
    }
    return fileUri
}

 /**
  * The number is put into the send link as given, so callers pass it in the form the link expects.
  */
 fun Context.launchWhatsapp(mobileNumber: String) {
     var installed = appInstalledOrNot("com.whatsapp")
     if (installed) {
         val intent = Intent(Intent.ACTION_VIEW)
         intent.data = Uri.parse("http://api.whatsapp.com/send?phone=$mobileNumber")
         startActivity(intent)
     } else {
         Toast.makeText(this, "Whatsapp not installed on your device", Toast.LENGTH_SHORT).show()
     }
 }


fun getUserType(): String {

   return SecureStorage.retrieve(Helper.USERTYPE, "")
}


/**
 * False for "USER", "Staff" (in any case) or an empty string, and true for anything else, for
 * example "AGENT".
 */
fun String.isAgent() = ! (this.equals("USER", ignoreCase = true) || this.equals("Staff", ignoreCase = true) || this.equals("", ignoreCase = true))



 /**
  * Agents choose between NQR and MPOS in a dialog. Every other user type goes straight to NQR
  * wallet funding.
  */
 fun Activity.optionsForFundWallet() {
    if (getUserType().isAgent()) {
        this.selectMposOrNQR()
    } else {
        startActivity(Intent(this, FundWalletActivity::class.java)
                .putExtra("is NQR", true))
    }
}

   fun Activity.selectMposOrNQR() {
       alert {
           title = "Fund Wallet using"
           positiveButton("NQR") {
               startActivity(Intent(this@selectMposOrNQR, FundWalletActivity::class.java)
                       .putExtra("is NQR", true))
               overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
           }
           // MPOS funding reuses the transfer flow as a withdrawal, flagged as wallet funding.
           negativeButton("MPOS") {
               val fund = Intent(this@selectMposOrNQR, TransferBankSelection::class.java)
               fund.putExtra("transfer_type", TransferAmountEntry.TRANSACTION_TYPE.WITHDRAWAL)
               fund.putExtra("is Wallet Funding", true)
               startActivity(fund)
               overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
           }
       }.show()
   }



@SuppressLint("DefaultLocale")
fun String.capitalizeWords(): String = toLowerCase().split(" ").joinToString(" ") { it.capitalize()}


fun Context.appInstalledOrNot(url: String): Boolean {
    val packageManager = packageManager
    var app_installed: Boolean
    try {
        // getPackageInfo throws NameNotFoundException when the package is absent, which is how a
        // missing app is detected.
        packageManager.getPackageInfo(url, PackageManager.GET_ACTIVITIES)
        app_installed = true
    } catch (e: PackageManager.NameNotFoundException) {
        app_installed = false
    }

    return app_installed
}
