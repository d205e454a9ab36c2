package com.dranelio.homeserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dranelio.homeserver.ui.home.MainActivity;

import org.junit.Test;

public class StartTest extends AppTestCase {
    @Test
    public void startShowsHome() {
        MainActivity main = startApp();
        assertTrue(HCApplication.getInstance() != null);
    }
}
