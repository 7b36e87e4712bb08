/*
 * Loads two lists at start, membership specs and pay types, into single-choice ListViews, and pays
 * for the checked pair. All four requests share one listener. The two loads fill the specs and
 * payTypes arrays that the lists show. A pay request sends the checked spec's id and name with the
 * pay type's configId, and the outTradeNo in its answer starts a query whose result is printed in
 * tv_state. The arrays and lists must stay in step, because the checked positions index the
 * arrays.
 */
package com.quasarix.locaitonpeople.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quasarix.locaitonpeople.R;
import com.quasarix.locaitonpeople.util.network.SealHttpAction;
import com.quasarix.locaitonpeople.util.network.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VIP pay: the specs (getPaySpecs) and pay types (getPayTypeList) to choose from; paying places an
 * order (startPay), then queries it (queryOrder) and shows its state.
 */
public class VipPayActivity extends BaseActivity {
    /**
     * Start empty; each list has no rows until its load replaces its array.
     */
    private JSONArray specs = new JSONArray();
    private JSONArray payTypes = new JSONArray();
    /**
     * Set from the pay answer and read by the query request that follows it.
     */
    private String outTradeNo;
    private ListView lv_specs;
    private ListView lv_pay_types;
    private TextView tv_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay);
        ((TextView) findViewById(R.id.tv_title)).setText("开通会员");
        lv_specs = findViewById(R.id.lv_specs);
        lv_pay_types = findViewById(R.id.lv_pay_types);
        lv_specs.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_pay_types.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        tv_state = findViewById(R.id.tv_state);
        findViewById(R.id.btn_pay).setOnClickListener(v -> {
            // A list with no rows has no checked item, so paying is refused until both loads have
            // answered and the user has picked one of each.
            if (lv_specs.getCheckedItemPosition() == ListView.INVALID_POSITION) {
                toast("请选择会员套餐");
            } else if (lv_pay_types.getCheckedItemPosition() == ListView.INVALID_POSITION) {
                toast("请选择支付方式");
            } else {
                request(SealHttpAction.REQUEST_CODE_PAY);
            }
        });
        // Both loads go out together; each answer fills only its own list, so their order does not
        // matter.
        request(SealHttpAction.REQUEST_CODE_RECHARGES);
        request(SealHttpAction.REQUEST_CODE_getPayTypeList);
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_RECHARGES:
                return action.getPaySpecs();
            case SealHttpAction.REQUEST_CODE_getPayTypeList:
                return action.getPayTypeList();
            case SealHttpAction.REQUEST_CODE_PAY:
                // The checked positions are read when the request runs.
                JSONObject spec = specs.optJSONObject(lv_specs.getCheckedItemPosition());
                JSONObject payType = payTypes.optJSONObject(lv_pay_types.getCheckedItemPosition());
                return action.startPay(spec.optString("id"), payType.optString("configId"), spec.optString("name"), "");
            default:
                // Reached for REQUEST_CODE_QUERY and any code not listed above.
                return action.queryOrder(outTradeNo);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        JSONObject answer = okAnswer(result);
        if (answer == null) {
            return;
        }
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_RECHARGES:
                specs = answer.optJSONArray("data");
                // Rows read as name, two spaces, then ￥ and the price; a spec named A with price
                // 30 shows "A  ￥30".
                showChoices(lv_specs, specs, "name", "price");
                break;
            case SealHttpAction.REQUEST_CODE_getPayTypeList:
                payTypes = answer.optJSONArray("data");
                showChoices(lv_pay_types, payTypes, "name", null);
                break;
            case SealHttpAction.REQUEST_CODE_PAY:
                // The query goes out right after the order is placed, so it shows the order's
                // state at that moment; nothing here queries again.
                outTradeNo = answer.optJSONObject("data").optString("outTradeNo");
                request(SealHttpAction.REQUEST_CODE_QUERY);
                break;
            default:
                JSONObject order = answer.optJSONObject("data");
                // tradeState is shown exactly as the server sends it.
                tv_state.setText("订单 " + order.optString("outTradeNo") + " 状态：" + order.optString("tradeState"));
                break;
        }
    }

    /**
     * A null priceKey shows the name alone, as for pay types; setting a new adapter clears any
     * checked row.
     */
    private void showChoices(ListView list, JSONArray items, String nameKey, String priceKey) {
        String[] texts = new String[items.length()];
        for (int i = 0; i < texts.length; i++) {
            JSONObject item = items.optJSONObject(i);
            texts[i] = item.optString(nameKey) + (priceKey == null ? "" : "  ￥" + item.optString(priceKey));
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, texts));
    }
}
