// Stand-in for the MF mPOS SDK's Controler (the M60 reader's API), which no registry serves. It
// has no device behind it: connectPos marks the reader at a non-empty address connected,
// posConnected() is false until then, and ReadPosInfo2 names that address as the serial. A
// connected reader's PIN pad (the Newland stand-in's) takes the main key as given and the PIN key
// encrypted under it; ReadCard reads the test card (EmvModule: track 2, ICC data and the PIN the
// cardholder types, as a block under the PIN key) and EmvDealOnlineRsp finishes it on the host's
// answer. Every other reader command answers TIMEOUT while connected (no reader replies) and
// CONNDISCONNECT otherwise, so callers take their error paths.
package com.mf.mpos.pub;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.mf.mpos.pub.CommEnum.*;
import com.mf.mpos.pub.param.ReadCardParam;
import com.mf.mpos.pub.result.*;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.util.ISOUtils;

import java.util.Arrays;
import java.util.List;

public class Controler {
    public interface IControlerListener {
        void device_Plugin(String devicename);

        void device_Plugout(String devicename);
    }

    public interface IWaitEvent {
        void onEvent(int block, int key);
    }

    public interface ISearchDev {
        void onSearchDev(BluetoothDevice device);
    }

    public static IControlerListener listener;
    public static ReadCardParam.onStepListener onstep;
    public static IWaitEvent waitEvnet;
    public static ISearchDev searchDev;
    public static boolean openlog = false;

    private static String address = null;
    private static final PinInput pinPad = new PinInput();
    private static int cardsRead;

    public static void Init(Context context, CONNECTMODE mode, int flags) {
    }

    public static void Destory() {
        disconnectPos();
    }

    public static ConnectPosResult connectPos(String addr) {
        ConnectPosResult r = new ConnectPosResult();
        if (addr == null || addr.isEmpty()) {
            r.commResult = COMMRET.CONNFAIL;
            return r;
        }
        address = addr;
        r.bConnected = true;
        return r;
    }

    public static boolean posConnected() {
        return address != null;
    }

    public static void disconnectPos() {
        address = null;
    }

    public static ReadPosInfoResult ReadPosInfo2() {
        ReadPosInfoResult r = new ReadPosInfoResult();
        if (posConnected()) {
            r.sn = address;
            r.btype = 4; // no battery to read: reported full
        } else {
            r.commResult = COMMRET.CONNDISCONNECT;
        }
        return r;
    }

    private static <T extends CommResult> T noReply(T r) {
        r.commResult = posConnected() ? COMMRET.TIMEOUT : COMMRET.CONNDISCONNECT;
        return r;
    }

    /** False, with CONNDISCONNECT in r, when no reader is connected to answer. */
    private static boolean answers(CommResult r) {
        if (!posConnected()) r.commResult = COMMRET.CONNDISCONNECT;
        return posConnected();
    }

    public static void ResetPos() {
    }

    public static void CancelComm() {
    }

    public static void EndEmv() {
    }

    public static void stopSearchDev() {
    }

    public static CalMacResult CalMac(MACALG alg, byte[] data, int len) {
        return noReply(new CalMacResult());
    }

    public static InputPinResult InputPin(byte maxLen, byte timeout, String pan) {
        return noReply(new InputPinResult());
    }

    public static ReadCardResult ReadCard(ReadCardParam param) {
        ReadCardResult r = new ReadCardResult();
        if (!answers(r)) return r;
        try {
            EmvTransInfo card = EmvTransController.readTestCard(pinPad, KEYINDEX.INDEX0.ordinal(), param.getAmount(), 0, ++cardsRead);
            r.cardType = 1;
            r.track2 = ISOUtils.hexString(card.getTrack_2_eqv_data());
            r.icData = ISOUtils.hexString(card.getExternalPackage().pack());
            r.pinblock = ISOUtils.hexString(card.getOnLinePin());
        } catch (Exception e) {
            r.commResult = COMMRET.OTHERERR; // no PIN key loaded
        }
        return r;
    }

    public static ReadMagcardResult ReadMagcard(READCARDTRACK track, PANMASK mask) {
        return noReply(new ReadMagcardResult());
    }

    public static OpenCardReaderResult OpenCardReader(String text, long amount, int timeout, OPENCARDTYPE type, String extra) {
        return noReply(new OpenCardReaderResult());
    }

    public static OpenCardReaderResult OpenCardReader(String text, long amount, int timeout, OPENCARDTYPE type, String extra, String lsh) {
        return noReply(new OpenCardReaderResult());
    }

    public static StartEmvResult StartEmv(long amount, long other, TRANSTYPE type, ECASHPERMIT ecash, EMVEXECTYPE exec, FORCEONLINE online) {
        return noReply(new StartEmvResult());
    }

    public static EmvDealOnlineRspResult EmvDealOnlineRsp(boolean approved, byte[] data, int len) {
        EmvDealOnlineRspResult r = new EmvDealOnlineRspResult();
        if (answers(r) && approved) r.authResult = EMVDEALONLINERSP.SUCC;
        return r;
    }

    public static GetEmvDataResult GetEmvData(TRANSTYPE type, boolean flag) {
        return noReply(new GetEmvDataResult());
    }

    public static GetEmvDataResult GetEmvData(List tags, boolean flag) {
        return noReply(new GetEmvDataResult());
    }

    public static GetEmvICDataResult GetEmvICData() {
        return noReply(new GetEmvICDataResult());
    }

    public static GetTusnInfoResult GetTusnInfo(String pan) {
        return noReply(new GetTusnInfoResult());
    }

    public static LoadMainKeyResult LoadMainKey(MAINKEYENCRYPT enc, KEYINDEX index, MAINKEYTYPE type, byte[] key1, byte[] key2, byte[] kvc) {
        LoadMainKeyResult r = new LoadMainKeyResult();
        if (answers(r)) {
            pinPad.loadMainKey(index.ordinal(), key1);
            r.loadResult = true;
        }
        return r;
    }

    /** The PIN key, encrypted under the main key of the same index. */
    public static LoadWorkKeyResult LoadWorkKey(KEYINDEX index, WORKKEYTYPE type, byte[] data, int len) {
        LoadWorkKeyResult r = new LoadWorkKeyResult();
        try {
            if (answers(r)) {
                pinPad.loadWorkingKeyAndVerify(null, index.ordinal(), index.ordinal(), Arrays.copyOf(data, len), new byte[0]);
                r.loadResult = true;
            }
        } catch (RuntimeException e) {
            r.commResult = COMMRET.OTHERERR; // no main key loaded
        }
        return r;
    }

    public static ICAidResult ICAidManage(ICAIDACTION action, byte[] data) {
        return noReply(new ICAidResult());
    }

    public static ICPublicKeyResult ICPublicKeyManage(ICPUBLICKEYACTION action, byte[] data) {
        return noReply(new ICPublicKeyResult());
    }

    public static SetDeviceParamsResult SetDeviceParams(String params) {
        return noReply(new SetDeviceParamsResult());
    }

    public static GetDeviceParamsResult GetDeviceParams() {
        return noReply(new GetDeviceParamsResult());
    }

    public static CommResult ShowBitMap(int width, int time, byte[] bitmap) {
        return noReply(new CommResult());
    }

    public static byte[] createQRcodeImage(int width, String content) {
        return createQRcode.createQR(content).buffer;
    }

    public static UpdatePosResult UpdatePos(IUpdatePosProc proc) {
        return noReply(new UpdatePosResult(false));
    }
}
