/*
 * Runs GalleryMultiActivity on photos served by TestMedia. Each test adds image rows, opens the
 * screen the way Gallery.build(1)..exec starts it with a chosen limit, and waits until the grid
 * holds the expected rows. It then taps check marks or photos and presses confirm. One case checks
 * the limit toast, the selection count, the strip, the browser title and the list given to the
 * listener. The other checks the Intent the listener returns and its request code.
 */
package com.melnetor.gallery.version2;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gallery.Gallery;
import com.melnetor.gallery.OnResultListener;
import com.melnetor.gallery.TestMedia;
import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.gallery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryMultiActivityTest {
    /**
     * The test application, through which the gallery is started and its next started Intent is
     * read.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Storage permission is granted before anything is opened. TestMedia is then reinstalled
        // so that earlier rows and statics don't carry over.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMedia.install();
    }

    /** Photos are checked up to the limit, shown in the strip and handed to the listener. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void checksUpToLimitThenHandsTheListToTheListener() throws Exception {
        // Three photos in one folder, 100 s apart. The grid then holds one header plus three
        // photos, so grid(activity, 4) is used below.
        File a = TestMedia.addImage("DCIM/Camera", "a.jpg", 1700000000L);
        File b = TestMedia.addImage("DCIM/Camera", "b.jpg", 1700000100L);
        TestMedia.addImage("DCIM/Camera", "c.jpg", 1700000200L);
        List<Object> confirmed = new ArrayList<>();
        OnResultListener listener = (OnResultListener<Object>) list -> {
            confirmed.add(list);
            return null;
        };
        GalleryMultiActivity activity = open(listener, 2);
        RecyclerView grid = grid(activity, 4);
        // Newest first under one date header: c, b, a.
        assertEquals(4, grid.getAdapter().getItemViewType(0));
        // Checks a, then b, then tries c. The third check exceeds the limit of 2, so it shows the
        // toast and the count stays at 2.
        checkAt(grid, 3);
        checkAt(grid, 2);
        checkAt(grid, 1);
        assertEquals("You can choose up to 2 photos", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_select_num)).getText().toString());
        RecyclerView strip = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.layout_multiphotolayout)).getChildAt(0);
        assertEquals(2, strip.getAdapter().getItemCount());

        // A tap opens the browser at the photo's one-based position.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.gallery_photo).performClick();
        TestMedia.idleUntil(() -> activity.findViewById(R.id.viewpage_li).getVisibility() == View.VISIBLE
                && "2/3".contentEquals(((TextView) activity.findViewById(R.id.top_title)).getText()));
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());

        // Confirm passes the selection in check order (a, then b). The listener returns null, and
        // the activity then finishes.
        activity.findViewById(R.id.two_btn_right).performClick();
        List<PhotoInfo> chosen = (List<PhotoInfo>) confirmed.get(0);
        assertEquals(a.getPath(), chosen.get(0)._data);
        assertEquals(b.getPath(), chosen.get(1)._data);
        assertTrue(activity.isFinishing());
    }

    /** A listener's Intent is started with a request code of its own, not the camera's 258. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void confirmStartsTheListenersIntentWithItsOwnRequestCode() throws Exception {
        // One photo makes two grid rows: the header and the photo.
        TestMedia.addImage("DCIM/Camera", "a.jpg", 1700000000L);
        Intent next = new Intent(Intent.ACTION_VIEW);
        GalleryMultiActivity activity = open((OnResultListener<Object>) list -> next, 9);
        RecyclerView grid = grid(activity, 2);
        checkAt(grid, 1);
        // Taking the photo back out keeps the grid without the empty-gallery hint.
        checkAt(grid, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_nullimage_alter).getVisibility());
        // checkAt needs a bound holder at position 1. The wait lets the grid lay it out again
        // before the third tap.
        TestMedia.idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        checkAt(grid, 1);
        // The listener returns next, and confirm starts it for a result.
        activity.findViewById(R.id.two_btn_right).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(next, started.intent);
        assertTrue(started.requestCode >= 0 && started.requestCode != 258);
    }

    /** The multi-choice screen as Gallery.build(1)..exec starts it, choosing at most max photos. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private GalleryMultiActivity open(OnResultListener listener, int max) {
        // The limit is set on the committed property before exec, so the started screen reads it.
        Gallery<PhotoInfo> gallery = Gallery.build(1).listen(listener);
        Gallery.getProperty(gallery.commit()).multiMaxChooseNumber = max;
        gallery.exec(app, GalleryMultiActivity.class);
        // The Intent exec started is taken from the shadow and used to build the activity, so its
        // extras reach the screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(GalleryMultiActivity.class, started).setup().get();
    }

    private static RecyclerView grid(GalleryMultiActivity activity, int rows) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // Waits for the adapter to exist and hold exactly rows items, because loading runs off the
        // main thread.
        TestMedia.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == rows);
        assertEquals(rows, grid.getAdapter().getItemCount());
        return grid;
    }

    private static void checkAt(RecyclerView grid, int position) {
        // Taps the check mark, not the photo, so it toggles the selection instead of opening the
        // browser.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.gallery_photo_check).performClick();
    }
}
