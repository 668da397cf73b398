/*
 * Fills request rows from DashboardResponse.InfoItem entries, showing a name, a price in rial and
 * a relative date. The list is held by reference, and updateItems replaces its contents in place
 * and then redraws every row. Each holder wires a click on its lria_ll_all_item container. The
 * click reports the item first and its adapter position second to the RequestClickListener.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;

import app.response.DashboardResponse;

import java.util.ArrayList;

/**
 * Rows of the home screen's request lists; shares the request list's row layout.
 */
public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.RequestViewHolder> {
    ArrayList<DashboardResponse.InfoItem> items;
    RequestClickListener listener;
    private Context context;

    public RequestAdapter(Context context, ArrayList<DashboardResponse.InfoItem> items, RequestClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list empties the rows.
     */
    public void updateItems(ArrayList<DashboardResponse.InfoItem> newItems) {
        // The copy matters when the caller passes this adapter's own list. Without it, clear would
        // empty that list and addAll would then add nothing.
        ArrayList<DashboardResponse.InfoItem> copy = newItems == null ? new ArrayList<DashboardResponse.InfoItem>() : new ArrayList<>(newItems);
        items.clear();
        items.addAll(copy);
        // notifyDataSetChanged redraws every row because the old and new contents are never
        // compared.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RequestViewHolder holder, int position) {
        DashboardResponse.InfoItem thisItem = items.get(position);
        holder.nameView.setText(thisItem.name);
        // sumPrice is turned into text, run through AppUtils.formatPrice and slotted into the
        // rial_ format string.
        holder.priceView.setText(String.format(context.getString(R.string.rial_),
                AppUtils.formatPrice(String.valueOf(thisItem.sumPrice), context)));
        // The else branch blanks the date so a recycled row never keeps the previous item's time.
        if (thisItem.dateRequest != null) {
            holder.dateView.setText(AppUtils.timeAgo(context, thisItem.dateRequest));
        } else
            holder.dateView.setText("");
    }

    @Override
    public RequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adaptor_item_request_list, parent, false);
        return new RequestViewHolder(view);
    }

    public interface RequestClickListener {
        void onItemClick(DashboardResponse.InfoItem item, int pos);
    }

    class RequestViewHolder extends RecyclerView.ViewHolder {
        TextView priceView, nameView, dateView;

        RequestViewHolder(View v) {
            super(v);
            priceView = v.findViewById(R.id.lria_tv_price);
            nameView = v.findViewById(R.id.lria_tv_name);
            dateView = v.findViewById(R.id.lria_tv_date);
            v.findViewById(R.id.lria_ll_all_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(items.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }
}
