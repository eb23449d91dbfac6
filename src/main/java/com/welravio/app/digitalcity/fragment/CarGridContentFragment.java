/*
 * Shows the car-grid layout as this grid fragment's content by inflating content_fragment_car_grid
 * with no parent container and returning it as is.
 */
package com.welravio.app.digitalcity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welravio.app.digitalcity.R;

public class CarGridContentFragment extends GridContentFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_fragment_car_grid, null);
		
		return view ;
	}


}
