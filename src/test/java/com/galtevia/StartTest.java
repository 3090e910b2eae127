package com.galtevia;

import static org.junit.Assert.assertNotNull;

import com.galtevia.main.ActivityMain;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void start() {
        assertNotNull(Robolectric.buildActivity(ActivityMain.class).setup().get());
    }
}
