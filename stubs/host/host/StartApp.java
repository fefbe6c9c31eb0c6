package host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Stands in for the device's launcher: starts the app as Android would, under Robolectric (the host),
 * through the application and the activity the manifest's launcher intent names; saves a screenshot of the
 * first screen as a PNG (the path in the system property start.screenshot, target/first-screen.png by
 * default) and prints its visible texts. Not a test by Surefire's naming: run it with
 * {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(StartApp.Runner.class)
public class StartApp {

    /** Robolectric's runner, drawing with its native graphics where it ships them (Linux and Windows on
     *  x86_64, macOS) unless robolectric.graphicsMode says otherwise; elsewhere (Linux on Arm) it has only its
     *  legacy graphics, which lay views out but do not paint them. */
    public static class Runner extends RobolectricTestRunner {
        static {
            String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
            String arch = System.getProperty("os.arch");
            boolean x86 = arch.equals("amd64") || arch.equals("x86_64");
            if (System.getProperty("robolectric.graphicsMode") == null && (os.contains("mac") || x86 && (os.contains("linux") || os.contains("windows")))) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ComponentName component = launcher.resolveActivity(app.getPackageManager());
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.screenshot", "target/first-screen.png"));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + component.flattenToShortString() + "; screenshot " + png.getAbsolutePath()
                + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ", graphics " + System.getProperty("robolectric.graphicsMode", "LEGACY") + ")");
        System.out.println("Visible texts:");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
