package com.quavirex.poslib.ISO.GTMS.requests;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quavirex.poslib.ISO.POSVAS.requests.PosvasDefaultTransaction;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.utils.TransactionData;

/**
 * Base of the GTMS requests: GTMS takes the same message layout, keys and hash as POSVAS.
 */
public abstract class GtmsDefaultTransaction extends PosvasDefaultTransaction {

    public GtmsDefaultTransaction(Context context, ConnectionData connectionData, TransactionData transactionData, @Nullable String sessionKey, @Nullable String pinKey) {
        super(context, connectionData, transactionData, sessionKey, pinKey);
    }
}
