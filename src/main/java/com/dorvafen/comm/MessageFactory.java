/*
 * Static byte helpers for the terminal frame format: an XOR checksum, conversion of 0 to 99 to and
 * from one packed BCD byte, and copying and reading two-byte length fields.
 */
package com.dorvafen.comm;

import com.mf.mpos.util.MFUtils;

import java.util.Map;

public class MessageFactory {

	private static final String TAG = "MessageFactory";

	private static Map<String, Object> cache;
	
	/**
	 * XORs the first len bytes together; len 0 gives 0.
	 */
	public static byte checksum(byte[] buf, int len)
	{
		byte ret = 0;
		for (int i = 0; i < len; i++) {
			ret ^= buf[i];
		}
		return ret;
	}

	/**
	 * Example: 42 gives i = 4 and n = 0x40 + 2 = 0x42. Only 0 to 99 fit in one byte.
	 */
	public static byte toBcd(int num) {
		int i = num / 10;
		int n = (i << 4) + (num - i * 10);
		return (byte) (n & 0xFF);
	}
	
	/**
	 * Example: 0x42 gives 4*10 + 2 = 42.
	 */
	public static byte fromBcd(int num)
	{
		int i = (num &0xF0) >> 4; 
		int j = num & 0x0F;
		int ret = i*10 + j;
		return (byte) (ret&0xFF);
	}
	
	private static byte[] copyBytes(byte[] buffer, int offset, int length) {
		byte[] ret = null;

		if (length == 2 && buffer[offset] == 0 && buffer[offset + 1] == 0) {
			ret = new byte[2];
			ret[0] = 0;
			ret[1] = 0;
		} else {
			ret = new byte[length];
			int m = 0;
			for (int i = offset; i < offset + length; i++) {
				ret[m++] = buffer[i];
			}
		}

		return ret;
	}
	
	/**
	 * Two zero bytes give 2. Otherwise the text MFUtils.bytes2Hex makes from the two bytes is
	 * parsed as a decimal number and 2 is added; a parse failure leaves 0.
	 */
	private static int readLength(byte[] sLen, int start_pos) {
		int ret = 0;
		byte[] len = null;
		
		if (sLen[start_pos] == 0 && sLen[start_pos + 1] == 0) {
			ret = 2;
		} else {
			len = new byte[2];
			len[0] = sLen[start_pos];
			len[1] = sLen[start_pos+1];

			try {
				ret = Integer.parseInt(MFUtils.bytes2Hex(len, len.length)) + 2;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
}
