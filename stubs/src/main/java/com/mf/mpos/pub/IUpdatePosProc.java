// Stand-in for the MF mPOS SDK's firmware-update source interface, which no registry serves.
package com.mf.mpos.pub;

import java.io.IOException;

public interface IUpdatePosProc {
    void UpdateProcess(int totalLen, int readed);

    int totalsize() throws IOException;

    int read(byte[] buffer, int offset, int readlen) throws IOException;
}
