package org.ellalor.credit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.server.CreditServer;
import org.ellalor.credit.utils.JumpHelper;
import org.ellalor.credit.widget.PullRecyclerLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** CR-10: the store pages through a shop longer than one page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TALL)
public class StoreListActivityTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final CreditTestSupport support = new CreditTestSupport();
    private CreditServer bigShop;

    @Before
    public void setUp() throws Exception {
        support.start();
        StringBuilder goods = new StringBuilder();
        for (int i = 1; i <= 22; i++) {
            goods.append("goods=").append(200 + i).append("|1|10|0|86400|5|Goods ").append(i).append("|Ad-free for a day\n");
        }
        bigShop = Screens.shop(support, folder.newFile(), goods.toString());
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
        bigShop.stop();
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        JumpHelper.showStore(support.context);
        StoreListActivity store = Screens.openStarted(support.context);
        // a page of twenty and the four pre-sale gift cards
        Screens.waitFor(() -> store.adapter.getData() != null);
        List<GoodsModel> shown = store.adapter.getData();
        assertEquals(24, shown.size());

        RecyclerView list = ((PullRecyclerLayout) store.findViewById(R.id.credit_page_layout)).getRecyclerView();
        list.scrollBy(0, 100000);

        Screens.waitFor(() -> shown.size() == 26);
        assertEquals("Goods 21", shown.get(24).name);
        assertEquals("Goods 22", shown.get(25).name);
        // a short page is the last: no more requests
        list.scrollBy(0, 100000);
        assertFalse(store.adapter.canLoadMore());
    }
}
