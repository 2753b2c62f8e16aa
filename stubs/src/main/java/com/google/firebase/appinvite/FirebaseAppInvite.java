// Stand-in for com.google.firebase:firebase-invites, which no registry serves.
package com.google.firebase.appinvite;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

/**
 * The invitation carried by a dynamic link. App invites are not sent here, so no link carries one.
 */
public abstract class FirebaseAppInvite {
    public abstract String getInvitationId();

    public static FirebaseAppInvite getInvitation(PendingDynamicLinkData data) {
        return null;
    }
}
