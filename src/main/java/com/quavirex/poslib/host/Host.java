/*
 * Declares what a payment host offers: downloading terminal keys, downloading terminal parameters,
 * running online transactions and rolling back the last one. It also holds the transaction types
 * and balance field keys these share.
 */
package com.quavirex.poslib.host;

import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.TransactionData;

/**
 * Performs the basic functions required for setting up
 * the terminal and running transactions on it
 */

public interface Host {

    /**
     * Transaction kinds a caller can request; TamsHost handles only some of them and sends the
     * rest as NONE.
     */
    enum TransactionType {
        NONE, PURCHASE, PURCHASE_WITH_CASH_BACK, CASH_BACK_ONLY, REVERSAL, REFUND,
        AUTH_ONLY, BALANCE_INQUIRY, PIN_CHANGE, MINI_STATEMENT, FUND_TRANSFER, DEPOSIT,
        ROLLBACK, CASH_IN, CASH_OUT, PURCHASE_WITH_CASH_ADVANCE, PRE_AUTH, COMPLETION,BILL_PAYMENT, PREPAID,PAYMENT_VALIDATION,LINK_ACCOUNT_INQUIRY
    }


    KeyHolder downloadTerminalKeys(ConnectionData connectionData) throws Exception;

    /**
     * Takes a KeyHolder, such as the one returned by downloadTerminalKeys, so keys are fetched
     * before parameters.
     */
    ConfigData downloadTerminalParameters(ConnectionData connectionData, KeyHolder keyHolder) throws Exception;

    TransactionResult initiateOnlineTransaction(TransactionType transactionType, ConnectionData connectionData, TransactionData TransactionData, String panBlock, String sessionKey);

    /**
     * Same request as the overload above, with an earlier TransactionResult passed in as well.
     */
    TransactionResult initiateOnlineTransaction(TransactionType transactionType, ConnectionData connectionData, TransactionData TransactionData, TransactionResult transactionResult, String panBlock, String sessionKey);

    TransactionResult rollBackTransaction();


    /**
     * Interface fields are implicitly public static final, so these strings are shared constants
     * naming balance data fields.
     */
    String KEY_BALANCE_ACCOUNT_TYPE = "account type";
    String KEY_BALANCE_AMOUNT_TYPE = "amount type";
    String KEY_BALANCE_AMOUNT_SIGN = "amount sign";
    String KEY_BALANCE_CURRENCY_CODE = "currency code";
    String KEY_BALANCE_ACCOUNT_BALANCE = "account balance";
    String KEY_BALANCE_ACCOUNT = "account";
    String KEY_BALANCE_AVAILABLE_BALANCE ="available balance";

}
