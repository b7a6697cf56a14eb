package testing;

import android.app.Application;
import android.graphics.BitmapFactory;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.sun.net.httpserver.HttpExchange;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Pictures shown as on a phone: the windows are visible (Robolectric marks them so only when asked), and Fresco keeps
 * what it fetches in Java memory and decodes it with BitmapFactory (its native memory and its reuse of bitmaps don't run
 * here); {@link #answer} serves a PNG picture of a given size.
 */
public class Pictures extends ExternalResource {

    private static final String WINDOWS_VISIBLE = "robolectric.areWindowsMarkedVisible";

    @Override
    protected void before() {
        System.setProperty(WINDOWS_VISIBLE, "true");
        decodeInJava();
    }

    /** Fresco as {@link #before} sets it up, for a test whose class sets Fresco up its own way. */
    public static void decodeInJava() {
        Application app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder((picture, length, quality, options) -> new CloseableStaticBitmap(
                        BitmapFactory.decodeStream(picture.getInputStream()), SimpleBitmapReleaser.getInstance(), quality, 0))
                .build());
    }

    @Override
    protected void after() {
        System.clearProperty(WINDOWS_VISIBLE);
    }

    public static void answer(HttpExchange exchange, int width, int height) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        exchange.getResponseHeaders().add("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        exchange.getResponseBody().write(png.toByteArray());
        exchange.close();
    }
}
