/*
 * Builds a text-input AlertDialog: the private constructor sets an EditText as the dialog's view,
 * Builder sets title, field and buttons on that one instance, and each button or cancel listener
 * reads the field when it fires, not a copy taken at setup.
 */
package mywidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * Dialog with a title, one text field and two buttons; the buttons and cancel hand the text typed
 * to their listener.
 */
public class InputDialog extends AlertDialog {

    public interface ButtonActionListener {
        void onClick(CharSequence inputText);
    }

    public interface OnCancelListener {
        void onCancel(CharSequence inputText);
    }

    /**
     * Listeners receive this field's Editable itself, so one that keeps the text past the callback
     * should copy it.
     */
    private final EditText input;

    private InputDialog(Context context) {
        super(context);
        input = new EditText(context);
        setView(input);
    }

    private void addButton(int which, String text, final ButtonActionListener listener) {
        // AlertDialog dismisses itself after a button click, so listeners need not; setting the
        // same button again replaces the earlier one.
        setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                listener.onClick(input.getText());
            }
        });
    }

    public static class Builder {
        private final InputDialog dialog;

        public Builder(Context context) {
            dialog = new InputDialog(context);
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setInputHint(String hint) {
            dialog.input.setHint(hint);
            return this;
        }

        public Builder setInputDefaultText(String text) {
            dialog.input.setText(text);
            // Puts the cursor after the default text so typing appends to it.
            dialog.input.setSelection(dialog.input.length());
            return this;
        }

        public Builder setInputMaxWords(int maxWords) {
            // Replaces any earlier filters; the limit counts characters, so with 10 an eleventh is
            // refused.
            dialog.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxWords)});
            return this;
        }

        public Builder setPositiveButton(String text, ButtonActionListener listener) {
            dialog.addButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, ButtonActionListener listener) {
            dialog.addButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public Builder setOnCancelListener(final OnCancelListener listener) {
            // Cancel comes from Back or another cancel, not from the buttons, and still hands over
            // whatever was typed.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    listener.onCancel(dialog.input.getText());
                }
            });
            return this;
        }

        public InputDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
