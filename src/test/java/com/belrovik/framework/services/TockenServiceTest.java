/*
 * Logs in through Host, takes the service start that the login queued and runs TockenService with
 * that intent, then switches the network off and on. While offline the stored token must keep its
 * login value. Once online it must be replaced, with a sync toast and a last-sync preference.
 */
package com.belrovik.framework.services;

import android.content.Intent;

import com.belrovik.Host;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.utilities.SharedUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The token refresh service the main screen starts, and the network state it waits for. */
@RunWith(RobolectricTestRunner.class)
public class TockenServiceTest {

    /**
     * The tests expect "0" after the network goes off and "1" after it comes back on.
     */
    private static String net() {
        return SharedUtilities.SharedPreferencesContain(Host.app(), SharedUtilities.SH_NET_STATUS);
    }

    @Test
    public void onlineInFrontTheServiceFetchesAndStoresANewTokenFromTheServer() throws Exception {
        Host host = new Host();
        host.login("agent", "secret");
        String loginToken = DBTransactionFunctions.getConfigvalue("tocken");
        Intent started = shadowOf(Host.app()).getNextStartedService();
        assertEquals(TockenService.class.getName(), started.getComponent().getClassName());

        // The network receiver keeps the stored state in step with connectivity.
        Host.network(false);
        assertEquals("0", net());
        // Built from the intent that the login queued, so the service starts as the app started
        // it.
        ServiceController<TockenService> service = Robolectric.buildService(TockenService.class, started).create().startCommand(0, 1);
        try {
            // Gives the service time to run while offline; the token must still be the one the
            // login stored.
            Thread.sleep(1500);
            Host.settle();
            assertEquals(loginToken, DBTransactionFunctions.getConfigvalue("tocken"));

            Host.network(true);
            assertEquals("1", net());
            // Polls until the stored token differs from the login token.
            Host.waitFor("a new token", () -> !loginToken.equals(DBTransactionFunctions.getConfigvalue("tocken")));
            assertEquals("Sync for newTocken", ShadowToast.getTextOfLatestToast());
            assertNotNull(SharedUtilities.SharedPreferencesContain(Host.app(), SharedUtilities.SH_LAST_SYNC));
            assertNotEquals("", DBTransactionFunctions.getConfigvalue("tocken"));
        } finally {
            // In finally so that the service's destroy step runs even when an assertion above
            // fails.
            service.destroy();
        }
    }
}
