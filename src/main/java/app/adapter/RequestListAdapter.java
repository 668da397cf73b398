/*
 * Lists request records in a RecyclerView. Each row shows a name, a total price placed into a
 * currency format string, and how long ago the request was made. The list passed in is held
 * directly, and clearItems empties it. A tap on a row's layout passes that row's entry and adapter
 * position to the listener given to the constructor.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;

import app.response.InfoRequestResponse;

import java.util.ArrayList;

public class RequestListAdapter extends RecyclerView.Adapter<RequestListAdapter.RequestViewHolder> {
    ArrayList<InfoRequestResponse.InfoRequest> items;
    OnRequestClickListener listener;
    private Context context;

    public RequestListAdapter(Context context, ArrayList<InfoRequestResponse.InfoRequest> items, OnRequestClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Empties the shared list and redraws all rows, so the view shows nothing until new items are
     * added.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RequestViewHolder holder, final int position) {
        InfoRequestResponse.InfoRequest thisItem = items.get(position);
        holder.nameView.setText(thisItem.name);
        // sumPrice is turned into a string and formatted by AppUtils.formatPrice. The result fills
        // the rial_ format string.
        holder.priceView.setText(String.format(context.getString(R.string.rial_),
                AppUtils.formatPrice(String.valueOf(thisItem.sumPrice), context)));
        // A missing date sets the field to empty text. Recycled holders keep their old contents,
        // so otherwise a previous row's date would still show.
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

    public interface OnRequestClickListener {
        void onItemClick(InfoRequestResponse.InfoRequest item, int position);
    }

    class RequestViewHolder extends RecyclerView.ViewHolder {
        TextView priceView, nameView, dateView;
        LinearLayout itemLayout;

        RequestViewHolder(View v) {
            super(v);
            priceView = v.findViewById(R.id.lria_tv_price);
            nameView = v.findViewById(R.id.lria_tv_name);
            dateView = v.findViewById(R.id.lria_tv_date);
            itemLayout = v.findViewById(R.id.lria_ll_all_item);
            // The listener is bound once per holder. getAdapterPosition at click time gives the
            // row's current position, not the one it had when the holder was created.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(items.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }
}
