package com.evbetro.support;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: mvn -q test -Dtest=AppStart [-Dactivity=BankActivity] [-Dtaps=radio_button1,submit,cjhd]. Starts
 * the backend stand-in, signs in member A, launches com.evbetro.activity.TabMenu (or the named activity), taps
 * the views of the given ids in turn (in the open dialog, else in the shown tab, else on the screen, following
 * each screen a tap opens), prints the texts on screen and writes target/screen-NAME.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "TabMenu");
        Activity activity = start(Class.forName("com.evbetro.activity." + name).asSubclass(Activity.class), null);
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            while (nextStarted() != null) { }
            int id = app.getResources().getIdentifier(tap, "id", app.getPackageName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view == null && activity instanceof ActivityGroup) {
                view = ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity().findViewById(id);
            }
            (view != null ? view : activity.findViewById(id)).performClick();
            settle();
            Intent next = nextStarted();
            if (next != null) {
                activity = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                name = activity.getClass().getSimpleName();
            }
        }
        View screen = activity.getWindow().getDecorView();
        for (String text : texts(screen)) {
            if (!text.isEmpty()) {
                System.out.println(text);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
