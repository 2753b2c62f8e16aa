/*
 * Exposes the card terminal through plain methods that each call Controler and turn its result
 * into a flag, a code, a TransData or null. Two pieces of state link the calls. Work keys are
 * gathered across updateWorkingKey calls and sent only together with the track key.
 * startWaitingCard stores the WaitParam whose timeoutText startPBOCReadICData reads later, so it
 * must run first.
 */
package com.mf.mpos.zhzf;

import android.content.Context;

import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.Controler;
import com.mf.mpos.pub.result.CalMacResult;
import com.mf.mpos.pub.result.ConnectPosResult;
import com.mf.mpos.pub.result.GetEmvDataResult;
import com.mf.mpos.pub.result.GetEmvICDataResult;
import com.mf.mpos.pub.result.InputPinResult;
import com.mf.mpos.pub.result.LoadWorkKeyResult;
import com.mf.mpos.pub.result.OpenCardReaderResult;
import com.mf.mpos.pub.result.ReadMagcardResult;
import com.mf.mpos.pub.result.ReadPosInfoResult;
import com.mf.mpos.pub.result.StartEmvResult;
import com.mf.mpos.util.Misc;
import com.dorvafen.model.DisplayCallback;
import com.dorvafen.model.DisplayInfo;
import com.dorvafen.model.EmvOnlineResult;
import com.dorvafen.model.EmvOnlineRsp;
import com.dorvafen.model.PinParam;
import com.dorvafen.model.TransData;
import com.dorvafen.model.WaitParam;
import com.dorvafen.model.WorkKeyParam;

/**
 * 静音IC刷卡器接口描述
 */

public class MF60DeviceImplLongTask {

	private final static String TAG = "MF60DeviceImpl";

	/**
	 * Each key array is replaced by updateWorkingKey; until then the initial 20-byte array is what
	 * gets joined into the key block.
	 */
	private byte []pinkey	= new byte[20];
	private byte []macKey	= new byte[20];
	private byte []trackKey = new byte[20];

	/**
	 * Set by startWaitingCard and dereferenced by startPBOCReadICData.
	 */
	WaitParam last = null;
	
	/**
	 * The context is not kept.
	 */
	public MF60DeviceImplLongTask(
			Context context) {
	}

	/**
	 * searchName is ignored; only the address is used.
	 */
	public ConnectPosResult connectDevice(String searchName, String address) {
		return Controler.connectPos(address);
	}

	public ReadPosInfoResult getDeviceInfo() {
		return Controler.ReadPosInfo2();

	}

	/**
	 * Types 1 and 2 are only stored and return null. Type 3 stores its key and then downloads all
	 * three in one LoadWorkKey call, so it must come last; any other type returns null. Example:
	 * three 16-byte keys make a 48-byte block at offsets 0, 16 and 32.
	 */
	public LoadWorkKeyResult updateWorkingKey(WorkKeyParam workKeyParam) {
		LoadWorkKeyResult ret = null;
		
		if (workKeyParam.keyType == 0x01)
		{
			pinkey = new byte[workKeyParam.keyData.length];
			Misc.memcpy(pinkey, workKeyParam.keyData,workKeyParam.keyData.length);
		}
		else if (workKeyParam.keyType == 2)
		{
			macKey = new byte[workKeyParam.keyData.length];
			Misc.memcpy(macKey, workKeyParam.keyData,workKeyParam.keyData.length);
		}
		else if (workKeyParam.keyType == 3)
		{
			
			trackKey = new byte[workKeyParam.keyData.length];
			Misc.memcpy(trackKey, workKeyParam.keyData,workKeyParam.keyData.length);
			
			// PIN、MAC、磁道密钥依次拼接后一次性下载
			byte[] allkey = new byte[pinkey.length+macKey.length+trackKey.length];
			int pos = 0;
			
			System.arraycopy(pinkey, 0, allkey, pos, pinkey.length);
			pos += pinkey.length;
			
			System.arraycopy(macKey, 0, allkey, pos, macKey.length);
			pos += macKey.length;
			
			System.arraycopy(trackKey, 0, allkey, pos, trackKey.length);
			pos += trackKey.length;
			
			ret = Controler.LoadWorkKey(CommEnum.KEYINDEX.INDEX0, CommEnum.WORKKEYTYPE.DOUBLEMAG,allkey,allkey.length);
		}

		return ret;
	}

