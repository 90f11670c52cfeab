package org.galvalor.stark.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.toolbox.ImageLoader.ImageContainer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Test
    public void aFailedDownloadIsReportedOnceOnTheMainThread() throws InterruptedException {
        final List<Object> answers = new ArrayList<>();
        // Port 1 on localhost is expected to refuse connections, so both downloads fail; the test
        // expects one failure report in all, not one per url.
        ImageLoader.load(RuntimeEnvironment.getApplication(),
                Arrays.asList("http://localhost:1/a.png", "http://localhost:1/b.png"),
                new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onImagesLoaded(ArrayList<ImageContainer> images) {
                        answers.add(images);
                    }

                    @Override
                    public void onImagesFailed(ErrorCode error) {
                        // A callback off the main thread records null, which fails the assertSame
                        // below.
                        answers.add(Looper.myLooper() == Looper.getMainLooper() ? error : null);
                    }
                });
        // Runs the full 2 seconds instead of stopping at the first answer, so a late second report
        // would still be counted.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(1, answers.size());
        assertSame(ErrorCode.IMAGE_DOWNLOAD_FAILURE, answers.get(0));
    }
}
