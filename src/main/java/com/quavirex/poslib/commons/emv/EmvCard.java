package com.quavirex.poslib.commons.emv;

import com.quavirex.poslib.commons.TLV;
import com.quavirex.poslib.commons.TLVParser;
import com.quavirex.poslib.commons.dukpt.StringUtil;

import java.util.List;

/**
 * A card read by the EMV kernel: holder name, track 2 equivalent data and the ICC data (hex TLV)
 * for field 55, plus the PIN captured for it.
 */
public class EmvCard {
    private final String cardHolderName;
    private final String track2Data;
    private final String iccData;
    private final PinInfo pinInfo;

    public EmvCard(String cardHolderName, String track2Data, String iccData, PinInfo pinInfo) {
        this.cardHolderName = cardHolderName;
        this.track2Data = track2Data;
        this.iccData = iccData;
        this.pinInfo = pinInfo;
    }

    /**
     * From the POS entry mode the kernel put in tag 9F39: 07 contactless, 91 contactless
     * magstripe, 90 or 80 magstripe; chip otherwise.
     */
    public EmvCardType getEmvCardType() {
        String mode = getTag("9F39");
        if ("07".equals(mode)) return EmvCardType.CONTACTLESS;
        if ("91".equals(mode)) return EmvCardType.CONTACTLESS_MAGSTRIPE;
        if ("90".equals(mode) || "80".equals(mode)) return EmvCardType.MAG_STRIPE;
        return EmvCardType.PIN_AND_CHIP;
    }

    public String getTrack2Data() {
        return track2Data;
    }

    public String getIccData() {
        return iccData;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public PinInfo getPinInfo() {
        return pinInfo;
    }

    /** Transaction status information (9B). */
    public String getXtsi() {
        return getTag("9B");
    }

    /** Application identifier (4F, else 84). */
    public String getXaid() {
        String aid = getTag("4F");
        return aid != null ? aid : getTag("84");
    }

    /** Terminal verification results (95). */
    public String getXtvr() {
        return getTag("95");
    }

    /** Issuer application data (9F10). */
    public String getIAD() {
        return getTag("9F10");
    }

    private String getTag(String tag) {
        if (iccData == null || iccData.isEmpty()) return null;
        List<TLV> list = TLVParser.parse(iccData);
        TLV tlv = TLVParser.searchTLV(list, tag);
        return tlv == null ? null : tlv.value;
    }

    /**
     * The PIN block as the reader gave it and the key it is encrypted under (null when the block
     * is clear). The X forms are the same in hex.
     */
    public static class PinInfo {
        private final byte[] pinBlock;
        private final byte[] ksn;
        private final byte[] key;
        private final boolean pinBypassed;

        public PinInfo(byte[] pinBlock, byte[] ksn, byte[] key, boolean pinBypassed) {
            this.pinBlock = pinBlock;
            this.ksn = ksn;
            this.key = key;
            this.pinBypassed = pinBypassed;
        }

        public byte[] getPinBlock() {
            return pinBlock;
        }

        public byte[] getKey() {
            return key;
        }

        public String getXpinBlock() {
            return pinBlock == null ? null : StringUtil.toHexString(pinBlock);
        }

        public String getXkey() {
            return key == null ? null : StringUtil.toHexString(key);
        }
    }
}
