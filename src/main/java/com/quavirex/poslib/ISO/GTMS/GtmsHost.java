package com.quavirex.poslib.ISO.GTMS;

import android.content.Context;

import com.quavirex.poslib.ISO.POSVAS.PosvasHost;

/**
 * The GTMS card host. It speaks the POSVAS messages (0800 key and parameter downloads, 0200/0100
 * requests, 0420 reversals), so it runs them through PosvasHost; its refund and reversal are the
 * GTMS requests that PosvasRefundTransaction and PosvasReversalTransaction take on.
 */
public class GtmsHost extends PosvasHost {

    public GtmsHost(Context context) {
        super(context);
    }
}
