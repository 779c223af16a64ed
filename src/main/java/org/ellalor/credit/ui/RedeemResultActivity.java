/*
 * Shows the details of a completed redemption. initIntent reads a CreditExchangeModel from the
 * "exchange_model" extra. onLoad turns each entry of its extParam map into a two-column TableRow,
 * with the key on the left and the value on the right, and skips keys that start with "ig_". The
 * title bar's right view is relabelled, and it and the back button get listener classes that
 * receive this activity.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.Map;
import java.util.Set;

import org.ellalor.account.core.utils.Utils;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.widget.Titlebar;

public class RedeemResultActivity extends BaseCreditActivity {

    private Titlebar titlebar;
    TableLayout orderExtLayout;
    /**
     * The right padding in pixels between the key and value columns. It is read in initViews, and
     * addExtRow relies on initViews having set this value and orderExtLayout.
     */
    int keyPadding;
    /**
     * Null when the intent carries no "exchange_model" extra; onLoad then adds no rows.
     */
    private CreditExchangeModel exchangeModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_redeem_result);
    }

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        // getParcelableExtra returns null when the key is absent.
        exchangeModel = intent.getParcelableExtra("exchange_model");
    }

    @Override
    public void initViews() {
        super.initViews();
        titlebar = (Titlebar) Utils.findView(this, R.id.credit_title_bar);
        orderExtLayout = (TableLayout) Utils.findView(this, R.id.order_ext_layout);
        keyPadding = getResources().getDimensionPixelOffset(R.dimen.credit_dp_15);

        TextView rightView = (TextView) titlebar.getRightView();
        rightView.setText(R.string.get_credit_task_done);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        titlebar.setOnBackImgClickListener(new RedeemResultCloseListener(this));
        titlebar.getRightView().setOnClickListener(new RedeemResultCreditCenterListener(this));
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // With no model or no extParam map there is nothing to render, so the table stays empty.
        if (exchangeModel == null || exchangeModel.extParam == null) {
            return;
        }

        // Rows appear in the iteration order of the model's map, which depends on the Map
        // implementation the model holds.
        Set<Map.Entry<String, String>> entries = exchangeModel.extParam.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            // Keys with the "ig_" prefix are left out; every other entry adds exactly one row.
            if (!entry.getKey().startsWith("ig_")) {
                addExtRow(entry);
            }

        }
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * The suppression covers setTextAppearance(Context, int), which is deprecated on newer API
     * levels but is the variant available on older ones.
     */
    @SuppressWarnings("deprecation")
    private void addExtRow(Map.Entry<String, String> entry) {
        TableRow row = new TableRow(this);
        // The layout parameters are applied to the row, not to its cells. The bottom margin of
        // 10dp separates consecutive rows.
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.credit_dp_10);

        TextView order_text = new TextView(this);
        order_text.setTextAppearance(this, R.style.creditOrderKeyText);
        order_text.setPadding(0, 0, keyPadding, 0);
        // Set after setTextAppearance so that the explicit 14sp size and the light typeface
        // override whatever the style defines.
        order_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        order_text.setText(entry.getKey());
        order_text.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        row.addView(order_text);

        TextView order_num = new TextView(this);
        order_num.setTextAppearance(this, R.style.creditOrderValueText);
        order_num.setText(entry.getValue());
        order_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        order_num.setMaxWidth(0);
        // A long value wraps to at most two lines with 1.2x line spacing.
        order_num.setMaxLines(2);
        order_num.setLineSpacing(0f, 1.2f);
        order_num.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        row.addView(order_num);

        // Rows are appended, so calling onLoad again would add duplicate rows.
        orderExtLayout.addView(row, params);
    }
}
