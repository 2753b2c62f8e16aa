/*
 * Provides the POSVAS refund by reusing GtmsRefundTransaction. The class adds nothing and passes
 * the context, connection, reversal transaction data and both keys straight through, so POSVAS
 * refunds build and send exactly what the GTMS refund does.
 */
package com.quavirex.poslib.ISO.POSVAS.requests;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quavirex.poslib.ISO.GTMS.requests.GtmsRefundTransaction;
import com.quavirex.poslib.ISO.common.IsoReversalTransactionData;
import com.quavirex.poslib.host.entities.ConnectionData;

/** Refund on POSVAS: the same 0200 (processing code 20) as the GTMS refund. */
public class PosvasRefundTransaction extends GtmsRefundTransaction {

    public PosvasRefundTransaction(Context context, ConnectionData connectionData, IsoReversalTransactionData transactionData, @Nullable String sessionKey, @Nullable String pinKey) {
        super(context, connectionData, transactionData, sessionKey, pinKey);
    }
}
