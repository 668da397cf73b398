// Stand-in for the selector library's base dialog (not served here): the base of pick-one dialogs.
package selector;

import android.app.Dialog;
import android.content.Context;

public class SelectDialog extends Dialog {

    public SelectDialog(Context context) {
        super(context);
    }
}
