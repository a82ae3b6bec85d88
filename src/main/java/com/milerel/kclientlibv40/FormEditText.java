package com.milerel.kclientlibv40;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.widget.EditText;

public class FormEditText extends EditText
    {

    boolean textEditable = true;
    CMyFormDlg form = null;

    public FormEditText(CMyFormDlg form, Context context)
        {
        super(context);
        this.form = form;

        // The setShowSoftInputOnFocus call exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setShowSoftInputOnFocus(!form.requireHardKeyboard);

        return;
        }

    @Override
    public boolean onCheckIsTextEditor()
        {
        // Returning false makes the framework treat the view as not a text editor, which keeps the
        // soft keyboard from opening.
        return(textEditable);
        }

    @Override
    public boolean onTouchEvent(MotionEvent event)
        {
        // if touches are disabled on the form
        if (form.touchesDisabled)
            {
            // override all the EditText touch behaviors and always return success but never do anything
            return(true);
            }

        // otherwise its business as usual
        else
            {
            // from API 21 on the soft keyboard is already suppressed in the constructor
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                return(super.onTouchEvent(event));

            else
                {
                // otherwise, if we require a hard keyboard entry
                if (form.requireHardKeyboard)
                    {
                    // momentarily set a flag that will result in the "oncheckistexteditor" returning false
                    textEditable = false;
                    // and then we do the super object event while we have this flag turned on
                    boolean b = super.onTouchEvent(event);
                    // and then restore the flag
                    textEditable = true;
                    // On older APIs the flag is false only while the super call runs, so the touch
                    // still moves focus and the cursor without opening the soft keyboard.
                    return(b);
                    }

                else
                    return(super.onTouchEvent(event));
                }
            }
        }

    }
