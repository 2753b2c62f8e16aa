/*
 * Handles the Newland terminal's EMV callbacks and turns an online request into an EmvCard for the
 * caller. On an online request it shows "Pin Ok", queues loading of the main and PIN keys into the
 * PIN-input module, then builds the card from track 2 data, any online PIN and the NIBSS subset of
 * the ICC tags. It passes that card with the controller to CallBack.performOnlineProcessing.
 * Finish and error callbacks report status, show a message on the terminal and disconnect through
 * the shared NewlandDeviceManager.
 */
package com.quavirex.newland;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.quavirex.poslib.commons.EmvTags;
import com.quavirex.poslib.commons.dukpt.StringUtil;
import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.commons.tlv.TLVList;
import com.quavirex.poslib.deviceinterface.DeviceState;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class NewLandEmvControllerListener implements EmvControllerListener {
    NewlandDevice newlandDevice;
    CallBack callBack;

    /**
     * Copies the key strings from NewlandDevice once, so keys reassigned there later are not seen
     * by this listener.
     */
    NewLandEmvControllerListener(NewlandDevice newlandDevice, CallBack callBack) {
        this.newlandDevice = newlandDevice;
        this.callBack = callBack;
        Log.d(TAG, "loadKeys");
        mainKeyy =  NewlandDevice.mainKeys;
        pinKeyy =  NewlandDevice.pinKeys;
    }

    /**
     * Field initializers run before the constructor body, so these defaults are always replaced by
     * the copied keys.
     */
    String mainKeyy = "";
    String pinKeyy = "";
    String TAG = "newland";

    @Override
    public void onRequestSelectApplication(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
        Log.d("Universal Library", "On Request Select Application");
        // Picks an application without asking the user, passing a fixed one-byte value.
        byte[] rid = {1};
        emvTransController.selectApplication(rid);
    }

    @Override
    public void onRequestTransferConfirm(final EmvTransController emvTransController,final EmvTransInfo emvTransInfo) throws Exception {
        // AlertDialog must be built on the UI thread, so it is posted to the activity. It cannot
        // be dismissed without a choice, and the chosen button answers transferConfirm with true
        // or false.
        newlandDevice.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(newlandDevice.activity)
                        .setTitle("Confirm Transaction")
                        .setMessage("Proceed with transaction?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                emvTransController.transferConfirm(true);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                emvTransController.transferConfirm(false);
                            }
                        }).show();
            }
        });
    }


    @Override
    public void onRequestPinEntry(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {

    }

    @Override
    public void onRequestOnline(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
        Log.d(TAG, "onRequestOnline: ");
        processEmvTransactionInfo(emvTransController, emvTransInfo);
    }

    @Override
    public void onEmvFinished(boolean b, EmvTransInfo emvTransInfo) throws Exception {
        DeviceState status;
        String message;
        // The flag decides the outcome: true reports APPROVED, false DECLINED, and the same text
        // is shown on the terminal.
        if(b){
            status = DeviceState.APPROVED;
            message = "Transaction Approved";
        }else{
            status = DeviceState.DECLINED;
            message = "Transaction Declined";
        }

        newlandDevice.notifyStatus(status, message);

        deviceManager.showMessage(message, 3);
        deviceManager.disconnect();
    }


    @Override
    public void onFallback(EmvTransInfo emvTransInfo) throws Exception {
        System.out.println("On Fallback");
    }

    @Override
    public void onError(EmvTransController emvTransController, Exception e) {
        String message;
        // Device errors carry a numeric code that getAppExCodeErrorString turns into text; other
        // exceptions use their own message, which may be null.
        if(e instanceof DeviceRTException){
            int errCode = ((DeviceRTException) e).code;
            message = NewlandDeviceManager.getAppExCodeErrorString(errCode);
        }else {
            message = e.getMessage();
        }
        deviceManager.showMessage("Transaction Failed", 3);
        // The caller gets the text wrapped in a RuntimeException, while the terminal shows only a
        // generic failure message before disconnecting.
        callBack.onProcessingError(new RuntimeException(message));
        deviceManager.disconnect();
    }

    private NewlandDeviceManager deviceManager= NewlandDeviceManager.getInstance();

    private  void processEmvTransactionInfo(EmvTransController emvTransController, EmvTransInfo emvTransInfo) {

    // pedShouldOkPassword returns without waiting for its thread, and the key loads are handed to
    // OperationTask before the card below is built.
    pedShouldOkPassword();
        doLoadMainKey();

        String track2 = StringUtil.toHexString(emvTransInfo.getTrack_2_eqv_data());

        Log.d(TAG, "processEmvTransactionInfo: getTransactionDate "+emvTransInfo.getTransactionDate());
        Log.d(TAG, "processEmvTransactionInfo: getIssuerCountryCode "+emvTransInfo.getIssuerCountryCode());


        EmvCard.PinInfo pinInfo = null;
        // With an online PIN, PinInfo carries that PIN data and the PIN key bytes parsed from
        // pinKeyy; otherwise pinInfo stays null and the card has no PIN.
        if (emvTransInfo.getOnLinePin() != null) {
            pinInfo = new EmvCard.PinInfo(emvTransInfo.getOnLinePin(),null, ISOUtils.hex2byte(pinKeyy), false);
        }
        String iccData = processICCData(emvTransInfo.getExternalPackage());
        EmvCard card = new EmvCard(emvTransInfo.getCardholderName(), track2,iccData, pinInfo);
        callBack.performOnlineProcessing(card, emvTransController);

    }

    /**
     * @return NIBSS fields
     */
    private String processICCData(TLVPackage tlvData) {
        // Packs the TLV package to bytes, reparses them as a TLVList and keeps only the tags
        // listed by EmvTags.getNibssTags; the subset's string form is returned.
        byte[] tlvDataBytes = tlvData.pack();
        TLVList tlvList = TLVList.fromBinary(tlvDataBytes);
        TLVList nibss = tlvList.getTLVs(EmvTags.getNibssTags());

        return nibss.toString();
    }

    private void pedShouldOkPassword() {
        // Runs on a new thread so the status update and terminal message do not block the EMV
        // callback; failures are printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    newlandDevice.notifyStatus(DeviceState.INFO, "Pin Ok");
                    deviceManager.showMessage("Pin Ok", 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // terminal master key
    private static final byte[] TMK = new byte[]{0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00};
    private static final byte index = 1;
    private static final byte[] KCV = new byte[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};

    /**
     * The index parameter shadows the static index field, which is what doLoadMainKey passes. The
     * key is packed two characters per byte, so a 32-character key becomes 16 bytes, encrypted
     * under TMK to 16 bytes. Encrypting the KCV block under the raw key gives the check value
     * passed to the module.
     */
    public void loadMainKeyByTMK(final String mainKey,final int index) throws Exception {

        byte[] rawMainKey = ISOUtils.str2bcd(mainKey, true);
        byte[] kcv = KCV;
        byte[] encMainKey = tripleDesEncrypt(TMK,rawMainKey);
        byte[] encKcv = tripleDesEncrypt(rawMainKey,kcv);
        System.out.println("encMainKey: "+ISOUtils.hexString(encMainKey));
        System.out.println("encKcv: "+ISOUtils.hexString(encKcv));
        byte[] encKek_3 = new byte[8];
        System.arraycopy(encKcv, 0, encKek_3, 0, 8);
        System.out.println("encKcv_8: "+ISOUtils.hexString(encKek_3));
        PinInput pinInput = (PinInput) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);
        pinInput.loadMainKeyAndVerify(KekUsingType.ENCRYPT_TMK,
                index,
                encMainKey,
                encKek_3,
                1);
    }

    /**
     * Unlike the main-key load, the PIN key is encrypted under the raw key from mainKeyy, not TMK,
     * so mainKeyy has to be the main key loaded by loadMainKeyByTMK. Its check value is the KCV
     * block encrypted under the raw PIN key.
     */
    public void loadPinKeyByTMK(final String pinkey, final int index) throws Exception {

        byte[] rawPinKey = ISOUtils.str2bcd(pinkey, true);
        byte[] rawMainKey = ISOUtils.str2bcd(mainKeyy, true);
        byte[] kcv = KCV;
        byte[] encPinKey = tripleDesEncrypt(rawMainKey,rawPinKey);
        byte[] encKcv = tripleDesEncrypt(rawPinKey,kcv);
        System.out.println("encPinKey: "+ISOUtils.hexString(encPinKey));
        System.out.println("encKcv: "+ISOUtils.hexString(encKcv));
        byte[] encKek_3 = new byte[8];
        System.arraycopy(encKcv, 0, encKek_3, 0, 8);
        System.out.println("encKcv_8: "+ISOUtils.hexString(encKek_3));
        PinInput pinInput = (PinInput) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);
        pinInput.loadWorkingKeyAndVerify(WorkingKeyType.PININPUT,
                index,
                1,
                encPinKey,
                encKek_3);


    }
    /**
     * ECB with no padding encrypts each 8-byte block on its own, so output is as long as input;
     * data whose length is not a multiple of 8 makes doFinal throw IllegalBlockSizeException.
     */
    private byte[] tripleDesEncrypt(byte[] key, byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher desedeCipher = Cipher.getInstance("DESede/ECB/NoPadding");
        SecretKey deskey = new SecretKeySpec(key, "DESede");
        desedeCipher.init(Cipher.ENCRYPT_MODE, deskey);
        return desedeCipher.doFinal(data);
    }

    /**
     * Queues the main-key load on OperationTask, then queues the PIN-key load, since the PIN key
     * is encrypted under that main key.
     */
    public void doLoadMainKey(){

        OperationTask.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    loadMainKeyByTMK(mainKeyy, index);
                } catch (Exception exception) {

                }
            }
        });

        doLoadPinKey();
    }

    public void doLoadPinKey(){
        // The outer task only schedules an inner task that performs the load; Throwables that are
        // not Exceptions, such as Errors, are rethrown from the outer task.
        OperationTask.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    OperationTask.getInstance().start(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadPinKeyByTMK(pinKeyy, index);
                            } catch (Exception exception) {

                            }
                        }
                    });
                } catch (Exception e) {

                }catch (Throwable t){
                    throw t;
                }
            }
        });

    }

    /**
     * Implemented by the caller: performOnlineProcessing receives the built card and the
     * controller for the online step, and onProcessingError receives failures reported by onError.
     */
    protected interface CallBack {
        void performOnlineProcessing(EmvCard emvCard, EmvTransController emvTransController);
        void onProcessingError(RuntimeException e);
    }
}
