// Stand-in for the MF mPOS SDK's Controler (the M60 reader's API), which no registry serves. It
// has no device behind it: connectPos marks the reader at a non-empty address connected,
// posConnected() is false until then, and ReadPosInfo2 names that address as the serial. Every
// reader command answers TIMEOUT while connected (no reader replies) and CONNDISCONNECT
// otherwise, so callers take their error paths.
package com.mf.mpos.pub;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.mf.mpos.pub.CommEnum.*;
import com.mf.mpos.pub.param.ReadCardParam;
import com.mf.mpos.pub.result.*;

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
        return noReply(new ReadCardResult());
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
        return noReply(new EmvDealOnlineRspResult());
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
        return noReply(new LoadMainKeyResult());
    }

    public static LoadWorkKeyResult LoadWorkKey(KEYINDEX index, WORKKEYTYPE type, byte[] data, int len) {
        return noReply(new LoadWorkKeyResult());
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
