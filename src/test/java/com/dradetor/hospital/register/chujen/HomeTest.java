package com.dradetor.hospital.register.chujen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradetor.hospital.register.chujen.function.About;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final AppHost host = new AppHost();

    @Test
    public void startShowsTheMenuAndPagesReturnToIt() {
        host.launch(MainActivity.class);
        assertTrue(host.screen(), host.screen().contains("看診進度"));
        host.step("1011");
        assertEquals(About.class, host.current().getClass());
        host.step("back");
        assertEquals(MainActivity.class, host.current().getClass());
    }
}
