/*
 * Text field that passes each key event seen before the input method, and each text change, to one
 * optional listener. It only observes: key events are not consumed, and text changes are forwarded
 * before the base class handles them.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ListenerEditText extends EditText {

    public interface KeyImeChange
    {
        public void onKeyIme(int keyCode, KeyEvent event);
        public void onTextChange(CharSequence s, int start, int before, int count);
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops all forwarding.
     */
    private KeyImeChange keyImeChangeListener;

    public ListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event ) {
        if( keyImeChangeListener != null) {
            keyImeChangeListener.onKeyIme( keyCode, event );
        }
        // Returning false leaves the event unconsumed, so the input method and the normal key
        // handling still receive it.
        return false;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        if(keyImeChangeListener!=null)
        {
            keyImeChangeListener.onTextChange(text, start, before, after);
        }
        super.onTextChanged(text, start, before, after);
    }
}
