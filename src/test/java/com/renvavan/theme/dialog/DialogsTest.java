package com.renvavan.theme.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.renvavan.theme.dreamcar.R;

import org.b.tracking.StatsCollector;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.renvavan.emoji.input";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Only the package is installed. The dialogs decide on whether it is installed, not on any
     * activity it has.
     */
    private void installStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
    }

    private Intent nextStarted() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void uninstallHintCountsItsShowAndClickAndOpensTheApkUrlWithoutAStore() {
        // Counts are compared with their values just before. This keeps the test valid whatever
        // the app's start already counted.
        int shown = StatsCollector.getCount(12003);
        int clicked = StatsCollector.getCount(12004);
        UninstallHintDialog dialog = new UninstallHintDialog(activity);
        dialog.setUninstallTexts();
        dialog.show();
        assertEquals(shown + 1, StatsCollector.getCount(12003));
        // rl_button is read as a TextView, so its label shows here.
        assertEquals("Install", ((TextView) dialog.findViewById(R.id.rl_button)).getText().toString());

        dialog.findViewById(R.id.rl_button).performClick();

        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(STORE_URL, opened.getDataString());
        // With no store installed, no package is set, so any app that handles the URL may open it.
        assertNull(opened.getPackage());
        assertEquals(clicked + 1, StatsCollector.getCount(12004));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void uninstallHintOpensTheStoreWhenItIsInstalled() {
        installStore();
        UninstallHintDialog dialog = new UninstallHintDialog(activity);
        dialog.setUninstallTexts();
        dialog.show();
        dialog.findViewById(R.id.rl_button).performClick();
        // With the store installed, the same intent is pinned to its package.
        assertEquals("com.android.vending", nextStarted().getPackage());
    }

    @Test
    public void versionDialogModeZeroOnlyInforms() {
        VersionErrorDialog dialog = new VersionErrorDialog(activity);
        dialog.setMode(0);
        dialog.show();
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.btnOK)).getText().toString());
        dialog.findViewById(R.id.btnOK).performClick();
        // Mode 0 only dismisses and starts nothing.
        assertNull(nextStarted());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void versionDialogModeOneOpensTheStore() {
        installStore();
        VersionErrorDialog dialog = new VersionErrorDialog(activity);
        dialog.setMode(1);
        dialog.show();
        dialog.findViewById(R.id.btnOK).performClick();
        Intent opened = nextStarted();
        assertEquals("com.android.vending", opened.getPackage());
        // Mode 1 opens the same URL as the hint dialog, in the store.
        assertEquals(STORE_URL, opened.getDataString());
        assertFalse(dialog.isShowing());
    }
}
