/*
 * Builds, when the class loads, a catalogue of the services on sale. SERVICES maps each display
 * name to a Service holding its icon, the class name of its screen and its products, in the order
 * of the static block. VAS_SERVICE_INPUT_TEXT_DESC maps the same names to the hint for the
 * customer identifier field. The static block fills both maps through add, and airtime and disco
 * build the repeated product shapes. The string arrays group names into list sections. open turns
 * a screen's class name into an Intent that carries the service name as the SERVICE extra, and
 * shows a "coming soon" toast when the screen can't be started.
 */
package com.quavirex.payviceforagents.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.commons.Service;
import com.quavirex.payviceforagents.commons.Service.Product;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The services the app sells, keyed by the SERVICE extra their screens read, in list sections. */
public class VasServices {
    /**
     * Screens are named by fully qualified class-name strings, not class references, so a name
     * that doesn't resolve only fails inside open, where the failure is caught.
     */
    private static final String PACKAGE = "com.quavirex.payviceforagents.";
    private static final String AIRTIME = PACKAGE + "airtime.AirtimeActivity";
    private static final String MULTICHOICE = PACKAGE + "vas.cabletv.activites.multichoice.MultichoiceActivity";
    private static final String DISCO = PACKAGE + "activities.DefaultVasActivity";
    private static final String TRANSFER = PACKAGE + "transfer.TransferBankSelection";

    /**
     * LinkedHashMap keeps the insertion order of the static block, so iterating it gives the
     * airtime networks first and the toll service last. A second service with the same name would
     * replace the first one in both maps.
     */
    public static final Map<String, Service> SERVICES = new LinkedHashMap<>();
    /**
     * Holds the same keys as SERVICES, because add writes to both maps in one step.
     */
    public static final Map<String, String> VAS_SERVICE_INPUT_TEXT_DESC = new HashMap<>();

    /**
     * Each section entry must match a SERVICES key exactly, including case and spaces ("9mobile",
     * "Star Times"). Otherwise open(context, service) gets null from the map and throws on
     * .screen.
     */
    public static final String[] AIRTIME_SERVICES = {"Mtn", "Glo", "Airtel", "9mobile"};
    public static final String[] CABLE_TV_SERVICES = {"DSTV", "GOTV", "Star Times"};
    public static final String[] BANKING_SERVICES = {"Transfer", "Withdrawal"};
    public static final String[] INTERNET_SERVICES = {"Smile"};
    public static final String[] UTILITY_SERVICES = {"Ikeja Electric", "Eko Electricity", "Abuja Electric",
            "Ibadan Electric", "Enugu Electric", "Portharcourt Electric"};
    public static final String[] EPIN_SERVICES = {"JAMB"};
    public static final String[] MISC_SERVICES = {"Genesis Cinemas"};
    public static final String[] SANEF_SERVICES = {"SANEF Account", "SANEF Cash-out"};
    public static final String[] GTB_SERVICES = {"GTB Account", "GTB Card Linking"};
    public static final String[] TOLL_SERVICES = {"Lcc Toll"};

