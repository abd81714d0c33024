/*
 * Shows that an attribution upload refused by the local collector stays in the report database and
 * is sent again later. With refuse set, the open event lands in REJECTED, one row is kept and
 * nothing is accepted; after refuse is cleared, the same event arrives once and its stored row is
 * deleted.
 */
package com.obterex.sdk.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obterex.sdk.attribution.db.ReportDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.AttributionHandlers;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AttributionRefusedUploadTest {

    @Test
    public void refusedUploadIsKeptAndResentByTheFlush() throws Exception {
        StubServer.start();
        // no device id during the test, so "open" is sent once only
        AttributionHandlers.openDecGate(false);
        AttributionHandlers.refuse = true;
        Collector.startGame();

        Collector.await("refused upload", () -> AttributionHandlers.REJECTED.contains("refused"));
        // One stored row means the refused event was kept rather than dropped.
        assertEquals(1, ReportDBHelper.getInstance().getLastEvent(10).size());
        assertTrue(AttributionHandlers.EVENTS.isEmpty());

        AttributionHandlers.refuse = false;
        // No new event is triggered here, so the open that arrives must come from the stored row
        // being resent.
        Collector.awaitEvent("open", e -> true);
        Collector.await("row deleted", () -> ReportDBHelper.getInstance().getLastEvent(10).isEmpty());
        assertEquals(1, AttributionHandlers.EVENTS.size());
        // Restores the gate closed at the start of the test.
        AttributionHandlers.openDecGate(true);
    }
}
