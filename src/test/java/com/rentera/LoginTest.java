package com.rentera;

import static com.rentera.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.rentera.Config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void startWithoutUpdateLogsInAndOpensTheHub() throws Exception {
        Intent hub = Backend.login();
        assertEquals(IndexActivity.class.getName(), hub.getComponent().getClassName());
        SharedPreferences info = RuntimeEnvironment.getApplication().getSharedPreferences(Config.SP_INFO, 0);
        assertEquals(hub.getStringExtra("uid"), info.getString("uid", null));
        assertEquals("活动", info.getString("meun1_name", null));
        assertEquals("0", hub.getStringExtra("point"));
        assertTrue(hub.getStringExtra("wapsnotice").length() > 0);
    }
}
