/*
 * Shows market entries in a RecyclerView, each row with a name, a remote image and a download
 * button. Picasso loads the image with rounded corners. The adapter keeps the list it was given
 * rather than a copy, so setItems clears and refills that same list. A tap on a row's button
 * passes that row's entry and adapter position to the listener given to the constructor.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;
import com.squareup.picasso.Picasso;

import app.response.MarketResponse;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import java.util.ArrayList;

public class AppDownloadAdapter extends RecyclerView.Adapter<AppDownloadAdapter.DownloadViewHolder> {
    RoundedCornersTransformation cornerTransform;
    OnDownloadClickListener listener;
    ArrayList<MarketResponse.Market> items;
    private Context context;

    public AppDownloadAdapter(Context context, ArrayList<MarketResponse.Market> appItems, OnDownloadClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = appItems;
        // The corner radius is a dimension resource cut to whole pixels. The transformation is
        // built once and shared by every row's image request.
        cornerTransform = new RoundedCornersTransformation((int) context.getResources().getDimension(R.dimen.radius_corner), 0);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final DownloadViewHolder holder, int position) {
        MarketResponse.Market thisItem = items.get(position);
        holder.nameView.setText(thisItem.name);

        // The entry's image path is appended to the base URL from AppUtils by plain string
        // concatenation.
        String imageUrl = AppUtils.getUserBaseUrl(context) + thisItem.imageUrl;
        // fit and centerCrop scale the image to fill the view. The same drawable shows while
        // loading and when loading fails.
        Picasso.get()
                .load(imageUrl)
                .fit()
                .centerCrop()
                .error(R.drawable.ic_not_load_image)
                .placeholder(R.drawable.ic_not_load_image)
                .transform(cornerTransform)
                .into(holder.imageView);
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_type_item_update, parent, false);
        return new DownloadViewHolder(view);
    }

    public interface OnDownloadClickListener {
        void onItemClick(MarketResponse.Market item, int position);
    }

    class DownloadViewHolder extends RecyclerView.ViewHolder {
        View downloadButton;
        TextView nameView;
        ImageView imageView;

        DownloadViewHolder(View v) {
            super(v);
            downloadButton = v.findViewById(R.id.cu_btn_download_app);
            nameView = v.findViewById(R.id.cu_name_download_app);
            imageView = v.findViewById(R.id.cu_img_download_app);

            // The click listener is attached once per holder, not on each bind. The position is
            // therefore read at click time, so it matches whatever item the recycled holder
            // currently shows.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(items.get(getAdapterPosition()), getAdapterPosition());
                }
            });

        }
    }

    /**
     * Empties the list the adapter already holds and copies the new entries into it.
     * notifyDataSetChanged then redraws every row.
     */
    public void setItems(ArrayList<MarketResponse.Market> newItem) {
        items.clear();
        items.addAll(newItem);
        notifyDataSetChanged();
    }
}
