/*
 * Lists the payment items held in MyPaymentActivity.paymentList and opens
 * BarcodePaymentDetailFragment for the tapped one. The tap marks only that item as checked, which
 * is how the detail screen finds its item, and it clears any receipt photo left from an earlier
 * item.
 */
package org.brivarix.ttoa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.brivarix.ttoa.APImodel.PaymentItemBean;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.MyPaymentActivity;
import org.brivarix.ttoa.adapter.SelectPaymentItemAdapter;

public class BarcodePaymentFragment extends FontResizeFragment {

    private ListView barcodeItemListView;
    private SelectPaymentItemAdapter selectPaymentItemAdapter;

    @Override
    public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_barcode_payment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        barcodeItemListView = view.findViewById(R.id.barcode_item_listview);
        barcodeItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unchecks every other item so that exactly one is checked, since the detail
                // fragment takes the last checked item.
                for (int i = 0; i < MyPaymentActivity.paymentList.size(); i++) {
                    PaymentItemBean paymentItemBean = MyPaymentActivity.paymentList.get(i);
                    if (i == position) {
                        paymentItemBean.setChecked(true);
                    } else {
                        paymentItemBean.setChecked(false);
                    }
                }
                // Clears the shared photo so the detail screen does not show a receipt picked for
                // another item.
                MyPaymentActivity.attachmentBitmap=null; // need to reset
                fragmentTransaction(new BarcodePaymentDetailFragment(), null, true);
            }
        });
    }

    @Override
    public void initData(Bundle bundle) {
        // The adapter wraps the shared list itself, so it shows the same item objects whose
        // checked flags the click handler changes.
        selectPaymentItemAdapter = new SelectPaymentItemAdapter(getActivity(), MyPaymentActivity.paymentList);
        barcodeItemListView.setAdapter(selectPaymentItemAdapter);
    }

}
