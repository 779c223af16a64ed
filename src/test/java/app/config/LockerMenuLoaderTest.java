package app.config;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.menu.MenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LockerMenuLoaderTest {

    private static String entry(int number, String en) {
        return "{\"number\":" + number + ",\"action\":\"open\",\"icon_url\":\"http://127.0.0.1/i" + number
                + ".png\",\"action_url\":\"http://127.0.0.1/" + number + "\",\"title\":{\"EN\":\"" + en + "\"}}";
    }

    /** A menu file delivered by the cloud update lands in the files dir with its version beside it. */
    private static void deliver(Context context, String json) throws Exception {
        File file = context.getFileStreamPath("locker_menu.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes("utf-8"));
        }
        try (FileOutputStream out = new FileOutputStream(file.getAbsolutePath() + ".ts")) {
            out.write("2".getBytes("utf-8"));
        }
    }

    @Test
    public void menuComesFromTheDeliveredFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        deliver(context, "{\"data\":[" + entry(1, "Flashlight") + "," + entry(2, "Calculator") + "]}");

        List<MenuItem> items = LockerMenuLoader.loadMenuItems(context, true);

        assertEquals(2, items.size());
        assertEquals("Flashlight", items.get(0).title.get("en"));
        assertEquals("http://127.0.0.1/2", items.get(1).actionUrl);
        assertEquals(2, items.get(1).number);
    }

    @Test
    public void keepsAtMostFiveCompleteItems() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StringBuilder json = new StringBuilder("{\"data\":[");
        json.append("{\"number\":0,\"action\":\"open\",\"icon_url\":\"\",\"action_url\":\"x\",\"title\":{\"en\":\"No icon\"}}");
        for (int i = 1; i <= 7; i++) {
            json.append(',').append(entry(i, "Item " + i));
        }
        deliver(context, json.append("]}").toString());

        List<MenuItem> items = LockerMenuLoader.loadMenuItems(context, true);

        assertEquals(5, items.size());
        assertEquals(1, items.get(0).number);
    }

    @Test
    public void aBrokenFileGivesNoMenu() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        deliver(context, "{\"data\":[");

        assertNull(LockerMenuLoader.loadMenuItems(context, true));
    }
}
