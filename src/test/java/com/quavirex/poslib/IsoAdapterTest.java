package com.quavirex.poslib;

import android.content.Context;

import com.quavirex.poslib.ISO.common.IsoAdapter;
import com.quavirex.poslib.ISO.common.IsoParameterBuilder;
import com.solab.iso8583.IsoMessage;
import com.solab.iso8583.IsoType;
import com.solab.iso8583.IsoValue;

import org.jpos.iso.ISOMsg;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class IsoAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void networkMessageRoundTripsThroughTheFrame() throws Exception {
        IsoAdapter adapter = new IsoAdapter(context);
        ISOMsg request = adapter.buildISOMessage(IsoParameterBuilder.buildMasterKeyParameters("2070AB12", "42"));
        byte[] frame = adapter.prepareByteStream(request);
        // Two-byte big-endian length, then the message text
        assertEquals(frame.length - 2, (frame[0] & 0xFF) << 8 | frame[1] & 0xFF);
        ISOMsg back = adapter.processISOBitStream(new String(Arrays.copyOfRange(frame, 2, frame.length), "ISO-8859-1"));
        assertEquals("0800", back.getMTI());
        assertEquals("9A0000", back.getString(3));
        assertEquals("000042", back.getString(11));
        assertEquals("2070AB12", back.getString(41));
        assertEquals(request.getString(7), back.getString(7));
    }

    @Test
    public void financialRequestWithHashUnpacks() throws Exception {
        // Built as the purchase builds it: j8583, empty field 128 trimmed, 64-character hash added
        IsoMessage m = new IsoMessage();
        m.setType(0x200);
        m.setField(2, new IsoValue<>(IsoType.LLVAR, "5399831234567890"));
        m.setField(3, new IsoValue<>(IsoType.ALPHA, "001000", 6));
        m.setField(4, new IsoValue<>(IsoType.ALPHA, "000000150000", 12));
        m.setField(35, new IsoValue<>(IsoType.LLVAR, "5399831234567890D2512201000000000"));
        m.setField(52, new IsoValue<>(IsoType.ALPHA, "0A1B2C3D4E5F6071", 16));
        m.setField(55, new IsoValue<>(IsoType.LLLVAR, "9F2608AABBCCDDEEFF0011"));
        m.setField(128, new IsoValue<>(IsoType.ALPHA, "", 40));
        String hash = "0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF";
        String text = new String(m.writeData()).trim() + hash;
        ISOMsg back = new IsoAdapter(context).processISOBitStream(text);
        assertEquals("0200", back.getMTI());
        assertEquals("000000150000", back.getString(4));
        assertEquals("5399831234567890D2512201000000000", back.getString(35));
        assertEquals("0A1B2C3D4E5F6071", back.getString(52));
        assertEquals("9F2608AABBCCDDEEFF0011", back.getString(55));
        assertEquals(hash, back.getString(128));
        assertFalse(back.hasField(12));
    }
}
