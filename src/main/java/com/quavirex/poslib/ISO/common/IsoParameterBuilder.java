package com.quavirex.poslib.ISO.common;

/**
 * Builds the field maps for 0800 network-management requests: master, session and PIN key
 * requests, plus parameter download.
 */
public class IsoParameterBuilder {
   /**
    * Every build method replaces this shared field and returns it.
    */
   private static IsoParameter parameters;

    /**
     * Build Master key parameters.
     * @param terminalID An unique id that represents the POS machine on the Host system
     * @param sequenceNumber An unique number to represent the message
     * @return a collection containing the relevant parameters to create ISOMessage for requesting Master Key
     */
    public static IsoParameter buildMasterKeyParameters(String terminalID, String sequenceNumber) {
        parameters = buildDefaultNetworkMgtParameters();

        parameters.addParameter(0, "0800");

        // The first two characters pick the request type (9A master key, 9B session key, 9G PIN
        // key, 9C parameter download). The rest is the unspecified account type, once for "from"
        // and once for "to".
        String processingCode = "9A" + IsoAccountType.DEFAULT_UNSPECIFIED + IsoAccountType.DEFAULT_UNSPECIFIED;
        parameters.addParameter(3, processingCode);

        parameters.addParameter(11, sequenceNumber);

        parameters.addParameter(41, terminalID);

        return parameters;

    }

    /**
     * Builds the parameters for requesting the session key.
     * @param terminalID An unique id that represents the POS machine on the Host system
     * @param sequenceNumber An unique number to represent the message
     * @return a collection containing the relevant parameters to create ISOMessage for requesting the Session Key
     */
    public static IsoParameter buildSessionKeyParameters(String terminalID, String sequenceNumber){
        parameters = buildDefaultNetworkMgtParameters();

        parameters.addParameter(0, "0800");

        String processingCode = "9B" + IsoAccountType.DEFAULT_UNSPECIFIED + IsoAccountType.DEFAULT_UNSPECIFIED;
        parameters.addParameter(3, processingCode);

        parameters.addParameter(11, sequenceNumber);

        parameters.addParameter(41, terminalID);

        return parameters;

    }

    /**
     * This helps the client to request a new pin key.
     * @param terminalID An unique id that represents the POS machine on the Host system
     * @param sequenceNumber An unique number to represent the message
     * @return a collection containing the relevant parameters to create ISOMessage for requesting the Pin Key
     */
    public static IsoParameter buildPinKeyParameters(String terminalID, String sequenceNumber){
        parameters = buildDefaultNetworkMgtParameters();

        parameters.addParameter(0, "0800");

        String processingCode = "9G" + IsoAccountType.DEFAULT_UNSPECIFIED + IsoAccountType.DEFAULT_UNSPECIFIED;
        parameters.addParameter(3, processingCode);

        parameters.addParameter(11, sequenceNumber);

        parameters.addParameter(41, terminalID);

        return parameters;
    }

    /**
     This helps the client to request for a new terminal parameters download from the host.
     * @param terminalID An unique id that represents the POS machine on the Host system
     * @param sequenceNumber An unique number to represent the message
     * @param deviceIMEI The device's IMEI number that uniquely identifies the device.
     * @return a collection containing the relevant parameters to create ISOMessage for the parameter download
     */
    public static IsoParameter buildTerminalParameterDownloadParameters(String terminalID, String sequenceNumber, String deviceIMEI){
        parameters = buildDefaultNetworkMgtParameters();

        parameters.addParameter(0, "0800");

        String processingCode = "9C" + IsoAccountType.DEFAULT_UNSPECIFIED + IsoAccountType.DEFAULT_UNSPECIFIED;
        parameters.addParameter(3, processingCode);

        parameters.addParameter(11, sequenceNumber);

        parameters.addParameter(41, terminalID);

        parameters.addParameter(62, deviceIMEI);

        // Field 64 is added with an empty value.
        parameters.addParameter(64, "");

        return parameters;
    }

    /**
     * Builds the default request for all network management requests
     * @return a collection holding the transmission date/time, local time and local date
     */
    public static IsoParameter buildDefaultNetworkMgtParameters(){
        // Fields 7, 12 and 13 come from one IsoTimeManager, so they all show the same instant.
        IsoParameter parameters = new IsoParameter();

        IsoTimeManager timeMgr = new IsoTimeManager();

        parameters.addParameter(7, timeMgr.getLongDate());

        parameters.addParameter(12, timeMgr.getTime());

        parameters.addParameter(13, timeMgr.getShortDate());

        return parameters;
    }
}
