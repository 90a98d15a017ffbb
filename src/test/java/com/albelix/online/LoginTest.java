/*
 * Robolectric tests of the login screen, each ending with Harness.stop. One test starts the
 * screen, accepts the privacy notice, and checks the shown enter button and the version line. The
 * other enters the game with a fresh name and checks that the main screen shows it.
 */
package com.albelix.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void tearDown() throws Exception {
        Harness.stop();
    }

    @Test
    public void startShowsTheEnterButton() throws Exception {
        Login login = Harness.start();
        Harness.acceptPrivacy();
        View root = login.getWindow().getDecorView();
        assertTrue(login.chushihua);
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_jinruyouxi).getVisibility());
        assertEquals("进入游戏", Harness.text(root, R.id.tv_jinruyouxi));
        assertEquals("Lver:1.1.1.2,Sver:1.0", Harness.text(root, R.id.tv_banben));
    }

    @Test
    public void newPlayerNamesTheCharacterAndReachesMain() throws Exception {
        // The nanoTime suffix makes the name unlikely to clash with a character made by an earlier
        // run.
        Main main = Harness.enter("新人" + System.nanoTime() % 100000);
        assertTrue(Harness.text(main.getWindow().getDecorView(), R.id.tv_people_name).startsWith("新人"));
    }
}
