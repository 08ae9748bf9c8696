/*
 * Checks that a token refresh on a created FirebaseIDService leaves FirebaseInstanceId holding a
 * non-empty token.
 */
package com.cyrovex.wahvideos.services;

import static org.junit.Assert.assertFalse;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseIDServiceTest {

    @Test
    public void tokenRefreshInitialisesFirebaseAndFetchesToken() {
        // setupService takes the service through creation before the refresh is called directly.
        Robolectric.setupService(FirebaseIDService.class).onTokenRefresh();
        assertFalse(FirebaseInstanceId.getInstance().getToken().isEmpty());
    }
}
