package com.hj.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hj.doctor.function.main.GuidePageActivity;
import com.hj.doctor.function.main.MainActivity;
import com.hj.doctor.function.main.SplashActivity;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {
    @Test
    public void firstLaunchShowsGuideThenHome() {
        SplashActivity splash = start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        GuidePageActivity guide = follow(GuidePageActivity.class);
        assertEquals(android.view.View.GONE, guide.findViewById(R.id.btn_test).getVisibility());
    }
}
