/*
 * Shows one row per product with its name, current stock and minimum stock, shades rows that are
 * low or below zero, and lets the user tick products once a quantity is typed. Ticked products
 * become message lines held in selectedOrder, and after each change that list is written to TinyDB
 * under "compList". Each row's checkbox listener is rebuilt on every bind and closes over that
 * row's position and holder.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnenor.vivektextile.Pojo.ReOrderPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.TinyDB;

import java.util.ArrayList;
import java.util.List;

public class ReOrderAdap extends BaseAdapter {
	private Context mContext;
	private List<ReOrderPojo> reOrderPojoList;
	/**
	 * Message lines of the ticked products, in the order they were ticked; one list serves every
	 * row.
	 */
	private ArrayList<String> selectedOrder;
	TinyDB db;

	public ReOrderAdap(Context context, List<ReOrderPojo> reOrderPojoList) {
		mContext = context;
		this.reOrderPojoList = reOrderPojoList;
		this.selectedOrder = new ArrayList<>();
		db = new TinyDB(mContext);
		// The empty selection is stored at once, so no line ticked earlier is still shared.
		db.putList("compList", selectedOrder);
	}

	@Override
	public int getCount() {
		return reOrderPojoList.size();
	}

	@Override
	public Object getItem(int position) {
		return reOrderPojoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// With getItemViewType, every position is its own view type, so a recycled convertView
		// only comes back to the position that built it and keeps that row's typed quantity and
		// tick. The floor of 1 keeps an empty list valid, since ListView rejects a view type count
		// below 1.
		return Math.max(1, getCount());
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.reorderrow, null);
			holder = new ViewHolder();
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
			holder.et1 = (EditText) convertView.findViewById(R.id.et1);
			holder.chk = (CheckBox) convertView.findViewById(R.id.chk);
			holder.ll_purchase = (LinearLayout) convertView.findViewById(R.id.ll_purchase);

			AppConstant.applyFont(mContext, convertView.findViewById(R.id.tv3), "AmpleSoft Medium");
			AppConstant.applyFont(mContext, convertView.findViewById(R.id.tv4), "AmpleSoft Medium");
			AppConstant.applyFont(mContext, convertView.findViewById(R.id.tv5), "AmpleSoft Medium");

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Shading is applied in order, so the later rule wins: current 3 with minimum 5 gets
		// gray1, while current -2 with minimum 5 matches both and ends on material_gray_6000.
		if (reOrderPojoList.get(position).getCurrStock() < reOrderPojoList.get(position).getMinStock()) {
			holder.ll_purchase.setBackgroundResource(R.color.gray1);
		}
		if (reOrderPojoList.get(position).getCurrStock() < 0) {
			holder.ll_purchase.setBackgroundResource(R.color.material_gray_6000);
		}

		holder.tv3.setText(reOrderPojoList.get(position).getPname());
		// Concatenating with an empty string turns the number into text, so the text overload of
		// setText is used.
		holder.tv4.setText(""+ reOrderPojoList.get(position).getCurrStock());
		holder.tv5.setText(""+ reOrderPojoList.get(position).getMinStock());

		// A new listener replaces the old one on every bind, so the captured position and holder
		// always match the row shown.
		holder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Ticking with an empty quantity box is refused: the toast shows and the box is
				// unticked. Unticking calls this listener again with isChecked false, which runs
				// the removal branch below.
				if (isChecked && holder.et1.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(mContext, "Please Select Order Quantity", Toast.LENGTH_SHORT).show();
					holder.chk.setChecked(false);
				}else {
					if (isChecked) {
						// Each entry is the full message line: product name, the quantity text in
						// the box, and a newline. The contains check keeps a repeat check from
						// adding the same line twice. A removal drops this product's line whatever
						// quantity the box holds now.
						if (!selectedOrder.contains(reOrderPojoList.get(position).getMsgProdname() + " *("+holder.et1.getText().toString() + " \uD83D\uDCE6)*" + "\n"))
							selectedOrder.add(reOrderPojoList.get(position).getMsgProdname() + " *("+holder.et1.getText().toString() + " \uD83D\uDCE6)*" + "\n");
					} else {
						// Walks backwards so that removing an index does not shift the next entry
						// to be checked. Every line of this product is dropped, matched by its
						// name prefix.
						for (int i = selectedOrder.size() - 1; i >= 0; i--)
							if (selectedOrder.get(i).startsWith(reOrderPojoList.get(position).getMsgProdname() + " *("))
								selectedOrder.remove(i);
					}
					// Both branches store the list. An empty selection is first replaced by a
					// fresh list, so "compList" then holds no lines.
					if (selectedOrder.size() <= 0) {
						selectedOrder = new ArrayList<>();
						db.putList("compList",selectedOrder);
					}else {
						db.putList("compList",selectedOrder);
					}
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		LinearLayout ll_purchase;

		TextView tv3, tv4, tv5;
		CheckBox chk;
		EditText et1;

	}
}
