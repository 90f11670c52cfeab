package org.galvalor.stark.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {
    @Test
    public void valuesWrittenThroughTheHelperAreReadBackThroughTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsHelper.putString(context, "name", "value");
        PrefsHelper.putInteger(context, "index", 3);
        assertEquals("value", PrefsHelper.getString(context, "name", null));
        assertEquals(3, PrefsHelper.getInteger(context, "index", 0));
        // Reads the raw preferences file to pin the file name and key the helper stores under.
        assertEquals(3, context.getSharedPreferences("stark_shared_prefs", Context.MODE_PRIVATE).getInt("index", 0));
        // A key that was never written gives the default passed in.
        assertNull(PrefsHelper.getString(context, "missing", null));
    }
}
