/*
 * Wraps a framework Dialog built from the dialog_custom layout, with no system title bar and a
 * transparent window background so only the layout's own shape shows. The constructor looks up
 * every view once. Callers then fill the texts with setContent, attach actions to the public
 * updateButton and cancelButton, and call showDialog.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tormevel.app.R;

/**
 * A message dialog with a title, notes, a message and two buttons: update and cancel. MainActivity
 * shows it as its update prompt and sets the buttons' actions.
 */
public class CustomDialog {
    private final Activity activity;
    private final Dialog dialog;
    private final TextView titleView, notesView, messageView;
    public Button cancelButton;
    public Button updateButton;

    public CustomDialog(Activity activity, boolean cancelable) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        titleView = dialog.findViewById(R.id.dialog_title);
        notesView = dialog.findViewById(R.id.dialog_notes);
        messageView = dialog.findViewById(R.id.dialog_message);
        cancelButton = dialog.findViewById(R.id.cancel_button);
        updateButton = dialog.findViewById(R.id.update_button);
    }

    public void setContent(String title, String notes, String buttonText, String message) {
        titleView.setText(title);
        notesView.setText(notes);
        updateButton.setText(buttonText);
        messageView.setText(message);
    }

    public void showDialog() {
        // Showing is skipped while the activity is finishing, because its window is being torn
        // down and the dialog would have no window to attach to.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public void setDialogCancelable(boolean cancelable) {
        // Unlike the constructor's flag, this also covers taps outside the dialog, so the back key
        // and outside taps both follow the one value.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }
}
