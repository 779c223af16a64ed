package org.ellalor.account.ui.view;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import java.io.InputStream;

import org.obvabex.common.thread.ThreadPool;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.account.ui.R;
import org.ellalor.account.ui.component.cropview.CropImageView;

/**
 * Crops the picture of the intent's data Uri and returns the Uri of cropped.jpg as result data.
 * A picture that cannot be read closes the screen without a result.
 */
public class CropPhotoActivity extends LogReportingActivity implements View.OnClickListener {

    CropImageView cropImageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_crop_photo);
    }

    @Override
    public void initViews() {
        cropImageView = Utils.findView(this, R.id.crop_iv);
    }

    @Override
    public void initListeners() {
        Utils.findView(this, R.id.back_tv).setOnClickListener(this);
        Utils.findView(this, R.id.save_btn).setOnClickListener(this);
    }

    @Override
    public void onLoad() {
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            cropImageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            finish();
        }
        if (cropImageView.getOutput() == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_btn) {
            showLoading("");
            ThreadPool.getInstance().submit(new CropRunnable(this));
        } else {
            finish();
        }
    }
}
