package com.evbetro.support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: mvn -q test -Dtest=AppStart [-Dactivity=BankActivity]. Starts the backend stand-in, signs in
 * member A, launches com.evbetro.activity.TabMenu (or the named activity), prints the texts on screen and
 * writes target/screen-NAME.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "TabMenu");
        Activity activity = start(Class.forName("com.evbetro.activity." + name).asSubclass(Activity.class), null);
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
