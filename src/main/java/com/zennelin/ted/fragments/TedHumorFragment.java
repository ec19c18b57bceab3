/*
 * Reuses the screen of PickUpLinesFragment for its "C3" category with header "Ted Humor".
 * onCreateView sets category, item and a default line, builds the strings, binds the inherited
 * view fields and click and text listeners, and only then sets up arrays and clickable spans.
 */
package com.zennelin.ted.fragments;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennelin.ted.R;

public class TedHumorFragment extends PickUpLinesFragment implements View.OnClickListener,TextWatcher{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_pickup1, container,false);

		// Lets the layout extend under the status bar while keeping insets stable when system bars
		// show or hide.
		getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		category = "C3";
		// A line already set before the view is built is kept; only a null line falls back to
		// "L1".
		if(line==null){
			line = "L1";
		}
		Item = "A1";
		// Called before any view field here is bound.
		populatePickUpString();

		L1 = (LinearLayout) view.findViewById(R.id.pickUpLine1Layout);
		L2 = (LinearLayout) view.findViewById(R.id.pickUpLine2Layout);
		L3 = (LinearLayout) view.findViewById(R.id.pickUpLine3Layout);

		layoutOneNumber = (TextView) view.findViewById(R.id.pickUpItem1Text);
		layoutTwoNumber = (TextView) view.findViewById(R.id.pickUpItem2Text);
		layoutThreeNumber = (TextView) view.findViewById(R.id.pickUpItem3Text);

		headerText = (TextView) view.findViewById(R.id.headerTxt);
		headerText.setText("Ted Humor");

		pickUpLinesText = (TextView) view.findViewById(R.id.pickUpLines);
		pickUpLinesText.addTextChangedListener(this);

		backBtn = (Button) view.findViewById(R.id.backBtn);
		doneBtn = (Button) view.findViewById(R.id.playVideoBtn);

		backBtn.setOnClickListener(this);
		doneBtn.setOnClickListener(this);

		// Starts disabled; this fragment is registered above as the text watcher on the lines
		// text.
		doneBtn.setEnabled(false);

		L1.setOnClickListener(this);
		L2.setOnClickListener(this);
		L3.setOnClickListener(this);

		// Runs last, after every inherited view field and listener has been assigned.
		initializeArrays();
		setClickableSpan();

		return view;
	}
}
