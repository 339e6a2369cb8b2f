/*
 * Robolectric test that starts the app as the launcher would. It grants permissions and adds
 * cameras, mounts external storage, resolves the package's launcher activity and builds it to
 * resumed. It then runs pending main-looper work and sends one preview frame. Finally it prints
 * the visible view tree and renders the decor view to target/start.png. It asserts nothing, so it
 * fails only when one of these steps throws.
 */
package com.cydelor.selfiecam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelor.selfiecam.camera.CameraTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as Android starts it: the manifest's launcher activity, with the permissions
 * granted, storage mounted and a front and a back camera, brought to resumed; the camera gives one
 * preview frame. Prints what the screen holds and
 * writes it to target/start.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Permissions and cameras are set up before the activity is built; CameraScreenTest shows
        // that without the grant the camera screen starts the permission screen instead.
        CameraTestSupport.grantAndAddCameras();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // The intent is limited to this package, so only the app's own launcher activities are
        // matched.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        // The first match is taken; if nothing is found, get(0) throws and the test fails here.
        String name = found.get(0).activityInfo.name;
        System.out.println("Launcher activity: " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        // Idling the main looper runs work posted during setup before the preview frame is sent.
        shadowOf(Looper.getMainLooper()).idle();
        CameraTestSupport.sendPreviewFrame(activity);

        View root = activity.getWindow().getDecorView();
        StringBuilder screen = new StringBuilder();
        describe(root, 0, screen);
        System.out.println(screen);

        // A root that has not been laid out reports 0, so the 1080 by 1920 fallback keeps
        // createBitmap from receiving a zero size.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Appends one line per visible view, indented two spaces per depth level. Each line holds the
     * class name, the resource entry name or numeric id, any non-empty TextView text in quotes,
     * and the size as width x height. A view that is not VISIBLE is skipped together with all its
     * children.
     */
    private static void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        for (int i = 0; i < depth; i++) out.append("  ");
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append(' ').append(view.getWidth()).append('x').append(view.getHeight()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), depth + 1, out);
        }
    }
}
