package zaltara.graphiccalculator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as a user opens it: the named activity (MainActivity by
 * default) through the Application class. Saves a picture of its screen to target/NAME.png and
 * prints the texts that the screen shows (on Linux Arm, where Robolectric has no native graphics,
 * only the texts). Run by: mvn -q test-compile exec:exec [-Dlaunch.activity=NAME]
 */
public class Launch
{
    public static void main(String[] args)
    {
        System.setProperty("launch.activity", args.length > 0 ? args[0] : "MainActivity");
        // Robolectric's native graphics has no Linux Arm library: there the screen is not drawn.
        boolean nativeGraphics = !(System.getProperty("os.name").startsWith("Linux") && System.getProperty("os.arch").equals("aarch64"));
        Result result = new JUnitCore().run(nativeGraphics ? Screen.class : LegacyScreen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screen
    {
        @Test
        public void show() throws Exception
        {
            String name = System.getProperty("launch.activity");
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName("zaltara.graphiccalculator." + name);
            Activity activity = Robolectric.buildActivity(cls).setup().get();
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/" + name + ".png");
            if (getClass() == Screen.class)
            {
                try (FileOutputStream out = new FileOutputStream(file)) {bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);}
                System.out.println(name + " started; screen saved to " + file.getPath() + "; it shows:");
            }
            else System.out.println(name + " started; it shows:");
            printTexts(root);
        }

        static void printTexts(View view)
        {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0)
                System.out.println("  " + ((TextView) view).getText());
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public static class LegacyScreen extends Screen {}
}
