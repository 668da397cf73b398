// Stand-in for the searchable picker dialog library (not served here): lists the items' titles,
// filters them by the search text and reports the tapped item.
package dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import selection.TitledItem;
import selector.ItemSelectListener;
import selector.SelectDialog;

public class ProjectPickerDialog<T extends TitledItem> extends SelectDialog {

    private final ArrayList<T> items;
    private final ArrayList<T> shownItems = new ArrayList<>();
    private final ArrayList<String> shownTitles = new ArrayList<>();
    private final ArrayAdapter<String> listAdapter;
    private final EditText searchInput;
    private final Button clearButton;
    private final ImageButton closeButton;

    public ProjectPickerDialog(Context context, String title, String searchHint, String clearText,
                               ArrayList<T> items, final ItemSelectListener<T> listener) {
        super(context);
        this.items = items == null ? new ArrayList<T>() : items;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        closeButton = new ImageButton(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setContentDescription("Close");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        header.addView(closeButton);
        root.addView(header);

        LinearLayout searchRow = new LinearLayout(context);
        searchRow.setOrientation(LinearLayout.HORIZONTAL);
        searchInput = new EditText(context);
        searchInput.setHint(searchHint);
        searchInput.setSingleLine(true);
        searchRow.addView(searchInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        clearButton = new Button(context);
        clearButton.setText(clearText == null ? "Clear" : clearText);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        searchRow.addView(clearButton);
        root.addView(searchRow);

        ListView listView = new ListView(context);
        listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, shownTitles);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(ProjectPickerDialog.this, shownItems.get(position), position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        filter("");

        setContentView(root);
        // A floating dialog window wraps its content; the list reads better at full width.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void filter(String query) {
        String needle = query.toLowerCase(Locale.ROOT);
        shownItems.clear();
        shownTitles.clear();
        for (T item : items) {
            String title = item.getTitle() == null ? "" : item.getTitle();
            if (title.toLowerCase(Locale.ROOT).contains(needle)) {
                shownItems.add(item);
                shownTitles.add(title);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    public void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setClearVisible(boolean visible) {
        clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
