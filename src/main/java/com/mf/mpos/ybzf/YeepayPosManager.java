/*
 * Links a card terminal reached over Bluetooth to the PosManager interface through the Controler
 * library, so that each request becomes blocking device calls and each outcome becomes a listener
 * callback. A single instance holds shared result fields, such as the card number, PIN block, MAC,
 * key-load flags and the last error code. Each operation writes those fields and then posts a
 * Runnable, which reads them and calls the matching PosManagerListener method on the handler's
 * thread. Several operations do their device work on a new thread, while startSwiper, getPinBlock,
 * cancelSwiper and disconnectDevice call the device on the caller's thread. A card read by
 * startSwiper must come before getEncryptionData and before getPinBlock with a nonzero type,
 * because both need the card number that the read stores.
 */
package com.mf.mpos.ybzf;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.Controler;
import com.mf.mpos.pub.createQRcode;
import com.mf.mpos.pub.param.ReadCardParam;
import com.mf.mpos.pub.result.CalMacResult;
import com.mf.mpos.pub.result.GetTusnInfoResult;
import com.mf.mpos.pub.result.InputPinResult;
import com.mf.mpos.pub.result.LoadMainKeyResult;
import com.mf.mpos.pub.result.LoadWorkKeyResult;
import com.mf.mpos.pub.result.ReadCardResult;
import com.mf.mpos.pub.result.ReadPosInfoResult;
import com.mf.mpos.util.Misc;
import com.yeepay.mpos.money.manager.PosManager;
import com.yeepay.mpos.money.manager.PosManagerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YeepayPosManager implements PosManager
{
    /**
     * The single shared instance, created lazily by getInstance. Its context comes from the first
     * call only.
     */
    private static YeepayPosManager yeepayPosManager = null;

    /**
     * Target of the callbacks. The Runnable fields below check it for null, so any event they
     * carry before setDQSwiperControllerListener is called is dropped.
     */
    private PosManagerListener posManagerListener;

    private Context context;

    /**
     * Card kind reported by onDetectedCard: 2 for an IC card, 0 for a contactless card and 1 for a
     * magnetic stripe. startSwiper sets it from the terminal's read-step codes.
     */
    private int mCardType;

    /**
     * Card number from the last successful card read. startSwiper clears it to an empty string
     * when it starts, and getPinBlock and getEncryptionData refuse to run while it is empty.
     */
    private String mPan;

    /**
     * Replaced with a new map on each successful read, so a map already handed to the listener is
     * not changed by a later read.
     */
    private Map<String, String> mapCardInfo;

    /**
     * Built afresh on each getDeviceInfo call and delivered through onReturnDeviceInfo.
     */
    private Map<String, String> mapDeviceInfo;

    /**
     * Written by getPinBlock and read by onEncryptPin when it runs. An empty string means either
     * that no PIN was entered or that none was asked for.
     */
    private String mPinBlock;

    /**
     * The MAC from calcMac holds the raw MAC bytes turned into a String, whereas mMacRandom holds
     * the random bytes as hex text.
     */
    private String mMac;

    private String mMacRandom;

    /**
     * This field and the four after it are filled together by getEncryptionData and handed over in
     * one onEncryptionData call.
     */
    private String mTerminalType;

    private String mSnNumber;

    private String mRandomFactor;

    private String mResult;

    private String mAppVersion;

    /**
     * Last error code, shared by all operations. onError reads it when it runs, not when it is
     * posted, so a write by another operation in between changes the code the listener sees.
     */
    private int mErrorCode;

    /**
     * Battery text from Constants.convertBattery, written only by getBatteryState.
     */
    private String mBattery;

    private String mPbocSecondResult;

    /**
     * True when a QR code could be built and was sent to the terminal for display; false
     * otherwise.
     */
    private boolean onDevQrcodeFlag;

    /**
     * Load result of the main key as returned by the terminal, reported through onUpdateMasterKey.
     */
    private boolean updateMasterKeyFlag;

    /**
     * Load result of the working keys as returned by the terminal, reported through
     * onUpdateWorkingKey.
     */
    private boolean updateWorkKeyFalg;

    private static final String TAG = "YeepayPosManager";
    /**
     * Fixed prefix put before the terminal serial number to form the KSN and TERMINALSN values in
     * getDeviceInfo. For example, serial "S1" gives "00003103S1".
     */
    private final String tusnHead = "00003103";
    /**
     * The list handed to onDeviceListRefresh when the delayed task in startScan runs.
     */
    private List<BluetoothDevice> bluetoothDevices = new ArrayList<>();

    /**
     * Private, so instances come only from getInstance.
     */
    private YeepayPosManager(Context context) {
        this.context = context;
        // new Handler() binds to the Looper of the thread running the constructor, so all listener
        // callbacks run on that thread. On Android it throws when that thread has no Looper, so
        // the first getInstance call belongs on a looper thread such as the main thread.
        handler = new Handler();
        // Sets up the library once, because the constructor runs only for the single instance.
        init();
    }

    public void setDQSwiperControllerListener(PosManagerListener posManagerListener) {
        this.posManagerListener = posManagerListener;
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static YeepayPosManager getInstance(Context context) {
        if (yeepayPosManager == null) {
            yeepayPosManager = new YeepayPosManager(context);
        }
        return yeepayPosManager;
    }

    private void init() {
        // Selects the Bluetooth connection mode in the library before any connect, scan or read
        // call is made.
        Controler.Init(context, CommEnum.CONNECTMODE.BLUETOOTH, 41);
    }

    /**
     * After duration milliseconds (the Handler delay unit), the posted task stops the device
     * search and reports bluetoothDevices. The task is posted to a Handler of the calling thread's
     * Looper, so this method must be called from a looper thread.
     */
    public void startScan(String[] names, long duration) {
        Log.d(TAG, "startScan");
        //蓝牙搜索,
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Controler.stopSearchDev(); // 此接口在上位机软件有事件界面倒计时结束 或 在界面主动结束时 调用，必须调用
                // The listener is called here without a null check, so it must be set before the
                // delay ends.
                posManagerListener.onDeviceListRefresh(bluetoothDevices); //把搜索到的蓝牙设备列表回调给上层UI
                Log.d(TAG, "onDeviceListRefresh");
            }
        }, duration);
    }

    /**
     * Ends a device search at once, the same call the delayed task in startScan makes.
     */
    public void stopScan() {
        Log.d(TAG, "stopScan");
        Controler.stopSearchDev();
    }

    /**
     * The connection runs on a new thread because connectPos blocks. The result comes back to the
     * handler thread as onDeviceConnected or onDeviceConnectedFailed.
     */
    public void connectDevice(final String devAddress, long timeout) {
        Log.d(TAG, "connectDevice devAddress:" + devAddress + "timeout:" + timeout);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 建立连接前，需要确保连接之间已经是断开的，如不能则此处添加如下代码
                if (Controler.posConnected()) {
                    Controler.disconnectPos();
                }
                // bConnected on the returned result decides which of the two callbacks is posted.
                if (Controler.connectPos(devAddress).bConnected) {//调用建立连接配对建立连接接口，此处强烈建议在异步线程上位机软件处理
                    Log.d(TAG, "onDeviceConnected 1");
                    handler.post(onDeviceConnected);
                } else {
                    handler.post(onDeviceConnectedFailed);
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and posts onDeviceDisconnected whatever the library's disconnect
     * did.
     */
    public void disconnectDevice() {
        Log.d(TAG, "disconnectDevice");
        Controler.disconnectPos();
        handler.post(onDeviceDisconnected);
    }

    public boolean isConnected() {
        Log.d(TAG, "isConnected");
        return Controler.posConnected();
    }

    /**
     * synchronized covers only starting the thread, so the lock is released before the device is
     * read.
     */
    public synchronized void getDeviceInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    // Error 111 is the not-connected code these operations share; a dropped link
                    // during a read or PIN entry reports it too.
                    mErrorCode = 111;
                    handler.post(onError);
                } else {
                    mapDeviceInfo = new HashMap<String, String>();
                    ReadPosInfoResult readPosInfoResult = Controler.ReadPosInfo2();
                    if (readPosInfoResult.commResult == CommEnum.COMMRET.NOERROR) {
                        Log.d(TAG, "getBatteryState:" + Constants.convertBattery(readPosInfoResult.btype));
                        // A battery type of 0 or 1 stops here with error 100, the same rule
                        // lowBattery applies.
                        if (readPosInfoResult.btype <= 1) {
                            mErrorCode = 100;
                            handler.post(onError);
                        } else {
                            // With serial "S1", KSN and TERMINALSN both become "00003103S1", and
                            // the three version keys all get posVer.
                            mapDeviceInfo.put("KSN", tusnHead + readPosInfoResult.sn);
                            mapDeviceInfo.put("APPVERSION", readPosInfoResult.posVer);
                            mapDeviceInfo.put("FWVERSION", readPosInfoResult.posVer);
                            mapDeviceInfo.put("TERMINALSN", tusnHead + readPosInfoResult.sn);
                            mapDeviceInfo.put("HARDWAREVERSION", readPosInfoResult.posVer);
                            // WORKKEYLOAD maps to "01" for both ISTMK and ISTWK, and MAINKEYLOAD
                            // to "01" and "00". DEFAULT and every other status map to "00" for
                            // both.
                            if (readPosInfoResult.initStatus == CommEnum.POSSTATUS.WORKKEYLOAD) {
                                mapDeviceInfo.put("ISTMK", "01");
                                mapDeviceInfo.put("ISTWK", "01");
                            } else if (readPosInfoResult.initStatus == CommEnum.POSSTATUS.MAINKEYLOAD) {
                                mapDeviceInfo.put("ISTMK", "01");
                                mapDeviceInfo.put("ISTWK", "00");
                            } else if (readPosInfoResult.initStatus == CommEnum.POSSTATUS.DEFAULT) {
                                mapDeviceInfo.put("ISTMK", "00");
                                mapDeviceInfo.put("ISTWK", "00");
                            } else {
                                mapDeviceInfo.put("ISTMK", "00");
                                mapDeviceInfo.put("ISTWK", "00");
                            }
                            Log.d(TAG, "getDeviceInfo:" + Misc.mapToString(mapDeviceInfo));
                            handler.post(onReturnDeviceInfo);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the terminal info on a new thread; the battery type is converted to text and passed to
     * onBatteryElectricity.
     */
    public synchronized void getBatteryState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    mErrorCode = 111;
                    handler.post(onError);
                } else {
                    ReadPosInfoResult readPosInfoResult = Controler.ReadPosInfo2();
                    Log.d(TAG, "getBatteryState:" + Constants.convertBattery(readPosInfoResult.btype));
                    mBattery = Constants.convertBattery(readPosInfoResult.btype);
                    handler.post(onBatteryElectricity);
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and blocks inside ReadCard until a card is read, the timeout
     * passes or the read is cancelled. Callbacks posted meanwhile run on the handler's Looper
     * thread, so if that is also the calling thread, they arrive only after this method returns.
     */
    public synchronized void startSwiper(int transType, String amt, int time, String tranLogNo) {
        if (!isConnected()) {
            mErrorCode = 111;
            handler.post(onError);
        } else {
            // When the battery is low, lowBattery has already posted error 100, and nothing else
            // happens here.
            if (lowBattery()) {

            } else {
                Controler.ResetPos();//进行刷卡，输密码的操作之前，需要复位pos
                Log.d(TAG, "startSwiper transType:" + transType);
                Log.d(TAG, "startSwiper amt:" + amt);
                Log.d(TAG, "startSwiper time:" + time);
                Log.d(TAG, "startSwiper tranLogNo:" + tranLogNo);
                // Clears the stored card number, so a PIN or encryption request cannot reuse the
                // number of an earlier card.
                setPan("");
                handler.post(onWaitingForCardSwipe);

                ReadCardParam param = new ReadCardParam();
                param.setAllowfallback(true);
                // amt must be a whole number in decimal text. The parse happens before the try
                // block, so text like "12.50" throws NumberFormatException to the caller instead
                // of raising error 102.
                param.setAmount(Long.parseLong(amt));
                param.setPinInput((byte) 0x00);//若输入密码，一般建议sdk内部不做密码校验判断，单独走一步输密码的操作
                //此处pos输入密码最大长度，建议不超过12位；若上位机软件需要对输密码时的非法按键 前端限制，建议不调用此接口，使用Controler.InputPin()代替即可
                param.setPinMaxLen((byte) 6);
                // Narrowed to a byte, so only timeouts from 0 to 127 keep their value; for
                // example, 200 becomes -56.
                param.setCardTimeout((byte) time);//刷卡的超时时间，单位：秒，输密码的超时时间，单位：秒
                // Caller codes 0, 1 and 2 select sale, balance and void sale. Code 3 and any other
                // value set no type and only blank the transaction name.
                switch (transType) {
                    case 0:
                        param.setTransType(CommEnum.TRANSTYPE.FUNC_SALE);
                        break;
                    case 1:
                        param.setTransType(CommEnum.TRANSTYPE.FUNC_BALANCE);
                        break;
                    case 2:
                        param.setTransType(CommEnum.TRANSTYPE.FUNC_VOID_SALE);
                        break;
                    case 3:
                        //刷卡界面显示的交易类型，为空会默认显示消费名称
                        param.setTransName("");
                        break;
                    default:
                        param.setTransName("");
                        break;
                }
                //刷卡过程中，读到卡，将刷卡方式回传给使用者
                //设定卡通知器 闭包
                param.setOnSteplistener(new ReadCardParam.onStepListener() {
                    //关联pos终端结果回调
                    @Override
                    public void onStep(byte curStep) {
                        // Read-step codes 5, 6 and 7 become the listener card kinds 2, 0 and 1;
                        // other steps are ignored.
                        switch (curStep) {
                            case 5://IC卡
                                mCardType = Integer.parseInt("2");
                                handler.post(onDetectedCard);
                                break;
                            case 6://Rf卡
                                mCardType = Integer.parseInt("0");
                                handler.post(onDetectedCard);
                                break;
                            case 7://磁条卡
                                mCardType = Integer.parseInt("1");
                                handler.post(onDetectedCard);
                                break;
                        }
                    }
                });//始终开启该通知

                //流水号
                param.setLsh(tranLogNo);

                try {
                    ReadCardResult readCardResult = Controler.ReadCard(param);
                    Log.d(TAG, "ReadCard result:" + readCardResult.commResult);
                    if (readCardResult.commResult.equals(CommEnum.COMMRET.NOERROR)) {
                        //处理刷卡结果
                        Log.d(TAG, "StartEmv cardType:" + readCardResult.cardType);
                        //若有需要，可通过界面提示取用户卡
                        switch (readCardResult.cardType) {
                            case 0:
                                Log.d(TAG, "startSwiper onPressCancelKey");
                                handler.post(onPressCancelKey);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                // 转换为回调使用的卡类型：2为IC卡，0为Rf卡，1为磁条卡
                                String cardType = "";
                                if (readCardResult.cardType == 1) {
                                    cardType = "2";
                                } else if (readCardResult.cardType == 2) {
                                    cardType = "0";
                                } else {
                                    cardType = "1";
                                }
                                // Only these three cases store a card number, so getPinBlock with
                                // a nonzero type and getEncryptionData succeed only after one of
                                // them.
                                setPan(readCardResult.pan); // 设置pan，供Pin输入模块使用
                                setCardInfo(cardType, readCardResult.pan, readCardResult.expData, readCardResult.pansn, readCardResult.track2, readCardResult.track3, readCardResult.icData);
                                handler.post(onReturnCardInfo);
                                break;

                            case 4:
                                handler.post(onNeedInsertICCard);
                                break;
                            case 5:
                                Log.d(TAG, "startSwiper timeOUt");
                                handler.post(onTimeout);
                                break;
                            case 6://无效卡
                                mErrorCode = 102;
                                handler.post(onError);
                                break;
                            default:
                                mErrorCode = 999;
                                handler.post(onError);
                                break;
                        }

                    } else {
                        // Timeout and cancel map to their own callbacks, a dropped link to error
                        // 111, and any other communication code to 102.
                        if (readCardResult.commResult == CommEnum.COMMRET.TIMEOUT) {//刷卡超时
                            Log.d(TAG, "ReadCard timeOUt 2");
                            handler.post(onTimeout);
                        } else if (readCardResult.commResult == CommEnum.COMMRET.CONNDISCONNECT) {
                            mErrorCode = 111;
                            handler.post(onError);
                        } else if (readCardResult.commResult == CommEnum.COMMRET.CANCEL) {
                            handler.post(onPressCancelKey);
                        } else {
                            Log.d(TAG, "Constants.ERROR_READ_ERROR");
                            //其他统一归类为一般监测失败
                            mErrorCode = 102;
                            handler.post(onError);
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    //其他统一归类为一般监测失败
                    mErrorCode = 102;
                    handler.post(onError);
                } catch (Exception e) {
                    e.printStackTrace();
                    //其他统一归类为一般监测失败
                    mErrorCode = 102;
                    handler.post(onError);
                }
            }
        }
    }

    /**
     * Not synchronized, so it can run on another thread while startSwiper or getPinBlock holds the
     * lock and blocks. If the blocked call then gets CANCEL back, that method posts
     * onPressCancelKey.
     */
    public void cancelSwiper() {
        if (!isConnected()) {
            mErrorCode = 111;
            handler.post(onError);
        } else {
            Log.d(TAG, "cancelSwiper");
            Controler.CancelComm();//取消刷卡的任意流程动作，读密码，刷卡，二次校验等都可用
        }
    }

    /**
     * mksyType 0 needs exactly 24 characters. Characters 0 to 15 are used for both key halves and
     * 16 to 23 are the kvc. Type 1 needs exactly 40 characters, split 0 to 15, 16 to 31 and 32 to
     * 39. Type 2 uses the same offsets as type 1, and one shorter than 40 characters gives error
     * 107. Any other type, or a null or empty key, gives
     * error 107.
     */
    public synchronized void updateMainKey(final int mksyType, final String masterKey) {
        // Parsing and loading run on a new thread. A bad type or length goes to onError, while the
        // terminal's load result, true or false, goes to onUpdateMasterKey.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    mErrorCode = 111;
                    handler.post(onError);
                } else {
                    if (lowBattery()) {

                    } else {
                        // Checks run in order: type range, then a null or empty key, then the
                        // length for the type. A null key with type 5 therefore fails at the first
                        // check, with the same code 107.
                        if (mksyType < 0 || mksyType > 2) {
                            mErrorCode = 107;
                            handler.post(onError);
                        } else if (masterKey == null || masterKey.isEmpty()) {
                            mErrorCode = 107;
                            handler.post(onError);
                        } else {
                            byte[] kekD1 = null;
                            byte[] kekD2 = null;
                            byte[] kvc = null;
                            // With a 24-character key, characters 0 to 15 fill both halves and 16
                            // to 23 the check value, so the two halves are identical.
                            if (mksyType == 0) {
                                if (masterKey.length() != 24) {
                                    mErrorCode = 107;
                                    handler.post(onError);
                                    return;
                                } else {
                                    // kek直接用传入明文字符串,asc转byte
                                    kekD1 = Misc.asc2hex(masterKey, 0, 16, 0);
                                    kekD2 = Misc.asc2hex(masterKey, 0, 16, 0);
                                    kvc = Misc.asc2hex(masterKey, 16, 8, 0);
                                }
                            } else if (mksyType == 1) {
                                if (masterKey.length() != 40) {
                                    mErrorCode = 107;
                                    handler.post(onError);
                                    return;
                                } else {
                                    // kek直接用传入明文字符串,asc转byte
                                    kekD1 = Misc.asc2hex(masterKey, 0, 16, 0);
                                    kekD2 = Misc.asc2hex(masterKey, 16, 16, 0);
                                    kvc = Misc.asc2hex(masterKey, 32, 8, 0);
                                }
                            } else {
                                // Type 2 also accepts longer keys; characters past index 39 are
                                // ignored.
                                if (masterKey.length() < 40) {
                                    mErrorCode = 107;
                                    handler.post(onError);
                                    return;
                                }
                                // kek直接用传入明文字符串,asc转byte
                                kekD1 = Misc.asc2hex(masterKey, 0, 16, 0);
                                kekD2 = Misc.asc2hex(masterKey, 16, 16, 0);
                                kvc = Misc.asc2hex(masterKey, 32, 8, 0);
                            }
                            Log.d(TAG, "updateMainKey type:" + mksyType);
                            Misc.traceHex(TAG, "updateMainKey kvc", kvc);
                            // The main key goes into slot INDEX0 as a double-length key under the
                            // KEK mode, and updateWorkingKey loads its keys with the same index.
                            LoadMainKeyResult loadMainKeyResult = Controler.LoadMainKey(CommEnum.MAINKEYENCRYPT.KEK,
                                    CommEnum.KEYINDEX.INDEX0,
                                    CommEnum.MAINKEYTYPE.DOUBLE,
                                    kekD1, kekD2, kvc);
                            updateMasterKeyFlag = loadMainKeyResult.loadResult;
                            handler.post(onUpdateMasterKey);
                        }
                    }
                }
            }
        }).start();
    }

    public synchronized void updateWorkingKey(final String macKey, final String desKey, final String pinKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    mErrorCode = 111;
                    handler.post(onError);
                } else {
                    if (lowBattery()) {

                    } else {
                        // Working keys use slot INDEX0, the same index updateMainKey loads its
                        // main key into.
                        CommEnum.KEYINDEX keyIndex = CommEnum.KEYINDEX.INDEX0;
                        // macKey and pinKey are both required and must have equal length;
                        // otherwise error 107 is raised. desKey takes no part in the loaded data.
                        if (macKey != null && pinKey != null) {
                            if (macKey.length() != pinKey.length()) {
                                mErrorCode = 107;
                                handler.post(onError);
                            } else {
                                String key;
                                // A 24-character key is widened to 40 characters by putting its
                                // first 16 characters in front of it. For example, a pinKey made
                                // of 16 characters A followed by 8 characters C becomes A + A + C.
                                if (pinKey.length() == 24) {
                                    //单倍长密钥
                                    key = pinKey.substring(0, pinKey.length() - 8) + pinKey
                                            + macKey.substring(0, macKey.length() - 8) + macKey
                                            + macKey.substring(0, macKey.length() - 8) + macKey;

                                } else {
                                    // Keys of any length other than 24 are joined as given. Two
                                    // 40-character keys give 120 characters: the PIN key, then the
                                    // MAC key twice, the same layout and length the 24-character
                                    // branch builds.
                                    key = pinKey + macKey + macKey;
                                }
                                byte[] keyData = Misc.asc2hex(key);
                                // Loaded as DOUBLEMAG with the full byte length; the terminal's
                                // flag reaches the listener through onUpdateWorkingKey.
                                LoadWorkKeyResult loadWorkKeyResult = Controler.LoadWorkKey(keyIndex,
                                        CommEnum.WORKKEYTYPE.DOUBLEMAG,
                                        keyData,
                                        keyData.length);
                                updateWorkKeyFalg = loadWorkKeyResult.loadResult;
                                handler.post(onUpdateWorkingKey);
                            }
                        } else {
                            mErrorCode = 107;
                            handler.post(onError);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and blocks in InputPin until the terminal answers.
     */
    public synchronized void getPinBlock(int type, int timeout) {
        if (!isConnected()) {
            mErrorCode = 111;
            handler.post(onError);
        } else {
            if (lowBattery()) {

            } else {
                Log.d(TAG, "getPinBlock type:" + type);
                //如果不需要输密码，则直接将pinblock赋空即可
                if (type == 0) {
                    mPinBlock = "";
                    handler.post(onEncryptPin);
                } else {
                    // InputPin needs the card number stored by startSwiper; without one, error 106
                    // is raised.
                    if (mPan == null || mPan.isEmpty()) {
                        mErrorCode = 106;
                        handler.post(onError);
                    } else {
                        // Allows at most 6 digits. timeout is narrowed to a byte, so only 0 to 127
                        // keep their value.
                        InputPinResult inputPinResult = Controler.InputPin((byte) 0x06, (byte) timeout, mPan);//最后一参数为卡号（pan），用于对Pinblock加密
                        Log.d(TAG, "InputPin result:" + inputPinResult.commResult);
                        if (inputPinResult.commResult == CommEnum.COMMRET.NOERROR) {
                            if (inputPinResult.keyType.equals(CommEnum.POSKEYTYPE.OK)) {
                                Log.d(TAG, "getPinBlock ok");
                                //处理pin输入结果，若pwdLen为0，则说明没输入密码，否则pinBlock为加密结果
                                if (inputPinResult.pwdLen == 0) {
                                    mPinBlock = "";
                                } else {
                                    // The encrypted block is stored as hex text.
                                    mPinBlock = Misc.hex2asc(inputPinResult.pinBlock);
                                }
                                handler.post(onEncryptPin);//处理完成后，根据结果通知调用者
                            } else if (inputPinResult.keyType.equals(CommEnum.POSKEYTYPE.CANCEL)) {//用户取消输入密码
                                handler.post(onPressCancelKey);
                            } else if (inputPinResult.keyType.equals(CommEnum.POSKEYTYPE.TIMEOUT)) {//超时未进行确认输入
                                Log.d(TAG, "Inputpin timeOUt 1");
                                handler.post(onTimeout);
                            }
                        } else {
                            // Same mapping as in startSwiper, except that an unknown communication
                            // code gives error 999 here instead of 102.
                            if (inputPinResult.commResult == CommEnum.COMMRET.TIMEOUT) {//超时未进行确认输入(输密码时超时)
                                Log.d(TAG, "Inputpin timeOUt 2");
                                handler.post(onTimeout);
                            } else if (inputPinResult.commResult == CommEnum.COMMRET.CONNDISCONNECT) {
                                mErrorCode = 111;
                                handler.post(onError);
                            } else if (inputPinResult.commResult == CommEnum.COMMRET.CANCEL) {//用户取消输入密码
                                handler.post(onPressCancelKey);
                            } else {
                                //密码检测失败
                                mErrorCode = 999;
                                handler.post(onError);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on a new thread. mac is the data to sign, given as text, and the whole string is
     * converted.
     */
    public synchronized void calcMac(final String mac) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    mErrorCode = 111;
                    handler.post(onError);
                } else {
                    if (lowBattery()) {

                    } else {
                        Log.d(TAG, "calcMac data len:" + mac.length());
                        byte[] data = Misc.asc2hex(mac, mac.length(), 0);
                        // Computed by the terminal with the ENCRYPTION_MAC_UPAY algorithm over the
                        // converted bytes.
                        CalMacResult calMacResult = Controler.CalMac(CommEnum.MACALG.ENCRYPTION_MAC_UPAY, data, data.length);
                        if (calMacResult.commResult.equals(CommEnum.COMMRET.NOERROR)) {
                            //处理计算mac的结果
                            mMac = new String(calMacResult.macvalue);
                            mMacRandom = Misc.hex2asc(calMacResult.macrandom);
                            Log.d(TAG, "calcMac mac:" + Misc.BytesToStr(calMacResult.macvalue));
                            Log.d(TAG, "calcMac mMacRandom:" + Misc.BytesToStr(calMacResult.macrandom));
                            Log.d(TAG, "calcMac mac1:" + Misc.hex2asc(calMacResult.macvalue));
                            Log.d(TAG, "calcMac mMacRandom1:" + Misc.hex2asc(calMacResult.macrandom));
                            handler.post(onPinMac);//处理完后通知调用者
                        } else {
                            //签名失败
                            mErrorCode = 999;
                            handler.post(onError);
                        }
                    }
                }
            }
        }).start();
    }

    public synchronized void getEncryptionData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    mErrorCode = 111;
                    handler.post(onError);
                } else {
                    if (lowBattery()) {

                    } else {
                        // Needs the card number from startSwiper; without one, error 108 is
                        // raised.
                        if (mPan == null || mPan.isEmpty()) {
                            mErrorCode = 108;
                            handler.post(onError);
                        } else {
                            // ReadPosInfo2 supplies only the version here. GetTusnInfo, given the
                            // card number, supplies the serial, the random factor and the result
                            // data.
                            ReadPosInfoResult readPosInfoResult = Controler.ReadPosInfo2();
                            GetTusnInfoResult getTusnInfoResult = Controler.GetTusnInfo(mPan);
                            // The terminal type is a fixed literal rather than a value read from
                            // the device.
                            mTerminalType = "03";
                            mSnNumber = getTusnInfoResult.tusn;
                            mRandomFactor = getTusnInfoResult.random;
                            mResult = getTusnInfoResult.sndata;
                            mAppVersion = readPosInfoResult.posVer;
                            Log.d(TAG, "getEncryptionData terminalType:" + mTerminalType);
                            Log.d(TAG, "getEncryptionData SnNumber:" + mSnNumber);
                            Log.d(TAG, "getEncryptionData randomFactor:" + mRandomFactor);
                            Log.d(TAG, "getEncryptionData result:" + mResult);
                            Log.d(TAG, "getEncryptionData appVersion:" + mAppVersion);
                            handler.post(onEncryptionData);
                        }
                    }
                }
            }
        }).start();
    }

    public synchronized void getShowQRCode(final String qrCode, final int qrCodetime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    mErrorCode = 111;
                    handler.post(onError);
                } else {
                    if (lowBattery()) {

                    } else {
                        Log.d(TAG, "getShowQRCode:" + qrCode);
                        // When the QR code cannot be built, width is 0 or less; then nothing is
                        // displayed and onDevQrcode reports false.
                        createQRcode.QrData qrData = createQRcode.createQR(qrCode);
                        if (qrData.width > 0) {
                            // qrCodetime is passed to the terminal as the display duration.
                            Controler.ShowBitMap(qrData.width, qrCodetime, qrData.buffer);//显示二维码
                            onDevQrcodeFlag = true;
                            handler.post(onDevQrcode);
                        } else {
                            onDevQrcodeFlag = false;
                            handler.post(onDevQrcode);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Resets the terminal on a new thread. A missing connection or low battery ends in onError
     * instead of onBackMposHome.
     */
    public void getBackHome() {
        //处理完前面的流程后，需要通知调用者pos到空闲去，以便调用者做其他的一些处理
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (!isConnected()) {
                    mErrorCode = 111;
                    handler.post(onError);
                } else {
                    if (lowBattery()) {

                    } else {
                        Controler.ResetPos();//复位pos
                        handler.post(onBackMposHome);
                    }
                }
            }
        }).start();
    }

    //卡信息封装，便于通过接口回调给调用者
    private void setCardInfo(String cardType, String cardNo, String cardDate, String cardPSQ, String track2, String track3, String icData) {
        // The keys are the fixed names the listener reads: card type code, number, expiry,
        // sequence number, track 2, track 3 and IC data.
        mapCardInfo = new HashMap<String, String>();
        mapCardInfo.put("CARDTYPE", cardType);
        mapCardInfo.put("CARDNUMBER", cardNo);
        mapCardInfo.put("EXPIRED", cardDate);
        mapCardInfo.put("CRDSQN", cardPSQ);
        mapCardInfo.put("TRACK2", track2);
        mapCardInfo.put("TRACK3", track3);
        mapCardInfo.put("ICDATA", icData);
    }

    //设置卡号，便于pin加密
    private void setPan(String PAN) {
        // Only startSwiper writes this field: an empty string at the start of a read and the card
        // number on success.
        this.mPan = PAN;
    }

    //判断是否低电量，便于各个方法中调用前进行判断
    private synchronized boolean lowBattery() {
        // Returns true only when the terminal is connected, the info read succeeds and the battery
        // type is 0 or 1; error 100 is then already posted, so callers just stop. A failed read or
        // a missing connection counts as not low. Java monitors are reentrant, so the call from
        // synchronized startSwiper and getPinBlock does not block.
        if (isConnected()) {
            ReadPosInfoResult readPosInfoResult = Controler.ReadPosInfo2();
            if (readPosInfoResult.commResult == CommEnum.COMMRET.NOERROR) {
                Log.d(TAG, "getBatteryState:" + Constants.convertBattery(readPosInfoResult.btype));
                if (readPosInfoResult.btype <= 1) {
                    mErrorCode = 100;
                    handler.post(onError);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Created in the constructor; all the Runnables below are posted through it.
     */
    private Handler handler;

    /**
     * Each Runnable below reads the shared fields when it runs on the handler thread, not when it
     * is posted.
     */
    private Runnable onDeviceConnected = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onDeviceConnected>>>");
                posManagerListener.onDeviceConnected();
            }
        }
    };
    private Runnable onDeviceConnectedFailed = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onDeviceConnectedFailed>>>");
                posManagerListener.onDeviceConnectedFailed();
            }
        }
    };
    private Runnable onDeviceDisconnected = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onDeviceDisconnected>>>");
                posManagerListener.onDeviceDisconnected();
            }
        }
    };
    private Runnable onReturnCardInfo = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onReturnCardInfo>>>");
                // Passes the stored map itself; the next successful read replaces the field with a
                // new map.
                posManagerListener.onReturnCardInfo(mapCardInfo);
            }
        }
    };
    private Runnable onDetectedCard = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onDetectedCard>>>");
                posManagerListener.onDetectedCard(mCardType);
            }
        }
    };
    private Runnable onReturnDeviceInfo = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onReturnDeviceInfo>>>");
                posManagerListener.onReturnDeviceInfo(mapDeviceInfo);
            }
        }
    };
    private Runnable onWaitingForCardSwipe = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onWaitingForCardSwipe>>>");
                posManagerListener.onWaitingForCardSwipe();
            }
        }
    };
    private Runnable onTimeout = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onTimeout>>>");
                posManagerListener.onTimeout();
            }
        }
    };
    private Runnable onError = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onError>>>"+mErrorCode);
                // The code delivered is whatever mErrorCode holds at this moment.
                posManagerListener.onError(mErrorCode);
            }
        }
    };
    private Runnable onNeedInsertICCard = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onNeedInsertICCard>>>");
                posManagerListener.onNeedInsertICCard();
            }
        }
    };
    private Runnable onEncryptPin = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onEncryptPin>>>");
                posManagerListener.onEncryptPin(mPinBlock);
            }
        }
    };

    private Runnable onPinMac = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onPinMac>>>");
                posManagerListener.onPinMac(mMac, mMacRandom);
            }
        }
    };

    private Runnable onPressCancelKey = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onPressCancelKey>>>");
                posManagerListener.onPressCancelKey();
            }
        }
    };

    private Runnable onEncryptionData = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onEncryptionData>>>");
                posManagerListener.onEncryptionData(mTerminalType, mSnNumber, mRandomFactor, mResult, mAppVersion);
            }
        }
    };

    private Runnable onBatteryElectricity = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onBatteryElectricity>>>");
                posManagerListener.onBatteryElectricity(mBattery);
            }
        }
    };

    private Runnable onDevQrcode = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onDevQrcode>>>");
                posManagerListener.onDevQrcode(onDevQrcodeFlag);
            }
        }
    };

    private Runnable onBackMposHome = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onBackMposHome>>>");
                // Always reports true; failures in getBackHome are reported through onError
                // instead.
                posManagerListener.onBackMposHome(true);
            }
        }
    };

    private Runnable onPBOCSecondResult = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onPBOCSecondResult>>>");
                posManagerListener.onPBOCSecondResult(mPbocSecondResult);
            }
        }
    };

    private Runnable onUpdateMasterKey = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onUpdateMasterKey>>>");
                // Carries the flag set by the last updateMainKey that reached the terminal.
                posManagerListener.onUpdateMasterKey(updateMasterKeyFlag);
            }
        }
    };

    private Runnable onUpdateWorkingKey = new Runnable() {

        @Override
        public void run() {
            if (posManagerListener != null) {
                Log.d(TAG, ">>>onUpdateWorkingKey>>>");
                // Carries the flag set by the last updateWorkingKey that reached the terminal.
                posManagerListener.onUpdateWorkingKey(updateWorkKeyFalg);
            }
        }
    };
}
