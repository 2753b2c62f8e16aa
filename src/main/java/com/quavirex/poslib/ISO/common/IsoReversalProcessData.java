/*
 * Holds the message reason codes a reversal carries in field 56; toString gives the code text that
 * goes into the message.
 */
package com.quavirex.poslib.ISO.common;

public class IsoReversalProcessData {

    /** Message reason codes of a reversal (field 56). */
    public enum ReversalReasonCode {
        TIMEOUT_AWAITING_RESPONSE("4021");

        private final String code;

        ReversalReasonCode(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return code;
        }
    }
}
