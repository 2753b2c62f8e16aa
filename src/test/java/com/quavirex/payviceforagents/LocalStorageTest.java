/*
 * Exercises the app's Room databases directly against Robolectric's SQLite. The transaction and
 * card database is opened with a SafeHelperFactory passphrase, the airtime beneficiary database
 * through its companion getter, and the VAS keys database plainly. Before each test the
 * architecture components' task executor is replaced, so disk-IO and main-thread tasks run inline
 * on the test thread. A static flag tells Room and LiveData which thread they are on. read()
 * relies on this to observe a LiveData once and return its value synchronously, and each test
 * checks ordering, filtering, conflict handling and deletes on rows it inserts itself.
 */
package com.quavirex.payviceforagents;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.core.executor.TaskExecutor;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Room;
import android.content.Context;

import com.commonsware.cwac.saferoom.SafeHelperFactory;
import com.quavirex.payviceforagents.airtime.AirtimeBenDAO;
import com.quavirex.payviceforagents.airtime.AirtimeBenRoomDB;
import com.quavirex.payviceforagents.airtime.AirtimeBeneficiaryEntity;
import com.quavirex.payviceforagents.data.source.local.AppDB;
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao;
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails;
import com.quavirex.payviceforagents.data.source.local.dto.VASResponse;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.data.source.local.entitiy.Card;
import com.quavirex.payviceforagents.models.CardResult;
import com.quavirex.payviceforagents.vasentity.VasKeysDatabase;
import com.quavirex.payviceforagents.vasentity.VasTerminalDataDao;
import com.quavirex.payviceforagents.vasentity.VasTerminalDataMF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** The app's Room databases, opened the way App opens them, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {
    /**
     * False outside runOn, so DAO calls made directly from a test body count as off the main
     * thread, where Room permits synchronous queries.
     */
    private static boolean onMain;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInline() {
        // LiveData work runs at once; Room's main-thread check sees a worker thread for queries.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override public void executeOnDiskIO(Runnable runnable) { runOn(false, runnable); }
            @Override public void postToMainThread(Runnable runnable) { runOn(true, runnable); }
            @Override public boolean isMainThread() { return onMain; }
        });
    }

    /**
     * Saves and restores the previous flag, so a task posted to main from inside a disk-IO task
     * returns the outer value afterwards.
     */
    private static void runOn(boolean main, Runnable runnable) {
        boolean was = onMain;
        onMain = main;
        runnable.run();
        onMain = was;
    }

    /**
     * LiveData needs observeForever on the main thread, hence runOn(true). With the inline
     * executor, Room's query and its postValue both run during that call, so value[0] is already
     * set on return. The observer stays registered.
     */
    private static <T> T read(LiveData<T> live) {
        final Object[] value = new Object[1];
        runOn(true, () -> live.observeForever(v -> value[0] = v));
        @SuppressWarnings("unchecked") T result = (T) value[0];
        return result;
    }

    private AppDB appDb() {
        // Uses the same file name and passphrase factory as the app, and discards the data on a
        // schema mismatch.
        return Room.databaseBuilder(context, AppDB.class, "app_payvice.db")
                .openHelperFactory(new SafeHelperFactory("PASSPHRASE".toCharArray()))
                .fallbackToDestructiveMigration()
                .build();
    }

    /**
     * Only the service, wallet, date and VAS response vary; the id of 0 is left for the insert to
     * assign and return.
     */
    private static AllTransactionResponse record(String service, String wallet, long date, VASResponse vas) {
        TransactionCoreDetails core = new TransactionCoreDetails("500", "Ade", "0801", "0801", "Airtime",
                date, wallet, "0", "WALLET", "N/A", "N/A");
        return new AllTransactionResponse(0L, service, "VTU", "APPROVED", core, vas);
    }

    @Test
    public void transactionsRoundTripWithCardAndWithoutVasResponse() {
        AllTransactionResponseDao dao = appDb().allTransactionDao();
        CardResult card = new CardResult("2070AB12", "123456", "000001", "112233445566", "ADE OLU",
                "506099******1234", "2512", 50000L, 0L, "PURCHASE", "00", true, "APPROVED", "", "SAVINGS",
                "2070LA000000001", "", "20240101120000", "2070AB12", 5999, "Shop", 200, "PIN", 1);
        VASResponse vas = new VASResponse("Approved", "REF1", "SEQ1", "", "", false, "", card);
        long first = dao.saveTransactionResult(record("AIRTIME", "W1", 1000L, vas));
        dao.saveTransactionResult(record("DATA", "W1", 2000L, null));
        dao.saveTransactionResult(record("AIRTIME", "W2", 3000L, null));

        // Only W1's two rows come back, newest date first: DATA (2000) precedes AIRTIME (1000).
        List<AllTransactionResponse> rows = read(dao.getAllTransactions("W1"));
        assertEquals(2, rows.size());
        assertEquals("DATA", rows.get(0).getService());
        // A null VAS response survives storage as null.
        assertNull(rows.get(0).getVasResponse());
        AllTransactionResponse saved = rows.get(1);
        assertEquals(first, saved.getId());
        assertEquals(1000L, saved.getTransactionCore().getDate());
        assertEquals("REF1", saved.getVasResponse().getReference());
        // The nested card result must compare equal after its round trip through the database.
        assertEquals(card, saved.getVasResponse().getCard());
    }

    @Test
    public void deletesOnlyTheGivenServicesOfTheWallet() {
        AllTransactionResponseDao dao = appDb().allTransactionDao();
        dao.saveTransactionResult(record("AIRTIME", "W1", 1000L, null));
        dao.saveTransactionResult(record("DATA", "W1", 2000L, null));
        dao.saveTransactionResult(record("POWER", "W1", 3000L, null));
        dao.saveTransactionResult(record("DATA", "W2", 4000L, null));

        // AIRTIME and DATA within W1 only: the POWER row and W2's DATA row are excluded, leaving
        // 2.
        assertEquals(2, read(dao.getTransactionsByTransactionTypes(Arrays.asList("AIRTIME", "DATA"), "W1")).size());
        assertEquals(2, dao.deleteVasTransactionType(Arrays.asList("AIRTIME", "DATA"), "W1"));
        // Both ends of the range are inclusive: 3000..3000 still matches the POWER row dated 3000.
        assertEquals(1, dao.deleteTransactionByDateRangeAndType(3000L, 3000L, "POWER", "W1"));
        // The other wallet's DATA row is untouched by W1's deletes.
        assertEquals(1, read(dao.getAllTransactions("W2")).size());
    }

    @Test
    public void cardsAreKeptOncePerPanAndDeleted() {
        AppDB db = appDb();
        Card card = new Card();
        card.PAN = "5060990580000001234";
        card.cardHolder = "ADE OLU";
        card.expiryMonth = "12";
        card.expiryYear = "25";
        db.cardDao().insert(card);
        Card again = new Card();
        again.PAN = card.PAN;
        again.cardHolder = "OTHER";
        // Same PAN with a different holder; the assertions below expect the first row to be kept
        // and this one ignored.
        db.cardDao().insert(again);

        List<Card> cards = read(db.cardDao().getAll());
        assertEquals(1, cards.size());
        assertEquals("ADE OLU", cards.get(0).cardHolder);
        // For a 19-digit PAN, the first six and last four digits stay and the middle nine become
        // '*'.
        assertEquals("506099*********1234", cards.get(0).getMaskedPan());
        db.cardDao().deleteAll(cards);
        // blockingFirst waits for the flowable's first emission, which must be an empty list after
        // the delete.
        assertTrue(db.cardDao().rxGetAll().blockingFirst().isEmpty());
    }

    @Test
    public void airtimeBeneficiariesAreListedPerNetwork() {
        AirtimeBenDAO dao = AirtimeBenRoomDB.Companion.getDatabase(context).airtimeBenDAO();
        // The same name and phone are inserted under 3 and then under 0 below; the assertions
        // expect the later insert to replace the earlier row, moving it to network 0.
        dao.insert(new AirtimeBeneficiaryEntity(3, "Ade", "08031234567"));
        dao.insert(new AirtimeBeneficiaryEntity(0, "Bola", "08021234567"));
        AirtimeBeneficiaryEntity moved = new AirtimeBeneficiaryEntity(0, "Ade", "08031234567");
        dao.insert(moved);

        assertTrue(read(dao.getBeneficiaries(3)).isEmpty());
        assertEquals(2, read(dao.getBeneficiaries(0)).size());
        // Deletes by entity, matching the row now under network 0.
        dao.delete(moved);
        List<AirtimeBeneficiaryEntity> airtel = read(dao.getBeneficiaries(0));
        assertEquals(1, airtel.size());
        assertEquals("Bola", airtel.get(0).getName());
    }

    @Test
    public void vasKeysAreStoredPerTerminal() {
        // Opened without a passphrase factory.
        VasTerminalDataDao dao = Room.databaseBuilder(context, VasKeysDatabase.class, "vaskey.db")
                .fallbackToDestructiveMigration().build().getVasTerminalDataDao();
        dao.save(new VasTerminalDataMF("2070AB12", "MK1", "MID", "Shop", "SK1", "PK1", "566", "NG", "5999"));
        // A second save for the same terminal replaces the first, so get() returns the MK2/PK2
        // keys.
        dao.save(new VasTerminalDataMF("2070AB12", "MK2", "MID", "Shop", "SK2", "PK2", "566", "NG", "5999"));

        VasTerminalDataMF keys = dao.get();
        assertEquals("MK2", keys.getMasterKey());
        assertEquals("PK2", keys.getPinKey());
        assertEquals("5999", keys.getMcc());
        dao.delete(keys);
        // With its single row deleted, get() returns null.
        assertNull(dao.get());
    }
}
