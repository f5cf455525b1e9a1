/*
 * Exit prompt with three choices: cancel, exit and rate. Each choice passes the tapped view's id
 * to the ActionListener and then closes the dialog. The layout and the click handlers are set up
 * entirely in the constructor.
 */
package com.rensafen.kpopquiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.rensafen.kpopquiz.R;
import com.rensafen.kpopquiz.listener.ActionListener;

public class RatingExitDialog extends Dialog {

    private ActionListener optionListener;

    public RatingExitDialog(Context context, ActionListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_rating_exit);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionSelected(R.id.cancel);
            }
        });
        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionSelected(R.id.exit);
            }
        });
        findViewById(R.id.rateMe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionSelected(R.id.rateMe);
            }
        });
        // Stored after the handlers are attached but before any tap can run; onOptionSelected
        // calls it without a null check, so a non-null listener has to be passed.
        optionListener = listener;
    }

    private void onOptionSelected(int optionId) {
        optionListener.onAction(optionId);
        dismiss();
    }
}
