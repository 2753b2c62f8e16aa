/*
 * Bundles what one transaction needs into a single mutable object that is passed around as a unit:
 * input values, card data, configuration, keys and optional reference strings. Both constructors
 * set the four core parts. Only the eight-argument constructor also sets refCode,
 * vasTransactionData, notificationId and virtualTid.
 */
package com.quavirex.poslib.utils;

import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.KeyHolder;

public class TransactionData {

    private InputData inputData;
    private EmvCard cardData;
    private ConfigData configData;
    private KeyHolder keyHolder;
    /**
     * Set only by the eight-argument constructor; unlike the other optional strings, it has no
     * setter.
     */
    private String refCode;
    private String vasTransactionData;
    private String notificationId;
    private String virtualTid;


    public TransactionData(InputData inputData, EmvCard cardData, ConfigData configData, KeyHolder keyHolder, String refcode, String vasTransactionData, String notificationId, String virtualTid) {
        this.configData = configData;
        this.keyHolder = keyHolder;
        this.cardData = cardData;
        this.inputData = inputData;
        this.refCode = refcode;
        this.vasTransactionData = vasTransactionData;
        this.notificationId = notificationId;
        this.virtualTid = virtualTid;
    }

    /**
     * Leaves refCode, vasTransactionData, notificationId and virtualTid null. The last three can
     * be filled in later through setters, but refCode cannot.
     */
    public TransactionData(InputData inputData, EmvCard cardData, ConfigData configData, KeyHolder keyHolder) {
        this.inputData = inputData;
        this.cardData = cardData;
        this.configData = configData;
        this.keyHolder = keyHolder;
    }

    public ConfigData getConfigData() {
        return configData;
    }

    public void setConfigData(ConfigData configData) {
        this.configData = configData;
    }

    public KeyHolder getKeyHolder() {
        return keyHolder;
    }

    public void setKeyHolder(KeyHolder keyHolder) {
        this.keyHolder = keyHolder;
    }

    /**
     * Exposes the cardData field under the EmvCard name used by its getter and setter.
     */
    public EmvCard getEmvCard() {
        return cardData;
    }

    public void setEmvCard(EmvCard cardData) {
        this.cardData = cardData;
    }

    public InputData getInputData() {
        return inputData;
    }

    public void setInputData(InputData inputData) {
        this.inputData = inputData;
    }

    public String getRefCode() {
        return refCode;
    }

    public String getVasTransactionData() {
        return vasTransactionData;
    }

    public void setVasTransactionData(String vasTransactionData) {
        this.vasTransactionData = vasTransactionData;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getVirtualTid() {
        return virtualTid;
    }

    public void setVirtualTid(String virtualTid) {
        this.virtualTid = virtualTid;
    }

}
