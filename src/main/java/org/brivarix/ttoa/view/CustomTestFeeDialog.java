/*
 * Dialog listing sub-price entries through SubPriceListAdapter next to a total price, sized to 80%
 * of the screen and dismissed by its OK button. The constructor only stores the context, total and
 * list; views are looked up and filled in onCreate, after the layout is set.
 */
package org.brivarix.ttoa.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.adapter.SubPriceListAdapter;
import org.brivarix.ttoa.beans.SubPriceBean;

public class CustomTestFeeDialog extends AlertDialog implements View.OnClickListener{
    /**
     * Kept because setupWindowSize casts it to Activity to read the display size, so the dialog
     * must be built with an Activity context.
     */
    private final Context mContext;
    private Button ok;
    private ArrayList<SubPriceBean> subPriceList;
    private ListView subPriceListView;
    private String totalPrice;
    private TextView totalPriceTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_fee_custom_dialog);

        setupWindowSize();

        ok = findViewById(R.id.test_fee_custom_dialog_ok);

        subPriceListView = findViewById(R.id.subprice_listview);

        totalPriceTextView = findViewById(R.id.test_fee_total_amount_value);
        if (totalPriceTextView != null) {
            totalPriceTextView.setText(totalPrice);
        }

        SubPriceListAdapter adapter = new SubPriceListAdapter(getContext(), subPriceList);
        subPriceListView.setAdapter(adapter);

        if(ok!=null) ok.setOnClickListener(this);
    }

    private void setupWindowSize(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Both sides are 80% of the screen, truncated to whole pixels; a 1080 x 1920 screen gives
        // 864 x 1536.
        int width = (int) (displayMetrics.widthPixels * 0.8);
        int height = (int) (displayMetrics.heightPixels * 0.8);
        if(getWindow()!=null) {
            getWindow().setLayout(width, height);
        }
    }

    /**
     * The raw list is stored as ArrayList<SubPriceBean>, so its items should be SubPriceBean
     * objects when the adapter reads them.
     */
    public CustomTestFeeDialog(Context context, int themeResId, String totalPrice, ArrayList subPriceList) {
        super(context, themeResId);
        this.mContext = context;
        this.subPriceList = subPriceList;
        this.totalPrice = totalPrice;
    }

    @Override
    public void onClick(View v) {
        // Only the OK button registers this listener, and a tap on it closes the dialog.
        switch (v.getId()){
            case R.id.test_fee_custom_dialog_ok:
                dismiss();
                break;
        }
    }
}
