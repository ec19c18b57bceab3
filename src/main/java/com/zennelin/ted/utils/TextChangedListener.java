/*
 * Callback receiving a changed word together with two integer positions.
 */
package com.zennelin.ted.utils;

/**
 * Text changed handler
 */
public interface TextChangedListener {

    public void textChanged(String word, int pos, int alphaNumPos);
}
