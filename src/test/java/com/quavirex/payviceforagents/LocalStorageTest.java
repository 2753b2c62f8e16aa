package com.quavirex.payviceforagents;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.core.executor.TaskExecutor;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Room;
import android.content.Context;

import com.quavirex.payviceforagents.airtime.AirtimeBenDAO;
import com.quavirex.payviceforagents.airtime.AirtimeBenRoomDB;
import com.quavirex.payviceforagents.airtime.AirtimeBeneficiaryEntity;
import com.quavirex.payviceforagents.vasentity.VasKeysDatabase;
import com.quavirex.payviceforagents.vasentity.VasTerminalDataDao;
import com.quavirex.payviceforagents.vasentity.VasTerminalDataMF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;

/** The app's Room databases, opened the way App opens them, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {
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

    private static void runOn(boolean main, Runnable runnable) {
        boolean was = onMain;
        onMain = main;
        runnable.run();
        onMain = was;
    }

    private static <T> T read(LiveData<T> live) {
        final Object[] value = new Object[1];
        runOn(true, () -> live.observeForever(v -> value[0] = v));
        @SuppressWarnings("unchecked") T result = (T) value[0];
        return result;
    }

    @Test
    public void airtimeBeneficiariesAreListedPerNetwork() {
        AirtimeBenDAO dao = AirtimeBenRoomDB.Companion.getDatabase(context).airtimeBenDAO();
        dao.insert(new AirtimeBeneficiaryEntity(3, "Ade", "08031234567"));
        dao.insert(new AirtimeBeneficiaryEntity(0, "Bola", "08021234567"));
        AirtimeBeneficiaryEntity moved = new AirtimeBeneficiaryEntity(0, "Ade", "08031234567");
        dao.insert(moved);

        assertTrue(read(dao.getBeneficiaries(3)).isEmpty());
        assertEquals(2, read(dao.getBeneficiaries(0)).size());
        dao.delete(moved);
        List<AirtimeBeneficiaryEntity> airtel = read(dao.getBeneficiaries(0));
        assertEquals(1, airtel.size());
        assertEquals("Bola", airtel.get(0).getName());
    }

    @Test
    public void vasKeysAreStoredPerTerminal() {
        VasTerminalDataDao dao = Room.databaseBuilder(context, VasKeysDatabase.class, "vaskey.db")
                .fallbackToDestructiveMigration().build().getVasTerminalDataDao();
        dao.save(new VasTerminalDataMF("2070AB12", "MK1", "MID", "Shop", "SK1", "PK1", "566", "NG", "5999"));
        dao.save(new VasTerminalDataMF("2070AB12", "MK2", "MID", "Shop", "SK2", "PK2", "566", "NG", "5999"));

        VasTerminalDataMF keys = dao.get();
        assertEquals("MK2", keys.getMasterKey());
        assertEquals("PK2", keys.getPinKey());
        assertEquals("5999", keys.getMcc());
        dao.delete(keys);
        assertNull(dao.get());
    }
}
