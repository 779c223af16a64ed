package org.ellalor.credit.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.ellalor.credit.ui.R;

import java.util.Arrays;

import org.ellalor.credit.entity.GoodsModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoodsCardAdapterTest {

    @Test
    public void theChosenVipCardIsTheOneShownSelected() {
        Context context = RuntimeEnvironment.getApplication();
        GoodsCardAdapter adapter = new GoodsCardAdapter(context, Arrays.asList(new GoodsModel(), new GoodsModel()));
        FrameLayout list = new FrameLayout(context);
        RecyclerView.ViewHolder first = adapter.onCreateViewHolder(list, 18);
        RecyclerView.ViewHolder second = adapter.onCreateViewHolder(list, 18);

        adapter.onBindViewHolder(first, 0);
        adapter.onBindViewHolder(second, 1);

        assertTrue(first.itemView.findViewById(R.id.vip_img_layout).isSelected());
        assertFalse(second.itemView.findViewById(R.id.vip_img_layout).isSelected());
    }
}
