/*
 * Adds a filter bar and the user's location to the list fragment. The filter view's JSON value and
 * a latitude/longitude pair go with both the first-page and next-page requests to
 * DataProviderFilterContent. When the activity is created, the filter bar is filled from mParams.
 * If GPS has no fix yet, it requests one and registers a one-shot listener that reloads all data
 * once a location arrives. Coordinates are refreshed before each request, falling back to the last
 * fix saved in preferences.
 */
package com.welravio.app.digitalcity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.GetGPS;
import com.welravio.app.digitalcity.bean.category.FilterItem;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.model.DataProviderFilterContent;
import com.welravio.app.digitalcity.widget.FilterView;

public class FilterListContentFragment extends ListContentFragment implements FilterView.OnFilterValueChangedListener {

	private FilterView mFiterView ;
	private String mCurJsonValue ;
	private GetGPS.OnLocationChangedListener mListener ;
	private String mMyLat ;
	private String mMyLon ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.content_fragment_filterlist, null);
		mFiterView = (FilterView) view.findViewById(R.id.id_content_fragment_filterlist_filterview) ;
		// When Constants.APP_TYPE is 3, the filter bar and textView1 are hidden; the filter view
		// is still filled later, just not shown.
		if (Constants.APP_TYPE == 3) {
			mFiterView.setVisibility(View.GONE);
	        View tv = view.findViewById(R.id.textView1);
	        tv.setVisibility(View.GONE);
	        
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		FilterItem[] items = mParams.getFilters();
		if (items != null && items.length > 0) {
			mFiterView.addFilterViews(items);
			mFiterView.setOnFilterValueChangedListener(this);
			
			// Seeds the current filter JSON so the first load already carries the default filter
			// values.
			mCurJsonValue = mFiterView.getJsonValue();
		}
		
		final GetGPS gps = GetGPS.getInstance(getActivity()) ;
		
		boolean isPositionedFlag = gps.isAlreadyPositioned() ;
		
		if (!isPositionedFlag) {
			gps.requestLocation();
			Toast.makeText(getActivity() , R.string.positioning, Toast.LENGTH_SHORT).show();
			
			// One-shot listener: it unregisters itself on the first fix and clears the field, so
			// onDestroyView has nothing left to remove.
			mListener = new GetGPS.OnLocationChangedListener() {
				
				@Override
				public void onMyLocationChanged(AMapLocation location) {
					
					gps.removeLocationChangedListener(mListener);
					mListener = null ;
					
					forceUpdateAll();	
				}
			}  ;
			
			
			
			gps.addLocationChangedListener(mListener);
			
			
			
			
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		if (mListener != null) {
			GetGPS.getInstance(getActivity()).removeLocationChangedListener(mListener);
			mListener = null ;
		}
		mFiterView = null ;
	}
	
	
	/**
	 * Lets the host consume the back key: returns true after closing an open filter value list,
	 * and false otherwise so normal back handling proceeds.
	 */
	public boolean onBackKeyDown() {
		
		if (mFiterView != null && mFiterView.isFilterValueViewShow()) {
			mFiterView.hideListShow();
			return true ;
		}
		return false;
	}
	
	@Override
	public void onFilterValueChanged(String jsonValue) {
		
		mCurJsonValue = jsonValue ;
		// An empty JSON value is stored but does not trigger a reload.
		if (!TextUtils.isEmpty(mCurJsonValue)) {
			forceUpdateAll(); 
		}
	}
	
	/**
	 * Sets mMyLat/mMyLon as strings. Without a fix they are read from the saved preference keys;
	 * with a fix they come from GPS and are written back to those keys for later fallback.
	 */
	private void updateLoaction () {
		PreferenceUtil prefUtil = PreferenceUtil.getInstance(getActivity());
		
		final GetGPS gps = GetGPS.getInstance(getActivity()) ;
		boolean isPositionedFlag = gps.isAlreadyPositioned() ;
		if (!isPositionedFlag) {

			mMyLat = prefUtil.getString("preference_gps_lat");
			mMyLon = prefUtil.getString("preference_gps_lon");
			
			
		} else {
			mMyLat = gps.getMyLatitude() + "" ;
			mMyLon = gps.getMyLongitude() + "";
			
			prefUtil.setString("preference_gps_lat", mMyLat);
			prefUtil.setString("preference_gps_lon", mMyLon);
		}
	}
	
	@Override
	public void getAllData(boolean forceUpdate) {
		updateLoaction() ;
		if (mParams != null) {
			// Page 0 is the first page; the stored filter JSON and coordinates are sent with it.
			DataProviderFilterContent.getInstance().getContent(mQueue, getAllListener(), mParams, 0, forceUpdate , mMyLat , mMyLon , mCurJsonValue);
		}
	}
	
	@Override
	public void getMoreData() {
		updateLoaction();
		// The flag stops a second next-page request from starting while one is still outstanding.
		if (!isGetingMoreFlag) {
			isGetingMoreFlag = true;
			DataProviderFilterContent.getInstance().getContent(mQueue, getMoreListener(), mParams, mCurPage+1 , false , mMyLat , mMyLon , mCurJsonValue);
		}
	}
	
	
}
