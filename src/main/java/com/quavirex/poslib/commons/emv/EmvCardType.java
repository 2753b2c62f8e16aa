package com.quavirex.poslib.commons.emv;

/** How the card was read; sets the POS entry mode (field 22) and POS data code (field 123). */
public enum EmvCardType {
    PIN_AND_CHIP, CONTACTLESS, CONTACTLESS_MAGSTRIPE, MAG_STRIPE
}
