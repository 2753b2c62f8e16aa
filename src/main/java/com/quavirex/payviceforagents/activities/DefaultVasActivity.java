/*
 * Runs an electricity purchase flow as a chain of fragments: BillValueInputFragment collects
 * meter, amount and phone, PaymentOptionFragment picks how to pay, and AuthorizePinFragment takes
 * the PIN before the activity dispatches the purchase. Wallet purchases for most regions go to
 * per-region calls on payviceServices, whose handlers fill the shared statusObject and the receipt
 * strings toPrint and body_c, then notifyTransactionResult shows a StatusFragment. NQR, cash and
 * wallet purchases that bypass those calls go through ElectricityViewModel, whose LiveData
 * observers registered in onCreate open a summary screen or an error dialog. Card, mPOS and
 * Bluetooth steps leave through startActivityForResult and resume in onActivityResult. The
 * fragment callbacks must set product, amount, meter and phone fields before any pay path reads
 * them.
 */
package com.quavirex.payviceforagents.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.arch.lifecycle.LiveDataReactiveStreams;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.VasPurchaseProcessor;
import com.quavirex.payviceforagents.callbacks.OnPinInputFragmentInteractionListener;
import com.quavirex.payviceforagents.callbacks.OnPlanInputFragmentInteractionListener;
import com.quavirex.payviceforagents.callbacks.OnValueInputFragmentInteractionListener;
import com.quavirex.payviceforagents.commons.PinValue;
import com.quavirex.payviceforagents.commons.PlanValue;
import com.quavirex.payviceforagents.commons.Service;
import com.quavirex.payviceforagents.commons.StatusObject;
import com.quavirex.payviceforagents.data.domain.Result;
import com.quavirex.payviceforagents.data.source.local.dto.ConvertersKt;
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.data.source.local.entitiy.Beneficiary;
import com.quavirex.payviceforagents.data.source.local.entitiy.Card;
import com.quavirex.payviceforagents.external.MyCardEditActivity;
import com.quavirex.payviceforagents.fragments.AuthorizePinFragment;
import com.quavirex.payviceforagents.fragments.BillValueInputFragment;
import com.quavirex.payviceforagents.fragments.CvvCheckFragment;
import com.quavirex.payviceforagents.fragments.PaymentOptionFragment;
import com.quavirex.payviceforagents.fragments.SelectCardFragment;
import com.quavirex.payviceforagents.fragments.StatusFragment;
import com.quavirex.payviceforagents.dorvafen.MfVaspurchaseProcessor;
import com.quavirex.payviceforagents.network.PaymentMethod;
import com.quavirex.payviceforagents.network.Util;
import com.quavirex.payviceforagents.network.client.RetrofitClient;
import com.quavirex.payviceforagents.paymentprocessors.DebitCardProcessor;
import com.quavirex.payviceforagents.payviceservices.VasTransactionManager;
import com.quavirex.payviceforagents.pfm.generators.PfmJournalGenerator;
import com.quavirex.payviceforagents.print.PrintHelperKt;
import com.quavirex.payviceforagents.printer.BluetoothActivity;
import com.quavirex.payviceforagents.printer.BluetoothPrinter;
import com.quavirex.payviceforagents.securestorage.SecureStorage;
import com.quavirex.payviceforagents.util.EmailHandler;
import com.quavirex.payviceforagents.util.FunctionsKt;
import com.quavirex.payviceforagents.util.Helper;
import com.quavirex.payviceforagents.util.PaymentOption;
import com.quavirex.payviceforagents.util.PfmStateGenerator;
import com.quavirex.payviceforagents.util.SharedPreferenceUtils;
import com.quavirex.payviceforagents.util.StringUtils;
import com.quavirex.payviceforagents.util.VasServices;
import com.quavirex.payviceforagents.vas.electricity.ElectricityViewModel;
import com.quavirex.payviceforagents.vas.electricity.model.ElectricityModel;
import com.quavirex.payviceforagents.vas.vicebanking.model.Headers;
import com.quavirex.payviceforagents.vas.vicebanking.model.VasBody;
import com.quavirex.payviceforagents.vas.vicebanking.model.VasMainRequestModel;
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory;
import com.quavirex.payvicegamesdk.TamsResponse;
import com.quavirex.poslib.utils.AccountType;
import com.quavirex.poslib.utils.Utilities;
import com.lornetro.richard.payviceconnect.model.AbujaModel;
import com.lornetro.richard.payviceconnect.model.EkoModel;
import com.lornetro.richard.payviceconnect.model.EnuguModel;
import com.lornetro.richard.payviceconnect.model.IbadanModel;
import com.lornetro.richard.payviceconnect.model.IkejaModel;
import com.lornetro.richard.payviceconnect.model.Journal;
import com.lornetro.richard.payviceconnect.model.Pfm;
import com.lornetro.richard.payviceconnect.model.PortharcourtModel;
import com.lornetro.richard.payviceconnect.model.State;
import com.lornetro.richard.payviceconnect.wrapper.PayviceServices;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements every fragment callback interface the flow uses, so each step reports back here and
 * this class decides which fragment or payment path comes next.
 */
