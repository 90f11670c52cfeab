package org.galvalor.stark.interstitial.comb;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import java.util.List;

public class ButtonStyler {

    /**
     * Styles a button with a rounded background whose normal and pressed colours come from the
     * bitmap's palette. A null bitmap leaves the button unchanged. Any failure, including having
     * no palette or swatch, is swallowed.
     */
    public static void applyStyle(BitmapDrawable bitmap, View button) {
        if (bitmap != null) {
            try {
                DisplayMetrics metrics = button.getContext()
                        .getResources().getDisplayMetrics();
                float density = metrics.density;

                // Sizes are in dp scaled by density; at density 2 this gives height 48, width 266,
                // radius 48 and a final height of 96 pixels.
                float height = 24 * density;
                float width = 133 * density;

                float radius = height / 2 * 2;
                height = height * 2;

                Bitmap btImage = bitmap.getBitmap();
                android.support.v7.b.b_2 palette = null;
                if (btImage != null && !btImage.isRecycled()) {
                    palette = android.support.v7.b.b_2.b(btImage);
                }

                // Pick the swatch with the largest population.
                android.support.v7.b.b_2.c_2 swatch = null;
                if (palette != null) {
                    List<android.support.v7.b.b_2.c_2> swatches = palette.a();
                    int population = 0;
                    if (swatches.size() > 0) {
                        for (android.support.v7.b.b_2.c_2 s : swatches) {
                            int count = s.c();
                            // Strictly greater, so on equal populations the first swatch in the
                            // list is kept.
                            if (count > population) {
                                swatch = s;
                                population = count;
                            }
                        }
                    }
                }

                int color = swatch.a();
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(color);
                gd.setCornerRadius(radius);
                gd.setSize((int) width, (int) height);

                color = palette.b().a();
                GradientDrawable gd2 = new GradientDrawable();
                gd2.setColor(color);
                gd2.setCornerRadius(radius);
                gd2.setSize((int) width, (int) height);

                StateListDrawable sd = new StateListDrawable();
                // The unpressed state uses the most populous swatch; the pressed state uses the
                // colour from palette.b().
                sd.addState(new int[]{-android.R.attr.state_pressed}, gd);
                sd.addState(new int[]{android.R.attr.state_pressed}, gd2);
                if (button instanceof Button) {
                    ((Button) button).setTextColor(swatch.e());
                    button.setBackgroundDrawable(sd);
                }
            } catch (Exception e) {}
        }
    }
}
