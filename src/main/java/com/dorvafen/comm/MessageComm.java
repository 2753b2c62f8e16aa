/*
 * Moves framed request and reply traffic between the app and a card terminal over one selectable
 * channel: Bluetooth, audio, BLE or USB HID. init picks the channel and starts a background reader
 * that rebuilds frames from the byte stream. Frames whose byte 7 matches the expected reply
 * sequence go into recvQueue, and all others are passed as unsolicited events to Controler
 * listeners. sendAndRecvRaw writes a request in chunks and then polls recvQueue, so replies arrive
 * only while the reader thread runs. All state is static and shared by every caller.
 */
package com.dorvafen.comm;

import android.content.Context;
import android.util.Log;

import com.mf.mpos.audio.AudioComm;
import com.mf.mpos.pub.CommEnum.COMMRET;
import com.mf.mpos.pub.CommEnum.CONNECTMODE;
import com.mf.mpos.pub.Controler;
import com.mf.mpos.util.Misc;
import com.dorvafen.comm2.CommAudio;
import com.dorvafen.comm2.CommBle;
import com.dorvafen.comm2.CommBluetooth;
import com.dorvafen.comm2.CommChannel;
import com.dorvafen.comm2.CommUsbHid;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MessageComm {
	static String TAG = "MessageComm";
	
	/**
	 * One instance per transport lives for the whole process; init switches channel between them
	 * rather than creating new ones.
	 */
	static CommChannel bluetoothChannel = new CommBluetooth();
	static CommChannel audioChannel = new CommAudio();
	static CommChannel bleChannel = new CommBle();
	static CommChannel hidChannel = new CommUsbHid();
	
	/**
	 * getConnectMode works out the current mode from this object's type, so the mode is Bluetooth
	 * until init picks another channel.
	 */
	static CommChannel channel = bluetoothChannel;	
	
	/**
	 * Set once channel.init has run and cleared by destroy, so the channel is initialised again
	 * after every destroy.
	 */
	static boolean initialized = false;
	static Context context = null;	
	public static Context appContext = null;
	
	/**
	 * stopRecv is the only way the reader loop ends: destroy sets it and joins the thread, and
	 * init clears it before starting a new one.
	 */
	private static Thread recvThread = null;
	private static boolean stopRecv = false;
	
	/**
	 * 数据接收多线程处理
	 */
	private static Runnable recvRunnable = new Runnable() {
		
		// Handles a frame that is not a reply to the current request. 0x1DAB carries text that is
		// decoded as GBK and logged without a hex trace. 0x800A passes one byte to
		// Controler.onstep, and 0x9015 passes two bytes, widened to 0..255, to
		// Controler.waitEvnet. Any other command is dropped.
		public void handleMessage(byte[] retbuf, int rcvLen) {
			RecvMessage recvMsg = new RecvMessage(retbuf, rcvLen);
			int cmd = recvMsg.getCmd();
			byte [] touchrecv = null;
			
			if (cmd!=0x1DAB)
				Misc.traceHex(TAG, "handlerecv:", retbuf, rcvLen);
			
			switch (cmd)
			{
				case 0x1DAB:
				{
					touchrecv = recvMsg.getData();
					String msg = new String(touchrecv, Charset.forName("GBK"));
					Log.v("Terminal", msg);

						
					break;
				}
				case 0x800A:		//通知刷卡信息
				{
					byte cardinf = recvMsg.readByte();
					
					if (Controler.onstep!=null)
					{
						Controler.onstep.onStep(cardinf);
					}
					break;
				}
				case 0x9015:
				{
					if (Controler.waitEvnet!=null)
					{
						RecvMessage msgo = new RecvMessage(retbuf, rcvLen);
						
						byte block = msgo.readByte(); 
						byte key = msgo.readByte();
						
						Controler.waitEvnet.onEvent(block & 0xff, key & 0xff);
						
					}
					break;
				}
			}
		}
			
		// rcvLen (bytes held in retbuf) and frameLen (expected total) survive loop passes, so one
		// frame may arrive over many partial reads. A frame is the header 0x4D 0x46, a two-byte
		// BCD length, then length + 2 more bytes.
		public void run()
		{
			byte retbuf[] = new byte[4096];
			int rcvLen = 0;
			int frameLen = 0;
			
			Log.w(TAG, "recv runnable ");
			
			while(true)
			{
				// Checked only at the top of each pass, so a stop request takes effect on the next
				// pass.
				if (stopRecv) break;
				// While disconnected nothing is read and each pass only sleeps; a partial frame
				// stays in retbuf.
				if (channel.isConnected())
				try {
					int readCount = 0 ;
					
					if (channel.available()>0)
					{
						Log.w(TAG, "ReceiveData: available="+channel.available());
						
						// 帧头 "MF"
						if (rcvLen==0 && ((readCount = channel.read(retbuf, rcvLen, 1))==1))
						{
							if (retbuf[0] == 0x4D) {
								readCount = channel.read(retbuf, 1, 1);
								if (readCount == 1) {
									if (retbuf[1] == 0x46) {
										rcvLen = 2;
										frameLen = 0;
										readCount = 0;
									}

								}
							}
						}
						
						// The two length bytes may arrive separately; rcvLen stays at 2 or 3 until
						// both are in.
						if (rcvLen>=2 && rcvLen < 4)
						{
							rcvLen += channel.read(retbuf, rcvLen, 4 - rcvLen);
							
							if (rcvLen==4)
							{
								// 长度字段为BCD编码
								String headLenStr1 = String.format("%02X", retbuf[2]&0xFF);
								// Example: bytes 0x01 0x23 format as "01" and "23", giving
								// 1*100+23 = 123 and frameLen 129. A nibble above 9, as in 0x1A,
								// makes parseInt fail and the frame is dropped.
								String headLenStr2 = String.format("%02X", retbuf[3]&0xFF);
								try {
									Integer headLen = Integer.parseInt(headLenStr1)*100+Integer.parseInt(headLenStr2);
									frameLen = headLen.intValue() + 6;
								} catch (NumberFormatException e) {
									Log.e(TAG, "invalid frame length: " + headLenStr1 + headLenStr2);
									rcvLen = 0;
									frameLen = 0;
								}
								// Protects the 4096-byte buffer: a declared length above 4090
								// discards the frame, and the loop resynchronises on the next
								// header.
								if (frameLen > retbuf.length)
								{
									Log.e(TAG, "frame length exceeds buffer: " + frameLen);
									rcvLen = 0;
									frameLen = 0;
								}
							}
						}
						
						if (rcvLen>=4)
						{
							// Asks only for the missing bytes, so a read never runs into the
							// following frame.
							rcvLen += channel.read(retbuf, rcvLen, frameLen - rcvLen);
							
							if (rcvLen==frameLen)
							{
								boolean checkequ = false;
								
								// A reply carries the last request's sequence + 1. Since sequence
								// + 1 is an int, 0x7f + 1 = 128 can never equal a signed byte, so
								// the second test covers the wrap to 0x00. Example: sequence 5
								// expects 6.
								if ((SendMessage.sequence + 1) == retbuf[7])
									checkequ = true;
								
								if(SendMessage.sequence ==0x7f && retbuf[7]==0x00)
								{
									checkequ = true;
								}
								
								if (checkequ)
								{
									// The frame is copied because retbuf is reused for the next
									// frame.
									Packet packet = new Packet();
									packet.data = new byte[rcvLen];
									packet.length = rcvLen;
									Misc.memcpy(packet.data, retbuf, rcvLen);
									Log.w(TAG, "queueMessage data:"+packet.length);
									recvQueue.add(packet);
								}else
								{
									handleMessage(retbuf,rcvLen);
								}
								rcvLen = 0;
								frameLen = 0;
							}
							
						}
					}else
					{
						Thread.sleep(10);
					}
				} catch (Exception e) {
					// A read error is logged and the loop pauses 300 ms; rcvLen and frameLen are
					// kept, so the partial frame carries on.
					Log.e(TAG, "socket read fail." + e.getMessage());
					try {
						Thread.sleep(300);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				
				Misc.Sleep(10L);
			}
		}
	};
	
	/**
	 * The reader thread adds frames and recvMessage removes them; ConcurrentLinkedQueue lets both
	 * threads use it without locking.
	 */
	private static ConcurrentLinkedQueue<Packet> recvQueue = new ConcurrentLinkedQueue<Packet>();
	
	/**
	 * Checked by waitForData and recvMessage to stop waiting early; connect and sendAndRecvRaw
	 * reset it to false.
	 */
	public static boolean userCancel = false;

	public static RecvMessage sendAndReceive(SendMessage msg)
	{
		return sendAndReceiveWithTimeout(msg, 5000);
	}

	/**
	 * When not connected it returns a RecvMessage with length -2, the SENDERROR code. A null msg
	 * sends nothing (sendLen 0) and only waits for a frame. A disconnect during the wait calls
	 * Controler.disconnectPos, and a CANCEL result calls Controler.ResetPos, before the message is
	 * returned.
	 */
	public static RecvMessage sendAndReceiveWithTimeout(SendMessage msg, int timeoutMills)
	{
		if (!MessageComm.isConnected())
		{
			return new RecvMessage(null, -2);
		}
		
		final byte[] sendBuf = new byte[1024*4];
		final byte[] recvBuf = new byte[1024*4];

		int sendLen = 0;

		if (msg != null)
		{
			sendLen = msg.encode(sendBuf);
		}
		
		Log.d(TAG, "blue_comm_prc sendandrecv start");
		int recvLen = sendAndRecvRaw(sendBuf, sendLen, recvBuf, timeoutMills);

		if (recvLen==CommError.DISCONNECTERROR.toInt())
		{
			Log.w(TAG, "TRANSERROR.DISCONNECTERROR disconnectPos");
			Controler.disconnectPos();		
		}
		Log.d(TAG, "blue_comm_prc sendandrecv end");
		
		RecvMessage recvMsg = new RecvMessage(recvBuf, recvLen);
		Log.d(TAG, "blue_comm_prc MessageRecv end");
		
		if (recvMsg.getCommResult() == COMMRET.CANCEL)
		{
			Controler.ResetPos();
		}
		
		return recvMsg;
	}
	
	/**
	 * Repeats the whole exchange only while the result is TIMEOUT, for at most trycount attempts,
	 * and returns any other result at once. Example: trycount 3 with three timeouts returns the
	 * third timeout; trycount 0 returns null.
	 */
	public static RecvMessage sendWithRetry(SendMessage msg,int timeoutMills, int trycount)
	{
		RecvMessage recvMsg = null;
		int temptry = trycount;

		while(temptry > 0)
		{
			recvMsg = sendAndReceiveWithTimeout(msg, timeoutMills);
			if (recvMsg.getCommResult() == COMMRET.TIMEOUT)
			{				
				temptry --;
				Log.w(TAG, "blue_comm_prc TIMEOUT trycount "+temptry);
			}
			else 
				break;
		}
		return recvMsg;
	}
	
	/**
	 * 根据连接方式选择通信通道，并启动数据接收线程
	 */
    public static void init(Context appcontext,CONNECTMODE connectmode)
    {
    	Log.w(TAG, "init "+appcontext.toString()+" "+connectmode.name());
    	
		// A new context first tears down the old channel and reader, so the channel is set up
		// again with the new context below.
		if (context!=appcontext)
		{
			destroy();
			context = appcontext;
		}

		if (context != null) {  //获取appContext
			MessageComm.appContext = context.getApplicationContext();
		}
    	
    	// Changing mode also calls destroy, which clears initialized so the newly chosen channel
    	// gets init below. Any mode not listed falls to BLE.
    	if (getConnectMode()!=connectmode)
    	{
    		destroy();

    		if (connectmode == CONNECTMODE.BLUETOOTH)
    			channel = bluetoothChannel;
    		else if(connectmode == CONNECTMODE.AUDIO)
    			channel = audioChannel;
   			else if(connectmode == CONNECTMODE.HID)
    			channel = hidChannel;
    		else 
    			channel = bleChannel;
    	}
    	
    	// With the same context and mode the channel is left as it is, and a repeat call only
    	// restarts the reader if it was stopped.
    	if (initialized==false)
    	{
    		Log.w(TAG, "comm.init "+appcontext.toString()+" "+connectmode.name());
    		channel.init(appcontext);
    		initialized = true;
    	}
    	
    	if (recvThread==null)
    	{
    		recvThread = new Thread(recvRunnable);
    		// Cleared before start; a flag still set by destroy would otherwise end the new thread
    		// at once.
    		stopRecv = false;
    		recvThread.start();
    	}
    }
    
    public static CONNECTMODE getConnectMode()
    {
    	if (channel instanceof CommBle)
    		return CONNECTMODE.BLE;
    	
    	if (channel instanceof CommAudio)
    		return CONNECTMODE.AUDIO;
    	
    	if (channel instanceof CommUsbHid)
    		return CONNECTMODE.HID;
    	return CONNECTMODE.BLUETOOTH;
    }
    
    /**
     * The reader is joined before channel.destroy, so the loop has exited before the channel is
     * torn down. initialized is cleared even if join or destroy throws.
     */
    public static void destroy() {
    	Log.w(TAG, "destory "+getConnectMode().name());
    	
		try {
	    	stopRecv = true;
	    	if (recvThread!=null)
	    	{
	    		recvThread.join();
	    		recvThread = null;	    		
	    	}
	    	
			channel.destroy();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		initialized = false;
	}
    
    public static boolean isConnected()
    {
    	return channel.isConnected();
    }

	public static boolean connect(String address) {
    	
    	userCancel = false;
    	long start = System.currentTimeMillis();
		boolean result = channel.connect(address);
    	Log.d(TAG, "comm.connect(address) = ret:" + result);
    	Log.d(TAG, "comm.connect(address) = " + (System.currentTimeMillis() - start));
		return result;
	}

	public static void disconnect() {
		channel.disconnect();
	}
	
	/**
	 * 检查数据接收
	 * @param databuffer
	 * @param offset
	 * @param length
	 * @param timeout
	 * @return
	 * @throws InterruptedException
	 */
	static boolean waitForData(byte[] databuffer, int offset, int length,int timeout) throws InterruptedException
	{
		// Reads straight from the channel, bypassing recvQueue. It returns true only once exactly
		// length bytes are stored from offset, and false on timeout or userCancel.
		boolean recved = false;
		long starttime = System.currentTimeMillis();
		int recvcnt = 0;
		
		while(System.currentTimeMillis() - starttime < timeout)
		{
			if (userCancel) break;
			
			if (channel.available() > 0 )
			{
				recvcnt += channel.read(databuffer, offset+recvcnt, length-recvcnt);
				if (recvcnt==length)
				{
					recved = true;
					break;
				}
			}
			else
				Thread.sleep(10);
		}
		return recved;
	}

	/**
	 * Waits for a queued frame whose byte 7 matches the current reply sequence; a frame that does
	 * not match is removed and dropped. On exit without a match it returns -4 for cancel, else -5
	 * for disconnect, else -3 for timeout; on a match it returns the frame length.
	 */
	private static int recvMessage(int timeoutMills, byte[] recvBuf) {
		long timestart = System.currentTimeMillis();
		
		while(System.currentTimeMillis() - timestart < timeoutMills )
		{
					
			if (userCancel) break;
			if (!channel.isConnected()) break;
			
			if (!recvQueue.isEmpty())
			{
				Packet packet = recvQueue.poll();
				boolean checkequ = false;
				
				if ((SendMessage.sequence + 1) == packet.data[7]) 
					checkequ = true;
				Misc.memcpy(recvBuf,packet.data,packet.length);
				
				if(SendMessage.sequence ==0x7f && packet.data[7]==0x00)
				{
					checkequ = true;
				}
				if (checkequ)
				{
					return packet.length;	
				}
			}
			
			Misc.Sleep(10L);
		}
		
		if (userCancel)
			return CommError.USERCANCELERROR.toInt();
		else if (!channel.isConnected())
			return CommError.DISCONNECTERROR.toInt();
		else
			return CommError.RECVTIMEOUTERROR.toInt();
	}

	public static void setUserCancel(boolean userCancel) {
		MessageComm.userCancel = userCancel;
	}

	/**
	 * SENDERROR and DISCONNECTERROR both become CONNDISCONNECT. Any other value, including
	 * OTHERERROR or a positive reply length, becomes OTHERERR.
	 */
	public static COMMRET toCommResult(int merr2) {
		if (merr2 == CommError.CONNECTERROR.toInt())
			return COMMRET.CONNFAIL;
		if (merr2 == CommError.SENDERROR.toInt())
			return COMMRET.CONNDISCONNECT;
		if (merr2 == CommError.RECVTIMEOUTERROR.toInt())
			return COMMRET.TIMEOUT;
		if (merr2 == CommError.USERCANCELERROR.toInt())
			return COMMRET.CANCEL;
		if (merr2 == CommError.DISCONNECTERROR.toInt())
			return COMMRET.CONNDISCONNECT;
		
		return COMMRET.OTHERERR;
		
	}
	
	/**
	 * synchronized on the class, so only one send-and-receive exchange runs at a time. Returns the
	 * reply length or a negative CommError code.
	 */
	public synchronized static int sendAndRecvRaw(byte[] sendBuf, int sendLen, byte[] recvBuf, int timeOutMills)     
	{
		int iRet = 0;
		// A cancel set before this call is discarded; only one set during the exchange stops the
		// wait.
		setUserCancel(false);
		
		int packetlen = 512;
		
        try
        {
            channel.clearBuffer();
            int totallen = 0;
            
            long start = System.currentTimeMillis();
            
            long tm = System.currentTimeMillis();
            // 分包发送，发送阶段最长10秒
            while(totallen < sendLen && System.currentTimeMillis() - tm < 10000)
            {
	            if (sendLen-totallen>packetlen)
	            {
	            	iRet = channel.write(sendBuf, totallen, packetlen);
	            	
	            	Misc.Sleep(300);
	            }else
	            {
	            	iRet = channel.write(sendBuf, totallen, sendLen - totallen);
	            	Misc.Sleep(100);
	            }
	            
	            // Advances by the count that write returns, so a short write is resumed from where
	            // it stopped.
	            totallen += iRet;
            }
            
            if (totallen==sendLen)
            {
            	SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");    
            	if (Controler.openlog==true)
            		Misc.traceHex(TAG, "MFM60SEND("+formatter.format(new Date())+"):", sendBuf, sendLen);
            	
                iRet = recvMessage(timeOutMills, recvBuf);
                if (iRet>0 && Controler.openlog==true)
                	Misc.traceHex(TAG, "MFM60RECV("+formatter.format(new Date())+"):", recvBuf, iRet);
                
                
                long end = System.currentTimeMillis() - start;
                // d is bytes per second over the send and the receive together; Math.max avoids
                // dividing by zero when end is 0.
                String log = String.format("t=%d sendlen=%d recvlen=%d  d= %d ",end,sendLen,iRet,
						(sendLen+iRet)*1000/Math.max(end, 1));
           	    log += " mRecvHeaderData="+AudioComm.mRecvHeaderData;
                Log.w(TAG, log);
                
            }
            else
            {
            	iRet = CommError.SENDERROR.toInt();
            }
            
            return iRet;
        }
        catch (Exception ex){
            // Any exception during the send or the receive yields OTHERERROR (-7).
            ex.printStackTrace();
            iRet = CommError.OTHERERROR.toInt();
        }
        return iRet;
	}

	/**
	 * Codes are negative so that, in the same int, they never clash with a positive reply length.
	 */
	enum CommError
	{
		CONNECTERROR(-1),SENDERROR(-2),RECVTIMEOUTERROR(-3),USERCANCELERROR(-4),
		DISCONNECTERROR(-5),
		OTHERERROR(-7);

		private int merr = -7;
		private CommError(int merr)
		{
			this.merr = merr;
		}

		public int toInt()
		{
			return merr;
		}
	}
	 /**
	  * One complete frame copied out of the reader's buffer; length equals data.length.
	  */
	 static class Packet
	{
		public byte[] data;
		public int length;
	}
}
