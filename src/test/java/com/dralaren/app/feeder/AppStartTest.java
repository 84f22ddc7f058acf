/*
 * Starts the app in Robolectric through the launcher intent, so the test follows whatever activity
 * the manifest marks as launcher. With an empty store the first screen must be the set-up step;
 * the test prints its visible texts and saves a PNG of it. With one feeder stored, the launcher
 * must finish and start the feeder list. NATIVE graphics mode makes drawing produce real pixels,
 * and the qualifiers fix the screen size.
 */
package com.dralaren.app.feeder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.ui.Feeders.FeederListActivity;
import com.dralaren.app.feeder.ui.setup.StepSelectActivity;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/** The app's start, as the launcher runs it; also the README's start command (texts and a PNG). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    static Activity launch() throws Exception {
        // Resolved through the package manager, not a named class, so a change of launcher in the
        // manifest shows up here.
        Intent intent = App.getContext().getPackageManager().getLaunchIntentForPackage(App.getContext().getPackageName());
        // asSubclass throws if the launcher class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void emptyStoreOpensSetUpAndShowsIt() throws Exception {
        Activity first = launch();
        assertTrue(first instanceof StepSelectActivity);
        // The set-up screen must stay open, unlike the launcher in the stored-feeder case.
        assertTrue(!first.isFinishing());
        View root = first.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("First screen " + first.getClass().getSimpleName() + ":" + texts);
        // The bitmap takes the laid-out size of the decor view, which follows the Config
        // qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the test's working directory.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    @Test
    public void storedFeederOpensFeederList() throws Exception {
        DeviceInfo info = new DeviceInfo();
        info.setStrDeviceID("ABCD-000001-XYZAB");
        info.setDevicePwd("pass1");
        // Put into the app's object box before launch, so the launcher sees one stored feeder.
        App.getInstances().get().boxFor(DeviceInfo.class).put(info);
        Activity first = launch();
        // Having a stored feeder makes the launcher finish itself.
        assertTrue(first.isFinishing());
        // The intent the launcher started is the one checked.
        assertEquals(FeederListActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Walks the tree depth first, appending each non-empty text of a shown TextView or
     * QMUIQQFaceView on its own indented line.
     */
    static void collectTexts(View view, StringBuilder out) {
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof QMUIQQFaceView ? ((QMUIQQFaceView) view).getText() : null; // the top bar's title
        // isShown is false when the view or any ancestor is not visible, so hidden texts are left
        // out.
        if (text != null && text.length() > 0 && view.isShown()) {
            out.append("\n  ").append(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
