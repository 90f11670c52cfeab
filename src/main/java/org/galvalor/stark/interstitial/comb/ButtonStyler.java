/*
 * Gives a button a pill-shaped background whose colours come from a bitmap's palette. The most
 * populous swatch supplies the normal colour and the vibrant swatch supplies the pressed colour.
 */
package org.galvalor.stark.interstitial.comb;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.graphics.Palette;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import java.util.List;

public class ButtonStyler {

    /**
     * Styles a button with a rounded background whose normal and pressed colours come from the
     * bitmap's palette. A null drawable leaves the button unchanged. Any failure, including having
     * no palette or swatch, is swallowed.
     */
    public static void applyStyle(BitmapDrawable drawable, View button) {
        if (drawable != null) {
            try {
                DisplayMetrics metrics = button.getContext()
                        .getResources().getDisplayMetrics();
                float density = metrics.density;

                // With density 2.0, height is 48 px and width 266 px; radius then equals 48 and
                // height doubles to 96, so each shape is 266 by 96 px with corners of half its
                // height.
                float height = 24 * density;
                float width = 133 * density;

                float radius = height / 2 * 2;
                height = height * 2;

                Bitmap btImage = drawable.getBitmap();
                Palette palette = null;
                // A missing or recycled bitmap leaves palette null.
                if (btImage != null && !btImage.isRecycled()) {
                    palette = Palette.generate(btImage);
                }

                // Pick the swatch with the largest population.
                Palette.Swatch swatch = null;
                if (palette != null) {
                    List<Palette.Swatch> swatches = palette.getSwatches();
                    int population = 0;
                    if (swatches.size() > 0) {
                        for (Palette.Swatch s : swatches) {
                            int count = s.getPopulation();
                            // The strict comparison keeps the earliest swatch on a tie, and a
                            // swatch with zero population is never picked.
                            if (count > population) {
                                swatch = s;
                                population = count;
                            }
                        }
                    }
                }

                int color = swatch.getRgb();
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(color);
                gd.setCornerRadius(radius);
                gd.setSize((int) width, (int) height);

                color = palette.getVibrantSwatch().getRgb();
                GradientDrawable gd2 = new GradientDrawable();
                gd2.setColor(color);
                gd2.setCornerRadius(radius);
                gd2.setSize((int) width, (int) height);

                StateListDrawable sd = new StateListDrawable();
                // The unpressed state uses the most populous swatch; the pressed state uses the
                // vibrant swatch.
                sd.addState(new int[]{-android.R.attr.state_pressed}, gd);
                sd.addState(new int[]{android.R.attr.state_pressed}, gd2);
                // Only Button views receive the text colour and background; for other views the
                // drawables are built and then discarded.
                if (button instanceof Button) {
                    ((Button) button).setTextColor(swatch.getBodyTextColor());
                    button.setBackgroundDrawable(sd);
                }
            } catch (Exception e) {}
        }
    }
}
