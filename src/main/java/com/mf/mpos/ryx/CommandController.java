/*
 * Drives a card terminal through the static Controler API and reports each outcome twice: as a
 * CommandReturn value and through CommunicationListener callbacks. Card reading has two routes.
 * When the cached posinforet version starts with "M60F", a contactless-only route runs
 * OpenCardReader, StartEmv, GetEmvData and GetEmvICData. Otherwise one ReadCard call is made,
 * followed by a separate PIN prompt. The ksnret and posinforet fields must be filled before any
 * method that reads them. lastpan, lastexpData and lastrandom keep data from the most recent
 * successful read, and getDeviceIdentifyInfo uses lastpan.
 */
package com.mf.mpos.ryx;

import android.content.Context;
import android.util.Log;

import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.Controler;
import com.mf.mpos.pub.EmvTagDef;
import com.mf.mpos.pub.param.ReadCardParam;
import com.mf.mpos.pub.result.CalMacResult;
import com.mf.mpos.pub.result.GetCSwiperKsnResult;
import com.mf.mpos.pub.result.GetEmvDataResult;
import com.mf.mpos.pub.result.GetEmvICDataResult;
import com.mf.mpos.pub.result.GetTusnInfoResult;
import com.mf.mpos.pub.result.InputPinResult;
import com.mf.mpos.pub.result.OpenCardReaderResult;
import com.mf.mpos.pub.result.ReadCardResult;
import com.mf.mpos.pub.result.ReadPosInfoResult;
import com.mf.mpos.pub.result.StartEmvResult;
import com.mf.mpos.util.Misc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommandController {
	private static final String TAG = "CommandController";
	protected Context ctx;
	protected CommunicationListener listener;

	/**
	 * Supplies sn and padid. get_Ksn, statEmvSwiper and readCardMP60N dereference it, so while it
	 * is null those calls throw NullPointerException.
	 */
	protected GetCSwiperKsnResult ksnret = null;
	/**
	 * Its posVer decides the MP60N routing and fills getDeviceKSNInfo. While it is null,
	 * isMP60NDevice returns false and getDeviceKSNInfo returns an empty map.
	 */
	protected ReadPosInfoResult posinforet = null;
	/**
	 * Set only after a successful read. The generic route stores result.pan, and the MP60N route
	 * stores the hex PAN with every 'F' removed.
	 */
	private String lastpan;
	private String lastexpData;
	/**
	 * Random from the last generic read, copied into bytes 8-11 of the PIN buffer. It is cleared
	 * before each copy so a previous read's value cannot leak in.
	 */
	private byte[] lastrandom;

	public CommandController(Context context, CommunicationListener communicationListener) {
		ctx = context;
		listener = communicationListener;
	}

	public void setCommunicationListener(CommunicationListener cl) {
		listener = cl;
	}

	/**
	 * Fires exactly one listener callback matching the returned boolean.
	 */
	public boolean isDevicePresent() {
		if (Controler.posConnected()) {
			listener.OnDevicePresent();
			return true;
		}
		listener.onDeviceUnPresent();
		return false;
	}

	public void ReleaseDevice() {
		Controler.Destory();
	}

	/**
	 * Plain concatenation of serial and padid, e.g. sn "AB12" and padid "0007" give "AB120007".
	 * There is no separator, so callers cannot split the two parts back apart.
	 */
	private String get_Ksn() {
		return ksnret.sn + ksnret.padid;
	}

	public String Get_Ksn() {
		String temp = get_Ksn();
		listener.OnGetKsn(temp);
		return temp;
	}

	public CommandReturn Get_PsamRandom(int psamno) {
		return null;
	}

	/**
	 * Computes an X99 MAC over the whole input array. The returned MAC field carries the 8-byte
	 * MAC followed by the 8-byte MAC random.
	 */
	public CommandReturn Get_MAC(int mode, int keyindex, byte[] inputdata, byte[] input) {
		Log.d(TAG, "macMode:" + mode);
		Log.d(TAG, "keyindex:" + keyindex);
		Log.d(TAG, "Random:" + Misc.hex2asc(inputdata));
		Log.d(TAG, "data:" + Misc.hex2asc(input));
		CommandReturn commandReturn = new CommandReturn();
		CalMacResult calMacResult = Controler.CalMac(CommEnum.MACALG.ENCRYPTION_MAC_X99, input, input.length);
		// 16 bytes: MAC value in 0-7, MAC random in 8-15.
		byte[] macbuf = new byte[16];
		Misc.memcpy(macbuf, calMacResult.macvalue, 8);
		Misc.memcpy(macbuf, 8, calMacResult.macrandom, 0, 8);
		String macString = Misc.hex2asc(macbuf);
		commandReturn.Return_PSAMRandom = calMacResult.macrandom;
		// Stored as ASCII hex text, not raw bytes, so 16 raw bytes become a 32-byte array of hex
		// characters.
		commandReturn.Return_PSAMMAC = macString.getBytes();
		return commandReturn;
	}

	public CommandReturn UpdateTerminalParameters(int temID, int count, String input) {
		return null;
	}

	/**
	 * Passes the host response to the EMV kernel. Status "00" is sent as approval and any other
	 * status as decline. The iccdata hex text is converted to bytes first, and bReturn receives
	 * the kernel's auth result as a byte.
	 */
	public CommandReturn secondIssuance(String status, String iccdata) {
		CommandReturn commandReturn = new CommandReturn();
		byte[] tdata = Misc.asc2hex(iccdata, iccdata.length(), 0);
		commandReturn.bReturn = Controler
				.EmvDealOnlineRsp(status.equals("00") ? true : false, tdata, tdata.length).authResult.toByte();
		return commandReturn;
	}

	/**
	 * 开始刷卡
	 */
	public CommandReturn statEmvSwiper(int treduce, int pinKeyIndex, int keyIndex, int macKeyIndex, int ctrlMode,
			byte[] inputdata, String input, byte[] appenddata, int time, Transactioninfo transactioninfo) {
		Log.d(TAG, "Mode:" + treduce);
		Log.d(TAG, "Pinkeyindex:" + pinKeyIndex);
		Log.d(TAG, "DesKeyindex:" + keyIndex);
		Log.d(TAG, "MacKeyindexint:" + macKeyIndex);
		Log.d(TAG, "Ctrlmode:" + ctrlMode);
		Log.d(TAG, "Tandom:" + Misc.hex2asc(inputdata));
		Log.d(TAG, "Money:" + input);
		Log.d(TAG, "Appenddata:" + Misc.hex2asc(appenddata));
		Log.d(TAG, "Time:" + time);
		Log.d(TAG, "Transactioninfo" + transactioninfo);
		CommandReturn commandReturn;
		// M60F-prefixed terminals take the contactless-only route, and none of the generic code
		// below runs for them.
		if (isMP60NDevice()) {
			commandReturn = readCardMP60N(treduce, pinKeyIndex, keyIndex, macKeyIndex, ctrlMode, inputdata, input,
					appenddata, time, transactioninfo);
			return commandReturn;
		}
		// 非 MP60N 设备走通用读卡流程
		commandReturn = new CommandReturn();
		ReadCardParam param = new ReadCardParam();
		// Relays device progress: step 1 becomes OnWaitingcard and step 2 becomes OnIcinsert. Any
		// other step value is ignored.
		param.setOnSteplistener(new ReadCardParam.onStepListener() {
			@Override
			public void onStep(byte type) {
				switch (type) {
					case 1:
						listener.OnWaitingcard();
						break;
					case 2:
						listener.OnIcinsert();
						break;
				}
			}
		});
		// Throws NumberFormatException for an empty or non-numeric amount, and this happens before
		// any device call.
		long amount = Long.parseLong(input);
		// Without transactioninfo or a trans type, the read is run as a sale.
		if (transactioninfo != null && transactioninfo.getTransType() != null) {
			Log.d(TAG, "GetTransType:" + transactioninfo.getTransType());
			param.setTransType(transactioninfo.getTransType());
		} else {
			//消费
			param.setTransType(CommEnum.TRANSTYPE.FUNC_SALE);
		}

		// time is in milliseconds and is cast to a byte of seconds. For example, 60000 gives 60,
		// but 128000 gives 128, which wraps to -128 in a byte.
		param.setCardTimeout((byte) (time / 1000));
		param.setAmount(amount);
		param.setLsh(Misc.hex2asc(inputdata));

		Log.w(TAG, "statEmvSwiper: PINkeyindex=" + pinKeyIndex);
		// PIN entry inside ReadCard stays off; the PIN is taken later by InputPin so its buffer
		// can be assembled here.
		param.setPinInput((byte) 0);

		// EMV tags the reader should return in the icData TLV, packed into EmvDataInfo below.
		List tags = new ArrayList<>();
		//添加需要读基本数据
		tags.add(EmvTagDef.EMV_TAG_9F26_IC_AC);
		tags.add(EmvTagDef.EMV_TAG_9F27_IC_CID);
		tags.add(EmvTagDef.EMV_TAG_9F10_IC_ISSAPPDATA);
		tags.add(EmvTagDef.EMV_TAG_9F37_TM_UNPNUM);
		tags.add(EmvTagDef.EMV_TAG_9F36_IC_ATC);
		tags.add(EmvTagDef.EMV_TAG_95_TM_TVR);
		tags.add(EmvTagDef.EMV_TAG_9A_TM_TRANSDATE);
		tags.add(EmvTagDef.EMV_TAG_9C_TM_TRANSTYPE);
		tags.add(EmvTagDef.EMV_TAG_9F02_TM_AUTHAMNTN);
		tags.add(EmvTagDef.EMV_TAG_5F2A_TM_CURCODE);
		tags.add(EmvTagDef.EMV_TAG_82_IC_AIP);
		tags.add(EmvTagDef.EMV_TAG_9F1A_TM_CNTRYCODE);
		tags.add(EmvTagDef.EMV_TAG_9F03_TM_OTHERAMNTN);
		tags.add(EmvTagDef.EMV_TAG_9F33_TM_CAP);
		tags.add(EmvTagDef.EMV_TAG_9F34_TM_CVMRESULT);
		tags.add(EmvTagDef.EMV_TAG_9F35_TM_TERMTYPE);
		tags.add(EmvTagDef.EMV_TAG_9F1E_TM_IFDSN);
		tags.add(EmvTagDef.EMV_TAG_84_IC_DFNAME);
		tags.add(EmvTagDef.EMV_TAG_9F09_TM_APPVERNO);
		tags.add(EmvTagDef.EMV_TAG_9F63_TM_BIN);
		tags.add(EmvTagDef.EMV_TAG_9F41_TM_TRSEQCNTR);
		
		param.setTags(tags);

		ReadCardResult result = Controler.ReadCard(param);
		Log.d(TAG, "ReadCardResult:" + result.commResult);
		// A communication failure is reported as the negated enum ordinal, e.g. ordinal 3 gives
		// -3. The method then returns an empty CommandReturn, and no card callback fires.
		if (result.commResult != CommEnum.COMMRET.NOERROR) {
			listener.onError(result.commResult.ordinal() * -1, result.commResult.toDisplayName());
			return commandReturn;
		}

		// Device card types 1, 2 and 3 map to CardType 0, 1 and 3. Types 5, 6 and 0 only fire a
		// callback and leave CardType at its default. Any other type gives -1 and error code 1.
		// Processing continues to the isSucc check in every case.
		switch (result.cardType) {
		case 1:
			commandReturn.CardType = 0;
			break;
		case 2:
			commandReturn.CardType = 1;
			break;
		case 3:
			commandReturn.CardType = 3;
			break;
		case 5:
			listener.OnTimeout();
			break;
		case 6:
			listener.onError(0, "Card reading error");
			break;
		case 0:
			listener.onCancleStatEmvSwiper();
			break;
		default:
			commandReturn.CardType = -1;
			listener.onError(1, "Card reading error 2");
			break;
		}

		// Card data, the PIN step and OnReadCard all depend on isSucc, not on the card-type switch
		// above.
		if (result.isSucc()) {
			commandReturn.EmvDataInfo = result.GetBytes(ReadCardResult.Tag.icData.toByte());

			commandReturn.cardexpiryDate = result.GetBytes(ReadCardResult.Tag.expData.toByte());
			commandReturn.CardSerial = result.GetBytes(ReadCardResult.Tag.pansn.toByte());
			commandReturn.Return_CardNo = result.GetBytes(ReadCardResult.Tag.pan.toByte());

			commandReturn.Return_Track2 = result.GetBytes(ReadCardResult.Tag.track2.toByte());
			commandReturn.Return_Track3 = result.GetBytes(ReadCardResult.Tag.track3.toByte());
			lastrandom = null;
			if (result.randomdata != null) {
				commandReturn.Return_PSAMRandom = Misc.asc2hex(result.randomdata, result.randomdata.length(), 0);
				lastrandom = commandReturn.Return_PSAMRandom;
			}
			commandReturn.Return_PSAMMAC = result.GetBytes(ReadCardResult.Tag.mac.toByte());
			// Requires ksnret to be set; padid is sent as its string bytes.
			commandReturn.Return_PSAMNo = ksnret.padid.getBytes();

			// The PIN prompt is skipped only for card type 3 combined with pinKeyIndex 1; that
			// case returns a null PIN.
			if (result.cardType == 3 && pinKeyIndex == 1) {
				commandReturn.Return_PSAMPIN = null;
			} else {
				// Builds a 12-byte buffer from 24 hex 'F' characters, so every byte starts as
				// 0xFF. Bytes 0-7 later take the PIN block and bytes 8-11 take the first 4 bytes
				// of lastrandom when this read returned one.
				commandReturn.Return_PSAMPIN = Misc.asc2hex("FFFFFFFFFFFFFFFFFFFFFFFF", 24, 0);
				// The maximum PIN length defaults to 12. A nonzero value from transactioninfo
				// overrides it and is cast to a byte.
				byte pinMaxLen = 12;
				if (transactioninfo != null && transactioninfo.getPinMaxLen() != 0) {
					Log.d(TAG, "getPinMaxLen:" + transactioninfo.getPinMaxLen());
					pinMaxLen = (byte) transactioninfo.getPinMaxLen();
				}
				InputPinResult pinRet = Controler.InputPin(pinMaxLen, (byte) 60, result.pan);
				// Cancelling at the PIN prompt returns the card data already copied, but
				// Return_Ksn, lastpan and lastexpData stay unset and OnReadCard never fires.
				if (pinRet.keyType == CommEnum.POSKEYTYPE.CANCEL) {
					listener.onCancleStatEmvSwiper();
					return commandReturn;
				}

				// A zero-length entry yields a null PIN rather than the 0xFF-filled buffer.
				if (pinRet.pwdLen > 0) {
					Misc.memcpy(commandReturn.Return_PSAMPIN, 0, pinRet.pinBlock, 0, 8);
					if (lastrandom != null) {
						Misc.memcpy(commandReturn.Return_PSAMPIN, 8, lastrandom, 0, 4);
					}
				} else {
					commandReturn.Return_PSAMPIN = null;
					Log.w(TAG, "Return_PSAMPIN  = null");
				}

			}

			// Reached only once the PIN step finishes without cancel. After this point the
			// identity info has a PAN to query.
			commandReturn.Return_Ksn = get_Ksn();
			lastpan = result.pan;
			lastexpData = result.expData;
			listener.OnReadCard(commandReturn);
		}
		return commandReturn;
	}

	/**
	 * Always contains "ksn". "factor" and "cipher" come from GetTusnInfo on lastpan, so they
	 * appear only after a successful card read in this instance. Absent keys are logged as "null".
	 */
	public HashMap<String, String> getDeviceIdentifyInfo() {
		Log.d(TAG, "getDeviceIdentifyInfo");

		StringBuilder builder = new StringBuilder();
		HashMap<String, String> result = new HashMap<String, String>();
		String ksn = get_Ksn();
		result.put("ksn", ksn);
		if (lastpan != null) {
			GetTusnInfoResult tusnret = Controler.GetTusnInfo(lastpan);
			result.put("factor", tusnret.random);
			result.put("cipher", tusnret.sndata);
		}

		Log.d(TAG, "getDeviceIdentifyInfo:"

				+ builder.append("ksn:" + result.get("ksn")).append(
						"factor:" + result.get("factor")).append(
								"cipher:" + result.get("cipher")).toString());
		return result;
	}

	/**
	 * Filled only when posinforet is set. deviceType and deviceModel are both the first 4
	 * characters of posVer, and substring throws if posVer is shorter than 4.
	 */
	public HashMap<String, String> getDeviceKSNInfo() {
		HashMap<String, String> result = new HashMap<String, String>();

		ReadPosInfoResult posinfo = posinforet;
		StringBuilder builder = new StringBuilder();

		if (this.posinforet != null) {
			result.put("ksn", get_Ksn());
			result.put("deviceType", posinforet.posVer.substring(0, 4));
			result.put("deviceModel", posinforet.posVer.substring(0, 4));
			result.put("company", "Dorvafen");
			result.put("softversion", posinfo.posVer);

		}


		Log.d(TAG ,"getDeviceKSNInfo:"
				+ builder.append("ksn:" + result.get("ksn")).append("deviceType:" + result.get("deviceType")).append("deviceModel:" + result.get("deviceModel")).append("company:" + result.get("company")).append("softversion:" + result.get("softversion")).toString());
		return result;
	}
	/**
	 * Decides routing for both statEmvSwiper and GetCardNo.
	 */
	private boolean isMP60NDevice() {
		if(posinforet != null && posinforet.posVer.startsWith("M60F")){
			Log.d(TAG,"isMP60NDevice:true");
			return true;
		}else{
			Log.d(TAG,"isMP60NDevice:false");
			return false;
		}
	}
	/**
	 * Reads only the PAN and expiry from a contactless card through EMV, using a fixed amount of
	 * 1, a second argument of 30 and the string "000000". On success it fires
	 * OnGetCardNoExpiryDate. A non-RFID card type falls through and returns an empty CommandReturn
	 * with no callback.
	 */
	public CommandReturn MF60NGetCardNo(){
		Log.d(TAG,"MF60NGetCardNo");
		CommandReturn commandReturn =  new CommandReturn();
		Controler.ResetPos();
		OpenCardReaderResult resultCR;
		// Retries while communication succeeds but the card check fails, firing OnWaitingcard on
		// each attempt. Any communication error or any other card type ends the loop.
		do {
			listener.OnWaitingcard();
			resultCR =  Controler.OpenCardReader("", 1,
					30, CommEnum.OPENCARDTYPE.RFID,"","000000");		
		} while (resultCR.commResult.equals(CommEnum.COMMRET.NOERROR) && resultCR.cardType.equals(CommEnum.SWIPECARDTYPE.CHECKERR));
		Log.d(TAG,"MF60NGetCardNo result:"+resultCR.commResult);
		Log.d(TAG,"MF60NGetCardNo cardType:"+resultCR.cardType);
		if(resultCR.commResult.equals(CommEnum.COMMRET.NOERROR))
		{


			if(resultCR.cardType.equals(CommEnum.SWIPECARDTYPE.RFID)){
				Log.d(TAG,"MF60NGetCardNo StartEmv");
				StartEmvResult resultStartEmv = Controler.StartEmv(1, 0, CommEnum.TRANSTYPE.FUNC_SALE,
						CommEnum.ECASHPERMIT.FORBIT, CommEnum.EMVEXECTYPE.FULL,CommEnum.FORCEONLINE.YES);
				Log.d(TAG,"MF60NGetCardNo StartEmv commResult:"+resultStartEmv.commResult);
				Log.d(TAG,"MF60NGetCardNo StartEmv execResult:"+resultStartEmv.execResult);
				if (resultStartEmv.commResult.equals(CommEnum.COMMRET.NOERROR))
				{
					// On these three outcomes, the card number and expiry are read from the IC
					// data.
					if (resultStartEmv.execResult.equals(CommEnum.STARTEMVRESULT.SUCC) ||
							resultStartEmv.execResult.equals(CommEnum.STARTEMVRESULT.ONLINE) ||
							resultStartEmv.execResult.equals(CommEnum.STARTEMVRESULT.ACCEPT)) {
						/**
						 * MP60N Get CardNo && CardNo Expiry Date
						 */
						GetEmvICDataResult resultGetEmvICData = Controler.GetEmvICData();
						if(resultGetEmvICData.commResult == CommEnum.COMMRET.NOERROR){

							commandReturn.CardType = 0x03;
							String cardNoExpiryData = Misc.hex2asc(resultGetEmvICData.APPEXPIREDATE_5F24);
							commandReturn.cardexpiryDate = cardNoExpiryData.getBytes();
							// Removes every 'F' from the hex PAN to drop the padding, e.g.
							// "1234567890123F" becomes "1234567890123".
							String Las4CardNo = Misc.hex2asc(resultGetEmvICData.PAN_5A).replace("F", "");
							commandReturn.Return_CardNo = Las4CardNo.getBytes();
							listener.OnGetCardNoExpiryDate(new String(commandReturn.Return_CardNo),
									new String(commandReturn.cardexpiryDate));
							return commandReturn;
						}

					}
					// Reached also when GetEmvICData fails after a success result. SUCC, ONLINE
					// and ACCEPT match neither branch here, so in that case no callback fires.
					if (resultStartEmv.execResult.equals(CommEnum.STARTEMVRESULT.REJECT) ||
							resultStartEmv.execResult.equals(CommEnum.STARTEMVRESULT.FAIL)) {
						Log.d(TAG,"CommEnum.STARTEMVRESULT.REJECT");
						listener.onError(-1, "Card reading failed");
					}else if(resultStartEmv.execResult.equals(CommEnum.STARTEMVRESULT.FALLBACK)){
						Log.d(TAG,"CommEnum.STARTEMVRESULT.FALLBACK");
						listener.onError(-1, "IC card downgrade operation");
					}
				}
				else {
					// Maps communication failures to callbacks: timeout to OnTimeout, disconnect
					// to onDeviceUnPresent, and anything else to onError(-1).
					if (resultStartEmv.commResult.equals(CommEnum.COMMRET.TIMEOUT)) {
						Log.d(TAG,"CommEnum.COMMRET.TIMEOUT");
						listener.OnTimeout();
					} else if(resultStartEmv.commResult.equals(CommEnum.COMMRET.CONNDISCONNECT)) {
						Log.d(TAG,"CommEnum.COMMRET.CONNDISCONNECT");
						listener.onDeviceUnPresent();
					}else {
						Log.d(TAG,"onError" + resultStartEmv.commResult.toDisplayName());
						listener.onError(-1, resultStartEmv.commResult.toDisplayName());
					}
				}
			}
		}
		else {
			if (resultCR.commResult.equals(CommEnum.COMMRET.TIMEOUT)) {
				listener.OnTimeout();
			} else if(resultCR.commResult.equals(CommEnum.COMMRET.CONNDISCONNECT)) {
				Log.d(TAG,"CommEnum.COMMRET.CONNDISCONNECT");
				listener.onDeviceUnPresent();
			}else {
				Log.d(TAG,"onError" + resultCR.commResult.toDisplayName());
				listener.onError(-1, resultCR.commResult.toDisplayName());
			}

		}	
		return commandReturn;
	}
	/**
	 * M60F terminals use MF60NGetCardNo. Other terminals run a zero-amount balance ReadCard with a
	 * 60-second card timeout and no PIN, only to collect the PAN and expiry.
	 */
	public CommandReturn GetCardNo() {
		CommandReturn commandReturn;
		if(isMP60NDevice()){
			commandReturn = MF60NGetCardNo();
			return commandReturn;
		}
		commandReturn = new CommandReturn();
		ReadCardParam param = new ReadCardParam();
		param.setTransType(CommEnum.TRANSTYPE.FUNC_BALANCE);
		param.setTransName("Get card number");
		param.setCardTimeout((byte) 60);
		param.setAmount(0L);
		param.setPinInput((byte) 0);
		param.setLsh(Misc.hex2asc(new byte[3]));
		ReadCardResult result = Controler.ReadCard(param);
		if (result.commResult != CommEnum.COMMRET.NOERROR) {
			listener.onError(result.commResult.ordinal() * -1, result.commResult.toDisplayName());
			return commandReturn;
		}

		switch (result.cardType) {
		case 1:
			commandReturn.CardType = 0;
			break;
		case 2:
			commandReturn.CardType = 1;
			break;
		case 3:
			commandReturn.CardType = 3;
			break;
		case 5:
			listener.OnTimeout();
			break;
		case 6:
			listener.onError(0, "Card reading error");
			break;
		// Unlike statEmvSwiper, unknown types and type 0 fire no callback here; unknown types only
		// set CardType to -1.
		default:
			commandReturn.CardType = -1;
			break;
		}
		commandReturn.cardexpiryDate = result.GetBytes(ReadCardResult.Tag.expData.toByte());
		commandReturn.Return_CardNo = result.GetBytes(ReadCardResult.Tag.pan.toByte());
		// Fires for every card type once communication succeeded, including the timeout and error
		// types. Callers should check CardType before trusting pan and expData.
		listener.OnGetCardNoExpiryDate(result.pan, result.expData);
		return commandReturn;
	}

	/**
	 * MP60N 读卡方法
	 * @param treduce 模式
	 * @param pinKeyIndex pin 加密索引
	 * @param keyIndex des 加密索引
	 * @param macKeyIndex mac 计算索引
	 * @param ctrlMode 控制模式
	 * @param inputdata 随机数
	 * @param input 金额
	 * @param appenddata 追加数据
	 * @param time 超时时间
	 * @param transactioninfo 交易信息
	 * @return CommandReturn 返回结果
	 */
	private CommandReturn readCardMP60N(int treduce, int pinKeyIndex, int keyIndex,
										int macKeyIndex, int ctrlMode, byte[] inputdata, String input,
										byte[] appenddata, int time, Transactioninfo transactioninfo){
		// Same contactless sequence as MF60NGetCardNo, but it uses the real amount and the
		// caller's timeout and random. It also fetches the EMV tag set and the security fields
		// needed for an online transaction.
		Log.d(TAG,"readCardMP60N");
		CommandReturn commandReturn = new CommandReturn();
		// Parsing happens before ResetPos, so a malformed amount throws without touching the
		// device.
		long amount =  Long.parseLong(input);
		Controler.ResetPos();
		OpenCardReaderResult result;
		//打开非接读卡器，读卡校验出错时重试
		do {
			listener.OnWaitingcard();
			// As in the generic path, time is given in milliseconds and passed in whole seconds.
			result = Controler.OpenCardReader("", amount,
					time / 1000, CommEnum.OPENCARDTYPE.RFID,"",Misc.hex2asc(inputdata));
		} while(result.commResult.equals(CommEnum.COMMRET.NOERROR) && result.cardType.equals(CommEnum.SWIPECARDTYPE.CHECKERR));
		Log.d(TAG,"OpenCardReader result:"+result.commResult);
		Log.d(TAG,"OpenCardReader cardType:"+result.cardType);
		if(result.commResult.equals(CommEnum.COMMRET.NOERROR))
		{
			if(result.cardType.equals(CommEnum.SWIPECARDTYPE.RFID)){
				// CardType is set to 3 as soon as an RFID card is seen, so the returned object
				// carries 3 even when the later EMV steps fail.
				commandReturn.CardType = 0x03;
				Log.d(TAG,"OpenCardReader StartEmv");
				StartEmvResult resultStartEmv = Controler.StartEmv(amount,0,CommEnum.TRANSTYPE.FUNC_SALE,
						CommEnum.ECASHPERMIT.FORBIT,CommEnum.EMVEXECTYPE.FULL,CommEnum.FORCEONLINE.YES);
				Log.d(TAG,"OpenCardReader StartEmv commResult:"+resultStartEmv.commResult);
				Log.d(TAG,"OpenCardReader StartEmv execResult:"+resultStartEmv.execResult);
				if (resultStartEmv.commResult.equals(CommEnum.COMMRET.NOERROR))
				{
					if (resultStartEmv.execResult.equals(CommEnum.STARTEMVRESULT.SUCC) ||
							resultStartEmv.execResult.equals(CommEnum.STARTEMVRESULT.ONLINE) ||
							resultStartEmv.execResult.equals(CommEnum.STARTEMVRESULT.ACCEPT)) {

						// The same tag list as the generic route, so both routes hand EmvDataInfo
						// the same set of tags.
						List tags=new ArrayList<>();
						//添加需要读基本数据
						tags.add(EmvTagDef.EMV_TAG_9F26_IC_AC);
						tags.add(EmvTagDef.EMV_TAG_9F27_IC_CID);
						tags.add(EmvTagDef.EMV_TAG_9F10_IC_ISSAPPDATA);
						tags.add(EmvTagDef.EMV_TAG_9F37_TM_UNPNUM);
						tags.add(EmvTagDef.EMV_TAG_9F36_IC_ATC);
						tags.add(EmvTagDef.EMV_TAG_95_TM_TVR);
						tags.add(EmvTagDef.EMV_TAG_9A_TM_TRANSDATE);
						tags.add(EmvTagDef.EMV_TAG_9C_TM_TRANSTYPE);
						tags.add(EmvTagDef.EMV_TAG_9F02_TM_AUTHAMNTN);
						tags.add(EmvTagDef.EMV_TAG_5F2A_TM_CURCODE);
						tags.add(EmvTagDef.EMV_TAG_82_IC_AIP);
						tags.add(EmvTagDef.EMV_TAG_9F1A_TM_CNTRYCODE);
						tags.add(EmvTagDef.EMV_TAG_9F03_TM_OTHERAMNTN);
						tags.add(EmvTagDef.EMV_TAG_9F33_TM_CAP);
						tags.add(EmvTagDef.EMV_TAG_9F34_TM_CVMRESULT);
						tags.add(EmvTagDef.EMV_TAG_9F35_TM_TERMTYPE);
						tags.add(EmvTagDef.EMV_TAG_9F1E_TM_IFDSN);
						tags.add(EmvTagDef.EMV_TAG_84_IC_DFNAME);
						tags.add(EmvTagDef.EMV_TAG_9F09_TM_APPVERNO);
						tags.add(EmvTagDef.EMV_TAG_9F63_TM_BIN);
						tags.add(EmvTagDef.EMV_TAG_9F41_TM_TRSEQCNTR);
						Log.d(TAG,"OpenCardReader GetEmvData");
						GetEmvDataResult resultGetEmvData = Controler.GetEmvData(tags, false);
						Log.d(TAG,"OpenCardReader getdata result:"+resultGetEmvData.commResult);
						if(resultGetEmvData.commResult.equals(CommEnum.COMMRET.NOERROR)){

							/**
							 * MP60N Get CardNo && CardNo Expiry Date
							 */
							GetEmvICDataResult resultGetEmvICData = Controler.GetEmvICData();
							if(resultGetEmvICData.commResult == CommEnum.COMMRET.NOERROR){
								// EmvDataInfo is filled only after both the tag read and the IC
								// data read succeed.
								commandReturn.EmvDataInfo = resultGetEmvData.tlvData;
								String cardNoExpiryData = Misc.hex2asc(resultGetEmvICData.APPEXPIREDATE_5F24);
								commandReturn.cardexpiryDate = cardNoExpiryData.getBytes();
								commandReturn.CardSerial = resultGetEmvICData.PANSN_5F34;
								String Las4CardNo = Misc.hex2asc(resultGetEmvICData.PAN_5A).replace("F", "");
								commandReturn.Return_CardNo = Las4CardNo.getBytes();
								commandReturn.Return_Track2 = resultGetEmvICData.TRACK2EQUDATA_57;
								// The device random is taken as ASCII hex text and converted back
								// to bytes for Return_PSAMRandom.
								commandReturn.Return_PSAMRandom = Misc.asc2hex(new String(resultGetEmvICData.random));
								commandReturn.Return_PSAMNo = ksnret.padid.getBytes();
								commandReturn.Return_Ksn = get_Ksn();

								Log.d(TAG,"OnReadCard commandReturn.Return_PSAMRandom:"+Misc.hex2asc(commandReturn.Return_PSAMRandom));
								Log.d(TAG,"OnReadCard commandReturn.Return_PSAMNo:"+Misc.hex2asc(commandReturn.Return_PSAMNo));
								Log.d(TAG,"OnReadCard commandReturn.Return_Ksn:"+commandReturn.Return_Ksn);

								// Only lastpan is updated on this route; lastexpData and
								// lastrandom keep whatever an earlier generic read stored.
								// Return_PSAMPIN is never set here, because this route has no PIN
								// step.
								lastpan = Las4CardNo;
								listener.OnReadCard(commandReturn);
								return commandReturn;
							}
						}
						else {
							Log.d(TAG,"onError" + resultGetEmvData.commResult.toDisplayName());
							listener.onError(-1, resultGetEmvData.commResult.toDisplayName());
						}

					}
					// When GetEmvData or GetEmvICData fails after a success result, these checks
					// do not match. The GetEmvData failure has already been reported, and a
					// GetEmvICData failure reports nothing.
					if (resultStartEmv.execResult.equals(CommEnum.STARTEMVRESULT.REJECT) ||
							resultStartEmv.execResult.equals(CommEnum.STARTEMVRESULT.FAIL)) {
						Log.d(TAG,"CommEnum.STARTEMVRESULT.REJECT");
						listener.onError(-1, "Card reading failed");
					}else if(resultStartEmv.execResult.equals(CommEnum.STARTEMVRESULT.FALLBACK)){
						Log.d(TAG,"CommEnum.STARTEMVRESULT.FALLBACK");
						listener.onError(-1, "IC card downgrade operation");
					}
				} else {
					if (resultStartEmv.commResult.equals(CommEnum.COMMRET.TIMEOUT)) {
						Log.d(TAG,"CommEnum.COMMRET.TIMEOUT");
						listener.OnTimeout();
					} else if(resultStartEmv.commResult.equals(CommEnum.COMMRET.CONNDISCONNECT)) {
						Log.d(TAG,"CommEnum.COMMRET.CONNDISCONNECT");
						listener.onDeviceUnPresent();
					}else {
						Log.d(TAG,"onError" + resultStartEmv.commResult.toDisplayName());
						listener.onError(-1, resultStartEmv.commResult.toDisplayName());
					}
				}
			}
		}
		else {
			// OpenCardReader failures reach the same timeout, disconnect and generic-error
			// callbacks as StartEmv failures.
			if (result.commResult.equals(CommEnum.COMMRET.TIMEOUT)) {
				listener.OnTimeout();
			} else if(result.commResult.equals(CommEnum.COMMRET.CONNDISCONNECT)) {
				Log.d(TAG,"CommEnum.COMMRET.CONNDISCONNECT");
				listener.onDeviceUnPresent();
			}else {
				Log.d(TAG,"onError" + result.commResult.toDisplayName());
				listener.onError(-1, result.commResult.toDisplayName());
			}
		}	
		// Every failure path returns here with no card data; CardType stays 3 if an RFID card was
		// detected.
		return commandReturn;
	}
}