public class DefaultVasActivity extends BaseActivity
        implements PaymentOptionFragment.OnFragmentInteractionListener,
        SelectCardFragment.OnFragmentInteractionListener,
        CvvCheckFragment.OnFragmentInteractionListener,
        AuthorizePinFragment.OnFragmentInteractionListener,
        OnValueInputFragmentInteractionListener,
        OnPinInputFragmentInteractionListener,
        OnPlanInputFragmentInteractionListener {

    /**
     * Static so the LiveData observer in onCreate can read it as DefaultVasActivity.service; it
     * holds the SERVICE intent extra and each new instance's onCreate overwrites it.
     */
    static String service;
    /**
     * Replaced with the Helper.preparePin result in onAuthorizePinFragmentInteraction; every pay
     * path sends this field, so a path reached without that callback, such as MPOS, sends whatever
     * value it holds at that moment.
     */
    protected String userPin = "0000";
    protected int period;
    /**
     * The PIN and plan callbacks each set one of pinValue and planValue and clear the other, and
     * the value callback clears both, so getVasPaymentParams can tell which kind of purchase is in
     * progress.
     */
    protected PlanValue planValue;
    protected PinValue pinValue;
    protected int quantity;
    /**
     * Stored as plain digits because later steps parse it with Integer.parseInt, Long.valueOf and
     * Double.parseDouble; a currency sign, separator or decimal point makes the integer parsers
     * throw.
     */
    protected String amount;
    protected Service.Product product;
    Beneficiary beneficiary;
    ProgressDialog progressDialog;
    /**
     * Set only in loadFragment, so it holds the last fragment loaded; popBackStack does not change
     * it. The back and up handlers compare its simple class name with StatusFragment.
     */
    Fragment curentFragment;
    NumberFormat formatter;
    /**
     * Captured once in onCreate, so every receipt printed from this activity carries the time the
     * screen opened, not the time of the purchase.
     */
    String date;
    String meterNumber;
    String productCode;
    Activity context;
    String phone;
    String walletId;
    String clientReference;
    String meterName;
    String user;
    /*Bluetooth printer*/
    String body_c = "";
    String spaces = "";
    String spacesadd = "";
    String header = "";
    String footer = "";
    String footer2 = "";
    String itexString = "";
    String itexString2 = "";
    String itexPowered = "";
    String itexAddress = "";
    String itexWebsite = "";
    String itexPhone = "";
    String newline = "";
    String starline = "";
    String spaceString = "";
    /**
     * Shared result holder passed to StatusFragment. fundWithCard replaces it with a new instance,
     * but the region handlers write into the current instance, so any field a handler does not set
     * keeps its earlier value.
     */
    StatusObject statusObject = new StatusObject(false);
    /**
     * Field initialisers like this one run when the instance is constructed, before onCreate, so
     * these SecureStorage reads see whatever was stored before the activity started.
     */
    String wallet = SecureStorage.retrieve(Helper.TERMINAL_ID, "");
    String terminal = SecureStorage.retrieve(Helper.TERMINAL_ID, "");

    String userName = SecureStorage.retrieve(Helper.USER_ID, "");
    String password = SecureStorage.retrieve(Helper.PLAIN_PASSWORD, "");
    String channel = "ANDROID";
    String deviceID = SecureStorage.retrieve(Helper.TERMINAL_ID, "");
    // Payvice Service
    PayviceServices payviceServices = PayviceServices.getInstance(this);
    String userAccountId = SecureStorage.retrieve(Helper.TERMINAL_ID,"");
    String description = "Wallet funding for user: "+userId+" - "+userAccountId;
    /**
     * Only assigned here, so PaymentOptionFragment and the convenience parameter in
     * getVasPaymentParams both receive 0.
     */
    int convenienceFee = 0;
    /**
     * Decides what fundWithCard does on an approved card response: true goes on to pay for the
     * product with DEBIT_CARD, false reports a funded wallet. onAuthorizePinFragmentInteraction
     * sets it for each payment option.
     */
    boolean is_vas_card_payment = false;
    boolean is_bill_payment = false;
    String userID = SecureStorage.retrieve(Helper.USER_ID, "");
    String terminalID = SecureStorage.retrieve(Helper.TERMINAL_ID, "");
    /**
     * Read by onPrepareOptionsMenu; onAuthorizePinFragmentInteraction sets it to true and nothing
     * in this class sets it back to false.
     */
    boolean showPrintandCancle = false;
    /**
     * payWithMpos overwrites it with product.name and authorizePayment with product.proxyCode
     * before it goes into TransactionCoreDetails, so its initial value only lasts until one of
     * those runs.
     */
    String meterType = "prepaid";
    Toolbar toolbar ;
    String _service = "";
    VasTransactionManager transactionManager;
    public BluetoothPrinter bluetoothPrinter;
    /**
     * Holds the body of the last approved region purchase for the print menu item; it stays empty
     * until a region handler succeeds.
     */
    String toPrint = "";

    /**
     * Supplies the payment option LiveData and the payment response and error streams that the
     * observers in onCreate react to.
     */
    private ElectricityViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_vas);
        // Must follow setContentView, because loadUI looks up R.id.toolbar in the inflated layout
        // and hands it to setSupportActionBar.
        loadUI();
        service = getIntent().getStringExtra("SERVICE");

        // Read later by onCreateOptionsMenu to hide the first menu item for the USER type.
        user = SecureStorage.retrieve(Helper.USERTYPE, "");
        context = this;
        /*Initialising printer instance*/
        bluetoothPrinter = new BluetoothPrinter(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("");
        progressDialog.setTitle(null);
        // The pattern yields a 19-character string; receipts append space(19 + 6), and space(25)
        // gives 32 - 25 = 7 spaces, filling one printer line.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date = (df.format(Calendar.getInstance().getTime()));

        formatter = NumberFormat.getCurrencyInstance(Locale.ENGLISH);

        progressDialog.setIndeterminate(true);
        // Replaces the field initialiser's value with the one stored under the "terminalID" key;
        // this is the terminalID sent by the Portharcourt request and by getVasPaymentParams.
        terminalID = SecureStorage.retrieve("terminalID", "");
        walletId = SecureStorage.retrieve(Helper.TERMINAL_ID, "");

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        // The session key becomes the client reference for the Portharcourt, Ibadan, Enugu and Eko
        // requests; the Ikeja request calls MyApplication.getSessionKey() again itself.
        clientReference = MyApplication.getSessionKey();

        // Each text plus space of its length fills whole 32-column lines: this text is 24
        // characters, so space(24) adds 8. The 39-character address falls in the 32–64 band and
        // gets 64 - 39 = 25 spaces, two full lines.
        itexString = "Example Payment Services" + space(24);
        itexString2 = "www.vendor.example" + space(18);
        itexAddress = "1 Sample Avenue, Example District, City" + space(39);
        itexPowered = "POWERED BY ACME(1.0.15) ";
        itexWebsite = "www.vendor.example";
        itexPhone = "0700-0000-0000";
        // Three spaces plus space(3), which is 29 more, make 32 spaces, one blank printer line.
        newline = "   " + space(3);
        // spaceadd(7) returns (32 - 7) / 2 = 12 spaces, and the address already ends on a line
        // boundary, so newline adds one blank line after it.
        header = spaceadd(7) + "PAYVICE " + spaceadd(7) + itexAddress + newline;
        // spaceadd(14) is (32 - 14) / 2 = 9, so 9 spaces, 14 stars and 9 spaces make one centred
        // 32-column line.
        starline = spaceadd(14) + "**************" + spaceadd(14);
        // The powered-by text is 24 characters long, so spaceadd(24) = 4 on each side gives a
        // centred 32-column line after the blank newline.
        footer = newline + spaceadd(itexPowered.length()) + itexPowered.toUpperCase() + spaceadd(itexPowered.length());
        // The website text has 18 characters, giving 7 + 18 + 7 = 32, and the phone text has 14,
        // giving 9 + 14 + 9 = 32, so each sits centred on its own line.
        footer2 = spaceadd(itexWebsite.length()) + itexWebsite + spaceadd(itexWebsite.length()) + spaceadd(itexPhone.length()) + itexPhone + spaceadd(itexPhone.length());

        // The factory receives the Application, and ViewModelProviders ties the view model to this
        // activity, so the same instance is returned after a configuration change.
        viewModel = ViewModelProviders.of(this, new ViewModelFactory(getApplication())).get(ElectricityViewModel.class);
        // Both error streams dismiss the spinner shown by authorizePayment before showing a
        // dialog; without the dismiss the non-cancelable dialog would stay over the error.
        viewModel.getLPaymentException().observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged( @Nullable Throwable throwable ) {
                dismissProgressDialog();
                displayError(throwable);
            }
        });
        viewModel.getErrorWatcher().observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged( @Nullable Throwable throwable ) {
                dismissProgressDialog();
                displayError(throwable);
            }
        });
        // A successful view-model payment dismisses the spinner and opens the summary screen; if
        // launching that screen throws, the throwable is shown as an error dialog instead.
        viewModel.getLPaymentResponse().observe(this, new Observer<AllTransactionResponse>() {
            @Override
            public void onChanged( @Nullable AllTransactionResponse response ) {
                String name = VasServices.SERVICES.get(DefaultVasActivity.service).name;
                try {
                    dismissProgressDialog();
                    movetoResultScreen(response);
                } catch (Throwable e) {
                    dismissProgressDialog();
                    displayError(e);
                }
            }
        });
        // Only on a fresh start; after recreation the fragment manager restores its back stack,
        // and loading here again would stack a second input fragment. curentFragment stays null in
        // that case until the next loadFragment.
        if (savedInstanceState == null) loadFragment(BillValueInputFragment.Companion.newInstance(service));
    }

    public void movetoResultScreen( AllTransactionResponse response ) {
              // Hands the whole response to PrintHelperKt.lunchSummaryActivity with two true
              // flags; the view-model observer calls this for NQR, cash and wallet results that go
              // through authorizePayment and for mPOS results routed through onActivityResult.
              PrintHelperKt.lunchSummaryActivity(this,response,true,true);
    }

    public void displayError( Throwable throwable )
    {
        // RetrofitClient.getUserFriendlyException turns the raw throwable into one whose message
        // is fit for the dialog body.
        Helper.showInfoDialog(this, "Error", RetrofitClient.getUserFriendlyException(throwable).getMessage());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.default_activity_menu, menu);
        // The comparison ignores case, so any capitalisation of USER hides the first item of
        // default_activity_menu.
        if ( user.equalsIgnoreCase("USER") )
            menu.getItem(0).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    void loadUI() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must come before getSupportActionBar, which returns the toolbar set here.
        setSupportActionBar(toolbar);

        // display the back navigation by default
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu ) {

        // print and cancel are only shown once a payment has been authorized
        if(!showPrintandCancle){
            menu.findItem(R.id.action_print2).setVisible(false);
            menu.findItem(R.id.action_cancel).setVisible(false);
        }else{
            menu.findItem(R.id.action_print2).setVisible(true);
            menu.findItem(R.id.action_cancel).setVisible(true);

        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Every branch returns true, so the superclass never handles these items.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        int id = item.getItemId();
        if ( id == android.R.id.home ) {
            try {
                // Once StatusFragment has been loaded, up closes the activity instead of going
                // back into the payment steps; with one or no entry left it navigates to the
                // parent, and any throwable, such as curentFragment being null after recreation,
                // finishes the activity.
                if ( curentFragment.getClass().getSimpleName().trim().equals("StatusFragment") ) {
                    finish();
                } else if ( fm.getBackStackEntryCount() > 1 ) {
                    fm.popBackStack();
                } else
                    NavUtils.navigateUpFromSameTask(this);
            } catch (Throwable e) {
                finish();
            }
        }

        if (id == R.id.action_cancel) {
            finish();
        }
        // Sends the receipt pieces in order: header, body, message line, spacer, footer and
        // website/phone line, then two blank lines. Each printContent call starts Bluetooth
        // instead of printing while no device is connected, and any exception here is swallowed.
        if (id == R.id.action_print2) {
            try {
                printContent(header);
                printContent(toPrint);
                printContent(body_c);
                printContent(spaceString);
                printContent(footer);
                printContent(footer2);

                printContent(newline);printContent(newline);
                // Stops the printer service after the job only if Bluetooth is still connected.
                if (bluetoothPrinter.isBluetoothConnected())
                bluetoothPrinter.mPrinterService.stop();
            }catch (Exception e){

            }
        }

        return true;
    }

    @Override
    public void loadFragment( Fragment fragment ) {
        // Each step replaces the container and is added to the back stack under its simple class
        // name, so Back returns to the previous step instead of leaving the activity.
        ft = fm.beginTransaction();
        curentFragment = fragment;
        ft.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        try {
            // Same rule as the up button: finish after StatusFragment, pop while more than one
            // entry remains, otherwise go to the parent; any throwable finishes.
            if ( curentFragment.getClass().getSimpleName().trim().equals("StatusFragment") ) {
                finish();
            } else if ( fm.getBackStackEntryCount() > 1 ) {
                fm.popBackStack();
            } else
                NavUtils.navigateUpFromSameTask(this);
        } catch (Throwable e) {
            finish();
        }
    }

    @Override
    public void onPinInputFragmentInteraction( Service.Product product, PinValue pinValue, int quantity ) {
        this.pinValue = pinValue;
        this.product = product;
        this.quantity = quantity;

        // determine amount
        int temp = quantity * pinValue.value;
        amount = temp + "";

        // A PIN purchase has no real recipient, so a placeholder beneficiary is stored for later
        // code that reads beneficiary.
        beneficiary = new Beneficiary("", "None", "");
        planValue = null;

        // PIN and plan purchases skip PaymentOptionFragment, so they reach
        // onAuthorizePinFragmentInteraction with whatever payment option the view model already
        // holds.
        loadFragment(new AuthorizePinFragment());
    }

    @Override
    public void onPlanInputFragmentInteraction( Service.Product product, Beneficiary beneficiary, PlanValue planValue, int period ) {

        this.product = product;
        this.planValue = planValue;
        this.period = period;

        // determine amount
        int temp = period * planValue.value;
        amount = temp + "";

        this.beneficiary = beneficiary;
        pinValue = null;

        loadFragment(new AuthorizePinFragment());
    }

    @Override
    public void onValueInputFragmentInteraction( Service.Product product, String amount, Beneficiary beneficiary,String phone,String productCode,String meterNumber,String meterName) {
            this.product = product;
            // Strips the naira sign and commas, so "₦1,500" becomes "1500"; Integer.parseInt below
            // needs whole digits, so "1,500.00" would throw NumberFormatException.
            this.amount = amount.replaceAll("₦","").replaceAll(",","").trim();
            this.beneficiary = beneficiary;
            this.meterNumber = meterNumber;
            // A null productCode keeps the code from an earlier call instead of clearing it.
            if(productCode!=null)
            this.productCode = productCode;
            this.phone = phone;
            this.meterName = meterName;

            pinValue = null;
            planValue = null;
            // The payment option screen gets the amount as an int together with the fee, which is
            // 0 here.
            loadFragment(PaymentOptionFragment.getInstance(beneficiary, Integer.parseInt(this.amount), convenienceFee));

    }

    @Override
    public void onAuthorizePinFragmentInteraction( String pin ) {

        // Stored before dispatch because every pay path below reads userPin.
        userPin = Helper.preparePin(pin);
        invalidateOptionsMenu();
        showPrintandCancle = true;
        // The option must already have been set by onPaymentOptionFragmentInteraction; switching
        // on a null enum throws NullPointerException, and options without a case here do nothing.
        switch (viewModel.getPaymentOption().getValue()) {

            case WALLET:
                // pay
                is_vas_card_payment = false;
                pay(service, PaymentOption.WALLET);
                break;
            // Shows Helper's default message and starts no payment.
            case BANK_ACCOUNT:
                Helper.showDefaultMessage(this);
                break;
            // The linked-card path continues in SelectCardFragment, then
            // onLinkedFragmentInteraction, CvvCheckFragment, onCardPinInteraction and finally
            // fundWithCard.
            case LINKED_CARD:
                is_vas_card_payment = true;

                // retrieve cards
                loadFragment(new SelectCardFragment());
                break;
            // The card form returns under request code 1001, where onActivityResult builds a Card
            // and opens the CVV step, joining the linked-card path.
            case DEBIT_CARD:
                is_vas_card_payment = true;
                // not linked, should show form to fill card details
                Intent intent = new Intent(getApplicationContext(), MyCardEditActivity.class);
                startActivityForResult(intent, 1001);
                break;
            case NQR:
                is_vas_card_payment = false;
                pay(service, PaymentOption.NQR);
                break;
        }

    }

    @Override
    public void onPaymentOptionFragmentInteraction( PaymentOption paymentOption ) {
        Log.e("paymentOption...............",paymentOption.name());
        // Stores MPOS and then the chosen option, so the LiveData ends up holding the option the
        // user picked.
        viewModel.getPaymentOption().setValue(PaymentOption.MPOS);
        viewModel.getPaymentOption().setValue(paymentOption);
        // MPOS skips the PIN fragment, so payWithMpos puts whatever userPin holds into its
        // request.
        if (PaymentOption.MPOS == paymentOption) {
            payWithMpos(service);
            return;
        }

        loadFragment(new AuthorizePinFragment());
    }

    @Override
    public void onLinkedFragmentInteraction( final Card card ) {

        loadFragment(CvvCheckFragment.newInstance(card));
    }

    @Override
    public void onCardPinInteraction( final Card card, String cardPin ) {
        // Stores the PIN on the card object itself, which fundWithCard later passes to
        // payWithLinkedCard.
        card.pin = cardPin;

        // Without connectivity nothing happens and no message is shown; the user stays on the CVV
        // step.
        if (Helper.hasInternetConnectivity(this)) {

            // The charge runs only after confirmation; cancel just closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle("Process Transaction")
                    .setMessage("Proceed with transaction?")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick( DialogInterface dialog, int which ) {

                            fundWithCard(card);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();

        }


    }

    void fundWithCard( Card card ) {
        // A fresh status object replaces the shared one, so fields left by an earlier purchase do
        // not carry over into this card result.
        statusObject = new StatusObject(false);
        statusObject.setStatusAmount(Double.parseDouble(amount));


        // The processor receives the prepared userPin along with this activity.
        DebitCardProcessor cardProcessor = new DebitCardProcessor(this, userPin);
        Flowable<TamsResponse> fundObservable = cardProcessor.getResponse()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        // LiveDataReactiveStreams ties the subscription to this activity's lifecycle, so responses
        // arriving while it is not active are held until it is; the observer is attached before
        // payWithLinkedCard starts the charge.
        LiveDataReactiveStreams.fromPublisher(fundObservable).observe(this, new Observer<TamsResponse>() {
            @Override
            public void onChanged( @Nullable TamsResponse tamsResponse ) {
                // An approved charge either reports a funded wallet or goes on to buy the product
                // with DEBIT_CARD; pay with that tag routes to authorizePayment, which sends the
                // purchase as cash.
                if ( tamsResponse.getResult() == TamsResponse.Status.APPROVED ) {
                    if (!is_vas_card_payment) {
                        statusObject.setStatus(true);
                        statusObject.statusReason = "Wallet has been funded";
                        is_vas_card_payment = false;
                        notifyTransactionResult();
                    } else {
                        // shift to payment.... authorize payment
                        pay(product.name, PaymentOption.DEBIT_CARD);
                    }
                } else {
                    // handle and show error
                    statusObject.statusReason = tamsResponse.getMessage();
                    notifyTransactionResult();
                }
            }

        });

        // The amount is truncated to whole units, for example "1500.75" becomes 1500.
        cardProcessor.payWithLinkedCard((int) Double.parseDouble(amount), card);

    }

    void notifyTransactionResult() {
        // Logs the whole status object as JSON, mails a notification only for approved results,
        // then shows StatusFragment for both outcomes.
        Gson gson = new Gson();
        String statusObjectToPrint = gson.toJson(statusObject);
        Log.i("dbgStatusObject", statusObjectToPrint);
        if (statusObject.statusIsApproved()) {
            EmailHandler.sendNotificationMail(this, statusObject);
        }
        showStatusResult();
    }

    void pay( String service, PaymentOption payTag ) {
        // Logs and records the service name, but routing depends only on payTag and product.
        Log.d("Feature...............", service);
        _service = service;
        // The legacy per-DISCO API pays the wallet purchases of these DISCOs; Ikeja and Eko prepaid
        // tokens (token lists, see ikejaToken) and the other options go through the v1 API.
        String disco = payTag == PaymentOption.WALLET ? product.name.split(" ")[0] : "";
        // matches needs the whole string to equal Ikeja or Eko, so only those two regions with
        // proxyCode "prepaid" are sent to the default branch.
        if (disco.matches("Ikeja|Eko") && "prepaid".equals(product.proxyCode)) disco = "";
        switch (disco) {
            case "Abuja": authorizeAbujaPayment(); break;
            case "Portharcourt": authorizePortharcourtPayment(); break;
            case "Ibadan": authorizeIbadanPayment(); break;
            case "Ikeja": authorizeIkejaPayment(); break;
            case "Enugu": authorizeEnuguPayment(); break;
            case "Eko": authorizeEkoPayment(); break;
            default: authorizePayment(payTag);
        }
    }

    private void payWithMpos( String service ) {

        String ref_code = "";
        Intent intent;
        String termId = SecureStorage.retrieve(Helper.VIRTUAL_TID, "");
        String mWalletId = SharedPreferenceUtils.INSTANCE.getPayviceWalletId(this);
        String termType = SecureStorage.retrieve("termType","");

        // The terminal type picks the processor activity and the prefix of the reference code;
        // both codes join the prefix, wallet id, service and terminal id with tildes.
        if (termType.equals("newland")) {
            ref_code = "NEWLAND-MPOS~" + mWalletId + "~Eletricity~" + termId;
            intent = new Intent(this, VasPurchaseProcessor.class);

        } else {
            // Ref code format: DORVAFEN-MPOS~walletId~service~terminalId
            ref_code = "DORVAFEN-MPOS~" + mWalletId + "~Electricity~" + termId;
            intent = new Intent(this, MfVaspurchaseProcessor.class);

        }
        /**
         * ELECTRICITY PAYMENT REQUEST MODEL
         */
        ElectricityModel.PaymentRequest paymentRequest = new ElectricityModel.PaymentRequest(product.requestCode,productCode,"card",phone,userPin,"1.6.1",
                PfmStateGenerator.getLocation(context), SecureStorage.retrieve(Helper.IMEI, ""),StringUtils.getClientRef(this, ""));

        /**
         * VAS Header
         */
        Headers headers = new Headers(MyApplication.getToken(),Util.encode(new Gson().toJson(paymentRequest)), Helper.getContentType());
        /**
         * VAS BODY
         */
        VasBody vasBody = new VasBody(paymentRequest,headers,RetrofitClient.getBaseUrl() + "v1/vas/electricity/payment","journalMeantToBeReplacedInPostLibHostLib","POST",termId);
        /**
         * VAS Main request MODEL
         */
        VasMainRequestModel vasMainRequestModel = new VasMainRequestModel(vasBody);
        // For mPOS the product name, not its proxyCode, goes into TransactionCoreDetails as the
        // meter type.
        meterType= product.name;
        TransactionCoreDetails coreVas = new TransactionCoreDetails(amount,meterName,meterNumber,phone,meterType, 0L,"","",PaymentMethod.CARD.getPaymentMethod(),"N/A","N/A");
        intent.putExtra("account_type", AccountType.DEFAULT_UNSPECIFIED);
        intent.putExtra("Ref_Code", ref_code);
        // amount in minor units
        int base = 100;
        // Amount goes in minor units: "1500" becomes 150000. Long.valueOf throws on a decimal such
        // as "1500.00", so amount must be whole digits here.
        long okValue = Long.valueOf(amount)*base;
        Log.d("okValue",String.valueOf(okValue));
        intent.putExtra("transaction_amount", okValue);
        intent.putExtra("additional_amount", 0L);
        intent.putExtra("vas_transaction",new Gson().toJson(vasMainRequestModel));
        // FLAG_ACTIVITY_CLEAR_TOP means that if the processor activity is already in the task, the
        // activities above it are cleared and it is brought forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("core_details", coreVas);
        // The result returns under request code 2001, where onActivityResult passes it to the view
        // model's response and error holders.
        startActivityForResult(intent, 2001);
    }

    private void authorizePayment( PaymentOption paymentOption ) {

        // Without connectivity the method returns silently, with no dialog and no change of
        // screen.
        if (Utilities.hasInternetConnectivity(this)) {
           meterType = product.proxyCode;
            Log.e("paymentOption",paymentOption.name());
                // NQR builds the payment details through the view model and hands them to
                // FunctionsKt.generateNqr; no spinner is shown and the observers in onCreate are
                // not involved at this point.
                if (paymentOption == PaymentOption.NQR) {
                    TransactionCoreDetails coreVas = new TransactionCoreDetails(amount,meterName,meterNumber,phone,meterType, 0L,"","",PaymentMethod.NQR.getPaymentMethod(),"N/A","N/A");
                    Pair<Object, TransactionCoreDetails> result = viewModel.electricityDetails(product.requestCode,productCode,phone, PaymentOption.NQR.name(), userPin,coreVas);
                    FunctionsKt.generateNqr(this, amount, result, "ELECTRICITY","ELECTRICITY", null);
                } else {
                    // Every option other than NQR, including WALLET for regions pay does not route
                    // and DEBIT_CARD after an approved charge, is sent here with method "cash" and
                    // PaymentMethod.CASH.
                    TransactionCoreDetails coreVas = new TransactionCoreDetails(amount,meterName,meterNumber,phone,meterType, 0L,"","",PaymentMethod.CASH.getPaymentMethod(),"N/A","N/A");
                    showProgressDialog("Making Payment...", false);
                    // The result arrives through the LiveData observers in onCreate, which dismiss
                    // the spinner shown just above.
                    viewModel.makePayment(product.requestCode,productCode, phone, "cash", userPin,coreVas);
                }


        }
    }
    /**
     * Builds the token text for a receipt: an empty token gives "". Only for the Ikeja prepaid
     * token product is the JSON token list parsed, and each complete description/token pair
     * replaces the text before it, so with pairs 1 and 3 present only pair 3 remains.
     */
    private String ikejaToken (ElectricityModel.PaymentResponse response, String vasType){
        String token = "";
        if(!response.getData().getToken().isEmpty()) {
            token = "TOKEN: " + response.getData().getToken() + "\n\n";
            if(vasType.equals("Ikeja Electric Prepaid Token")) {
                ElectricityModel.TokenList tokens = new Gson().fromJson(response.getData().getTokenList(), ElectricityModel.TokenList.class);
                if (tokens != null) {
                    if(tokens.getToken1() != null && tokens.getToken1_desc() != null ) {
                        token = tokens.getToken1_desc() + "\n\n";
                        token += "TOKEN: " + tokens.getToken1()+ "\n\n";
                    }
                    if(tokens.getToken2() != null && tokens.getToken2_desc() != null) {
                        token = tokens.getToken2_desc() + "\n\n";
                        token += "TOKEN: " + tokens.getToken2()+ "\n\n";
                    }
                    if(tokens.getToken3() != null && tokens.getToken3_desc() != null) {
                        token = tokens.getToken3_desc() + "\n\n";
                        token += "TOKEN: " + tokens.getToken3()+ "\n\n";
                    }
                } else
                    token = "TOKEN: " + response.getData().getToken() + "\n\n";
            }else
                token = "TOKEN: " + response.getData().getToken() + "\n\n";
        }
        return token;
    }

    private void authorizeAbujaPayment() {
        // "0" and "2" are the request's meter type codes for prepaid and postpaid, and requestType
        // is sent as "1" in both cases.
        String meterType = "0";
        String requestType = "1";
        if (product.name.equals("Abuja Eletric Postpaid"))
            meterType = "2";
        showProgressDialog("Making Purchase...", false);

        AbujaModel.PurchaseDetails abujaDetails = new AbujaModel.PurchaseDetails(wallet, userName, requestType, meterType, meterNumber,Service.Type.ANDROID.toString(),
                phone, amount, productCode, userPin,"cash",getPfmData());
        Observable<AbujaModel.PurchaseResponse> abujaPayResponse = payviceServices.abujaPayBill(abujaDetails);
        // The anonymous observer can only capture effectively final locals, and meterType is
        // reassigned above, so a final copy is captured instead.
        String finalMeterType = meterType;
        Log.i("dbgTest1", "dbgTest1");
        abujaPayResponse
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<AbujaModel.PurchaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AbujaModel.PurchaseResponse abujaPayResponse) {
                        dismissProgressDialog();
                        Log.i("dbgTest2", "dbgTest2");
                        // A missing beneficiary is shown as "Self" on the status screen.
                        if (beneficiary != null)
                            statusObject.statusRecipient = beneficiary.getDisplayInfo();
                        else
                            statusObject.statusRecipient = "Self";
                        statusObject.statusService = product.name;
                        Log.i("dbgTest3", "dbgTest3");
                        if (!abujaPayResponse.getError()) {
                            Log.i("dbgTest1", "dbgTest1");
                            // Receipt layout: spaceadd(5) is 13 spaces before the region name and
                            // spaceadd(8) is 12 before APPROVED. For amount "1500", spaceadd(5)
                            // pads both sides of "N1500.0", since Double.parseDouble prints one
                            // decimal.
                            toPrint = spaceadd(5) +"ABUJA" + "\n"+
                                    spaceadd(8) +"APPROVED" + "\nWID: " + walletId + "\n\nMETER NO: " + abujaPayResponse.getAccount() + "\n\nNAME: " + abujaPayResponse.getName() + "\n\nREF: " +
                                    abujaPayResponse.getReference() + "\n\nPAYMENT PLAN: "+abujaPayResponse.getType()+"\n\nTARIFF: "+abujaPayResponse.getTariff()+"\n\nADDRESS: "+abujaPayResponse.getAddress()+"\n\nTRANSACTION ID: "+abujaPayResponse.getTransactionID()+"\n\nDATE: " + date+
                                    space(date.length() + 6) + newline + starline +
                                    spaceadd(amount.length() + 1) +  "N"+ Double.parseDouble(amount) + spaceadd(amount.length() + 1);
                            body_c = starline + abujaPayResponse.getMessage().toUpperCase() + space(abujaPayResponse.getMessage().length());
                            // The reported amount paid is divided by 100 for display, so "150000"
                            // is shown as 1500.0.
                            double amountPaid = Double.parseDouble(abujaPayResponse.getAmountPaid());
                            amountPaid = amountPaid/100;
                            statusObject.statusReason = abujaPayResponse.getDescription() + "\n \n Name :" + abujaPayResponse.getMessage() + "\n \nAccount : " + abujaPayResponse.getAccount() +
                                    "\n \nAccountType : " + abujaPayResponse.getType() + "\n \nAmount Paid (NGN) : \u20A6" + amountPaid + "\n \nUnits : \u20A6" + abujaPayResponse.getUnits() +
                                    "\n \n Transaction Id : "+abujaPayResponse.getTransactionID();
                            // Prepaid ("0") replaces the postpaid text with a version that carries
                            // the token in both the status reason and the receipt.
                            if (finalMeterType.equals("0")) {
                                statusObject.statusReason = abujaPayResponse.getDescription() + "\n \n Name :" + abujaPayResponse.getMessage() + "\n \nAccount : " + abujaPayResponse.getAccount() +
                                        "\n \nAccountType : " + abujaPayResponse.getType() + "\n \nAmount Paid (NGN) : \u20A6" + amountPaid + "\n \nToken : " + abujaPayResponse.getToken() +
                                        "\n ";
                                toPrint = spaceadd(5) +"ABUJA" + "\n"+
                                        spaceadd(8) +"APPROVED" + "\nWID: " + walletId + "\nMETER NO: " + abujaPayResponse.getAccount() + "\n\nNAME: " + abujaPayResponse.getName() + "\n\nREF: "+
                                        abujaPayResponse.getReference() + "\n\nTOKEN: " + abujaPayResponse.getToken() + "\n\nPAYMENT PLAN: "+abujaPayResponse.getType()+"\n\nTARIFF: "+abujaPayResponse.getTariff()+"\n\nADDRESS: "+abujaPayResponse.getAddress()+
                                        "\n\nTRANSACTION ID: "+abujaPayResponse.getTransactionID()+"\n\nDATE: " + date+space(date.length() + 6) + newline + starline +
                                        spaceadd(amount.length() + 1) + "N"+Double.parseDouble(amount) + spaceadd(amount.length() + 1);
                                body_c = starline + abujaPayResponse.getMessage().toUpperCase() + space(abujaPayResponse.getMessage().length());
                            }


                        } else {
                            statusObject.statusReason = abujaPayResponse.getDescription();
                        }
                        Log.i("dbgTestBError", "dbgTestBError");
                        // The status is the negation of the response's error flag, set after the
                        // reason text so both reach StatusFragment together.
                        statusObject.setStatus(!abujaPayResponse.getError());
                        Log.i("dbgTestBNT", "dbgTestBNT");
                        notifyTransactionResult();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("dbgTestError", "dbgTestError");
                        statusObject.statusReason = e.getMessage();
                        e.printStackTrace();
                        dismissProgressDialog();
                        notifyTransactionResult();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    private void authorizePortharcourtPayment() {
        String type = "prepaid";
        if ("Portharcourt Eletric Postpaid".equals(product.name))
            type = "postpaid";
        showProgressDialog("Making Purchase...", false);
        // Unlike the Abuja request, this one also sends the terminal id, password, meter name and
        // client reference.
        PortharcourtModel.purchaseDetails phcPayDetails = new PortharcourtModel.purchaseDetails(terminalID, wallet, userName, password,userPin,
                type, Service.Type.ANDROID.toString(), meterNumber, amount, phone, productCode, meterName,"cash",
                clientReference,getPfmData());
        Observable<PortharcourtModel.purchaseResponse> portharcourtPayResponse = payviceServices.portharcourtPayBill(phcPayDetails);
        // Copied into a final local so the anonymous observer can capture it; type is reassigned
        // above.
        String finalType = type;
        portharcourtPayResponse
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<PortharcourtModel.purchaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PortharcourtModel.purchaseResponse PHCPayResponse) {
                        dismissProgressDialog();
                        Log.d("Portharcourt Response :", new Gson().toJson(PHCPayResponse, PortharcourtModel.purchaseResponse.class));

                        Log.d("Portharcourt Response :", new Gson().toJson(PHCPayResponse));
                        if (beneficiary != null)
                            statusObject.statusRecipient = beneficiary.getDisplayInfo();
                        else
                            statusObject.statusRecipient = "Self";
                        statusObject.statusService = product.name;
                        if(!PHCPayResponse.getError()) {
                            toPrint = spaceadd(12) +"PORTHARCOURT" + "\n"+
                                    spaceadd(8) +"APPROVED" + "\nWID: " + walletId + "\nMETER NO: " + PHCPayResponse.getAccount() + "\nNAME: " + PHCPayResponse.getName() + "\nREF: " +
                                    PHCPayResponse.getReference() + "\nPAYMENT PLAN: "+PHCPayResponse.getType()+"\nARREARS: "+PHCPayResponse.getArrears()+"\nADDRESS: "+PHCPayResponse.getAddress()+"\nTRANSACTION ID: "+PHCPayResponse.getTransactionID()+"\nDATE: " + date+
                                    space(date.length() + 6) + newline + starline +
                                    spaceadd(amount.length() + 1) +  "N"+ Double.parseDouble(amount) + spaceadd(amount.length() + 1);
                            body_c = starline+ PHCPayResponse.getMessage().toUpperCase() + space(PHCPayResponse.getMessage().length());
                            // Reads the first entry of the details list for the energy value, so
                            // the response must hold at least one entry; the prepaid text below
                            // also reads a second entry for VAT.
                            statusObject.statusReason = PHCPayResponse.getDescription() + "\n \n Name :" + PHCPayResponse.getName() + "\n \nAccount : " + PHCPayResponse.getAccount() +
                                    "\n \nAccountType : " + PHCPayResponse.getType() + "\n \nUnit Value : " + PHCPayResponse.getUnit_value() + "\n \nAmount : \u20A6" + PHCPayResponse.getAmount()+
                                    "\n \nEnergy Value (NGN) : \u20A6" + PHCPayResponse.getDetails().get(0).getAMOUNT() +"\n \n Date :" +PHCPayResponse.getPaymentDate() +
                                    "\n \n Transaction Id : "+PHCPayResponse.getTransactionID();
                            // Prepaid receipts add the token and the VAT line; postpaid keeps the
                            // text built above.
                            if (finalType.equals("prepaid")) {
                                statusObject.statusReason = PHCPayResponse.getDescription() +"\n \n Name :" + PHCPayResponse.getName() + "\n \nAccount : " + PHCPayResponse.getAccount() +
                                        "\n \nAccountType : " + PHCPayResponse.getType() + "\n \nUnit Value : " + PHCPayResponse.getUnit_value() + "\n \nAmount : \u20A6" + PHCPayResponse.getAmount()+
                                        "\n \nEnergy Value (NGN) : \u20A6" + PHCPayResponse.getDetails().get(0).getAMOUNT() +
                                        "\n \nVAT(NGN) : \u20A6" + PHCPayResponse.getDetails().get(1).getAMOUNT() +"\n \n Date :" +PHCPayResponse.getPaymentDate() +"\n \nToken : "+ PHCPayResponse.getToken() +
                                        "\n \n Transaction Id : "+PHCPayResponse.getTransactionID();
                                toPrint = spaceadd(12) +"PORTHARCOURT" + "\n"+
                                        spaceadd(8) +"APPROVED" + "\nWID: " + walletId + "\nMETER NO: " + PHCPayResponse.getAccount() + "\nNAME: " + PHCPayResponse.getName() + "\nREF: " +
                                        PHCPayResponse.getReference() + "\nPAYMENT PLAN: "+PHCPayResponse.getType()+"\nARREARS: "+PHCPayResponse.getArrears()+ "\nTOKEN: " +
                                        PHCPayResponse.getToken() +"\nADDRESS: "+PHCPayResponse.getAddress()+"\nTRANSACTION ID: "+PHCPayResponse.getTransactionID()+"\nDATE: " + date+
                                        space(date.length() + 6) + newline + starline +
                                        spaceadd(amount.length() + 1) +  "N"+ Double.parseDouble(amount) + spaceadd(amount.length() + 1);
                                body_c = starline+ PHCPayResponse.getMessage().toUpperCase() + space(PHCPayResponse.getMessage().length());
                            }
                        }
                        else
                        {
                            statusObject.statusReason = PHCPayResponse.getDescription();
                        }
                        statusObject.setStatus(!PHCPayResponse.getError());
                        notifyTransactionResult();

                    }

                    @Override
                    public void onError(Throwable e) {
                        statusObject.statusReason = e.getMessage();
                        dismissProgressDialog();
                        // Logs the error reason as JSON before the status screen is shown.
                        Log.d("Portharcourt Response :", new Gson().toJson( statusObject.statusReason));
                        notifyTransactionResult();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    private void authorizeIbadanPayment() {
        String type = "prepaid";
        if ("Ibadan Eletric Postpaid".equals(product.name))
            type = "postpaid";
        showProgressDialog("Making Purchase..", false);

        // The request carries the wallet, credentials, plan type, meter and amount, the phone,
        // product code and meter name, and the PFM data built by getPfmData.
        IbadanModel.IbPayRequest ibadanPayDetails = new IbadanModel.IbPayRequest(wallet, userName, password,userPin,
                type, Service.Type.ANDROID.toString(), meterNumber, amount, phone, productCode, meterName,"cash",
                clientReference, getPfmData());
        Observable<IbadanModel.IbPayResponse> ibadanPayResponse = payviceServices.ibadanPayBill(ibadanPayDetails);
        String finalType = type;
        ibadanPayResponse
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<IbadanModel.IbPayResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(IbadanModel.IbPayResponse ibadanPayResponse) {
                        dismissProgressDialog();
                        if(!ibadanPayResponse.getError()) {
                            // The postpaid receipt hardcodes "Postpaid" as the plan, while the
                            // prepaid version below hardcodes "Prepaid" and adds the token.
                            toPrint = spaceadd(6) +"IBADAN" + "\n"+
                                    spaceadd(8) +"APPROVED" + "\nWID: " + walletId + "\nNAME: " + ibadanPayResponse.getName() + "\nREF: " +
                                    ibadanPayResponse.getReference() + "\nPAYMENT PLAN: Postpaid" + "\nTRANSACTION ID: "+ibadanPayResponse.getTransactionID()+"\nDATE: " + date +
                                    space(date.length() + 6) + newline + starline +
                                    spaceadd(amount.length() + 1) +  "N"+ Double.parseDouble(amount) + spaceadd(amount.length() + 1);
                            body_c = starline+ ibadanPayResponse.getMessage().toUpperCase() + space(ibadanPayResponse.getMessage().length());
                            // The postpaid reason shows the entered amount and the kWh value from
                            // the token details; the prepaid version below shows the token and the
                            // amount from the token details instead.
                            statusObject.statusReason = "\n \n Name :"+ibadanPayResponse.getName() + "\n \nAccount : "+ibadanPayResponse.getAccount()+
                                    "\n \nAccountType : "+ibadanPayResponse.getType()+"\n \nUnit Value : "+ibadanPayResponse.getTokenDetailsKWH()+
                                    "\n \nAmount : \u20A6" + String.valueOf(Double.parseDouble(amount))+ "\n \n Transaction Id : "+ibadanPayResponse.getTransactionID();
                            if (finalType == "prepaid") {
                                statusObject.statusReason = "\n \n Name :"+ibadanPayResponse.getName() + "\n \nAccount : "+ibadanPayResponse.getAccount()+
                                        "\n \nAccountType : "+ibadanPayResponse.getType()+"\n \nToken : "+ibadanPayResponse.getToken()+
                                        "\n \nUnit Value : "+ibadanPayResponse.getUnit_value() +"\n \nAmount : \u20A6" + ibadanPayResponse.getTokenDetailsAmount()+ "\n \n Transaction Id : "+ibadanPayResponse.getTransactionID();
                                toPrint = spaceadd(6) +"IBADAN" + "\n"+
                                        spaceadd(8) +"APPROVED" + "\nWID: " + walletId + "\nNAME: " + ibadanPayResponse.getName() + "\nREF: " +
                                        ibadanPayResponse.getReference() + "\nTOKEN: " + ibadanPayResponse.getToken() + "\nPAYMENT PLAN: Prepaid" + "\nTRANSACTION ID: "+ibadanPayResponse.getTransactionID()+"\nDATE: " + date +
                                        space(date.length() + 6) + newline + starline +
                                        spaceadd(amount.length() + 1) +  "N"+ Double.parseDouble(amount) + spaceadd(amount.length() + 1);
                                body_c = starline+ ibadanPayResponse.getMessage().toUpperCase() + space(ibadanPayResponse.getMessage().length());
                            }
                        }
                        else
                            statusObject.statusReason = ibadanPayResponse.getMessage();
                        statusObject.setStatus(!ibadanPayResponse.getError());
                        notifyTransactionResult();

                    }

                    @Override
                    public void onError(Throwable e) {
                        statusObject.statusReason = e.getMessage();
                        dismissProgressDialog();
                        notifyTransactionResult();


                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void authorizeIkejaPayment() {
        Observable<IkejaModel.IkejaPayResponse> IkejaPayResponse = null;
        String service = "";
        Log.d("product.name........", product.name);
        // Only these two product names build a request, so the caller must pass one of them; pay
        // sends Ikeja prepaid products to authorizePayment, leaving the postpaid name here.
        if (product.name.equals("Ikeja Electric Prepaid Token")) {
            service = "token";
            IkejaModel.IkejaPayDetailsPrepaid ikejaPayDetails = new IkejaModel.IkejaPayDetailsPrepaid(wallet, wallet, userName, password, meterNumber, amount, phone, userPin, "getcus", "vend", service, MyApplication.getSessionKey(),Service.Type.ANDROID.toString(),getPfmData());
            IkejaPayResponse = payviceServices.IkejaPayBillPrepaid(ikejaPayDetails);
        } else if (product.name.equals("Ikeja Electric Postpaid")) {
            service = "postpaid";
            // The postpaid request takes the account from the beneficiary's data instead of
            // meterNumber and uses the "pay" action where prepaid uses "vend".
            IkejaModel.IkejaPayDetailsPostPaid ikejaPayDetailsPostPaid = new IkejaModel.IkejaPayDetailsPostPaid(wallet, wallet, userName, password, beneficiary.getData(), amount, "070", userPin, "getcus", "pay", service, MyApplication.getSessionKey(),Service.Type.ANDROID.toString(),getPfmData());
            IkejaPayResponse = payviceServices.IkejaPayBillPostPaid(ikejaPayDetailsPostPaid);
        }
        showProgressDialog("Making Purchase...", false);

        // Final copy for capture by the observer, because service is reassigned above.
        String finalService = service;
        IkejaPayResponse
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<IkejaModel.IkejaPayResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(IkejaModel.IkejaPayResponse ikejaPayResponse) {
                        dismissProgressDialog();
                        if (beneficiary != null)
                            statusObject.statusRecipient = beneficiary.getDisplayInfo();
                        else
                            statusObject.statusRecipient = "Self";
                        statusObject.statusService = product.name;
                        if(!ikejaPayResponse.getError()) {
                            // The receipt built first says "Postpaid"; a "token" purchase replaces
                            // it with a prepaid receipt that adds the token.
                            toPrint = spaceadd(5) +"IKEJA" + "\n"+
                                    spaceadd(8) +"APPROVED" + "\nWID: " + walletId + "\n\nNAME: " + ikejaPayResponse.getPayer() + "\n\nADDRESS: "+ikejaPayResponse.getAddress()
                                    + "\n\nREF: " + ikejaPayResponse.getRef() + "\n\nPAYMENT PLAN: Postpaid" + "\n\nTRANSACTION ID: "+ikejaPayResponse.getTransactionID()+ "\n\nDATE: "+date+
                                    space(date.length() + 6) + newline + starline +
                                    spaceadd(amount.length() + 1) + "N" + Double.parseDouble(amount) + spaceadd(amount.length() + 1);
                            body_c = starline+ ikejaPayResponse.getMessage().toUpperCase() + space(ikejaPayResponse.getMessage().length());
                            // The reason shows the amount as entered rather than the parsed double
                            // used by the other regions.
                            statusObject.statusReason = ikejaPayResponse.getMessage() + "\n \n Name :" + ikejaPayResponse.getPayer() +
                                    "\n \n Amount : \u20A6" + amount +"\n \n Date :" + ikejaPayResponse.getDate() + "\n \n  Address : "+ikejaPayResponse.getAddress()+
                                    "\n \n Transaction Id : "+ikejaPayResponse.getTransactionID();

                            if (finalService == "token") {
                                statusObject.statusReason = ikejaPayResponse.getMessage() + "\n \n Name :" + ikejaPayResponse.getPayer() +
                                        "\n \nAmount : \u20A6" + amount +
                                        "\n \n Token  : " + ikejaPayResponse.getToken() +
                                        "\n \n Unit Value: "+ikejaPayResponse.getUnit_value() +
                                        "\n \n Unit : "+ikejaPayResponse.getUnit() +
                                        "\n \n Date :" + ikejaPayResponse.getDate() + "\n \n  Address : "+ikejaPayResponse.getAddress()+
                                        "\n \nTransaction Id : "+ikejaPayResponse.getTransactionID();
                                toPrint = spaceadd(5) +"IKEJA" + "\n"+
                                        spaceadd(8) +"APPROVED" + "\n\nWID: " + walletId + "\n\nNAME: " + ikejaPayResponse.getPayer() + "\n\nADDRESS: "+ikejaPayResponse.getAddress()
                                        + "\n\nREF: " + ikejaPayResponse.getRef() + "\n\nPAYMENT PLAN: Prepaid" + "\n\nTOKEN: " + ikejaPayResponse.getToken() + "\n\nTRANSACTION ID: "+ikejaPayResponse.getTransactionID()+
                                        "\n\nDATE: "+date+space(date.length() + 6) + newline + starline +
                                        spaceadd(amount.length() + 1) + "N" + Double.parseDouble(amount) + spaceadd(amount.length() + 1);
                                body_c = starline+ ikejaPayResponse.getMessage().toUpperCase() + space(ikejaPayResponse.getMessage().length());
                            }
                        }
                        else
                            statusObject.statusReason = ikejaPayResponse.getMessage();
                        statusObject.setStatus(!ikejaPayResponse.getError());
                        notifyTransactionResult();
                    }

                    @Override
                    public void onError(Throwable e) {
                        statusObject.statusReason = e.getMessage();
                        dismissProgressDialog();
                        notifyTransactionResult();


                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public void authorizeEnuguPayment() {
        String type = "prepaid";
        if ("Enugu Eletric Postpaid".equals(product.name))
            type = "postpaid";
        showProgressDialog("Making Purchase...", false);

        // The argument order differs from the other regions' request types: the PIN comes after
        // "cash" and before the client reference.
        EnuguModel.PayRequest enuguPayDetails = new EnuguModel.PayRequest(wallet, userName, password,
                type, Service.Type.ANDROID.toString(), meterNumber, amount, phone, productCode, meterName,
                "cash",userPin, clientReference, getPfmData());
        Observable<EnuguModel.PayResponse> ekoPayResponse = payviceServices.EnuguElectricPayment(enuguPayDetails);
        String finalType = type;
        ekoPayResponse
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<EnuguModel.PayResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EnuguModel.PayResponse enuguPayResponse) {
                        dismissProgressDialog();
                        if (beneficiary != null)
                            statusObject.statusRecipient = beneficiary.getDisplayInfo();
                        else
                            statusObject.statusRecipient = "Self";
                        statusObject.statusService = product.name;
                        if(!enuguPayResponse.getError()) {
                            // Postpaid receipt with meter, tariff, arrears, invoice number, unit
                            // value and address; the prepaid branch below adds the token line.
                            toPrint = spaceadd(5) +"ENUGU" + "\n"+
                                    spaceadd(8) +"APPROVED" + "\nWID: " + walletId + "\n\nMETER NO: " + enuguPayResponse.getAccount() + "\n\nNAME: "
                                    + enuguPayResponse.getName() + "\n\nREF: " + enuguPayResponse.getReference() + "\n\nPAYMENT PLAN: "
                                    + enuguPayResponse.getType() + "\n\nTARIFF: " + enuguPayResponse.getTariff() + "\n\nARREARS: "
                                    + enuguPayResponse.getArrears() + "\n\nINVOICE NUMBER: " + enuguPayResponse.getInvoiceNumber() + "\n\nUNIT VALUE: "
                                    + enuguPayResponse.getUnit_value() + "\n\nADDRESS: " + enuguPayResponse.getAddress() + "\n\nTRANSACTION ID: "+enuguPayResponse.getTransactionID()+
                                    "\n\nDATE: " + date +
                                    space(date.length() + 6) + newline + starline + spaceadd(amount.length() + 1) +  "N" + Double.parseDouble(amount) + spaceadd(amount.length() + 1);
                            body_c = starline+ enuguPayResponse.getMessage().toUpperCase() + space(enuguPayResponse.getMessage().length());
                            statusObject.statusReason = enuguPayResponse.getMessage() + "\n \n Name :" + enuguPayResponse.getName() + "\n \nAccount : " + enuguPayResponse.getAccount() +
                                    "\n \nAccountType : " + enuguPayResponse.getType() + "\n \nAmount : \u20A6" + (String.valueOf(Double.parseDouble(amount))) +
                                    "\n \n Address : " + enuguPayResponse.getAddress()+"\n \n Transaction Id : "+enuguPayResponse.getTransactionID();
                            if (finalType == "prepaid") {
                                toPrint = spaceadd(5) +"ENUGU" + "\n"+
                                        spaceadd(8) +"APPROVED" + "\nWID: " + walletId + "\nMETER NO: " + enuguPayResponse.getAccount() + "\n\nNAME: "
                                        + enuguPayResponse.getName() + "\n\nREF: " + enuguPayResponse.getReference() + "\n\nPAYMENT PLAN: "
                                        + enuguPayResponse.getType() + "\n\nTARIFF: " + enuguPayResponse.getTariff() + "\n\nTOKEN: "
                                        + enuguPayResponse.getToken() + "\n\nARREARS: " + enuguPayResponse.getArrears() + "\n\nINVOICE NUMBER: "
                                        + enuguPayResponse.getInvoiceNumber() + "\n\nUNIT VALUE: " + enuguPayResponse.getUnit_value() +
                                        "\n\nADDRESS: " + enuguPayResponse.getAddress() +"\n\nTRANSACTION ID: "+enuguPayResponse.getTransactionID() +
                                        "\n\nDATE: " + date+
                                        space(date.length() + 6) + newline + starline +
                                        spaceadd(amount.length() + 1) + "N" + Double.parseDouble(amount) + spaceadd(amount.length() + 1);
                            }
                            // These two assignments run for both plans and replace the reason set
                            // above, so every successful Enugu status reason includes the Token
                            // line.
                            body_c = starline+ enuguPayResponse.getMessage().toUpperCase() + space(enuguPayResponse.getMessage().length());
                            statusObject.statusReason = enuguPayResponse.getMessage() + "\n \n Name :" + enuguPayResponse.getName() + "\n \nAccount : " + enuguPayResponse.getAccount() +
                                    "\n \nAccountType : " + enuguPayResponse.getType() + "\n \nAmount : \u20A6" + (String.valueOf(Double.parseDouble(amount))) +
                                    "\n \nToken : " + enuguPayResponse.getToken() +"\n \n Address : " + enuguPayResponse.getAddress()+"\n \n Transaction Id : "+enuguPayResponse.getTransactionID();
                        }
                        else
                            statusObject.statusReason =  enuguPayResponse.getDescription();
                        statusObject.setStatus(!enuguPayResponse.getError());
                        notifyTransactionResult();
                    }

                    @Override
                    public void onError(Throwable e) {
                        statusObject.statusReason = e.getMessage();
                        dismissProgressDialog();
                        notifyTransactionResult();


                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void authorizeEkoPayment() {
        String service = "prepaid";
        Log.d("product.name........", product.name);
        // Any product name other than the Eko postpaid one is sent as "prepaid".
        if (product.name.equals("Eko Electricity DC Postpaid")) {
            service = "postpaid";
        }
        // The request sends userID from USER_ID, where the other region requests send userName;
        // both fields are read from the same key.
        EkoModel.EkoPayDetails ekoPayDetailsPostPaid = new EkoModel.EkoPayDetails(meterNumber, service, amount, wallet, phone,
               userID, "cash", password,userPin,
                Service.Type.ANDROID.toString(),clientReference, getPfmData());
        Observable<EkoModel.EkoPayResponse> ekoPayResponse = payviceServices.EkoPayBill(ekoPayDetailsPostPaid);
        showProgressDialog("Making Purchase...", false);


        String finalService = service;
        ekoPayResponse
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<EkoModel.EkoPayResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EkoModel.EkoPayResponse ekoPayResponse) {
                        dismissProgressDialog();
                        if (beneficiary != null)
                            statusObject.statusRecipient = beneficiary.getDisplayInfo();
                        else
                            statusObject.statusRecipient = "Self";
                        statusObject.statusService = product.name;
                        if(!ekoPayResponse.getError()) {
                            // Receipt line with meter number, payer, reference, account type and
                            // address; the prepaid branch below rebuilds it with the token.
                            toPrint = spaceadd(3) +"EKO" + "\n"+
                                    spaceadd(8) +"APPROVED" + "\nWID: " + walletId + "\n\nMETER NO: " + ekoPayResponse.getCustomerMeterNumber() + "\n\nNAME: "
                                    + ekoPayResponse.getPayer() + "\n\nREF: " + ekoPayResponse.getRef() + "\n\nPAYMENT PLAN: "
                                    + ekoPayResponse.getAccount_type() + "\n\nADDRESS: "+ekoPayResponse.getAddress()+ "\n\nTRANSACTION ID: "+ekoPayResponse.getTransactionID()+
                                    "\n\nDATE: " + date +
                                    space(date.length() + 6) + newline + starline +
                                    spaceadd(amount.length() + 1) + "N"+ Double.parseDouble(amount) + spaceadd(amount.length() + 1);
                            body_c = starline+ ekoPayResponse.getMessage().toUpperCase() + space(ekoPayResponse.getMessage().length());
                            statusObject.statusReason = ekoPayResponse.getMessage() + "\n \n Name :" + ekoPayResponse.getPayer() +
                                    "\n \n AccountType :" + ekoPayResponse.getAccount_type() +
                                    "\n \nAmount : \u20A6" + (String.valueOf(Double.parseDouble(amount))) + "\n \n Address  :" + ekoPayResponse.getAddress()+
                                    "\n \n Date :" + ekoPayResponse.getDate()+"\n \nTransaction Id "+ekoPayResponse.getTransactionID();
                            if (finalService == "prepaid") {
                                toPrint = spaceadd(3) +"EKO" + "\n"+
                                        spaceadd(8) +"APPROVED" + "\nWID: " + walletId + "\n\nMETER NO: " + ekoPayResponse.getCustomerMeterNumber() + "\n\nNAME: "
                                        + ekoPayResponse.getPayer() + "\n\nREF: " + ekoPayResponse.getRef() + "\n\nPAYMENT PLAN: " +
                                        ekoPayResponse.getAccount_type() + "\n\nADDRESS: "+ekoPayResponse.getAddress()+
                                        "\n\nTOKEN: " + ekoPayResponse.getToken() + "\n\nTRANSACTION ID: "+ekoPayResponse.getTransactionID()+
                                        "\n\nDATE: " + date+
                                        space(date.length() + 6) + newline + starline +
                                        spaceadd(amount.length() + 1) + "N"+ Double.parseDouble(amount) + spaceadd(amount.length() + 1);
                            }
                            // These run for both plans and replace the reason set above, so every
                            // successful Eko status includes the Token line.
                            body_c = starline+ ekoPayResponse.getMessage().toUpperCase() + space(ekoPayResponse.getMessage().length());
                            statusObject.statusReason = ekoPayResponse.getMessage() + "\n \n Name :" + ekoPayResponse.getPayer() +
                                    "\n \n AccountType :" + ekoPayResponse.getAccount_type() +
                                    "\n \nAmount : \u20A6" + (String.valueOf(Double.parseDouble(amount))) +
                                    "\n \n Token :" + ekoPayResponse.getToken()+
                                    "\n \n Date :" + ekoPayResponse.getDate() + "\n \n Address  :" + ekoPayResponse.getAddress()+
                                    "\n \nTransaction Id "+ekoPayResponse.getTransactionID();
                        }
                        else
                            statusObject.statusReason = ekoPayResponse.getMessage();
                        statusObject.setStatus(!ekoPayResponse.getError());
                        notifyTransactionResult();
                    }

                    @Override
                    public void onError(Throwable e) {
                        statusObject.statusReason = e.getMessage();
                        dismissProgressDialog();
                        notifyTransactionResult();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1001 is the card entry form started for DEBIT_CARD; it only continues when an
        // expiry was returned.
        if ( requestCode == 1001 && resultCode == Activity.RESULT_OK ) {

            if ( data.getStringExtra("card_expiry") != null ) {
                String cardHolderName = data.getStringExtra("card_holder_name");
                String cardNumber = data.getStringExtra("card_number");

                String expiry = data.getStringExtra("card_expiry");
                String cvv = data.getStringExtra("card_cvv");

                Card currentCard = new Card();
                currentCard.cardHolder = cardHolderName;
                currentCard.PAN = cardNumber;
                currentCard.CVV = cvv;
                // Expects the expiry as MM/YY; text without a slash makes index 1 throw
                // ArrayIndexOutOfBoundsException.
                currentCard.expiryMonth = expiry.split("\\/")[0];
                currentCard.expiryYear = expiry.split("\\/")[1];

                // The typed card joins the linked-card path at the CVV step, which ends in
                // fundWithCard.
                loadFragment(CvvCheckFragment.newInstance(currentCard));
            }
        }
        if (requestCode == 2001 && resultCode == RESULT_OK){
            try {
                /**
                 * The transaction response is carried in the "result" extra of the returned Intent
                 */
                Result<AllTransactionResponse> response = (Result<AllTransactionResponse>) data.getSerializableExtra("result");
                Log.e("okkTRES",new Gson().toJson(response));

                          ConvertersKt.apportionPaymentResponse(response, viewModel.getMPaymentResponse(),viewModel.getError());
            }
            catch (Exception e){
                e.printStackTrace();
                Helper.showInfoDialog(this,"Error","Error");
            }
        }
        // Request 1 returns from the Bluetooth device picker: the connection status flag is
        // cleared first, then the chosen address is connected, or Bluetooth is disconnected if
        // nothing was picked.
        if ((requestCode == 1)) {
            bluetoothPrinter.connectPrinterStatus(false);
            if (resultCode == Activity.RESULT_OK) {
                String address = data.getExtras().getString(BluetoothActivity.EXTRA_DEVICE_ADDRESS);

                try{
                    bluetoothPrinter.connectPrinter(address);
                }catch (Exception e){
                    Log.e("okh","Bluetooth Exception");
                }

            } else {
                bluetoothPrinter.disConnecteBluetooth();
            }
        }
        // Request 2 returns from the enable-Bluetooth prompt; when enabled and no printer is
        // connected yet, it marks the connection status and starts connecting.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                bluetoothPrinter.showSnackBar("Bluetooth Enabled.");
                if (!bluetoothPrinter.isPrinterConnected()) {
                    bluetoothPrinter.connectPrinterStatus(true);
                    bluetoothPrinter.bluetoothConnect();
                }

            } else {
                bluetoothPrinter.showSnackBar("Bluetooth not connected");
            }
        }

    }
    /*
    * Print content called when the print
    * button is pressed*/
    private void printContent(String body) {
        // Without a Bluetooth connection this starts Bluetooth instead of printing, and the body
        // passed in this call is not kept for later.
        if (bluetoothPrinter.isBluetoothConnected()) {
            bluetoothPrinter.printContent(body);

        } else
            bluetoothPrinter.startBluetooth();
    }

    /*
     * Print an image on the connected printer*/
    private void printImage(byte[] bitmap) {
        // Same connection check as printContent, but for raw image bytes.
        if (bluetoothPrinter.isBluetoothConnected()) {
            bluetoothPrinter.printImage(bitmap);
        } else
            bluetoothPrinter.startBluetooth();
    }

    /**
     * Pads text to the next 32-column boundary, up to 96: length 19 gives 13 spaces, 39 gives 25,
     * 32 gives 32 and 64 gives 0. A length above 96 gives a negative count and returns "". The
     * result is also stored in the spaces field.
     */
    private String space(int length) {
        spaces = "";
        if (32 > length) {
            int spacelength = 32 - length;
            for (int i = 0; i < spacelength; i++) {
                spaces += " ";
            }
        } else if (length > 64) {
            int spacelength = 96 - length;
            for (int i = 0; i < spacelength; i++) {
                spaces += " ";
            }
        } else {
            int spacelength = 64 - length;
            for (int i = 0; i < spacelength; i++) {
                spaces += " ";
            }
        }

        return spaces;
    }

    /**
     * Half-width padding for centring: length 7 gives (32 - 7) / 2 = 12 spaces and length 40 gives
     * (64 - 40) / 2 = 12. A length of 64 or more returns "", and integer division drops the odd
     * space, so 5 gives 13.
     */
    private String spaceadd(int length) {
        spacesadd = "";
        if (32 > length) {
            int spacelength = (32 - length)/2;
            for (int i = 0; i < spacelength; i++) {
                spacesadd += " ";
            }
        } else {
            int spacelength = (64 - length)/2;
            for (int i = 0; i < spacelength; i++) {
                spacesadd += " ";
            }
        }

        return spacesadd;
    }

    /**
     * Builds the form parameters for the TAMS web API call from the current purchase fields;
     * beneficiary and product must be set, or the getData and requestCode reads throw.
     */
    Map<String, String> getVasPaymentParams() {

        String action = context.getString(R.string.tams_webapi_action);

        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("amount", amount);
        params.put("control", "");
        params.put("pin", userPin);
        params.put("phoneno", beneficiary.getData());
        String requestCode = product.requestCode;
        params.put("network", requestCode);
        params.put("termid", terminalID);
        params.put("userid", userId);

        params.put("op", "EXCHANGE");


        // PIN purchases add unit value and quantity; plan purchases add plan value and period. If
        // both were set, the plan values would overwrite the PIN values under the same keys.
        if (pinValue != null && quantity > 0) {
            params.put("value", pinValue.value + "");
            params.put("no", quantity + "");
        }

        if (planValue != null && period > 0) {
            params.put("value", planValue.value + "");
            params.put("no", period + "");
        }

        params.put("convenience", convenienceFee + "");


        return params;

    }

    /**
     * The dialog is updated and shown through Helper.runOnUiThread; this overload also replaces
     * the title.
     */
    void showProgressDialog(final String title, final String message, final boolean cancelable) {
        Helper.runOnUiThread(new Runnable() {
            public void run() {

                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(cancelable);
                progressDialog.show();
            }
        });
    }

    /**
     * Leaves the title unchanged, so it keeps whatever the three-argument overload last set, null
     * by default from onCreate.
     */
    void showProgressDialog(final String message, final boolean cancelable) {
        Helper.runOnUiThread(new Runnable() {
            public void run() {

                progressDialog.setMessage(message);
                progressDialog.setCancelable(cancelable);
                progressDialog.show();
            }
        });
    }

    void dismissProgressDialog() {
        Helper.runOnUiThread(new Runnable() {
            public void run() {

                // The null check covers a call made before onCreate has created the dialog.
                if (progressDialog != null)
                    progressDialog.dismiss();

            }
        });
    }

    void showStatusResult() {

        // Dismisses the spinner first, then loads StatusFragment with the shared statusObject;
        // once it is loaded, back and up finish the activity.
        dismissProgressDialog();

        Helper.runOnUiThread(new Runnable() {
            public void run() {
                loadFragment(StatusFragment.getInstance(statusObject));
            }
        });
    }

   /**
    * Built again for each region request, so the PFM state and the "Electricity" journal describe
    * the moment of that purchase; the fully qualified name is used because another class named
    * PfmStateGenerator, from the util package, is imported.
    */
   Pfm getPfmData()
    {
        /**
         * Get app pfm state
         */
        com.quavirex.payviceforagents.pfm.generators.PfmStateGenerator stateGenerator = new com.quavirex.payviceforagents.pfm.generators.PfmStateGenerator(this);
        State pfmState = stateGenerator.generateState();

        /**
         * Build a journal entry
         */
        PfmJournalGenerator journalGenerator = new PfmJournalGenerator(null,null,false,"", null);
        Journal pfmJournal = journalGenerator.generateJournal("Electricity");

        /**
         * Build PFM Wrapper object
         */
        return new Pfm(pfmState,pfmJournal);
    }

   }
