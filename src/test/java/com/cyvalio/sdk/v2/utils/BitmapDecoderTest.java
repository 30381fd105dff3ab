/*
 * Decodes blank PNGs of known sizes through BitmapDecoder.decodeSampledBitmap and checks the size
 * of each result, so the sampling rule is tested from outside.
 */
package com.cyvalio.sdk.v2.utils;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BitmapDecoderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Bitmap decoded(int width, int height) throws Exception {
        File file = folder.newFile(width + "x" + height + ".png");
        // The pixels don't matter; only the width and height do.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return BitmapDecoder.decodeSampledBitmap(file.getPath());
    }

    @Test
    public void halvesAWideImageUntilItFitsAndLeavesASmallOneAlone() throws Exception {
        // 4100 is halved to 2050 and again to 1025, so both sides are divided by 4, and the height
        // of 1000 becomes 250.
        Bitmap wide = decoded(4100, 1000);
        assertEquals(1025, wide.getWidth());
        assertEquals(250, wide.getHeight());
        // An image of 1000 by 800 comes back at full size.
        Bitmap small = decoded(1000, 800);
        assertEquals(1000, small.getWidth());
        assertEquals(800, small.getHeight());
    }
}
