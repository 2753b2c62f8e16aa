/*
 * Wraps each Host operation in an RxJava Single, so callers can run it on a scheduler of their
 * choice and receive the result or the error asynchronously. One shared instance holds the current
 * Host, and getInstance replaces it on every call.
 */
package com.quavirex.poslib.host;

import android.util.Log;

import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.TransactionData;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public class HostInteractor {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static HostInteractor ourInstance = new HostInteractor();

    private Host host;

    private HostInteractor() {

    }

    /**
     * Replaces the host for every holder of the instance, not just this caller, and returns that
     * same shared object.
     */
    public static HostInteractor getInstance(Host host) {
        ourInstance.host = host;
        return ourInstance;
    }

    /**
     * fromCallable defers the work until subscription, and the host field is read only then. A
     * host set by a later getInstance call before subscribing is the one used.
     */
    public Single<KeyHolder> getKeyHolder(final ConnectionData connectionData) {
        return Single.fromCallable(new Callable<KeyHolder>() {
            @Override
            public KeyHolder call() throws Exception {
                Log.d("IntrestedContentValues >>>>>> ", String.valueOf(connectionData));
                return host.downloadTerminalKeys(connectionData);
            }
        });
    }

    public Single<ConfigData> getConfigData(final ConnectionData connectionData, final KeyHolder keyHolder) {
        return Single.fromCallable(new Callable<ConfigData>() {
            @Override
            public ConfigData call() throws Exception {
                return host.downloadTerminalParameters(connectionData, keyHolder);
            }
        });
    }

    public Single<TransactionResult> getTransactionResult(final Host.TransactionType transactionType, final ConnectionData connectionData, final TransactionData transactionData, final String panBlock, final String sessionKey) {

        // An exception thrown by the host reaches the subscriber as onError; in RxJava 2 a null
        // return is also signalled as an error.
        return Single.fromCallable(new Callable<TransactionResult>() {
            @Override
            public TransactionResult call() throws Exception {
                return host.initiateOnlineTransaction(transactionType, connectionData, transactionData, panBlock, sessionKey);
            }
        });

    }


    public Single<TransactionResult> getTransactionResult(final Host.TransactionType transactionType, final ConnectionData connectionData, final TransactionData transactionData, final TransactionResult transactionResult, final String panBlock, final String sessionKey) {

        return Single.fromCallable(new Callable<TransactionResult>() {
            @Override
            public TransactionResult call() throws Exception {
                return host.initiateOnlineTransaction(transactionType, connectionData, transactionData, transactionResult, panBlock, sessionKey);
            }
        });
    }


    /**
     * Calls the host's rollback on subscription; with TamsHost, a rollback before any transaction
     * has run arrives as a RuntimeException through onError.
     */
    public Single<TransactionResult> rollBackTransaction() {
        return Single.fromCallable(new Callable<TransactionResult>() {
            @Override
            public TransactionResult call() throws Exception {
                return host.rollBackTransaction();
            }
        });
    }
}
