/*
 * Checks under Robolectric that the application object the test runner creates is exactly App.
 */
package com.dranevia.mudras;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void applicationStartsAsApp() {
        assertEquals(App.class, RuntimeEnvironment.getApplication().getClass());
    }
}