	/**
	 * Clears all AIDs, then adds each entry after conversion with Misc.asc2hex. It stops at the
	 * first failed add and returns true only if all were added, so earlier entries stay loaded. An
	 * empty array returns true after the clear.
	 */
	public boolean updateAid(String[] aids) {
		boolean ret = false;
		String temp = null;
		if (!Controler.ICAidManage(CommEnum.ICAIDACTION.CLEAR,null).commResult.equals(CommEnum.COMMRET.NOERROR))
			return false;
		
		int i;
		for(i=0;i<aids.length;i++)
		{
			temp = aids[i];
			if (!Controler.ICAidManage(CommEnum.ICAIDACTION.ADD, Misc.asc2hex(temp, temp.length(), 0)).commResult
					.equals(CommEnum.COMMRET.NOERROR))
				break;
		}
		if (i==aids.length) ret = true;

		return ret;
	}

	/**
	 * Same clear-then-add sequence for public keys, with the same partial result when an add
	 * fails.
	 */
	public boolean updateRid(String[] rids) {
		boolean ret = false;
		String temp = null;
		
		if (!Controler.ICPublicKeyManage(CommEnum.ICPUBLICKEYACTION.CLEAR,null).commResult.equals(CommEnum.COMMRET.NOERROR))
			return false;
		
		int i;
		for(i=0;i<rids.length;i++)
		{
			temp = rids[i];
			
			if (!Controler.ICPublicKeyManage(CommEnum.ICPUBLICKEYACTION.ADD, Misc.asc2hex(temp, temp.length(), 0)).commResult
					.equals(CommEnum.COMMRET.NOERROR))
				break;
		}
		if (i==rids.length) ret = true;

		return ret;
	}



	/**
	 * cardType 2 selects RFID, 3 selects MAG_IC_RFID, and 1 or any other value selects COMBINED.
	 * It returns 1 for a magnetic card, 0 for IC, -2 for RFID, -998 for another card type and -999
	 * when the command fails. timeoutText must parse as a long.
	 */
	public int startWaitingCard(WaitParam param) {
		
		last = param;
		
		int ret = 1;
		CommEnum.OPENCARDTYPE type = CommEnum.OPENCARDTYPE.COMBINED;
		if (param.cardType==1){
			type = CommEnum.OPENCARDTYPE.COMBINED;
		}else if (param.cardType==2)
		{
			type = CommEnum.OPENCARDTYPE.RFID;
		}else if (param.cardType==3)
		{
			type = CommEnum.OPENCARDTYPE.MAG_IC_RFID;
		}
		OpenCardReaderResult result = Controler.OpenCardReader(" ", Long.parseLong(param.timeoutText), 
				(int) param.timeout, type, "");
		if (result.commResult.equals(CommEnum.COMMRET.NOERROR))
		{
			if ((result.cardType==CommEnum.SWIPECARDTYPE.MAGCARD)
					|| (result.cardType==CommEnum.SWIPECARDTYPE.ICCARD)
					|| result.cardType==CommEnum.SWIPECARDTYPE.RFID
					)
			{
				if (result.cardType==CommEnum.SWIPECARDTYPE.MAGCARD)
					ret = 1;
				else if (result.cardType==CommEnum.SWIPECARDTYPE.ICCARD)
					ret = 0;
				else
					ret = -2;
			}else
			{
				ret = -998;
			}
		}else
		{
			ret = -999;
		}

		return ret;
	}

