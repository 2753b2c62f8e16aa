// Stand-in for Firebase Dynamic Links, a sign-in/messaging service that can't be had here: an
// intent carries a dynamic link when it is a VIEW intent with a link in its data.
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        boolean link = intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null;
        return Tasks.forResult(link ? new PendingDynamicLinkData(intent.getData()) : null);
    }
}
