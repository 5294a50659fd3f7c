package com.selmeria.foogyc.contact;

/**
 * Receives the letter touched on the side bar.
 */
public interface OnTouchingLetterChangedListener {
    /**
     * letter is one of A to Z or "#", as SideBar passes it.
     */
    void onTouchingLetterChanged(String letter);
}
