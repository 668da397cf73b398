/*
 * Turns a list of MenuItem entries into RecyclerView rows, each showing an icon, a title and an
 * optional description. The adapter keeps the caller's list by reference, so changes to that list
 * show only after the caller sends a notify call. onCreateViewHolder inflates a row from
 * adaptor_item_menu, and the holder looks up its views once. onBindViewHolder then fills those
 * views for each position. A tap anywhere on the row's mia_ll_all_item container goes to the
 * MenuClickListener with the row's current adapter position and its item.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerix.manager.rsaze.R;

import model.MenuItem;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    ArrayList<MenuItem> items;
    MenuClickListener listener;
    private Context context;

    public MenuAdapter(Context context, ArrayList<MenuItem> items, MenuClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        MenuItem thisItem = items.get(position);
        holder.iconView.setImageResource(thisItem.icon);
        holder.titleView.setText(thisItem.title);
        holder.descriptionView.setText(thisItem.description);
        // An empty description hides its view so the row collapses to the title. Setting VISIBLE
        // in the other case is needed because a recycled holder may still have the view hidden
        // from an earlier row.
        holder.descriptionView.setVisibility(thisItem.description.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adaptor_item_menu, parent, false);
        return new MenuViewHolder(view);
    }

    public interface MenuClickListener {
        void onItemClick(int pos, MenuItem item);
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView, descriptionView;

        MenuViewHolder(View v) {
            super(v);
            iconView = v.findViewById(R.id.mia_iv_icon);
            titleView = v.findViewById(R.id.mia_tv_title);
            descriptionView = v.findViewById(R.id.mia_tv_description);
            v.findViewById(R.id.mia_ll_all_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(getAdapterPosition(), items.get(getAdapterPosition()));
                }
            });
        }
    }
}
