/*
 * Holds a word and its start offset, deriving length and end offset; "hi" at 3 gives end 5.
 */
package com.zennelin.ted.utils;

public class WordsHelper {

	public String word;
	public int stPos;
	public int length;
	public int endPos;
	
	public WordsHelper(String word, int stPos){
		this.word = word;
		this.stPos = stPos;
		length = word.length();
		endPos = length + stPos;
	}
}
