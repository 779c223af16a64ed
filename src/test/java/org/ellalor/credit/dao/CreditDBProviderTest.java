package org.ellalor.credit.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.model.CreditScoreFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditDBProviderTest {
    private final CreditTestSupport support = new CreditTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    @Test
    public void sharedValuesAreKeptByKey() {
        CreditScoreFactory.setScore(support.context, 42);
        CreditScoreFactory.setValue(support.context, "key_invite_code", "IC100001");
        CreditScoreFactory.delete(support.context, "key_invite_code");

        assertEquals(42, CreditScoreFactory.getScore(support.context));
        assertNull(CreditScoreFactory.getValue(support.context, "key_invite_code"));
        assertNull(support.context.getContentResolver().query(
                CreditDBProvider.getUriFor(support.context, 105), null, null, null, null));
    }

    @Test
    public void aValueStoredWithoutTextReadsBackAsNone() {
        CreditScoreFactory.setValue(support.context, "key_invite_url", "http://s.example/ic1");
        CreditScoreFactory.setValue(support.context, "key_invite_url", null);

        assertNull(CreditScoreFactory.getValue(support.context, "key_invite_url"));
    }

    private void behaviour(int taskId, long commitStamp) {
        ContentValues values = new ContentValues();
        values.put("task_id", taskId);
        values.put("_stat", 2);
        values.put("cstamp", commitStamp);
        values.put("stamp", commitStamp);
        values.put("task_type", 1);
        support.context.getContentResolver().insert(CreditDBProvider.getUriFor(support.context, 101), values);
    }

    @Test
    public void anUploadStuckForFiveMinutesIsPendingAgain() {
        behaviour(1, System.currentTimeMillis() - 6 * 60 * 1000);
        behaviour(2, System.currentTimeMillis());

        Uri uri = CreditDBProvider.getUriFor(support.context, 101);
        try (Cursor c = support.context.getContentResolver().query(uri, new String[]{"task_id", "_stat"},
                null, null, "task_id")) {
            c.moveToFirst();
            assertEquals(0, c.getInt(1));
            c.moveToNext();
            assertEquals(2, c.getInt(1));
        }
    }

    @Test
    public void aStoreOfVersion2IsUpgradedAndKeepsItsValues() {
        // the store as version 2 left it: tasks, behaviours and shared values, no goods table yet
        SQLiteDatabase old = support.context.openOrCreateDatabase("ellalor_credit", 0, null);
        CreditDBStructure.TaskDB.createTable(old);
        CreditDBStructure.BehaviorDB.createTable(old);
        CreditDBStructure.ShareDataTable.createTable(old);
        ContentValues score = new ContentValues();
        score.put("share_key", "key_score");
        score.put("share_value", "42");
        old.insert("share_data", null, score);
        old.setVersion(2);
        old.close();

        GoodsModel card = new GoodsModel();
        card.goodsId = 7;
        card.isVip = true;
        card.saveToProvider(support.context);

        assertEquals(42, CreditScoreFactory.getScore(support.context));
        assertEquals(7, GoodsModel.getVipGoods(support.context).get(0).goodsId);
    }
}
