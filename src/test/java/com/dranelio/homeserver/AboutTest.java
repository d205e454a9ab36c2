/*
 * Launches the about screen and taps its logo. After 300 ms of idling, the latest toast must be
 * the update-check message.
 */
package com.dranelio.homeserver;

import static org.junit.Assert.assertEquals;

import com.dranelio.homeserver.ui.home.AboutActivity;

import org.junit.Test;

public class AboutTest extends AppTestCase {
    @Test
    public void logoUpdateCheckEndsInToast() {
        AboutActivity about = launch(AboutActivity.class, null);
        about.findViewById(R.id.aboutLogoIV).performClick();
        settle();
        assertEquals("更新完毕", toast());
    }
}
