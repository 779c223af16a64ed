/*
 * Full-screen dialog shown after a VIP item is bought. The constructor inflates the layout, writes
 * a month count taken from the goods into the success message and wires the great button. onCreate
 * then stretches the window to the display size. Because the content view is set in the
 * constructor, it is in place before onCreate runs.
 */
package org.ellalor.credit.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.utils.CreditUtils;

public class VipBuySuccessDialog extends Dialog {

    private GoodsModel goods;
    final View.OnClickListener greatListener;

    TextView greatTv;
    TextView redeemTipTv;

    public VipBuySuccessDialog(Context context, GoodsModel mGoods, View.OnClickListener listener){
        super(context, R.style.Dialog_Center);

        goods = mGoods;
        greatListener = listener;

        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height take the full display pixels, and setAttributes below is what applies
        // the changed params to the window.
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        window.setAttributes(params);
    }

    private void initView(Context context) {
        // A null goods falls back to 1 month; otherwise the count comes from
        // CreditUtils.formatTimeToMonth applied to the goods' validity.
        int month = goods == null? 1:CreditUtils.formatTimeToMonth(goods.validity);

        View root = LayoutInflater.from(context).inflate(R.layout.cd_dialog_vips_buy_success, null);

        greatTv = (TextView) root.findViewById(R.id.great_tv);
        redeemTipTv = (TextView) root.findViewById(R.id.redeem_vip_successfully_tv);

        // The month count fills the format argument of redeem_vip_successfully.
        redeemTipTv.setText(context.getString(R.string.redeem_vip_successfully, month));

        // The click goes to a ForwardingClickListener built around this dialog, not straight to
        // greatListener.
        greatTv.setOnClickListener(new ForwardingClickListener(this));

        setContentView(root);
    }
}
