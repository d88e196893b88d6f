/*
 * Saves two messages through GcmMessageDataSource with Robolectric's application context. It
 * checks that get lists the newer message first and returns no more entries than its argument, and
 * that delete keeps only the newer message.
 */
package com.belrevik.livenewst;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.belrevik.livenewst.model.GcmMessage;
import com.belrevik.livenewst.sqlite.GcmMessageDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GcmMessageDataSourceTest {

    @Test
    public void keepsMessagesAndListsTheNewestFirst() {
        GcmMessageDataSource source = new GcmMessageDataSource(RuntimeEnvironment.getApplication());
        source.open();
        source.save("2026-12-01 10:00:00", "Engine started", "MH12 AB 1234", "fleet");
        source.save("2026-12-02 11:00:00", "Speed over 80", "MH12 AB 5678", "fleet");

        List<GcmMessage> messages = source.get("10");
        assertEquals(2, messages.size());
        assertEquals("Speed over 80", messages.get(0).getMessage());
        assertEquals("MH12 AB 1234", messages.get(1).getTitle());
        assertEquals(1, source.get("1").size());

        // The cutoff falls between the two saved timestamps, and only the later message survives,
        // so delete drops entries older than it.
        source.delete("2026-12-02 00:00:00");
        assertEquals("Speed over 80", source.get("10").get(0).getMessage());
        assertEquals(1, source.get("10").size());
        source.close();
    }
}
