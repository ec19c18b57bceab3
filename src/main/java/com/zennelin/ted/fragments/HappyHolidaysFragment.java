/*
 * Shows the same fill-in-the-blanks screen as PickUpLinesFragment, but reads its lines and word
 * lists from resources whose names start with "C2", and titles the header "Happy Holidays".
 * onCreateView repeats the parent's setup instead of calling it, so the same order holds: category
 * and line are set before populatePickUpString, and initializeArrays runs before setClickableSpan,
 * which draws its spans from the blanks found.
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

public class HappyHolidaysFragment extends PickUpLinesFragment implements
		View.OnClickListener, TextWatcher {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_pickup1, container, false);

		getActivity().getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		// Every resource name here is built from this prefix: the line text is "C2" plus line,
		// such as "C2L1", and each blank's word list adds a letter from Utils.getAlphabet.
		category = "C2";

		if (line == null)
			line = "L1";

		Item = "A1";
		populatePickUpString();

		L1 = (LinearLayout) view.findViewById(R.id.pickUpLine1Layout);
		L2 = (LinearLayout) view.findViewById(R.id.pickUpLine2Layout);
		L3 = (LinearLayout) view.findViewById(R.id.pickUpLine3Layout);

		layoutOneNumber = (TextView) view.findViewById(R.id.pickUpItem1Text);
		layoutTwoNumber = (TextView) view.findViewById(R.id.pickUpItem2Text);
		layoutThreeNumber = (TextView) view.findViewById(R.id.pickUpItem3Text);

		headerText = (TextView) view.findViewById(R.id.headerTxt);
		headerText.setText("Happy Holidays");

		pickUpLinesText = (TextView) view.findViewById(R.id.pickUpLines);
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
}
