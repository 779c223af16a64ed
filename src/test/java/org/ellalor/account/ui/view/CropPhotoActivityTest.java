package org.ellalor.account.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.account.ui.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropPhotoActivityTest {
    private final AccountTestSupport support = new AccountTestSupport();

    @Before
    public void setUp() throws Exception {
        support.build(support.freshSdk());
    }

    @Test
    public void theCropIsTheCentredSquareSavedAsCroppedJpg() throws Exception {
        File picture = new File(support.context.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropPhotoActivity screen = ScreenTestSupport.launch(CropPhotoActivity.class,
                new Intent().setData(Uri.fromFile(picture)));

        screen.findViewById(R.id.save_btn).performClick();
        AccountTestSupport.waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Uri cropped = shadowOf(screen).getResultIntent().getData();
        assertEquals(new File(support.context.getFilesDir(), "image/cropped.jpg").getPath(), cropped.getPath());
        Bitmap bitmap = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(20, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
    }

    @Test
    public void aPictureThatCannotBeReadClosesWithoutAResult() {
        CropPhotoActivity screen = ScreenTestSupport.launch(CropPhotoActivity.class,
                new Intent().setData(Uri.fromFile(new File(support.context.getCacheDir(), "gone.png"))));

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
