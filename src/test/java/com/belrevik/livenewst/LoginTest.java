package com.belrevik.livenewst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrevik.livenewst.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    @Test
    public void userLogsInAndSeesTheDashboardCounts() {
        HomeActivity home = login("demo", "demo123", false, false);
        assertNotNull(home);
        waitFor(() -> screen(home).contains("4\nTotal"));
        String s = screen(home);
        assertTrue(s, s.contains("4\nTotal"));
        assertTrue(s, s.contains("1\nRunning"));
        assertTrue(s, s.contains("1\nStop"));
        assertTrue(s, s.contains("1\nIdle"));
        assertTrue(s, s.contains("1\nInActive"));
    }
}
