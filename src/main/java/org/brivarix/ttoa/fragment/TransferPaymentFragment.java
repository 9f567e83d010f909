/*
 * Lists MyPaymentActivity.paymentList with checkboxes and opens TransferPaymentDetailFragment once
 * at least one item is checked. The adapter gets the shared list itself, and both the next button
 * and the detail fragment read isChecked from that same list.
 */
package org.brivarix.ttoa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import org.brivarix.ttoa.APImodel.PaymentItemBean;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.MyPaymentActivity;
import org.brivarix.ttoa.adapter.CheckPaymentItemAdapter;
import org.brivarix.ttoa.util.MyUtil;

public class TransferPaymentFragment extends FontResizeFragment {
	private ListView transferItemListView;
	private CheckPaymentItemAdapter checkPaymentItemAdapter;
	private Button nextButton;

	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_transfer_payment,
				container, false);
		initView(view);

		return view;
	}

	private void initView(View view) {
		transferItemListView = view
				.findViewById(R.id.transfer_item_listview);
		nextButton = view.findViewById(R.id.next_button);

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts the checked items; at zero an alert is shown and no navigation happens.
				int j = 0;
				for (PaymentItemBean it : MyPaymentActivity.paymentList) {
					if (it.isChecked()) {
						j++;
					}
				}
				if (j == 0) {
					MyUtil.myAlertDialogNoTitle(getActivity(),
							getString(R.string.payment_no_check));
				} else {
					// Drops any earlier attachment so the detail screen opens with no photo and
					// the upload label.
					MyPaymentActivity.attachmentBitmap=null;
					fragmentTransaction(new TransferPaymentDetailFragment(),
							null, true);
				}
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		checkPaymentItemAdapter = new CheckPaymentItemAdapter(getActivity(),
				MyPaymentActivity.paymentList, true);
		transferItemListView.setAdapter(checkPaymentItemAdapter);
	}
}
