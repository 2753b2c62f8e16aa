/*
 * Checks the account lookup used for transfers by calling the app's own remote data source against
 * a local VAS server that holds one signed-in agent. Each request body is signed with the hex
 * SHA-512 of its Gson JSON and sent with the token from sign-in, and each suspend call is run to
 * completion on the test thread. A known account must come back with its name and a fee of 10.0.
 * An unknown one must come back as an unsuccessful response whose parsed error message says it
 * could not be found.
 */
package com.quavirex.payviceforagents.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.quavirex.payviceforagents.data.source.remote.vicebanking.DefaultViceBankingRemoteDataSource;
import com.quavirex.payviceforagents.network.client.RetrofitClient;
import com.quavirex.payviceforagents.network.service.ViceBankingService;
import com.quavirex.payviceforagents.securestorage.Utils;
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.coroutines.EmptyCoroutineContext;
import com.quavirex.payviceforagents.SignIn;
import com.quavirex.payviceforagents.activities.MyApplication;
import kotlinx.coroutines.BuildersKt;
import retrofit2.Response;
import stubs.server.Agent;
import stubs.server.VasServer;

/** The transfer account lookup through the app's data source, against the local server: a known account's name and fee, an unknown one refused. */
@RunWith(RobolectricTestRunner.class)
public class TransferLookupTest {
    private VasServer server;

    @Before
    public void start() throws Exception {
        server = new VasServer(0).start();
        Agent agent = server.addAgent("agent01", "password1", "1234", "2070AS89", 20000);
        // The base URL uses the port the server reports and is set before sign-in runs.
        System.setProperty("payvice.server.url", "http://127.0.0.1:" + server.port() + "/api/");
        SignIn.signIn(agent);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Hex-encodes the digest as two lowercase digits per byte; %02x on a Byte prints negative
     * values unsigned, so a byte of -1 becomes "ff" and 10 becomes "0a".
     */
    private static String sign(Object body) {
        StringBuilder hex = new StringBuilder();
        for (byte b : Utils.hash(new Gson().toJson(body), "SHA-512")) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /**
     * Runs one suspend call to completion: runBlocking passes its continuation in and blocks until
     * the call's result is ready, and that result is then cast unchecked to T.
     */
    @SuppressWarnings("unchecked")
    private static <T> T run(kotlin.jvm.functions.Function1<kotlin.coroutines.Continuation<? super T>, Object> call) throws Exception {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.invoke((kotlin.coroutines.Continuation<? super T>) continuation));
    }

    @Test
    public void knownAccountShowsNameAndFeeUnknownIsRefused() throws Exception {
        String token = MyApplication.getToken();
        DefaultViceBankingRemoteDataSource source = new DefaultViceBankingRemoteDataSource(
                RetrofitClient.buildRetrofitRequest(true).create(ViceBankingService.class));
        ViceBankingModel.TransferValidationRequest known = new ViceBankingModel.TransferValidationRequest("0123456789", "5000", "058", "MOBILE", "1.6.1", "transfer");
        Response<ViceBankingModel.TransferValidationResponse> found = run(c -> source.lookupAccountNumberTransfer(known, token, sign(known), c));
        assertEquals("ADAEZE OKAFOR", found.body().getData().getName());
        assertEquals(10.0, found.body().getData().getConvenienceFee(), 0.001);

        // Every field matches the known request except the account number, so the refusal comes
        // down to the account alone.
        ViceBankingModel.TransferValidationRequest unknown = new ViceBankingModel.TransferValidationRequest("9999999999", "5000", "058", "MOBILE", "1.6.1", "transfer");
        Response<ViceBankingModel.TransferValidationResponse> refused = run(c -> source.lookupAccountNumberTransfer(unknown, token, sign(unknown), c));
        assertTrue(!refused.isSuccessful());
        assertTrue(RetrofitClient.generateErrorResponse(refused.errorBody(), found.body()).getMessage().contains("could not be found"));
    }
}
