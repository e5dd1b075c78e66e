/*
 * Checks that UuidUtil.GetUuid keeps one id in two places: the "guid" entry of the "config"
 * preferences and the .app-guid file in the external files directory. Either copy restores the
 * other, and a new id appears only when both are gone.
 */
package com.zaldenex.plmnh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UuidUtilTest {

    @Test
    public void keepsOneIdInPreferencesAndFileAndMakesANewOneOnlyWhenBothAreGone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getExternalFilesDir(null), ".app-guid");

        String id = UuidUtil.GetUuid(context);
        // A second call returns the stored id rather than making another.
        assertEquals(id, UuidUtil.GetUuid(context));
        // The file holds only the id's text, with no newline.
        assertEquals(id, new String(Files.readAllBytes(file.toPath())));
        assertEquals(id, context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("guid", ""));

        // The file's copy restores the preferences; the preferences' copy restores the file.
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(id, UuidUtil.GetUuid(context));
        assertTrue(file.delete());
        assertEquals(id, UuidUtil.GetUuid(context));
        assertTrue(file.exists());

        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(file.delete());
        // With both copies removed, GetUuid has nothing to restore from and makes a different id.
        assertNotEquals(id, UuidUtil.GetUuid(context));
    }
}
