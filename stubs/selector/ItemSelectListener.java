// Stand-in for the selector library's listener (not served here): told which item was picked.
package selector;

public interface ItemSelectListener<T> {

    void onItemSelected(SelectDialog dialog, T item, int pos);
}
