/*
 * Rebuilds the order from the "payParams" Object[] extra and shows its item name and amount. On
 * Pay it fills a GPSDKGamePayment and hands it to the GP API, whose pay callback sets the result.
 * Cancel and Back finish without calling setResult, so the caller gets Activity's default
 * RESULT_CANCELED. Pressing Pay again starts another purchase with a new serial number.
 */
package com.zenravio.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPPayObsv;
import com.sdk.base.model.NPCPayInfo;

/**
 * Shows the order of "payParams" (the args of NPCPayInfo) and pays it through the GP billing SDK.
 * Returns RESULT_OK when paid, RESULT_CANCELED otherwise; NPCSdkManager reports either as PayEnd.
 */
public class PayActivity extends Activity {
    private NPCPayInfo info;
    private String itemName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = new NPCPayInfo(null, (Object[]) getIntent().getSerializableExtra("payParams"));
        // game type 2 names no item
        itemName = info.getItemName() == null ? "游戏道具" : info.getItemName();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView order = new TextView(this);
        // The total is shown divided by 100 as yuan, so a total of 600 reads "6.0元".
        order.setText("商品：" + itemName + "\n金额：" + (info.getTotal() / 100f) + "元");
        Button payBtn = new Button(this);
        payBtn.setText("支付");
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        Button cancelBtn = new Button(this);
        cancelBtn.setText("取消");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(order);
        layout.addView(payBtn);
        layout.addView(cancelBtn);
        setContentView(layout);
    }

    private void pay() {
        final GPSDKGamePayment payment = new GPSDKGamePayment();
        payment.mItemName = itemName;
        payment.mPaymentDes = "购买" + itemName;
        // The same conversion as the label, so a total of 1 becomes a price of 0.01.
        payment.mItemPrice = info.getTotal() / 100f;
        payment.mCurrentActivity = this;
        payment.mItemId = "0";
        // The order's ext plus the current milliseconds, so each press gets a distinct serial.
        // mReserved carries the same string.
        payment.mSerialNumber = info.getExt() + "_" + System.currentTimeMillis();
        payment.mReserved = payment.mSerialNumber;
        // buy can only run once the API instance arrives through this callback.
        GPApiFactory.getGPApiForMarshmellow(this, new GPApiFactory.Callback() {
            @Override
            public void onCallBack(IGPApi api) {
                api.buy(payment, new IGPPayObsv() {
                    @Override
                    public void onPayFinish(final GPPayResult result) {
                        // The result is set on the UI thread whatever thread the pay callback
                        // comes on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null result or any nonzero mErrCode counts as cancelled.
                                setResult(result != null && result.mErrCode == 0 ? RESULT_OK : RESULT_CANCELED);
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }
}
