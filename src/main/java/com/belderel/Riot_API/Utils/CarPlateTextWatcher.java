/*
 * Limits EditText input to digits, letters of any script, spaces, underscores and dots, and rolls
 * back any edit that breaks that pattern to the last accepted text. It also switches the
 * keyboard's capitalisation hint by text length and tries to insert a hyphen after the third
 * character.
 */
package com.belderel.Riot_API.Utils;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CarPlateTextWatcher implements TextWatcher {

    final String regex = "^[0-9\\p{L} _\\.]+$";
    private final Pattern sPattern = Pattern.compile(regex, Pattern.MULTILINE);
    String old = "";
    EditText editText;

    public CarPlateTextWatcher(EditText et) {
        this.editText = et;
    }

    private boolean isValid(CharSequence s) {
        Matcher matcher = sPattern.matcher(s);
        // Empty text counts as valid, so clearing the field is always accepted.
        return (s.length() <= 0 || matcher.matches());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 3) {
            String originalString = s.toString();
            // For input ABC1 this builds ABC-1, which is applied only if it passes isValid.
            String formatedString = originalString.substring(0, 3) + "-" + originalString.substring(3);
            if (isValid(formatedString)) {
                editText.setText(formatedString);
                editText.setSelection(formatedString.length());
                editText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            }
        } else {
            editText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        // old holds the last text that passed, so an invalid edit is replaced by it.
        if (isValid(s))
            old = s.toString();
        else
            s.replace(0, s.length(), old);
    }
}