	public TransData startPBOCReadICData() {
		TransData transData = null;
		GetEmvDataResult icDataResult = null;
		GetEmvICDataResult emvDatas = null;
		
		// Runs a sale with e-cash forbidden and online forced. A comm failure, or a result other
		// than SUCC, ONLINE or ACCEPT, returns null.
		StartEmvResult result = Controler.StartEmv(Long.parseLong(last.timeoutText), 0L, CommEnum.TRANSTYPE.FUNC_SALE, 
				CommEnum.ECASHPERMIT.FORBIT,CommEnum.EMVEXECTYPE.FULL,CommEnum.FORCEONLINE.YES);
		if (result.commResult.equals(CommEnum.COMMRET.NOERROR))
		{
			if (result.execResult.equals(CommEnum.STARTEMVRESULT.SUCC) || result.execResult.equals(CommEnum.STARTEMVRESULT.ONLINE) ||
				result.execResult.equals(CommEnum.STARTEMVRESULT.ACCEPT))
			{
				icDataResult = Controler.GetEmvData(CommEnum.TRANSTYPE.FUNC_SALE,false);
				emvDatas = Controler.GetEmvICData();
				
				// PAN, PAN sequence number, track 2 equivalent and the TLV block are stored as
				// text via Misc.hex2asc.
				transData = new TransData();
				transData.setPan(Misc.hex2asc(emvDatas.PAN_5A));
				transData.setPanSeq(Misc.hex2asc(emvDatas.PANSN_5F34));
				transData.setTrack2(Misc.hex2asc(emvDatas.TRACK2EQUDATA_57));
				transData.setEmvData(Misc.hex2asc(icDataResult.tlvData));
				
			}
		}
		return transData;
	}
	
	public TransData startPBOCReadCipherData() {
		TransData transData = null;

		ReadMagcardResult magcard = null;
		// Reads the combined tracks without PAN masking; track 1 is always set to an empty string.
		// Returns null when the command fails.
		magcard = Controler.ReadMagcard(CommEnum.READCARDTRACK.COMBINED_N,CommEnum.PANMASK.NOMASK);
		if (magcard.commResult.equals(CommEnum.COMMRET.NOERROR))
		{
			transData = new TransData();
			transData.setPan(magcard.sPan);
			transData.setTrack2(magcard.sTrack2);
			transData.setTrack3(magcard.sTrack3);
			
			
			transData.setTrack1("");
		}
		
		return transData;
	}

	public TransData inputPin(PinParam pinParam) {
		TransData transData = null;
		// Returns null when the command fails or the key pressed is not OK. A PIN of length zero
		// is reported as the fixed block of sixteen F characters.
		InputPinResult pinResult = Controler.InputPin((byte) 0x06, (byte) (int) pinParam.pinLength, pinParam.cardNo);
		if (pinResult.commResult.equals(CommEnum.COMMRET.NOERROR)){
			transData = new TransData();
			if (pinResult.keyType == CommEnum.POSKEYTYPE.OK)
			{
				if (pinResult.pwdLen==0)
				{
					transData.setPinBlock("FFFFFFFFFFFFFFFF");
				}else
				{
					transData.setPinBlock(Misc.hex2asc(pinResult.pinBlock));
				}
			}
			else{
				transData = null;
			}
		}
		return transData;
	}

	public byte[] calculateMac(String mac) {
		byte[] macdata = Misc.asc2hex(mac, mac.length(), 0);
		
		CalMacResult result = Controler.CalMac(CommEnum.MACALG.ENCRYPTION_MAC_UPAY, macdata, macdata.length);
		if (result.commResult.equals(CommEnum.COMMRET.NOERROR)){
			return result.macvalue;
		}
		return null;
	}

	public EmvOnlineResult onLineICProcess(EmvOnlineRsp emvOnlineRsp) {
		
		// Only response code "00" counts as approved, and getRspData must be non-null because its
		// length is read. Returns an empty EmvOnlineResult on success, otherwise null.
		if (Controler.EmvDealOnlineRsp("00".equals(emvOnlineRsp.getRspCode()), emvOnlineRsp.getRspData(),
				emvOnlineRsp.getRspData().length).commResult.equals(CommEnum.COMMRET.NOERROR)){
			return new EmvOnlineResult();
		}

		return null;
	}

	public void displayLines(DisplayInfo info, DisplayCallback callBack) {
		// Nothing is displayed; the callback fires at once.
		callBack.onDone();
	}

	public void pbocStop() {
		Controler.EndEmv();
	}

	public void interruptCMD() {
		Controler.CancelComm();
		Controler.ResetPos();
	}



}
