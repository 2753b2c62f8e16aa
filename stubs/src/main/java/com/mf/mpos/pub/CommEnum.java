// Stand-in for the MF mPOS SDK's com.mf.mpos.pub.CommEnum, which no registry serves: the enums
// the device-SDK sources of the first commit name.
package com.mf.mpos.pub;

public class CommEnum {
    public enum COMMRET {
        NOERROR, CANCEL, TIMEOUT, CONNFAIL, CONNDISCONNECT, OTHERERR;

        public String toDisplayName() {
            switch (this) {
                case NOERROR: return "Success";
                case CANCEL: return "Cancelled";
                case TIMEOUT: return "Timed out";
                case CONNFAIL: return "Connection failed";
                case CONNDISCONNECT: return "Device disconnected";
                default: return "Communication error";
            }
        }
    }

    public enum CONNECTMODE { BLUETOOTH, AUDIO, HID, BLE }
    public enum TRANSTYPE { FUNC_SALE, FUNC_BALANCE, FUNC_VOID_SALE }
    public enum MACALG { ENCRYPTION_MAC_X99, ENCRYPTION_MAC_UPAY }
    public enum KEYINDEX { INDEX0 }
    public enum WORKKEYTYPE { DOUBLE, DOUBLEMAG }
    public enum MAINKEYTYPE { DOUBLE }
    public enum MAINKEYENCRYPT { KEK }
    public enum OPENCARDTYPE { COMBINED, RFID, MAG_IC_RFID }
    public enum POSKEYTYPE { OK, CANCEL, TIMEOUT }
    public enum POSSTATUS { DEFAULT, MAINKEYLOAD, WORKKEYLOAD }
    public enum STARTEMVRESULT { SUCC, ONLINE, ACCEPT, REJECT, FAIL, FALLBACK }
    public enum SWIPECARDTYPE { MAGCARD, ICCARD, RFID, CHECKERR }
    public enum ICAIDACTION { ADD, CLEAR }
    public enum ICPUBLICKEYACTION { ADD, CLEAR }
    public enum EMVEXECTYPE { FULL }
    public enum FORCEONLINE { YES }
    public enum ECASHPERMIT { FORBIT }
    public enum PANMASK { NOMASK }
    public enum READCARDTRACK { COMBINED_N }

    public enum EMVDEALONLINERSP {
        SUCC, FAIL;

        public byte toByte() {
            return (byte) ordinal();
        }
    }
}
