/*
 * Receives a link and opens the matching credit page. It accepts only the "xapplink" scheme with a
 * path that begins with "/credit", and the last path segment selects the target through
 * JumpHelper. The activity finishes itself in every case, and any exception raised while handling
 * the link is caught and ignored before finishing.
 */
package org.ellalor.credit.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.List;

import org.ellalor.credit.utils.JumpHelper;

/**
 * Handles credit links of the "xapplink" scheme and opens the matching page.
 */
public class SchemaControllerActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                // Any link that is not a credit link, including a missing data Uri, closes the
                // activity without opening anything.
                if (isNotCreditUri(uri)) {
                    finish();
                    return;
                }
                handleUri(uri);
            }

        } catch (Exception e) {

        }
        // Also reached after an exception, so the activity does not stay open after handling or
        // after a failure.
        finish();
    }

    private void handleUri(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments == null || pathSegments.isEmpty()) {
            finish();
            return;
        }

        String tail = pathSegments.get(pathSegments.size() - 1);
        switch (tail) {
            case "home":
                JumpHelper.showCreditCenter(this);
                break;
            case "task":
                JumpHelper.showCreditCenter(this, getPackageName(), 3);
                break;
            case "goods":
                String goods = uri.getQueryParameter("goods_id");
                if (!TextUtils.isEmpty(goods)) {
                    // A non-numeric goods_id makes parseInt throw NumberFormatException, which the
                    // catch in onCreate absorbs.
                    JumpHelper.showGoodsDetail(this, Integer.parseInt(goods));
                }
                break;
            case "store":
                JumpHelper.showStore(this);
                break;
            case "order":
                String orderId = uri.getQueryParameter("order_id");
                // The order id is passed on as a string with no numeric check, so only an empty or
                // missing value is skipped.
                if (!TextUtils.isEmpty(orderId)) {
                    JumpHelper.showOrderDetail(this, orderId);
                }
                break;
            case "vip":
                JumpHelper.showVipList(this);
                break;
        }

    }

    private boolean isNotCreditUri(Uri uri) {
        return uri == null
                || !TextUtils.equals("xapplink", uri.getScheme())
                || uri.getPath() == null
                || !uri.getPath().startsWith("/credit");
    }
}
