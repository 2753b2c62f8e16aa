// Stand-in for Firebase's core (firebase-common), whose served builds need AndroidX and can't
// start next to the support libraries under Robolectric: a plain app handle, nothing is sent.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) instance = new FirebaseApp();
        return instance;
    }
}
