package org.obvabex.common.env;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PropFileImplTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("utf-8"));
        }
    }

    @Test
    public void readsTheShippedAssetUntilANewerCopyIsInTheFilesDir() throws IOException {
        PropFileImpl prop = new PropFileImpl(context, "se_cd.prop", "utf-8", false);
        assertEquals("al,cs,nc", prop.get("g.card.sequence"));
        assertEquals(1, prop.getInt("scene.card.switch", 0));

        write(context.getFileStreamPath("se_cd.prop"), "g.card.sequence=cs\n");
        prop.reload();
        assertEquals("cs", prop.get("g.card.sequence"));
        // keys the newer copy drops are gone, not kept from the asset
        assertEquals(7, prop.getInt("scene.card.switch", 7));
    }
}
