/*
 * Adapts the PosManager interface to a card terminal reached over Bluetooth through the static
 * Controler API and raw MessageComm messages. Each public method hands the work to the inner
 * LongTask. LongTask makes the blocking device call, turns the result into a PosInfo, CardData,
 * string or flag, and reports failures itself through mlistener.onError. The outer method then
 * forwards a successful result to the matching listener callback. Shared state is the static
 * singleton and listener, lastPan (written by readCard, read by getCardNumber) and pendingScan
 * (set by scanBlueDevice, consumed by the broadcast receiver). The device must be connected before
 * key, card or input calls can succeed.
 */
package com.mf.mpos.zfzf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.Controler;
import com.mf.mpos.pub.IUpdatePosProc;
import com.mf.mpos.pub.param.ReadCardParam;
import com.mf.mpos.pub.result.CalMacResult;
import com.mf.mpos.pub.result.EmvDealOnlineRspResult;
import com.mf.mpos.pub.result.GetDeviceParamsResult;
import com.mf.mpos.pub.result.GetTusnInfoResult;
import com.mf.mpos.pub.result.ICAidResult;
import com.mf.mpos.pub.result.ICPublicKeyResult;
import com.mf.mpos.pub.result.InputPinResult;
import com.mf.mpos.pub.result.LoadMainKeyResult;
import com.mf.mpos.pub.result.LoadWorkKeyResult;
import com.mf.mpos.pub.result.ReadCardResult;
import com.mf.mpos.pub.result.ReadPosInfoResult;
import com.mf.mpos.pub.result.SetDeviceParamsResult;
import com.mf.mpos.util.Misc;
import com.mf.mpos.yj.ApiExecutorService;
import com.dorvafen.m.PosManager;
import com.dorvafen.m.PosListener;
import com.dorvafen.n.CardData;
import com.dorvafen.n.ReadCardRequest;
import com.dorvafen.n.PosInfo;
import com.dorvafen.n.IcWriteback;
import com.dorvafen.n.InputRequest;
import com.dorvafen.comm.Message;
import com.dorvafen.comm.MessageComm;
import com.dorvafen.comm.Response;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Every operation runs synchronously on the caller's thread, and listener callbacks fire on that
 * same thread; the scan timeout and device-found events are posted to the main looper through
 * mainhandler.
 */
public class MFPosManager implements PosManager {
	public static final String TAG = "MFPosManager";
	/**
	 * Filled only by the first sharedInstance call, because the public constructor does not assign
	 * it.
	 */
	public static MFPosManager pos = null;
	private final Context mcontext;
	private final ApiExecutorService apr;
	private final LongTask lt;
	/**
	 * Static, so every instance and every callback reads the most recently supplied listener, and
	 * sharedInstance replaces it even when it reuses the existing instance.
	 */
	private static PosListener mlistener;
	private Handler mainhandler = null;
	/**
	 * getCardNumber returns this cached value instead of asking the device, so it stays empty
	 * until a readCard succeeds.
	 */
	private String lastPan = "";
	/**
	 * Volatile because scanBlueDevice and stopScan write it while the broadcast receiver reads it.
	 */
	private volatile boolean pendingScan = false;
	
	/**
	 * Later calls keep the first instance and its context, but their listener still becomes the
	 * active one.
	 */
	public static MFPosManager sharedInstance(Context context, PosListener listener) {
		if (pos == null) {
			pos = new MFPosManager(context, listener);
		}
		mlistener = listener;
		return pos;
	}

	public MFPosManager(Context context, PosListener listener) {
		// Controler must be initialised in Bluetooth mode before any other Controler call made
		// here or in LongTask.
		Controler.Init(context, CommEnum.CONNECTMODE.BLUETOOTH, 16);
		mcontext = context;
		mlistener = listener;
		registerReceiver();
		mainhandler = new Handler(context.getMainLooper());
		// apr receives its own LongTask, separate from lt, along with the main-thread handler.
		apr = new ApiExecutorService(new LongTask(), context);
		apr.handler = mainhandler;
		lt = new LongTask();
		// Assigning this static field replaces any earlier Controler listener, so plug events
		// reach the current static mlistener.
		Controler.listener = new Controler.IControlerListener() {

			@Override
			public void device_Plugin(String devicename) {
				Log.i(TAG, "listener device_Plugin " + devicename);
			}

			@Override
			public void device_Plugout(String devicename) {
				Log.i(TAG, "listener device_Plugout " + devicename);
				// This calls the shared listener, including one set later through
				// sharedInstance.
				mlistener.onDisconnected();
			}

		};

	}

