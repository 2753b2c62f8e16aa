/*
 * Wraps the new input, card, configuration and keys of a refund or reversal together with the
 * TransactionResult of the original, so builders can copy the original's amount, STAN, forwarding
 * institution, transmission time and RRN. Every getter except getReversalReasonCode reads from
 * that result.
 */
package com.quavirex.poslib.ISO.common;

import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.InputData;
import com.quavirex.poslib.utils.TransactionData;

/** Data of a refund or reversal: the new input and card, plus what identifies the original. */
public class IsoReversalTransactionData extends TransactionData {
    private final TransactionResult original;
    private final String reversalReasonCode;

    /**
     * original must not be null, because all the original-based getters dereference it.
     */
    public IsoReversalTransactionData(InputData inputData, EmvCard cardData, ConfigData configData, KeyHolder keyHolder, TransactionResult original, String reversalReasonCode) {
        super(inputData, cardData, configData, keyHolder);
        this.original = original;
        this.reversalReasonCode = reversalReasonCode;
    }

    /**
     * String concatenation turns the stored numeric amount into its plain Java text form.
     */
    public String getOriginalAmount() {
        return "" + original.amount;
    }

    public String getOriginalSequenceNumber() {
        return original.STAN;
    }

    public String getOriginalForwardingInstitutionCode() {
        return original.originalForwardingInstitutionCode;
    }

    public String getIsoTransmissionDateTime() {
        return original.isoTransmissionDateTime;
    }

    /**
     * The reference number of the reversal is the original transaction's RRN, not a new one.
     */
    public String getReversalReferenceNumber() {
        return original.RRN;
    }

    public String getReversalReasonCode() {
        return reversalReasonCode;
    }
}
