/*
 * Checks app start: the Robolectric application is the one AppApplication shares, Facebook is
 * launched before any activity exists, and AppActivity.shared() holds the activity only from setup
 * until destroy.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalvenex.Facebook.Facebook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    @Test
    public void appStartLaunchesFacebookAndActivityIsSharedWhileAlive()
    {
        assertSame(AppApplication.shared(), org.robolectric.RuntimeEnvironment.getApplication());
        // Checked before any activity is built, so the launch must come from application start.
        assertTrue(Facebook.isLaunched());

        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertSame(controller.get(), AppActivity.shared());

        controller.pause().stop().destroy();
        assertNull(AppActivity.shared());
    }
}
