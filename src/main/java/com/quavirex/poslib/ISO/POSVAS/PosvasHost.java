/*
 * Implements Host for POSVAS. Key and parameter downloads go to one PosvasDeviceConfigurator, and
 * each online transaction goes to a request object built for its type. The most recently built
 * request object is kept in a field, so rollBackTransaction acts only on the last transaction
 * started through either initiateOnlineTransaction overload. Calling rollBackTransaction before
 * any transaction throws. The context given at construction is passed to every configurator call
 * and every request object.
 */
package com.quavirex.poslib.ISO.POSVAS;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quavirex.poslib.ISO.POSVAS.requests.PosvasBalanceInquiryTransaction;
import com.quavirex.poslib.ISO.POSVAS.requests.PosvasCashAdvanceTransaction;
import com.quavirex.poslib.ISO.POSVAS.requests.PosvasCashBackTransaction;
import com.quavirex.poslib.ISO.POSVAS.requests.PosvasCompletionTransaction;
import com.quavirex.poslib.ISO.POSVAS.requests.PosvasDefaultTransaction;
import com.quavirex.poslib.ISO.POSVAS.requests.PosvasPreauthTransaction;
import com.quavirex.poslib.ISO.POSVAS.requests.PosvasPurchaseTransaction;
import com.quavirex.poslib.ISO.POSVAS.requests.PosvasRefundTransaction;
import com.quavirex.poslib.ISO.POSVAS.requests.PosvasReversalTransaction;
import com.quavirex.poslib.ISO.common.IsoReversalTransactionData;
import com.quavirex.poslib.host.Host;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.TransactionData;

public class PosvasHost implements Host {
    /**
     * There is one configurator per host, and its synchronized methods serialize key and parameter
     * downloads made through this host.
     */
    private PosvasDeviceConfigurator posvasDeviceConfigurator = new PosvasDeviceConfigurator();
    private PosvasDefaultTransaction transaction;
    private Context context;
    public PosvasHost(Context context){
        this.context = context;
    }
    @Override
    public KeyHolder downloadTerminalKeys(ConnectionData connectionData) throws Exception {
        return posvasDeviceConfigurator.downloadTerminalKeys(context, connectionData);
    }

    @Override
    public ConfigData downloadTerminalParameters(ConnectionData connectionData, KeyHolder keys) throws Exception {
        return posvasDeviceConfigurator.downloadTerminalConfiguration(context,connectionData,keys);
    }

    /**
     * Handles the types that need no earlier result. The chosen object is stored before
     * processing, so it stays the rollback target even if processOnlineTransaction fails.
     */
    @Override
    public TransactionResult initiateOnlineTransaction(TransactionType transactionType, ConnectionData connectionData, TransactionData transactionData,  @Nullable String sessionKey, @Nullable String pinKey) {
        // A type not listed here is rejected with IllegalArgumentException.
        switch (transactionType){
            case BALANCE_INQUIRY:
                transaction = new PosvasBalanceInquiryTransaction(context,connectionData,transactionData,sessionKey,pinKey);
                break;
            case PRE_AUTH:
                transaction = new PosvasPreauthTransaction(context,connectionData,transactionData,sessionKey,pinKey);
                break;
            case PURCHASE:
                transaction = new PosvasPurchaseTransaction(context,connectionData,transactionData,sessionKey,pinKey);
                break;
            case PURCHASE_WITH_CASH_ADVANCE:
                transaction = new PosvasCashAdvanceTransaction(context,connectionData,transactionData,sessionKey,pinKey);
                break;
            case PURCHASE_WITH_CASH_BACK:
                transaction = new PosvasCashBackTransaction(context,connectionData,transactionData,sessionKey,pinKey);
                break;
            case REFUND:
                // Refund and reversal cast transactionData to IsoReversalTransactionData, so
                // passing any other TransactionData subtype throws ClassCastException.
                transaction = new PosvasRefundTransaction(context,connectionData,(IsoReversalTransactionData) transactionData,sessionKey,pinKey);
                break;
            case REVERSAL:
                transaction = new PosvasReversalTransaction(context,connectionData,(IsoReversalTransactionData) transactionData,sessionKey,pinKey);
                break;
            // An unsupported type throws before the field is assigned, so the previous transaction
            // remains the rollback target.
            default:
                throw new IllegalArgumentException("Unsupported transaction type: " + transactionType);
        }
        return transaction.processOnlineTransaction();
    }

    /**
     * This overload accepts only COMPLETION, which is built from the earlier result passed as
     * initialTransactionResult. Every other type is rejected, including the ones the first
     * overload handles.
     */
    @Override
    public TransactionResult initiateOnlineTransaction(TransactionType transactionType, ConnectionData connectionData, TransactionData transactionData, TransactionResult initialTransactionResult, @Nullable String sessionKey, @Nullable String pinKey) {
        switch (transactionType){
            case COMPLETION:
                transaction = new PosvasCompletionTransaction(context,connectionData,transactionData,sessionKey,pinKey,initialTransactionResult);
                break;
            default:
                throw new IllegalArgumentException("Unsupported transaction type: " + transactionType);
        }
        return transaction.processOnlineTransaction();
    }

    @Override
    public TransactionResult rollBackTransaction() {
        // If initiateOnlineTransaction has not been called yet, the field is still null, so
        // rollback is refused with a RuntimeException rather than a NullPointerException.
        if (transaction == null){
            throw new RuntimeException("No transaction found");
        }
        return transaction.rollBack();
    }
}