	private void showmsg(String str) {
		Log.v(TAG, str);
	}

	/*** 注册蓝牙搜索广播 **/
	private BluetoothReceiver br;

	/**
	 * Registers on the application context, so the receiver is tied to the application rather than
	 * to the context passed in; a registration failure is only printed.
	 */
	private void registerReceiver() {
		try {
			br = new BluetoothReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			mcontext.getApplicationContext().registerReceiver(br, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An exception such as unregistering a receiver that was never registered is printed and
	 * swallowed.
	 */
	void unregisterReceiver() {
		try {
			mcontext.getApplicationContext().unregisterReceiver(br);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void scanBlueDevice(int timeout) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (!adapter.isEnabled()) {
			pendingScan = true;
			adapter.enable();
		}
		// Drops any current terminal connection before searching.
		Controler.disconnectPos();
		showmsg("Searching for devices.");
		// Cancelling first makes every call begin a fresh discovery rather than continuing one
		// already running.
		adapter.cancelDiscovery();
		adapter.startDiscovery();
		// The timeout is in seconds; for example, 15 schedules stopScan 15000 ms later on the main
		// looper.
		mainhandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				stopScan();

			}
		}, timeout * 1000);
	}

	@Override
	public void stopScan() {
		// Clearing the flag stops the receiver from starting discovery after the scan has already
		// been ended.
		pendingScan = false;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.cancelDiscovery();
	}

	@Override
	public void connectBluetoothDevice(String macAddress) {
		lt.connectBluetoothDevice(macAddress);
		if (Controler.posConnected()) {
			mlistener.onConnected();
		} else {
			mlistener.onError(2, "Connected device error");
		}
	}

	@Override
	public boolean isConnected() {
		return Controler.posConnected();
	}

	@Override
	public void disconnectDevice() {
		// onDisconnected is reported whether or not a connection existed.
		lt.disconnectDevice();
		mlistener.onDisconnected();
	}

	@Override
	public void getDeviceInfo() {
		PosInfo pinfo = lt.getDeviceInfo();
		// A null result means LongTask already reported error 5, so no second callback is made.
		if (pinfo != null)
			mlistener.onDeviceInfo(pinfo);
	}

	@Override
	public void getTransportSessionKey(String key) {
		String data = lt.getTransportSessionKey(key);
		// An empty string marks a failure that LongTask has already reported.
		if (data.length() > 0) {
			mlistener.onSessionKey(data);
		}
	}

	@Override
	public void updateMasterKey(String data) {
		if (lt.updateMasterKey(data)) {
			mlistener.onMasterKeyUpdated();
		}
	}

	@Override
	public void updateWorkingKey(String data) {
		if (lt.updateWorkingKey(data)) {
			mlistener.onWorkingKeyUpdated();
		}
	}

	@Override
	public void addAid(String aid) {
		if (lt.addAid(aid)) {
			mlistener.onAidAdded();
		}
	}

	@Override
	public void addRid(String rid) {
		if (lt.addRid(rid)) {
			mlistener.onRidAdded();
		}
	}

	@Override
	public void getCardNumber(int timeout) {
		mlistener.onCardNumber(lastPan);
	}

	@Override
	public void getCurrentBatteryStatus() {
		// True only when the battery level reported by the device exceeds 2.
		boolean is = lt.getCurrentBatteryStatus();
		mlistener.onBatteryStatus(is);
	}

	@Override
	public void readCard(ReadCardRequest request) {
		CardData data = lt.readCard(request);
		// A null result gives no callback here; LongTask emits error codes for the failure kinds
		// it recognises.
		if (data != null)
			mlistener.onCardRead(data);
	}

	@Override
	public void getInputInfoFromKB(InputRequest request) {

		String data = lt.getInputInfoFromKB(request);
		// LongTask returns an empty string on every failure path, so only real input reaches
		// onInputInfo.
		if (data != null && data.length() > 0)
			mlistener.onInputInfo(data);
	}

	@Override
	public void icCardWriteback(IcWriteback icdata) {

		boolean is = lt.icCardWriteback(icdata);
		// A false result has already been reported as error 16, so onIcWritebackResult only ever
		// receives true.
		if (is) {
			mlistener.onIcWritebackResult(is);
		}
	}

	@Override
	public void cancelTrade() {
		// Aborts the device exchange in progress; onTradeCancelled fires in every case.
		Controler.CancelComm();
		mlistener.onTradeCancelled();
	}

	@Override
	public void calculateMac(String data) {
		String mac = lt.calculateMac(data);
		if (mac != null) {
			mlistener.onMacCalculated(mac);
		}
	}

	@Override
	public void updateFirmware(String filepath) {
		if (lt.updateFirmware(filepath)) {
			mlistener.onFirmwareUpdated();
		}
	}

	@Override
	public void generateQRCode(int orientation, String content) {
		if (lt.generateQRCode(orientation, content)) {
			mlistener.onQrCodeGenerated();
		}
	}

	@Override
	public void setTransactionInfo(String data) {
		// Both listener callbacks for stored transaction data fire inside LongTask, so the return
		// values are not used here.
		lt.setTransactionInfo(data);
	}

	@Override
	public void getTransactionInfo() {
		lt.getTransactionInfo();
	}

	@Override
	public void displayTextOnScreen(int delaySeconds, String text) {
	}

	/**
	 * Holds the blocking device logic. Failure is returned as null, false or an empty string after
	 * an error code has been posted.
	 */
	private class LongTask {

		/**
		 * Codes used below: 5 device info, 6 and 14 session key, 7 master key, 8 working key, 9
		 * AID, 10 RID, 11 and 13 card read, 14 keyboard input, 16 IC write-back, 18 MAC, 19
		 * firmware, 20 QR code, 21 and 22 stored data.
		 */
		public void postonReceiveErrorCode(int op, String str) {
			mlistener.onError(op, str);
		}

		/**
		 * @Title: connectBluetoothDevice
		 * @Description: 连接指定蓝牙设备
		 */
		public void connectBluetoothDevice(String macAddress) {
			// Ends any running discovery before the blocking connect.
			stopScan();
			Controler.connectPos(macAddress);
		}

		public void disconnectDevice() {
			Controler.disconnectPos();
		}

		public PosInfo getDeviceInfo() {
			// The device type is always reported as 0, and the battery level is copied as a float.
			ReadPosInfoResult posinfo = Controler.ReadPosInfo2();
			if (posinfo.commResult == CommEnum.COMMRET.NOERROR) {
				PosInfo info = new PosInfo();
				info.setType(0);
				info.setSn(posinfo.sn);
				info.setBtype((float) posinfo.btype);
				info.setVersion(posinfo.posVer);
				return info;
			} else {
				postonReceiveErrorCode(5, "Error getting device information");
				return null;
			}
		}

		/**
		 * Uses RSA with the provider's default mode and padding, and returns null if any step
		 * throws.
		 */
		public byte[] encryptData(byte[] ba, PublicKey publicKey) {
			try {
				Cipher cipher = Cipher.getInstance("RSA");
				cipher.init(Cipher.ENCRYPT_MODE, publicKey);
				ba = cipher.doFinal(ba);
			} catch (Exception e) {
				e.printStackTrace();
				ba = null;
			}
			return ba;
		}

		public PublicKey getPublicKey(String paramString)
				throws NoSuchAlgorithmException, InvalidKeySpecException {
			// The public exponent is fixed at 0x010001, which is 65537. A modulus string that is
			// not hex throws NumberFormatException.
			BigInteger exponent = new BigInteger("010001", 16);
			BigInteger modulus = new BigInteger(paramString, 16);
			RSAPublicKeySpec localRSAPublicKeySpec = new RSAPublicKeySpec(
					modulus, exponent);
			return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
					localRSAPublicKeySpec);
		}

		public String getTransportSessionKey(String data) {
			String ret = "";
			try {
				// The hex text is converted to raw bytes and sent as the body of the message.
				byte[] okey = Misc.asc2hex(data);
				Misc.traceHex(TAG, "pubkey", okey);
				Message msg = new Message(36884);
				msg.setData(okey);
				Response rt = MessageComm.sendAndReceive(msg);
				CommEnum.COMMRET cm = rt.getCommResult();
				if (cm == CommEnum.COMMRET.NOERROR) {
					// The response holds 4 bytes followed by 128 bytes. The returned hex puts the
					// 128-byte block first, giving 256 + 8 = 264 characters.
					byte[] skey = rt.getBytes(4);
					byte[] skeydata = rt.getBytes(128);
					ret = Misc.hex2asc(skeydata) + Misc.hex2asc(skey);
					return ret;
				} else {
					postonReceiveErrorCode(14, cm.toDisplayName());
				}

			} catch (Exception e) {
				// Any exception, including an invalid hex string, is reported as code 6 and the
				// method returns an empty string.
				postonReceiveErrorCode(6, e.getMessage());
			}
			return ret;
		}

		public CardData readCard(ReadCardRequest request) {
			ReadCardParam param = new ReadCardParam();
			param.setPinInput((byte) 0);
			// Transaction type 0 is a sale and every other value is a balance query; only types 0
			// and 1 get a display name.
			if (request.getTransType() == 1) {
				param.setTransName("Get card number");
			} else if (request.getTransType() == 0) {
				param.setTransName("consumption");
			}
			// The timeout is narrowed to a byte, and the amount string must parse as a long or
			// NumberFormatException propagates.
			param.setCardTimeout((byte) request.getTimeout());
			param.setAmount(Long.parseLong(request.getAmount()));
			param.setAllowfallback(request.isAllowFallback());
			param.setTransType((request.getTransType() == 0 ? CommEnum.TRANSTYPE.FUNC_SALE
					: CommEnum.TRANSTYPE.FUNC_BALANCE));
			ReadCardResult rs = Controler.ReadCard(param);
			CardData data = null;
			if (rs.isSucc()) {
				lastPan = rs.pan;
				data = new CardData();
				data.setPan(rs.pan); // 卡号

				// Device card types 1, 2 and 3 become 0, 1 and 2; any other value passes through
				// unchanged.
				if (rs.cardType == 1) {
					data.setCardType(0);
				} else if (rs.cardType == 2) {
					data.setCardType(1);
				} else if (rs.cardType == 3) {
					data.setCardType(2);
				} else {
					data.setCardType(rs.cardType);
				}

				data.setTrack1("");
				// 如果长度为奇数，需要补F
				if (rs.track2Len % 2 == 1 && (rs.track2.length() % 2 == 1)) {
					rs.track2 = rs.track2 + "F";
				}
				if (rs.track3Len % 2 == 1 && (rs.track3.length() % 2 == 1)) {
					rs.track3 = rs.track3 + "F";
				}
				data.setTrack2(rs.track2);

				if (rs.track3 == null){
					data.setTrack3("");
				}
				else {
					data.setTrack3(rs.track3);
				}
				
				data.setExpData(rs.expData);
				data.setPinBlock(rs.pinblock);
				data.setPanSn(rs.pansn);
				data.setIcData(rs.icData);
				// A second device call fetches the TUSN data bound to the PAN just read; the
				// version is fixed at "03".
				GetTusnInfoResult gtf = Controler.GetTusnInfo(rs.pan);
				data.setTusn(gtf.tusn);
				data.setSnData(gtf.sndata);
				data.setRandom(gtf.random);
				data.setVersion("03");
			}

			else {
				// A communication failure is reported as a swipe error. Otherwise cardType 0 means
				// cancelled, 5 timed out and 6 failed; other values return null with no error.
				if (!rs.commResult.equals(CommEnum.COMMRET.NOERROR)) {
					postonReceiveErrorCode(11, "Swipe error");
				} else {
					if (rs.cardType == 0) {
						postonReceiveErrorCode(13, "Cancel card reading");
					} else if (rs.cardType == 5) {
						postonReceiveErrorCode(11, "Card timeout");
					} else if (rs.cardType == 6) {
						postonReceiveErrorCode(11, "Card reading failed");
					}
				}
			}
			return data;
		}

		public Boolean addAid(String paramString) {
			// The hex text is packed into bytes and added as one AID entry; only the communication
			// result decides success.
			byte[] aidData = Misc.asc2hex(paramString, paramString.length(), 0);
			ICAidResult icaid = Controler.ICAidManage(CommEnum.ICAIDACTION.ADD, aidData);
			if (icaid.commResult.equals(CommEnum.COMMRET.NOERROR)) {
				return true;
			} else {
				postonReceiveErrorCode(9, icaid.commResult.toDisplayName());
				return false;
			}
		}

		public Boolean addRid(String paramString) {
			byte[] ridData = Misc.asc2hex(paramString, paramString.length(), 0);
			ICPublicKeyResult icstr = Controler.ICPublicKeyManage(
					CommEnum.ICPUBLICKEYACTION.ADD, ridData);
			if (icstr.commResult.equals(CommEnum.COMMRET.NOERROR)) {
				return true;
			} else {
				postonReceiveErrorCode(10, icstr.commResult.toDisplayName());
				return false;
			}
		}

		/*
		 * data: two 16-hex key halves followed by an 8-hex check value
		 */
		public Boolean updateMasterKey(String data) {

			// Each 16-hex half becomes 8 bytes and the check value becomes 4 bytes, so the input
			// is 40 hex characters.
			byte[] mkey1 = Misc.asc2hex(data, 0, 16, 0);
			byte[] mkey2 = Misc.asc2hex(data, 16, 16, 0);
			byte[] mcheckkey = Misc.asc2hex(data, 32, 8, 0);

			// The key is loaded as a double-length key into index 0 under the KEK. A communication
			// error and a device refusal both report code 7.
			LoadMainKeyResult ret = Controler.LoadMainKey(
					CommEnum.MAINKEYENCRYPT.KEK, CommEnum.KEYINDEX.INDEX0, CommEnum.MAINKEYTYPE.DOUBLE,
					mkey1, mkey2, mcheckkey);
			if (ret.commResult.equals(CommEnum.COMMRET.NOERROR)) {
				if (ret.loadResult)
					return true;
				else {
					postonReceiveErrorCode(7, "Update master key error");
				}
			}  
			else {
				postonReceiveErrorCode(7, ret.commResult.toDisplayName());
			}
			return false;
		}
 
		public Boolean updateWorkingKey(String data) {
			byte[] rebuf;
			byte[] pinkey = null, pnkcheckkey = null, mergkey = null, mrgcheckkey = null;
			
			
			int klen = data.length();
			Log.w(TAG, "updateWorkingKey: klen=" + klen);
			
			// The first 40 hex characters always form the 20-byte PIN key, and pos tracks the read
			// offset after it.
			pinkey = Misc.asc2hex(data, 0, 40, 0);
			int pos=40;
			
			// the key layout is chosen by the total hex length
			if(klen==64||klen==104){
				// For 64 or 104 characters, check data is read from 40 to 56 and 56 to 64.
				pnkcheckkey= Misc.asc2hex(data, pos, 16, 0);
				pos+=16;
				mrgcheckkey= Misc.asc2hex(data, pos, 8, 0);
				pos+=8;
			}

			if(klen==80||klen==120){
				// For 80 or 120 characters, 16 hex are read at offset 40, pos then advances 32 to
				// 72, and 8 hex are read from 72 to 80.
				pnkcheckkey= Misc.asc2hex(data, pos, 16, 0);
				pos+=32;
				mrgcheckkey= Misc.asc2hex(data, pos, 8, 0);
				pos+=8;
			}
			
			if(klen==120||klen==104){
				// For 104 or 120 characters, the last 40 hex become the 20-byte MAC key. Lengths
				// other than 64, 80, 104 and 120 leave the check arrays null.
				mergkey= Misc.asc2hex(data, pos, 40, 0);
				pos+=40;
			}
			
			WORKKEYTYPE_SELECT:
			{
			}
			CommEnum.WORKKEYTYPE mtype = CommEnum.WORKKEYTYPE.DOUBLE;
			// The buffer is 20 PIN key bytes followed by 8 + 8 + 4 check bytes, 40 in all. A MAC
			// key adds 20 more bytes at offset 40, making 60, and switches the type to DOUBLEMAG.
			rebuf = new byte[40];
			if (mergkey != null) {
				mtype = CommEnum.WORKKEYTYPE.DOUBLEMAG;
				rebuf = new byte[60];
			}

			Misc.memcpy(rebuf, 0, pinkey, 0, 20);
			Misc.memcpy(rebuf, 20, pnkcheckkey, 0, 8);
			Misc.memcpy(rebuf, 28, pnkcheckkey, 0, 8);
			Misc.memcpy(rebuf, 36, mrgcheckkey, 0, 4);
			
			if (mergkey != null) {
				Misc.memcpy(rebuf, 40, mergkey, 0, 20);
			}

			LoadWorkKeyResult lkr = Controler.LoadWorkKey(CommEnum.KEYINDEX.INDEX0, mtype, rebuf,
					rebuf.length);
			
			if (lkr.commResult.equals(CommEnum.COMMRET.NOERROR)) {
				if (lkr.loadResult)
					return true;
				else {
					postonReceiveErrorCode(8, "Update work key error");
				}
			} else {
				postonReceiveErrorCode(8, lkr.commResult.toDisplayName());
			}
			return false;
		}

		public Boolean icCardWriteback(IcWriteback icdata) {

			String icstr = icdata.getData();
			// The write-back data arrives as hex and is sent as raw bytes. An authorisation code
			// of "00" is passed as approval.
			byte[] data = Misc.asc2hex(icstr, icstr.length(), 0);
			EmvDealOnlineRspResult ret = Controler.EmvDealOnlineRsp(icdata
					.getAuthCode().equals("00"), data, data.length);

			// Success requires both a clean exchange and an authResult of SUCC; every other
			// outcome reports code 16.
			if (ret.commResult.equals(CommEnum.COMMRET.NOERROR)) {
				if (ret.authResult.equals(CommEnum.EMVDEALONLINERSP.SUCC))
					return true;
				else {
					postonReceiveErrorCode(16,
							"Write back IC card information error");
				}
			} else {
				postonReceiveErrorCode(16, ret.commResult.toDisplayName());
			}
			return false;
		}

		public String calculateMac(String data) {
			// The hex input is packed to bytes and the device computes the MAC with
			// ENCRYPTION_MAC_UPAY. The MAC is returned as hex, or null after code 18.
			byte[] macdata = Misc.asc2hex(data, data.length(), 0);
			CalMacResult ret = Controler.CalMac(CommEnum.MACALG.ENCRYPTION_MAC_UPAY,
					macdata, macdata.length);
			if (ret.commResult.equals(CommEnum.COMMRET.NOERROR)) {
				return Misc.hex2asc(ret.macvalue);
			} else {
				postonReceiveErrorCode(18, ret.commResult.toDisplayName());
			}
			return null;
		}

		public Boolean generateQRCode(int orientation, String content) {
			// The same value, 56, is passed both when building the QR image and when displaying
			// it.
			if (Controler.ShowBitMap(56, orientation,
					Controler.createQRcodeImage(56, content)).commResult.equals(CommEnum.COMMRET.NOERROR)) {
				return true;
			} else {
				postonReceiveErrorCode(20, "Generate QR code failed");
			}
			return false;
		}

		public Boolean updateFirmware(String filepath) {

			InputStream fis = null;
			try {
				// If the file cannot be opened, fis stays null and code 19 is reported.
				fis = new FileInputStream(filepath);
				fis.available();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (fis == null) {
				postonReceiveErrorCode(19, "File failed to open:" + filepath);
			} else {
				// Controler pulls the firmware through UpdatePosProc, which reads from the open
				// stream; the method returns true only if the update completes.
				if (Controler.UpdatePos(new UpdatePosProc(fis)).isComplete()) {
					return true;
				}
			}
			return false;

		}

		/**
		 * Wraps the firmware stream for Controler, which asks for the size, reads chunks and
		 * reports progress.
		 */
		public class UpdatePosProc implements IUpdatePosProc {
			InputStream fs = null;

			public UpdatePosProc(InputStream fs) {
				this.fs = fs;
			}

			@Override
			public void UpdateProcess(int totalLen, int readed) {
				// Progress is a fraction; for example, 512 of 2048 bytes gives 0.25.
				mlistener.onUpdateProgress((float) readed / totalLen);
			}

			@Override
			public int totalsize() throws IOException {
				// For a freshly opened FileInputStream, available gives the remaining file length.
				return fs.available();
			}

			@Override
			public int read(byte[] buffer, int offset, int readlen)
					throws IOException {
				return fs.read(buffer, offset, readlen);
			}
		}

		public Boolean getCurrentBatteryStatus() {
			ReadPosInfoResult posinfo = Controler.ReadPosInfo2();
			// A level of 3 or more returns true and 2 or less returns false.
			if (posinfo.btype > 2) { // 电池电量超过一定值
				return true;
			}
			return false;
		}

		public String getInputInfoFromKB(InputRequest request) {

			// Type 1 collects a PIN, type 0 collects an amount, and any other type returns an
			// empty string without an error.
			if (request.getType() == 1) {
				InputPinResult rt = Controler.InputPin((byte) 12,
						(byte) request.getMaxLen(), request.getData());
				if (rt.keyType == CommEnum.POSKEYTYPE.OK) {
					// An OK with no digits entered returns sixteen F characters as an empty PIN
					// block; otherwise the PIN block is returned as hex.
					if (rt.pwdLen == 0)
						return "FFFFFFFFFFFFFFFF";
					else
						return Misc.hex2asc(rt.pinBlock);
				} else if (rt.keyType == CommEnum.POSKEYTYPE.TIMEOUT) {
					postonReceiveErrorCode(14, "Enter password timeout");
				} else if (rt.keyType == CommEnum.POSKEYTYPE.CANCEL) {
					postonReceiveErrorCode(14, "Cancel password entry");
				}
			} else if (request.getType() == 0) {
				Message msg = new Message(32781);
				msg.setByteParam((byte) request.getMaxLen());
				msg.setText("Please enter the amount");
				// The wait grows with the allowed length; for example, a maximum of 12 digits
				// gives (12 + 10) * 1000 = 22000 ms.
				int timeout = (request.getMaxLen() + 10) * 1000;
				Response response = MessageComm.sendAndReceiveWithTimeout(msg,
						timeout);
				CommEnum.COMMRET cm = response.getCommResult();
				if (cm == CommEnum.COMMRET.NOERROR) {
					byte rs = response.getAction();
					// Action 0 carries a 12-byte amount decoded with the platform charset, 1 means
					// cancelled and 2 means timed out.
					if (rs == 0) {
						byte[] namt = response.getBytes(12);
						return new String(namt);
					} else if (rs == 1) {
						postonReceiveErrorCode(14, "Cancel entry amount");

					} else if (rs == 2) {
						postonReceiveErrorCode(14, "Entering amount timed out");
					}
				} else {
					postonReceiveErrorCode(14, cm.toDisplayName());
				}

			}

			return "";

		}

		// 存储交易数据
		public Boolean setTransactionInfo(String data) {

			// On success this method calls onTransactionInfoSet itself; both failure paths report
			// code 21.
			SetDeviceParamsResult sdm = Controler.SetDeviceParams(data);
			if (sdm.commResult == CommEnum.COMMRET.NOERROR) {
				if (sdm.bsucc) {
					mlistener.onTransactionInfoSet();
					return true;
				} else {
					postonReceiveErrorCode(21, "Error storing transaction data");
				}
			} else {
				postonReceiveErrorCode(21, sdm.commResult.toDisplayName());
			}
			return false;

		}

		// 查询交易数据
		public String getTransactionInfo() {
			// On success it passes the stored parameters to onTransactionInfo itself; both failure
			// paths report code 22.
			GetDeviceParamsResult gmp = Controler.GetDeviceParams();
			if (gmp.commResult == CommEnum.COMMRET.NOERROR) {
				if (gmp.bsucc) {
					mlistener.onTransactionInfo(gmp.params);
					return gmp.params;
				} else {
					postonReceiveErrorCode(22, "Error storing transaction data");
				}
			} else {
				postonReceiveErrorCode(22, gmp.commResult.toDisplayName());
			}
			return null;
		}

	}

	/**
	 * Forwards each discovered device to the listener on the main looper and resumes a scan that
	 * was waiting for the adapter. Exceptions raised while handling an intent are swallowed.
	 */
	class BluetoothReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
					final BluetoothDevice btDevice = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

					// A device is reported only when the intent carries one.
					if (btDevice != null) {
						showmsg("Find Bluetooth device " + btDevice.getName()
								+ " " + btDevice.getAddress());
						mainhandler.post(new Runnable() {
							@Override
							public void run() {
								mlistener.onDeviceFound(btDevice);
							}
						});
					}

				} else if (BluetoothAdapter.ACTION_STATE_CHANGED
						.equals(intent.getAction())) {
					// Discovery restarts only when a scan asked for enabling, and the flag is
					// cleared so later STATE_ON events do not start it again.
					if (pendingScan && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
							BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
						pendingScan = false;
						BluetoothAdapter.getDefaultAdapter().startDiscovery();
					}
				} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED
						.equals(intent.getAction())) {

				}
			} catch (Exception e) {

			}

		}

	}

}
