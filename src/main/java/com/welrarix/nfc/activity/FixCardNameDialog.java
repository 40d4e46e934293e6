package com.welrarix.nfc.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.Timer;

/** Dialog prompting the user to name or rename a card. */
@SuppressLint("ResourceAsColor")
public final class FixCardNameDialog extends Dialog {
    MyCard host;
    private String initialName;
    String cardNo;
    private FixCardNameCallback callback;
    InputMethodManager inputMethodManager;
    public EditText nameField;

    public interface FixCardNameCallback {}

    public FixCardNameDialog(Context context, String name, String cardNo, FixCardNameCallback callback) {
        super(context);
        host = (MyCard) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initialName = name;
        this.cardNo = cardNo;
        this.callback = callback;
    }

    public View.OnClickListener clickListener = new FixCardNameClickListener(this);

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fixcardname);
        nameField = (EditText) findViewById(R.id.text1);
        nameField.setText(initialName);
        Selection.selectAll(nameField.getText());
        nameField.requestFocus();
        new Timer().schedule(new ShowKeyboardTask(this), 300L);
        Button confirmButton = (Button) findViewById(R.id.confirm);
        Button cancelButton = (Button) findViewById(R.id.cancel);
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

}
