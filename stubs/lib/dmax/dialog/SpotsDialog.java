// Stand-in for dmax's SpotsDialog (spots-dialog library): a plain AlertDialog with a spinning
// progress bar; the caller's title and message show above it.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

public class SpotsDialog extends AlertDialog {

    public SpotsDialog(Context context, int theme) {
        super(context, theme);
        setView(new ProgressBar(getContext()));
    }
}
