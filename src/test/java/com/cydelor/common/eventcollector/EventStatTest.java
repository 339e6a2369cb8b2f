package com.cydelor.common.eventcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.selfiecam.SelfieCamApplication;
import com.cydelor.selfiecam.gallery.GalleryActivity;
import com.cydelor.selfiecam.gallery.GalleryHelper;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's start initialises EventStat; a screen's lifecycle and a feature event reach the
 * Firebase, Flurry and Facebook stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class EventStatTest {


    @Test
    public void lifecycleAndEventReachEachProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android starts the manifest's application class, which starts EventStat.
        assertEquals(SelfieCamApplication.class.getName(), app.getApplicationInfo().name);
        // Firebase is set up on the background thread: wait until that task has run.
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        int firebase = FirebaseAnalytics.calls.size();
        int flurry = FlurryAgent.calls.size();
        int facebook = AppEventsLogger.calls.size();

        // The gallery opens as the camera screen opens it; it reports album_show on resume.
        GalleryHelper.buildGallery(app).exec(app, GalleryActivity.class);
        Intent open = shadowOf(app).getNextStartedActivity();
        ActivityController<GalleryActivity> screen = Robolectric.buildActivity(GalleryActivity.class, open).setup();
        screen.pause();
        shadowOf(Looper.getMainLooper()).idle();

        assertReached(FirebaseAnalytics.calls, firebase);
        assertReached(FlurryAgent.calls, flurry);
        assertReached(AppEventsLogger.calls, facebook);
    }

    /**
     * The calls a stand-in recorded since from hold the gallery's resume, pause and event.
     */
    private static void assertReached(List<String> calls, int from) {
        List<String> seen = new ArrayList<>(calls.subList(from, calls.size()));
        String all = seen.toString();
        assertTrue(all, seen.contains("activityResumed:GalleryActivity"));
        assertTrue(all, seen.contains("activityPaused:GalleryActivity"));
        assertTrue(all, all.contains("logEvent:album_show"));
    }
}
