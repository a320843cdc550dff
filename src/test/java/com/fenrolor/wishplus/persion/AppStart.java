/*
 * A command-line entry that runs the start test through JUnitCore, prints each failure's trace and
 * exits with 0 on success or 1 otherwise. The test resolves the launcher activity from the package
 * manager and starts it. It then waits for the screen it opens, waits until a text containing 期
 * appears, prints the view tree and renders the decor view into a PNG. NATIVE graphics mode draws
 * real pixels, and the qualifiers fix a 360x640 dp screen at xhdpi.
 */
package com.fenrolor.wishplus.persion;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command: starts the API server stand-in and the manifest's launcher under Robolectric (the host here),
 * lets the splash load the configuration and open MainActivity, prints the screen and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match, and it throws if the package has no launcher activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity splash = start(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher);
        Activity[] shown = {splash};
        // next removes the splash's started intent and opens that screen. waitFor repeats until
        // the splash has started one.
        waitFor(() -> (shown[0] = next(splash)) != null);
        Activity main = shown[0];
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("期")); // Home shows the served packages
        View root = main.getWindow().getDecorView();
        System.out.println("Screen: " + main.getClass().getName());
        System.out.print(tree(root));
        // xhdpi doubles dp, so a decor view filling the 360x640 dp screen gives a 720x1280 px
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the stream cannot be opened unless
        // the target folder exists.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png");
    }
}
