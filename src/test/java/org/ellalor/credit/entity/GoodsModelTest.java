package org.ellalor.credit.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsModelTest {

    @Test
    public void aVipGoodsHandedToTheDetailPageKeepsItsTermAndImages() throws Exception {
        GoodsModel vip = GoodsModel.parse(new JSONObject(
                "{\"goods_id\":7,\"score\":60,\"is_vip\":1,\"validity\":5184000,\"imgs\":[\"a.png\",\"b.png\"]}"));
        // the detail page gets it as an intent extra, written to a parcel on its way
        Parcel parcel = Parcel.obtain();
        vip.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GoodsModel shown = GoodsModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(60, shown.credit);
        assertTrue(shown.isVip);
        assertEquals(5184000, shown.validity);
        assertEquals(Arrays.asList("a.png", "b.png"), shown.imgs);
    }
}
