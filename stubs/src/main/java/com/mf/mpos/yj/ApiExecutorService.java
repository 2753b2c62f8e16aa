// Stand-in for the MF mPOS SDK's background executor, which no registry serves: it holds the
// handler its owner gives it; nothing is run through it.
package com.mf.mpos.yj;

import android.content.Context;
import android.os.Handler;

public class ApiExecutorService {
    public Handler handler;

    public ApiExecutorService(Object task, Context context) {
    }
}
