package com.quavirex.poslib;

import android.content.Context;

import com.quavirex.poslib.ISO.POSVAS.PosvasHost;
import com.quavirex.poslib.ISO.common.IsoReversalTransactionData;
import com.quavirex.poslib.commons.TripleDES;
import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.host.Host;
import com.quavirex.poslib.host.HostInteractor;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.AccountType;
import com.quavirex.poslib.utils.InputData;
import com.quavirex.poslib.utils.TransactionData;
import com.quavirex.stubs.cardhost.IsoHostStandIn;

import org.jpos.iso.packager.GenericPackager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Card transactions through HostInteractor and PosvasHost against the local card host. */
@RunWith(RobolectricTestRunner.class)
public class CardTransactionsTest {
    private static final String SESSION_KEY = "0123456789ABCDEFFEDCBA9876543210";
    private static final String PIN_KEY = "89ABCDEF0123456776543210FEDCBA98";
    private static final String PAN = "5399831234567890";

    private IsoHostStandIn server;
    private IsoHostStandIn.Account account;
    private HostInteractor host;
    private ConnectionData connection;
    private final ConfigData config = new ConfigData();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = new IsoHostStandIn(new GenericPackager(context.getAssets().open("basic.xml")), SESSION_KEY);
        server.pinKey = PIN_KEY;
        // The card's balance of 500000 is in minor units, shown later as ₦5,000.00.
        account = server.addCard(PAN, "1234", 500000);
        connection = new ConnectionData("2070AB12", "127.0.0.1", server.getPort(), false);
        host = HostInteractor.getInstance(new PosvasHost(context));
        // Four config entries are stored under their keys before any transaction runs.
        config.storeConfigData("08004", "5999");
        config.storeConfigData("52040", "TEST MERCHANT          LAGOS        LANG");
        config.storeConfigData("03015", "2070LA000000001");
        config.storeConfigData("05003", "566");
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** The card as the reader gives it: track 2, and the PIN block under the PIN key. */
    private static EmvCard card(String pin) throws Exception {
        // An ISO 9564 format 0 PIN block: 0, the PIN length (4), the PIN and F padding to 16 hex
        // digits, so 1234 gives 041234FFFFFFFFFF; the "04" fits only four-digit PINs.
        String block = "04" + pin + "FFFFFFFFFF";
        // The 12 PAN digits before the check digit (index 3 to 14), led by four zeros:
        // 0000983123456789.
        String panPart = "0000" + PAN.substring(3, 15);
        StringBuilder clear = new StringBuilder();
        // The two blocks are XORed one hex digit at a time.
        for (int i = 0; i < 16; i++) clear.append(Integer.toHexString(Character.digit(block.charAt(i), 16) ^ Character.digit(panPart.charAt(i), 16)).toUpperCase());
        byte[] encrypted = TripleDES.hexToByte(TripleDES.threeDesEncrypt(clear.toString(), PIN_KEY));
        // Track 2 is the PAN followed by the separator and the rest of the track.
        return new EmvCard("A CARDHOLDER", PAN + "D25122010000000000F", "9F3901055F3401019F2608AABBCCDDEEFF0011",
                new EmvCard.PinInfo(encrypted, null, TripleDES.hexToByte(PIN_KEY), false));
    }

    private TransactionData data(long amount, long additional, String pin) throws Exception {
        return new TransactionData(new InputData(amount, additional, AccountType.SAVINGS), card(pin), config, new KeyHolder("", SESSION_KEY, PIN_KEY));
    }

    private TransactionResult run(Host.TransactionType type, TransactionData data) {
        // blockingGet waits for the host's reply on the test thread.
        return host.getTransactionResult(type, connection, data, SESSION_KEY, PIN_KEY).blockingGet();
    }

    @Test
    public void purchaseDebitsTheCardAndDeclinesShortBalanceAndWrongPin() throws Exception {
        TransactionResult approved = run(Host.TransactionType.PURCHASE, data(150000, 0, "1234"));
        assertTrue(approved.transactionStatusReason, approved.isApproved());
        // 500000 − 150000 = 350000.
        assertEquals(350000, account.balance);

        // 400000 exceeds the 350000 left, giving 51; a wrong PIN gives 55.
        assertEquals("51", run(Host.TransactionType.PURCHASE, data(400000, 0, "1234")).responseCode);
        assertEquals("55", run(Host.TransactionType.PURCHASE, data(1000, 0, "9999")).responseCode);
        assertEquals("00", run(Host.TransactionType.PURCHASE_WITH_CASH_BACK, data(10000, 5000, "1234")).responseCode);
        assertEquals("00", run(Host.TransactionType.PURCHASE_WITH_CASH_ADVANCE, data(20000, 0, "1234")).responseCode);
        // Cash back debits 10000 + 5000 and the cash advance debits 20000: 350000 − 35000 =
        // 315000.
        assertEquals(315000, account.balance);
    }

    @Test
    public void balanceInquiryShowsTheHostBalance() throws Exception {
        TransactionResult result = run(Host.TransactionType.BALANCE_INQUIRY, data(0, 0, "1234"));
        assertTrue(result.isApproved());
        // The host balance of 500000 minor units is reported as ₦5,000.00.
        assertTrue(result.transactionStatusReason, result.transactionStatusReason.contains("₦5,000.00"));
    }

    @Test
    public void preAuthorisationHoldsAndCompletionDebits() throws Exception {
        TransactionResult preAuth = run(Host.TransactionType.PRE_AUTH, data(100000, 0, "1234"));
        assertTrue(preAuth.isApproved());
        assertEquals(100000, account.held);
        // The hold cuts what can be spent to 500000 − 100000 = 400000, so 450000 is declined.
        assertEquals("51", run(Host.TransactionType.PURCHASE, data(450000, 0, "1234")).responseCode);

        // The completion takes the pre-authorisation result, releases the whole hold and debits
        // only 80000: 500000 − 80000 = 420000.
        TransactionResult completion = host.getTransactionResult(Host.TransactionType.COMPLETION, connection, data(80000, 0, "1234"), preAuth, SESSION_KEY, PIN_KEY).blockingGet();
        assertTrue(completion.transactionStatusReason, completion.isApproved());
        assertEquals(0, account.held);
        assertEquals(420000, account.balance);
    }

    @Test
    public void refundAndReversalRestoreTheBalance() throws Exception {
        TransactionResult purchase = run(Host.TransactionType.PURCHASE, data(150000, 0, "1234"));
        // The refund is built from the purchase result, so the host can match it to the original.
        TransactionData refund = new IsoReversalTransactionData(new InputData(150000, 0, AccountType.SAVINGS), card("1234"), config, new KeyHolder("", SESSION_KEY, PIN_KEY), purchase, "4000");
        TransactionResult refunded = run(Host.TransactionType.REFUND, refund);
        assertEquals(refunded.transactionStatusReason, "00", refunded.responseCode);
        assertEquals(500000, account.balance);

        run(Host.TransactionType.PURCHASE, data(70000, 0, "1234"));
        assertEquals(430000, account.balance);
        // Rolling back reverses the 70000 purchase just run, restoring 500000.
        TransactionResult reversed = host.rollBackTransaction().blockingGet();
        assertTrue(reversed.transactionStatusReason, reversed.isRolledBack());
        assertEquals(500000, account.balance);
    }
}
