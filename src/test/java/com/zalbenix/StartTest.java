/*
 * Runs the Launcher's whole walk from the launcher activity, then checks the screens it passed and
 * that the home tab ended up shown.
 */
package com.zalbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start job through the launcher's path: Splash, then Guide on a first run, then Main's home tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    /**
     * Needed here because Launcher never destroys the last screen it builds; the rule closes it
     * after the test.
     */
    @Rule
    public final TestRule isolation = TestSupport.isolation();

    @Test
    public void firstRunGoesFromSplashThroughGuideToHome() throws Exception {
        Launcher launcher = new Launcher();
        launcher.run();
        // The list must end at MainActivity, where Launcher's loop breaks, with GuideActivity
        // between it and the splash.
        assertEquals(Arrays.asList("SplashActivity", "GuideActivity", "MainActivity"), launcher.screens);
        assertTrue("home tab shown", launcher.homeShown);
    }
}
