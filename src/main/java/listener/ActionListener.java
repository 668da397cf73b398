/*
 * Callbacks for a confirm dialog: onConfirm on acceptance, cancel on refusal.
 */
package listener;

public interface ActionListener {
    void onConfirm();

    void cancel();
}
