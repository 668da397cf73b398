// Stand-in for the selection library's item type (not served here): an item a picker can list.
package selection;

public interface TitledItem {

    String getLabel();

    String getTitle();
}
