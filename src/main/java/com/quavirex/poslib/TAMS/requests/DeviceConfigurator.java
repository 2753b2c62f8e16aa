package com.quavirex.poslib.TAMS.requests;

import android.content.Context;

import com.quavirex.poslib.TAMS.tams.TamsRequest;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;

import java.util.Map;

/** Key download, parameter download and end of day on a TAMS host. */
public class DeviceConfigurator {

    public KeyHolder downloadTerminalKeys(ConnectionData connectionData) throws Exception {
        Map<String, String> reply = check(new TamsRequest(connectionData, "NewKey").send());
        return new KeyHolder(reply.get("masterkey"), reply.get("sessionkey"), reply.get("pinkey"));
    }

    /**
     * Stores the merchant parameters under the same tags as the ISO parameter download, so
     * transactions read them alike, then closes the batch; "batch" holds the new batch number.
     */
    public ConfigData downloadConfigurationAndRunEOD(Context context, ConnectionData connectionData, KeyHolder keyHolder) throws Exception {
        Map<String, String> reply = check(new TamsRequest(connectionData, "GetParameter").send());
        ConfigData configData = new ConfigData();
        String[][] tags = {{"03015", "merchantid"}, {"52040", "merchantname"}, {"08004", "mcc"}, {"05003", "currencycode"}, {"06003", "countrycode"}};
        for (String[] tag : tags) configData.storeConfigData(tag[0], reply.get(tag[1]));
        configData.storeConfigData("batch", runOnlineEOD(connectionData, keyHolder, reply.get("batchno")));
        return configData;
    }

    /** Closes the batch on the host and returns the number of the next one. */
    public String runOnlineEOD(ConnectionData connectionData, KeyHolder keyHolder, String batch) throws Exception {
        return check(new TamsRequest(connectionData, "EOD").add("batchno", batch).send()).get("batchno");
    }

    static Map<String, String> check(Map<String, String> reply) throws Exception {
        if (!"00".equals(reply.get("rc"))) {
            String message = reply.get("message");
            throw new Exception(message != null ? message : "TAMS host answered " + reply.get("rc"));
        }
        return reply;
    }
}
