/*
 * Draws a RoundEdgeProgressBar set to 40 into a 200x20 bitmap, using native graphics so real
 * pixels are produced. It then samples the middle row to check that the fill colour covers the
 * first 40 per cent and the light grey track covers the rest.
 */
package com.welrelia.vdropcorporateexecutive;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.welrelia.vdropcorporateexecutive.ui.customviews.RoundEdgeProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The bar draws a grey rounded track and fills the value's per cent of it from the left. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundEdgeProgressBarTest {

    @Test
    public void fillsFortyPerCentOfTheGreyTrack() {
        Context context = RuntimeEnvironment.getApplication();
        RoundEdgeProgressBar bar = new RoundEdgeProgressBar(context);
        bar.setValue(40);
        // The bar must be measured and laid out before draw, or it would have no size to draw
        // into.
        bar.measure(makeMeasureSpec(200, EXACTLY), makeMeasureSpec(20, EXACTLY));
        bar.layout(0, 0, 200, 20);
        Bitmap bitmap = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));

        int fill = context.getColor(R.color.colorAvaloq);
        // Row 10 is the middle of the 20 px height, away from the rounded corners. x = 20 lies
        // well inside the fill.
        assertEquals(fill, bitmap.getPixel(20, 10));
        assertEquals(fill, bitmap.getPixel(78, 10));   // 40 % of 200 px ends at x = 80
        // Samples at 78 and 82 sit 2 px either side of the 80 px boundary, leaving room for
        // smoothing at the edge.
        assertEquals(Color.LTGRAY, bitmap.getPixel(82, 10));
        // x = 150 is in the track, well before the rounded right end.
        assertEquals(Color.LTGRAY, bitmap.getPixel(150, 10));
    }
}
