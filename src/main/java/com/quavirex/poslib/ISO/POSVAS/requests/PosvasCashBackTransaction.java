package com.quavirex.poslib.ISO.POSVAS.requests;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.utils.TransactionData;

/**
 * Purchase with cash back: a purchase 0200 with processing code 09 whose amount is the purchase
 * plus the cash (the additional amount), the total a reversal of it sends back.
 */
public class PosvasCashBackTransaction extends PosvasPurchaseTransaction {

    public PosvasCashBackTransaction(Context context, ConnectionData connectionData, TransactionData transactionData, @Nullable String sessionKey, @Nullable String pinKey) {
        super(context, connectionData, transactionData, sessionKey, pinKey);
        processingCode = "09" + fromAccountType + "00";
        amount = "" + (transactionData.getInputData().getAmount() + transactionData.getInputData().getAdditionalAmount());
    }
}
