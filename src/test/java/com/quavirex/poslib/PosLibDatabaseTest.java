package com.quavirex.poslib;

import android.arch.persistence.room.Room;

import com.quavirex.poslib.host.Host;
import com.quavirex.poslib.host.dao.PosLibDatabase;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.TransactionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PosLibDatabaseTest {

    @Test
    public void savesAndGetsConnectionAndTransaction() {
        PosLibDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), PosLibDatabase.class, "poslib.db")
                .allowMainThreadQueries().build();
        ConnectionData connection = new ConnectionData("2070AB12", "127.0.0.1", 5003, true);
        connection.getAndIncrementSequenceNumber();
        db.getConnectionDataDao().save(connection);
        ConnectionData stored = db.getConnectionDataDao().get();
        assertEquals("2070AB12", stored.getTerminalID());
        assertEquals("127.0.0.1", stored.getIpAddress());
        assertEquals(5003, stored.getIpPort());
        assertTrue(stored.isSSL());
        assertEquals(2, stored.getAndIncrementSequenceNumber());

        TransactionResult result = new TransactionResult();
        result.RRN = "000101120000";
        result.transactionType = Host.TransactionType.PURCHASE_WITH_CASH_BACK;
        result.amount = 5000000000L;
        result.setRolledBack(true);
        db.getTransactionResultDao().save(result);
        TransactionResult back = db.getTransactionResultDao().get();
        assertEquals(Host.TransactionType.PURCHASE_WITH_CASH_BACK, back.transactionType);
        assertEquals(5000000000L, back.amount);
        assertTrue(back.isRolledBack());
        db.getTransactionResultDao().delete(back);
        assertNull(db.getTransactionResultDao().get());
        db.close();
    }
}