    static {
        // For "Mtn" with code "MTN", airtime builds "Mtn Virtual Top-up" with MTNVTU, "Mtn Data"
        // with MTNDATA and "Mtn e-PIN" with MTNPIN, each with MTN as the last argument.
        airtime("Mtn", "MTN", R.drawable.mtn);
        airtime("Glo", "GLO", R.drawable.glo);
        airtime("Airtel", "AIRTEL", R.drawable.airtel);
        // The display name and the code differ here, so the products get ETISALATVTU, ETISALATDATA
        // and ETISALATPIN.
        airtime("9mobile", "ETISALAT", R.drawable.etisalat);
        // DSTV and GOTV open the same MULTICHOICE screen. Only the SERVICE extra, which is the
        // service name, differs between them.
        add(new Service("DSTV", R.drawable.dstv, MULTICHOICE, new Product("DSTV", "MULTICHOICE", "DSTV")), "IUC / Smart card number");
        add(new Service("GOTV", R.drawable.gotv, MULTICHOICE, new Product("GOTV", "MULTICHOICE", "GOTV")), "IUC number");
        add(new Service("Star Times", R.drawable.startime, PACKAGE + "vas.cabletv.activites.StartimesActivity",
                new Product("Star Times Bundle", "STARTIMES", "bundle"), new Product("Star Times Top-up", "STARTIMES", "topup")), "Smart card number");
        // Transfer and Withdrawal have no products and share the bank-selection screen, so the
        // SERVICE extra is the only thing that separates them.
        add(new Service("Transfer", R.drawable.ic_service, TRANSFER), "Account number");
        add(new Service("Withdrawal", R.drawable.ic_service, TRANSFER), "Account number");
        add(new Service("Smile", R.drawable.smile, PACKAGE + "vas.internet.SmileActivity",
                new Product("Smile", "SMILE", "account"), new Product("Smile topup", "SMILE", "account")), "Smile account ID");
        // Each distributor gets a prepaid and a postpaid product with the same code, for example
        // "ikedc" with "prepaid" and "ikedc" with "postpaid".
        disco("Ikeja Electric", R.drawable.ikedc, "ikedc", "Ikeja Electric Prepaid Token", "Ikeja Electric Postpaid");
        disco("Eko Electricity", R.drawable.ekedc, "ekedc", "Eko Electricity DC Prepaid", "Eko Electricity DC Postpaid");
        disco("Abuja Electric", R.drawable.aedc, "aedc", "Abuja Eletric Prepaid", "Abuja Eletric Postpaid");
        disco("Ibadan Electric", R.drawable.ibedc, "ibedc", "Ibadan Eletric Prepaid", "Ibadan Eletric Postpaid");
        disco("Enugu Electric", R.drawable.eedc, "eedc", "Enugu Eletric Prepaid", "Enugu Eletric Postpaid");
        disco("Portharcourt Electric", R.drawable.phdc, "phedc", "Portharcourt Eletric Prepaid", "Portharcourt Eletric Postpaid");
        add(new Service("JAMB", R.drawable.ic_service, PACKAGE + "vas.jamb.ui.JambActivity", new Product("UTME", "UTME", ""),
                new Product("Direct Entry", "DE", ""), new Product("Requery", "REQUERY", "jamb")), "Confirmation code");
        // These services have no products. Each opens its own screen directly.
        add(new Service("Genesis Cinemas", R.drawable.ic_genesis, PACKAGE + "vas.genesis.GenesisMovieListActivity"), "Phone number");
        add(new Service("SANEF Account", R.drawable.ic_service, PACKAGE + "activities.AccountOpeningSANEFActivity"), "BVN");
        add(new Service("GTB Account", R.drawable.ic_service, PACKAGE + "activities.BVNValidationActivity"), "BVN");
        add(new Service("SANEF Cash-out", R.drawable.ic_service, PACKAGE + "activities.SANEFCashoutActivity"), "Cash code");
        add(new Service("GTB Card Linking", R.drawable.ic_service, PACKAGE + "vas.card_issurance.gtb.ui.GTBCardLinkingActivity"), "Account number");
        add(new Service("Lcc Toll", R.drawable.lcc, PACKAGE + "vas.lcc.activites.LCCActivity", new Product("Lcc Toll", "LCC", "toll")), "LCC account number");
    }

    /**
     * Writes both maps under service.name so the two stay keyed alike.
     */
    private static void add(Service service, String inputDescription) {
        SERVICES.put(service.name, service);
        VAS_SERVICE_INPUT_TEXT_DESC.put(service.name, inputDescription);
    }

    private static void airtime(String name, String code, int image) {
        add(new Service(name, image, AIRTIME, new Product(name + " Virtual Top-up", code + "VTU", code),
                new Product(name + " Data", code + "DATA", code), new Product(name + " e-PIN", code + "PIN", code)), "Phone number");
    }

    /**
     * Every distributor built here opens the shared DISCO screen, DefaultVasActivity, and uses
     * "Meter number" as its hint.
     */
    private static void disco(String name, int image, String code, String prepaid, String postpaid) {
        add(new Service(name, image, DISCO, new Product(prepaid, code, "prepaid"), new Product(postpaid, code, "postpaid")), "Meter number");
    }

    /**
     * Opens the screen named by its class, with the SERVICE extra when given; a screen not in this
     * build yet says so.
     */
    public static void open(Context context, String screen, String title, String service) {
        // Class.forName throws ClassNotFoundException when the name isn't in the app, and
        // startActivity throws ActivityNotFoundException for a class that isn't a declared
        // activity. Both cases end in the toast, with title formatted into coming_soon.
        try {
            Intent intent = new Intent(context, Class.forName(screen));
            // A null service opens the screen with no SERVICE extra.
            if (service != null) intent.putExtra("SERVICE", service);
            context.startActivity(intent);
        } catch (ClassNotFoundException | ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.coming_soon, title), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The name serves as both the title and the extra. An unknown name makes SERVICES.get return
     * null, which throws NullPointerException before the try block, so it never reaches the
     * "coming soon" toast.
     */
    public static void open(Context context, String service) {
        open(context, SERVICES.get(service).screen, service, service);
    }
}
