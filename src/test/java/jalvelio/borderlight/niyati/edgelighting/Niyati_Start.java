/*
 * Opens the launcher activity with its own launch intent, runs it through its full start, and
 * draws its decor view into an ARGB bitmap written as a PNG.
 */
package jalvelio.borderlight.niyati.edgelighting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens the app as the launcher does, in Robolectric, and writes its home screen to
 * target/home.png. Surefire runs it only when named: mvn test -Dtest=Niyati_Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Niyati_Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Returns null when the manifest has no launcher activity, and the next line then fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> home = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // The qualifiers fix 360 by 640 dp at xxhdpi, three pixels per dp, so after setup the
        // decor view and the bitmap are 1080 by 1920 pixels.
        View screen = Robolectric.buildActivity(home, launch).setup().get().getWindow().getDecorView();

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, which under Maven is the
        // module folder holding target.
        File out = new File("target/home.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Home screen of " + home.getSimpleName() + " written to " + out.getAbsolutePath());
    }
}
