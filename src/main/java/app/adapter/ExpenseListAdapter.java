/*
 * Shows expense rows from ExpenseResponse.ExpenseItem entries, filling the getter, fromBank, price
 * and description fields; rows have no click handling. The caller's list is kept by reference.
 * setItems clears and refills that same list, then redraws every row. Row views are looked up once
 * per holder from adaptor_item_expense and reused as RecyclerView recycles holders.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;

import app.response.ExpenseResponse;

import java.util.ArrayList;

public class ExpenseListAdapter extends RecyclerView.Adapter<ExpenseListAdapter.ExpenseViewHolder> {
    ArrayList<ExpenseResponse.ExpenseItem> items;
    private Context context;

    public ExpenseListAdapter(Context context, ArrayList<ExpenseResponse.ExpenseItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<ExpenseResponse.ExpenseItem> newItems) {
        // Clearing first makes this a replace rather than an append. The list cleared is the one
        // the caller passed to the constructor.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ExpenseViewHolder holder, int position) {
        ExpenseResponse.ExpenseItem thisItem = items.get(position);
        holder.getterView.setText(thisItem.getter);
        holder.fromBankView.setText(thisItem.fromBank);
        // price goes through String.valueOf and AppUtils.formatPrice before it fills the rial_
        // format string.
        holder.priceView.setText(String.format(context.getString(R.string.rial_),
                AppUtils.formatPrice(String.valueOf(thisItem.price), context)));
        holder.descriptionView.setText(thisItem.description);
    }

    @Override
    public ExpenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adaptor_item_expense, parent, false);
        return new ExpenseViewHolder(view);
    }

    class ExpenseViewHolder extends RecyclerView.ViewHolder {
        TextView getterView, fromBankView, priceView, descriptionView;

        ExpenseViewHolder(View v) {
            super(v);
            getterView = v.findViewById(R.id.eia_tv_getter);
            fromBankView = v.findViewById(R.id.eia_tv_from_bank);
            priceView = v.findViewById(R.id.eia_tv_price);
            descriptionView = v.findViewById(R.id.eia_tv_description);
        }
    }
}
