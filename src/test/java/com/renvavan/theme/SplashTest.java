package com.renvavan.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.renvavan.theme.dialog.UninstallHintDialog;
import com.renvavan.theme.dialog.VersionErrorDialog;
import com.renvavan.theme.dreamcar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The splash's choice when its 3 s pass. Its onCreate ends on the hidden layout id, so the
 * presenter is joined to the splash as onCreate joins it, and the splash's timeout is run.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /** The keyboard's dictionary provider answers each setting through getType. */
    public static class KeyboardSettings extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider itself and the test can reach it only
         * through the class. setUp clears it, since statics outlive each test.
         */
        static final Map<String, String> values = new HashMap<>();

        @Override
        public String getType(Uri uri) {
            // The setting's key is the URI's last path segment. A key that was never put answers
            // null.
            return values.get(uri.getLastPathSegment());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    private SplashActivity splash;
    private ThemeChecker checker;

    @Before
    public void setUp() {
        // get() without setup() leaves onCreate unrun, so ThemeChecker is built on the bare
        // activity as onCreate would build it.
        splash = Robolectric.buildActivity(SplashActivity.class).get();
        checker = new ThemeChecker(splash);
        // Cleared here because the map is static and keeps the last test's range.
        KeyboardSettings.values.clear();
    }

    private void installKeyboard(String min, String max) {
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = "com.renvavan.emoji.input";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(keyboard);
        // The provider is registered under the keyboard's dictionary authority, so the checker
        // finds both the package and its settings.
        Robolectric.setupContentProvider(KeyboardSettings.class, "com.renvavan.emoji.input.dict.provider");
        KeyboardSettings.values.put("theme.ver.min", min);
        KeyboardSettings.values.put("theme.ver.max", max);
    }

    private String shownText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void withoutTheKeyboardTheHintShowsAndItsDismissEndsTheSplash() {
        checker.onTimeout();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UninstallHintDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // The dismiss handling is posted to the main looper, so it must run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aThemeBelowTheKeyboardsMinimumOnlyInforms() {
        // The theme is in range for 1..1 (see below), so 2..5 puts it under the minimum.
        installKeyboard("2", "5");
        checker.onTimeout();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VersionErrorDialog);
        assertEquals(splash.getString(R.string.version_error_min_hint, "Dream Car"), shownText(R.id.textContent));
    }

    @Test
    public void aThemeAboveTheKeyboardsMaximumLeadsToTheStore() {
        // 0..0 puts the theme's version above the maximum, so the dialog offers the install
        // button.
        installKeyboard("0", "0");
        checker.onTimeout();
        assertEquals("Install", shownText(R.id.btnOK));
        assertEquals(splash.getString(R.string.version_error_max_hint), shownText(R.id.textContent));
    }

    @Test
    public void aThemeInRangeOpensTheKeyboardsThemeScreen() {
        installKeyboard("1", "1");
        checker.onTimeout();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.renvavan.emoji.themenable.ThemeEnableActivity", opened.getComponent().getClassName());
        assertEquals("Dream Car", opened.getStringExtra("THEME_NAME"));
        assertEquals("com.renvavan.theme.dreamcar", opened.getStringExtra("THEME_PACKAGE_NAME"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aThemeWithoutItsVersionEntryStillOpensAndTheSplashFinishes() {
        installKeyboard("1", "1");
        // With the theme's version meta-data removed, the checker still opens the theme screen
        // instead of showing an error.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.renvavan.theme.dreamcar").applicationInfo.metaData.remove("SUPPORT_PDK_THEME_THEME");
        checker.onTimeout();
        assertEquals("com.renvavan.emoji.themenable.ThemeEnableActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
