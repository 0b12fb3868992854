/*
 * Caps an EditText's length with a TextWatcher: when an edit pushes the text past maxSize, the
 * character just before the cursor is removed and the cursor is put back.
 */
package com.prinotor.kuaidiyuan.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditTextUtil{
    private EditText editText;
    private int maxSize;


    public void restrictEditTextSize( EditText et,  int maxs){
        editText=et;
        maxSize=maxs;
        editText.addTextChangedListener(new TextWatcher(){
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count)
            {
                // Keeps the latest text so that afterTextChanged can compare its length with
                // maxSize.
                temp=s;
               
                    int id=editText.getId();
            }

            @Override
            public void afterTextChanged(Editable s){
                selectionStart = editText.getSelectionStart();
                selectionEnd = editText.getSelectionEnd();
                if (temp.length() > maxSize){
                    // With a collapsed cursor, this deletes the one character just typed; for
                    // example, with maxSize 5 and a sixth character typed at cursor 6, it removes
                    // the range 5 to 6.
                    s.delete(selectionStart - 1, selectionEnd);
                    // The cursor position is saved before setText so it can be restored
                    // afterwards.
                    int tempSelection = selectionStart;
                    editText.setText(s);
                    editText.setSelection(tempSelection);
                }
            }
        });
    }


}
