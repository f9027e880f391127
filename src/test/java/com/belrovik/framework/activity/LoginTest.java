package com.belrovik.framework.activity;

import com.belrovik.Host;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.belrovik.framework.databases.DBTransactionFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void onlineLoginStoresTheSettingsAndOpensTheCustomers() throws Exception {
        Host host = new Host();
        LeftMenusMediaActivity main = host.login("agent", "secret");
        assertEquals("agent", DBTransactionFunctions.getConfigvalue("user_name"));
        assertEquals("Demo Cable", DBTransactionFunctions.getConfigvalue("org_name"));
        System.out.println(Host.texts(main.getWindow().getDecorView()));
    }
}
