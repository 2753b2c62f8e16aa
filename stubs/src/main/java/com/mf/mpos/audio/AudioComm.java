// Stand-in for the MF mPOS SDK's audio-jack link, which no registry serves: only the counter of
// received header bytes that MessageComm logs; no audio link runs, so it stays 0.
package com.mf.mpos.audio;

public class AudioComm {
    public static int mRecvHeaderData = 0;
}
