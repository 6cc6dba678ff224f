/*
 * Starts the app under Robolectric with native graphics on a 360x640 dp xhdpi screen, with a local
 * API server seeded from stubs/api-seed.json and a gateway stub running. It writes the launcher
 * activity's first screen to target/start-screen.png. main runs the class through JUnit and exits
 * with 0 on success and 1 otherwise.
 */
package net.tordavan.app.fsl;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.tordavan.app.fsl.stub.ApiStubServer;
import net.tordavan.app.fsl.stub.GatewayStubServer;
import net.tordavan.app.fsl.ui.main.DpMain;

/**
 * Starts the app (README: "Start"): the API and gateway stand-ins, then the launcher activity
 * under Robolectric, and saves a picture of its first screen, drawn by Robolectric's native
 * graphics, to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartScreen.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick free ports, which are read back through port and httpsPort.
        ApiStubServer api = ApiStubServer.start(0);
        try (FileReader seed = new FileReader("stubs/api-seed.json", StandardCharsets.UTF_8)) {
            api.seed(seed);
        }
        // The JVM proxy properties point HTTP and HTTPS clients that honour them at the local
        // server. They are set before the activity starts, so its first requests already use them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(api.httpsPort()));
        // The gateway closes when this block ends, and the API server stops in finally, even if
        // the activity fails.
        try (GatewayStubServer gateway = GatewayStubServer.start()) {
            View screen = Robolectric.buildActivity(DpMain.class).setup().get().getWindow().getDecorView();
            // Twenty-five rounds of 20 ms, about half a second, let background replies arrive,
            // while idling the main looper runs the callbacks they post.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            String file = "target/start-screen.png";
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("StartScreen: the first screen is in " + file);
        } finally {
            api.stop();
        }
    }
}
