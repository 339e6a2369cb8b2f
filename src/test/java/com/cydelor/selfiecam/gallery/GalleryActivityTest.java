/*
 * Checks the gallery screen with media seeded through TestMedia: listing by date and folder, the
 * empty state, the full-screen browser with share and delete, and the hand-offs to the editor, the
 * camera and a calling app. setUp grants storage and camera permission and installs TestMedia
 * before each test. addMedia then adds three images and one video with fixed times, so grid
 * positions and counter titles are known in advance. openFromCamera launches the gallery through
 * GalleryHelper, while the picker test launches it with a GET_CONTENT intent. Waits use
 * TestMedia.idleUntil, because the grid and browser fill in after loading.
 */
package com.cydelor.selfiecam.gallery;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gallery.TestMedia;
import com.cydelor.gallery.R;
import com.cydelor.selfiecam.edit.PicEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    private static final long DAY1 = 1700000000L;
    /**
     * DAY2 is 3 × 86400 s, three days after DAY1, so the two groups fall under separate date
     * headers.
     */
    private static final long DAY2 = DAY1 + 3 * 86400;
    private Application app;
    /**
     * The image files are kept so tests can check existence and paths.
     */
    private File a, b, c;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted on the application shadow before any activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        TestMedia.install();
    }

    /** Newest first: video v and c (day 2), then b and a (day 1); c is in another folder. */
    private void addMedia() throws Exception {
        // a and b are a minute apart on day 1 in the camera folder; b is newer, so it lists before
        // a.
        a = TestMedia.addImage("DCIM/Camera", "a.jpg", DAY1);
        b = TestMedia.addImage("DCIM/Camera", "b.jpg", DAY1 + 60);
        // c is alone in a second folder, which the folder switch uses.
        c = TestMedia.addImage("Pictures/Screenshots", "c.jpg", DAY2);
        // The video is the newest item, a minute after c.
        TestMedia.addVideo("DCIM/Camera", "v.mp4", DAY2 + 60, 65000);
    }

    /** The gallery as the camera's gallery button starts it. */
    private GalleryActivity openFromCamera() {
        // GalleryHelper starts the gallery on the application; the started intent is taken from
        // the shadow and used to build the activity, so the test runs with the exact intent the
        // helper sends.
        GalleryHelper.buildGallery(app).exec(app, GalleryActivity.class);
        return Robolectric.buildActivity(GalleryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView grid(GalleryActivity activity, int rows) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.recyclerview_photo);
        // The wait needs both an adapter and the expected count; the assert reports the count if
        // the wait ended without it.
        TestMedia.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == rows);
        assertEquals(rows, grid.getAdapter().getItemCount());
        return grid;
    }

    private static String text(GalleryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the tile at position and waits for the full-screen browser. */
    private static void browse(GalleryActivity activity, RecyclerView grid, int position) throws InterruptedException {
        // The click goes to the gallery_photo view inside the tile, not to the tile itself.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.gallery_photo).performClick();
        // A non-empty title means the browser shows its position, such as "2/4".
        TestMedia.idleUntil(() -> activity.findViewById(R.id.viewpage_li).getVisibility() == View.VISIBLE
                && !text(activity, R.id.browse_top_title).isEmpty());
    }

    /** Media under date headers, newest first; the folder list switches folders. */
    @Test
    public void listsMediaByDateAndByFolder() throws Exception {
        addMedia();
        GalleryActivity activity = openFromCamera();
        RecyclerView grid = grid(activity, 6);
        // Six rows: a date header, then v and c for day 2, a header, then b and a for day 1; the
        // expected types follow that order, with the two headers sharing one type.
        int[] types = {4, 2, 1, 4, 1, 1};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], grid.getAdapter().getItemViewType(i));
        }
        assertEquals("All", text(activity, R.id.top_title));

        // Opens the folder list.
        activity.findViewById(R.id.top_other_bucket).performClick();
        RecyclerView folders = activity.findViewById(R.id.recyclerview_photofolder);
        TestMedia.idleUntil(() -> folders.getVisibility() == View.VISIBLE && folders.getAdapter() != null
                && folders.findViewHolderForAdapterPosition(2) != null);
        assertEquals(3, folders.getAdapter().getItemCount());
        folders.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Two rows: a date header and c.
        grid(activity, 2);
        assertEquals("Screenshots", text(activity, R.id.top_title));
    }

    /** With no media the empty state shows. */
    @Test
    public void noMediaShowsTheEmptyState() throws Exception {
        GalleryActivity activity = openFromCamera();
        // The root holds the content layout, then the empty-state view.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View empty = root.getChildAt(1);
        TestMedia.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertNull(empty.getBackground()); // the top bar shows through

    }

    /** A tap opens the photo full screen at its position; share opens the share sheet;
     * delete asks, then removes the file and its row. */
    @Test
    public void browsesSharesAndDeletesAPhoto() throws Exception {
        addMedia();
        GalleryActivity activity = openFromCamera();
        // Position 2 is c, the second of the four media after its header, hence "2/4".
        browse(activity, grid(activity, 6), 2);
        assertEquals("2/4", text(activity, R.id.browse_top_title));

        activity.findViewById(R.id.ibtn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is c's file.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/c.jpg"));

        activity.findViewById(R.id.ibtn_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The file still exists while the dialog waits for confirmation.
        assertTrue(c.exists());
        dialog.findViewById(R.id.gallery_notice_confirm).performClick();
        // Waits on the title, since the deletion completes after the click.
        TestMedia.idleUntil(() -> "2/3".equals(text(activity, R.id.browse_top_title)));
        assertFalse(dialog.isShowing());
        assertFalse(c.exists());
        // Two image rows are left, a and b; the video is not counted.
        assertEquals(2, TestMedia.imageRows());
        // The browser stays at position 2, now counted out of three items.
        assertEquals("2/3", text(activity, R.id.browse_top_title));
    }

    /** The confirm button opens the editor with the photo. */
    @Test
    public void confirmOpensTheEditor() throws Exception {
        addMedia();
        GalleryActivity activity = openFromCamera();
        // Position 4 is b: header, v, c, header, b.
        browse(activity, grid(activity, 6), 4);
        activity.findViewById(R.id.ibtn_editor).performClick();
        // Started for result, so the editor's answer comes back to the gallery.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PicEditActivity.class.getName(), edit.getComponent().getClassName());
        // The file path travels in "path", while the data Uri uses the content scheme.
        assertEquals(b.getPath(), edit.getStringExtra("path"));
        assertEquals("content", edit.getData().getScheme());
    }

    /** A picker launch returns the chosen photo's Uri; its camera tile asks for a capture. */
    @Test
    public void getContentReturnsTheUriAndTheCameraTileCaptures() throws Exception {
        addMedia();
        // Another app's "choose a photo" reaches the gallery.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        // resolveActivity matches the manifest's intent filters, so each assertion shows the
        // gallery answers that kind of request.
        assertEquals(GalleryActivity.class.getName(), app.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
        assertEquals(GalleryActivity.class.getName(), app.getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_PICK).setType("image/*"), 0).activityInfo.name);
        // PICK on the MediaStore's images, whose type the MediaStore gives as an image folder.
        Intent pickImages = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "vnd.android.cursor.dir/image");
        assertEquals(GalleryActivity.class.getName(), app.getPackageManager().resolveActivity(pickImages, 0).activityInfo.name);
        // setClass sends the same GET_CONTENT intent straight to the gallery.
        pick.setClass(app, GalleryActivity.class);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        // Images only, after the camera tile: camera, day 2, c, day 1, b, a.
        RecyclerView grid = grid(activity, 6);
        // Position 0 is the camera tile, with a view type of its own.
        assertEquals(8, grid.getAdapter().getItemViewType(0));

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The camera tile starts a capture for result with an output Uri set, which resolves to
        // CameraActivity.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals("com.cydelor.selfiecam.camera.CameraActivity",
                app.getPackageManager().resolveActivity(capture, 0).activityInfo.name);

        // Position 2 is c: camera tile, day-2 header, c.
        browse(activity, grid, 2);
        activity.findViewById(R.id.ibtn_editor).performClick();
        // In picker mode the confirm button returns the photo and finishes instead of opening the
        // editor.
        assertTrue(activity.isFinishing());
        Uri uri = shadowOf(activity).getResultIntent().getData();
        // The result is the image's MediaStore row Uri; c was the third image added, and the
        // expected id is 3.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("3").build(), uri);
    }
}
