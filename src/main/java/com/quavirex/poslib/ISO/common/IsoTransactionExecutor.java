package com.quavirex.poslib.ISO.common;

import android.content.Context;
import android.util.Log;

import com.quavirex.poslib.host.entities.ConnectionData;

/**
 * Sends an already framed request to the switch over one PostRequest per call.
 */
public class IsoTransactionExecutor {

    /**
     * Handles the execution of a transaction.
     *
     * @param context  the android context
     * @param outBytes data to be sent to Switch
     * @param connectionData ip address, port and SSL setting used for the connection to the switch
     * @return Response from server
     * @throws Exception exception that may occur during execution of a transaction
     */


    public static String execute(Context context, byte[] outBytes, ConnectionData connectionData) throws Exception {
        PostRequest request = new PostRequest(connectionData.getIpAddress(), connectionData.getIpPort());
        String response = request.post(outBytes, connectionData.isSSL(), context);
        // Only the length is logged, since the response may hold card data. A null response is
        // logged as 0.
        Log.d("Universal Library", "Request Response length: " + (response == null ? 0 : response.length()));
        return response;
    }
    
    /**
     * Same connection setup as execute, but the response comes from postForHex.
     */
    public static String executeForHex(Context context, byte[] outBytes, ConnectionData connectionData) throws  Exception{
        PostRequest request = new PostRequest(connectionData.getIpAddress(), connectionData.getIpPort());
        return request.postForHex(outBytes, connectionData.isSSL(), context);
    }

}
