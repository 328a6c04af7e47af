package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixvetec.activity.Login;
import com.ixvetec.build_506.R;

import org.junit.Test;

public class DemoSetupTest extends StandInRun {
    @Test
    public void demoScreenTakesTheForumAndLeadsToLogin() throws Exception {
        Login login = demoSetup();
        waitFor(() -> forum.clients.size() >= 2);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
        assertTrue(login.findViewById(R.id.signup_button).getVisibility() == View.VISIBLE);
    }
}
