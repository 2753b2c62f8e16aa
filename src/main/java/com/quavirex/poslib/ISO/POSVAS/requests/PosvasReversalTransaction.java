/*
 * Provides the POSVAS reversal by reusing GtmsReversalTransaction. The class adds nothing and
 * passes the context, connection, reversal transaction data and both keys straight through, so
 * POSVAS reversals build and send exactly what the GTMS reversal does.
 */
package com.quavirex.poslib.ISO.POSVAS.requests;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quavirex.poslib.ISO.GTMS.requests.GtmsReversalTransaction;
import com.quavirex.poslib.ISO.common.IsoReversalTransactionData;
import com.quavirex.poslib.host.entities.ConnectionData;

/** Reversal on POSVAS: the same 0420 as the GTMS reversal. */
public class PosvasReversalTransaction extends GtmsReversalTransaction {

    public PosvasReversalTransaction(Context context, ConnectionData connectionData, IsoReversalTransactionData transactionData, @Nullable String sessionKey, @Nullable String pinKey) {
        super(context, connectionData, transactionData, sessionKey, pinKey);
    }
}
