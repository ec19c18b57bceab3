/*
 * Shows one of three text lines containing blanks of underscores, lets the user fill each blank by
 * tapping it and picking a word from a dialog, and then opens playback of the chosen entries. The
 * line text comes from a string resource named category plus line. Every run of initialWord in
 * that text becomes an entry in wordDataLatest, and setClickableSpan turns each entry into a green
 * clickable span. Picking a word rewrites myString through populateTextAgain, shifts and re-finds
 * the entries, redraws the spans, and records a tag in arraySelectedVideos at the same index. The
 * done button is enabled only once no "__" is left in the text.
 */
package com.zennelin.ted.fragments;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennelin.ted.R;
import com.zennelin.ted.activities.MainActivity;
import com.zennelin.ted.dialogs.VideosNamesDialog;
import com.zennelin.ted.utils.TextChangedListener;
import com.zennelin.ted.utils.Utils;
import com.zennelin.ted.utils.WordsHelper;

import java.util.ArrayList;

public class PickUpLinesFragment extends Fragment implements View.OnClickListener, TextWatcher {
	public LinearLayout L1, L2, L3;
	public String  category, line, Item;
	public TextView layoutOneNumber, layoutTwoNumber, layoutThreeNumber, headerText, pickUpLinesText;
	public Button backBtn, doneBtn;
	/**
	 * Holds one slot per blank, in the same order as wordDataLatest; a slot is empty until a word
	 * is picked for it, and the whole list is handed to RecordingPlayFragment.
	 */
	ArrayList<String> arraySelectedVideos;
	public String myString = "";	
	/**
	 * This is the blank marker searched for in each line; its underscores are also what
	 * enableDoneButton looks for.
	 */
	public String initialWord = "______";
	/**
	 * wordDataLatest holds each blank's current word and position in myString; wordDataPrevious is
	 * a copy that guides the search after a replacement.
	 */
	ArrayList<WordsHelper> wordDataLatest, wordDataPrevious;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_pickup1, container, false);

		getActivity().getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		// Resource names are built from this prefix plus line, so "C1" with "L1" reads the string
		// resource "C1L1".
		category = "C1";

		// A line that is already set is kept when the view is built again, such as after returning
		// from the playback screen.
		if (line == null)
			line = "L1";

		Item = "A1";
		// This must run before initializeArrays, which scans myString for blanks.
		populatePickUpString(); 

		L1 = (LinearLayout) view.findViewById(R.id.pickUpLine1Layout);
		L2 = (LinearLayout) view.findViewById(R.id.pickUpLine2Layout);
		L3 = (LinearLayout) view.findViewById(R.id.pickUpLine3Layout);

		layoutOneNumber = (TextView) view.findViewById(R.id.pickUpItem1Text);
		layoutTwoNumber = (TextView) view.findViewById(R.id.pickUpItem2Text);
		layoutThreeNumber = (TextView) view.findViewById(R.id.pickUpItem3Text);

		headerText = (TextView) view.findViewById(R.id.headerTxt);
		headerText.setText("Pick Up Lines");

		pickUpLinesText = (TextView) view.findViewById(R.id.pickUpLines);
		// The listener is registered before setClickableSpan sets the text, so enableDoneButton
		// also runs for the first text shown.
		pickUpLinesText.addTextChangedListener(this);

		backBtn = (Button) view.findViewById(R.id.backBtn);
		doneBtn = (Button) view.findViewById(R.id.playVideoBtn);

		backBtn.setOnClickListener(this);
		doneBtn.setOnClickListener(this);
		doneBtn.setEnabled(false);

		L1.setOnClickListener(this);
		L2.setOnClickListener(this);
		L3.setOnClickListener(this);
		
		initializeArrays();
		
		setClickableSpan();

		return view;
	}
	
	/**
	 * Rebuilds the blank list from myString and gives arraySelectedVideos one empty slot per
	 * blank, so both lists share indexes; populatePickUpString must have run first.
	 */
	public void initializeArrays() {
		wordDataPrevious = new ArrayList<WordsHelper>();
		wordDataLatest = new ArrayList<WordsHelper>();
		arraySelectedVideos = new ArrayList<String>();
		// findStartingPoints appends to the list created just above and returns that same list.
		wordDataLatest = findStartingPoints(initialWord);
		for (int i = 0; i < wordDataLatest.size(); i++) {
			arraySelectedVideos.add("");
		}
	}

	/**
	 * Looks up the string resource whose name is category followed by line, for example "C1L3",
	 * and stores its text in myString.
	 */
	public void populatePickUpString() {
		myString = "";
		String tag = category + line;
		int resId = getActivity().getResources().getIdentifier(tag, "string",
				getActivity().getPackageName());
		myString = getResources().getString(resId);
	}

	/**
	 * After this, initializeArrays must run before any span or click reads the lists again.
	 */
	public void clearArrays() {
		wordDataLatest = null;
		wordDataPrevious = null;
		arraySelectedVideos = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backBtn:
			getActivity().onBackPressed();
			break;

		case R.id.playVideoBtn:
			// The new fragment receives the selected tags, one per blank, in text order.
			RecordingPlayFragment fragment = new RecordingPlayFragment();
			fragment.setUp(arraySelectedVideos);
			
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The transaction is added to the back stack so Back returns here, where onResume
            // shows the video view again.
            fragmentTransaction.replace(android.R.id.content, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            
            ((MainActivity)getActivity()).makeVideoViewInVisible();
			break;

		case R.id.pickUpLine1Layout:
			initializeLine1Layout();
			break;

		case R.id.pickUpLine2Layout:
			initializeLine2Layout();
			break;

		case R.id.pickUpLine3Layout:
			initializeLine3Layout();
			break;
		}

	}

	/**
	 * Marks the first line active and the others inactive. Only when the line actually changes
	 * does it reload the text and then rebuild the blanks and the spans, in that order, which
	 * discards any words already picked.
	 */
	public void initializeLine1Layout() {
		L1.setBackground(getResources().getDrawable(R.drawable.item_selected_active));
		layoutOneNumber.setTextColor(getResources().getColor(R.color.white));

		L2.setBackground(getResources().getDrawable(R.drawable.item_selected_inactive));
		layoutTwoNumber.setTextColor(getResources().getColor(R.color.black));

		L3.setBackground(getResources().getDrawable(R.drawable.item_selected_inactive));
		layoutThreeNumber.setTextColor(getResources().getColor(R.color.black));

		if (!line.equalsIgnoreCase("L1")) {
			line = "L1";
			clearArrays();
			populatePickUpString();
			initializeArrays();
			setClickableSpan();
		}
	}

	/**
	 * Works like initializeLine1Layout, but for the second line.
	 */
	public void initializeLine2Layout() {
		L1.setBackground(getResources().getDrawable(R.drawable.item_selected_inactive));
		layoutOneNumber.setTextColor(getResources().getColor(R.color.black));

		L2.setBackground(getResources().getDrawable(R.drawable.item_selected_active));		
		layoutTwoNumber.setTextColor(getResources().getColor(R.color.white));		

		L3.setBackground(getResources().getDrawable(R.drawable.item_selected_inactive));
		layoutThreeNumber.setTextColor(getResources().getColor(R.color.black));

		if (!line.equalsIgnoreCase("L2")) {
			line = "L2";
			clearArrays();
			populatePickUpString();
			initializeArrays();
			setClickableSpan();
		} 
	}

	/**
	 * Works like initializeLine1Layout, but for the third line.
	 */
	public void initializeLine3Layout() {
		L1.setBackground(getResources().getDrawable(R.drawable.item_selected_inactive));
		layoutOneNumber.setTextColor(getResources().getColor(R.color.black));

		L2.setBackground(getResources().getDrawable(R.drawable.item_selected_inactive));
		layoutTwoNumber.setTextColor(getResources().getColor(R.color.black));

		L3.setBackground(getResources().getDrawable(R.drawable.item_selected_active));
		layoutThreeNumber.setTextColor(getResources().getColor(R.color.white));

		if (!line.equalsIgnoreCase("L3")) {
			line = "L3";
			clearArrays();
			populatePickUpString();
			initializeArrays();
			setClickableSpan();
		}
	}
	
	public void showVideoNamesDialog(View view, String[] names, int pos, int[] coordinates, final TextChangedListener tListener) {
		VideosNamesDialog videosNamesDialog = new VideosNamesDialog(getActivity(), view, names, tListener, pos, coordinates);
		videosNamesDialog.show();
	}
	
	public void enableDoneButton() {
		// Any blank that still holds the six-underscore marker contains "__", so the button stays
		// off until every blank is filled.
		if(myString.contains("__")) {
			doneBtn.setEnabled(false);
		} else {
			doneBtn.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		enableDoneButton();
	}

	@Override
	public void afterTextChanged(Editable s) { }
	
	@Override
    public void onResume() {
        super.onResume();
        
        ((MainActivity)getActivity()).makeVideoViewVisible();
        
        // Re-applies the highlight for the current line; because line already matches, this only
        // restyles the views and keeps the filled-in text.
        switch(line) {
        case "L1":
        	initializeLine1Layout();
        	break;
        case "L2":
        	initializeLine2Layout();
        	break;
        case "L3":
        	initializeLine3Layout();
        	break;
        }

    }
	
	/**
	 * Wraps every blank range in a numbered clickable span and a green colour span, then sets the
	 * text. LinkMovementMethod is what lets the spans receive taps.
	 */
	public void setClickableSpan() {
		
		SpannableString ss1 = new SpannableString(myString);
		
		for(int i = 0; i < wordDataLatest.size(); i++) {
			// The span number is one more than the list index, so myClickableSpan subtracts 1 when
			// it builds its resource tag.
			ss1.setSpan(new myClickableSpan(i+1), wordDataLatest.get(i).stPos, wordDataLatest.get(i).endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#27a64e")), wordDataLatest.get(i).stPos, wordDataLatest.get(i).endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		 pickUpLinesText.setText(ss1);
		 pickUpLinesText.setMovementMethod(LinkMovementMethod.getInstance());		
	}
	
	/**
	 * Searches myString for every occurrence of word, starting each search one past the last hit,
	 * and appends each position to wordDataLatest in text order. For "a ______ and ______" it adds
	 * entries at offsets 2 and 13.
	 */
	public ArrayList<WordsHelper> findStartingPoints(String word) {

		int lastIndex = -1;
		do {
			lastIndex = myString.indexOf(word, lastIndex + 1); // lastIndex = -1 if next index not available.

			if (lastIndex != -1)
				wordDataLatest.add(new WordsHelper(word, lastIndex));
		} while (lastIndex != -1);

		return wordDataLatest;
	}
	
	/**
	 * Each entry is searched for again from its own offset, which replace has moved by the change
	 * in length, and the first hit not already taken by an earlier entry is used, so a word that
	 * also stands earlier in the line keeps its own place.
	 */
	public void findStartingPointsAgain(ArrayList<WordsHelper> wordsList) {

		ArrayList<Integer> traversedWordsIndexes = new ArrayList<Integer>();
		
		for(int k = 0; k < wordsList.size(); k++) {

			// Starting one position before stPos lets indexOf match at stPos itself.
			int lastIndex = wordsList.get(k).stPos - 1;
			
			do {
				lastIndex = myString.indexOf(wordsList.get(k).word, lastIndex + 1); // lastIndex = -1 if next index not available.
	
				if (lastIndex != -1) {
					// An offset already claimed by an earlier entry is skipped, so two entries
					// with the same word are not placed on one spot.
					if(!traversedWordsIndexes.contains(lastIndex)) {
						traversedWordsIndexes.add(lastIndex);
						wordDataLatest.remove(wordDataLatest.get(k));
						wordDataLatest.add(k, new WordsHelper(wordsList.get(k).word, lastIndex));
						break;
					}
				}
			} while (lastIndex != -1);
		}
	}

	/**
	 * Swaps text between stPos and endPos, then records the new word at the same list slot and
	 * moves the entries after it by the change in length.
	 */
	public String replace(String myString, String stringToReplace, int stPos, int endPos, int wordDataPos) {
		StringBuffer sb = new StringBuffer(myString);
		sb.replace(stPos, endPos, stringToReplace);
		wordDataLatest.remove(wordDataLatest.get(wordDataPos));
		wordDataLatest.add(wordDataPos, new WordsHelper(stringToReplace, stPos));
		for (int i = wordDataPos + 1; i < wordDataLatest.size(); i++) {
			WordsHelper later = wordDataLatest.get(i);
			// With stPos 10 and endPos 16, an 11-character replacement adds 11 - 6 = 5 to every
			// later entry's stPos.
			wordDataLatest.set(i, new WordsHelper(later.word, later.stPos + stringToReplace.length() - (endPos - stPos)));
		}
		System.out.println(sb);
		return String.valueOf(sb);
	}
	
	/**
	 * Takes a zero-based blank index. It swaps that blank's range for the chosen word, copies the
	 * shifted list into wordDataPrevious, re-finds each entry from its shifted offset, and redraws
	 * the spans, and the new text re-checks the done button.
	 */
	public void populateTextAgain(String textReplacement, int pos) {
		myString = replace(myString, textReplacement, wordDataLatest.get(pos).stPos, wordDataLatest.get(pos).endPos, pos);
		wordDataPrevious.clear();
		wordDataPrevious = (ArrayList<WordsHelper>) wordDataLatest.clone();
		findStartingPointsAgain(wordDataPrevious);
		setClickableSpan();
	}
	
	
	/**
	 * Opens the word dialog for one blank and places it just below the tapped text on screen.
	 */
	public class myClickableSpan extends ClickableSpan {
		int pos;
		
		public myClickableSpan(int position) {
			pos = position;
		}

		@Override
		public void onClick(View widget) {
			
			// The array resource name is category, then line, then a letter for the blank, for
			// example "C1L2" followed by Utils.getAlphabet(1) for the second blank.
			String tag = category+line+Utils.getAlphabet(pos - 1);
			
			TextView parentTextView = (TextView)widget;
		    
		    Rect parentTextViewRect = new Rect();
		    
		    final SpannableString completeText = new SpannableString(parentTextView.getText());
		    
		    Layout textViewLayout = parentTextView.getLayout();

		    // Finds this span's own range in the displayed text, which is then turned into layout
		    // x positions and line numbers.
		    double startOffsetOfClickedText = completeText.getSpanStart(this);
		    double endOffsetOfClickedText = completeText.getSpanEnd(this);
		    
		    double startXCoordinatesOfClickedText = textViewLayout.getPrimaryHorizontal((int)startOffsetOfClickedText);
		    double endXCoordinatesOfClickedText = textViewLayout.getPrimaryHorizontal((int)endOffsetOfClickedText);
		    
		    int currentLineStartOffset = textViewLayout.getLineForOffset((int)startOffsetOfClickedText);
		    int currentLineEndOffset = textViewLayout.getLineForOffset((int)endOffsetOfClickedText);
		    
		    boolean keywordIsInMultipleLines = currentLineStartOffset != currentLineEndOffset;
		    
		    textViewLayout.getLineBounds(currentLineStartOffset, parentTextViewRect);
		    
		    int[] parentTextViewLocation = {0,0};
		    parentTextView.getLocationOnScreen(parentTextViewLocation);

		    // The view's top on screen, minus its vertical scroll, plus its top padding, turns the
		    // line's layout top and bottom into screen coordinates.
		    double parentTextViewTopAndBottomOffset = (
		            parentTextViewLocation[1] - 
		            parentTextView.getScrollY() +
		            parentTextView.getCompoundPaddingTop()
		    );
		    parentTextViewRect.top += parentTextViewTopAndBottomOffset;
		    parentTextViewRect.bottom += parentTextViewTopAndBottomOffset;
		    
		    // The left edge is moved to the screen in the same way, using the word's start x, the
		    // left padding and the horizontal scroll.
		    parentTextViewRect.left += (
		            parentTextViewLocation[0] +
		            startXCoordinatesOfClickedText +
		            parentTextView.getCompoundPaddingLeft() -
		            parentTextView.getScrollX()
		    );
		    parentTextViewRect.right = (int) (parentTextViewRect.left +
		            endXCoordinatesOfClickedText -
		            startXCoordinatesOfClickedText
		    );

		    // The dialog anchors at the middle of the word, below its line. When the word wraps,
		    // its end x belongs to the next line, so the left edge is used instead.
		    int x = (parentTextViewRect.left + parentTextViewRect.right) / 2;
		    int y = parentTextViewRect.bottom;
		    if (keywordIsInMultipleLines) {
		    	x = parentTextViewRect.left;
		    }
		    
		    Log.d("location2:",x+","+y);
		    
		    int resId = getActivity().getResources().getIdentifier(tag, "array",
		            getActivity().getPackageName());
          
			String[] data = getResources().getStringArray(resId);
			
			int[] coordinates = {x, y};
			
			// The listener's second argument is used as a zero-based index into both
			// wordDataLatest and arraySelectedVideos. The stored tag is the resource name followed
			// by the number of the chosen entry.
			showVideoNamesDialog(widget, data, pos, coordinates, new TextChangedListener() {
				@Override
				public void textChanged(String word, int wordPositionInString, int wordNumberInList) {
					populateTextAgain(word, wordPositionInString);
					arraySelectedVideos.set(wordPositionInString, category+line+Utils.getAlphabet(wordPositionInString)+wordNumberInList);
				}
			});		
		}
	}
}
