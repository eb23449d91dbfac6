/*
 * A department browser built on HfDeptContentFragment_fn. It loads a category list for the fixed
 * id "dept" and shows it in a list that can be shown and hidden, and the chosen category's params
 * drive the parent's content load. getAllData is overridden to fetch the categories first.
 * dealCategory selects the first item marked as default, or index 0, and getListData stores that
 * item in mParams before calling the parent's getAllData. Tapping the title toggles the list's
 * visibility. onActivityCreated puts the title and adapter back on recreated views, because those
 * fields last until onDetach.
 */
package com.welravio.app.digitalcity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.bean.category.Category;
import com.welravio.app.digitalcity.bean.category.CategoryItem;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.bean.menu.Params;
import com.welravio.app.digitalcity.model.DataProviderCategory;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.HfDeptCateTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HfSubDeptContentFragment_fn extends HfDeptContentFragment_fn {

	/**
	 * Built in dealCategory over lists and reattached to a new ListView in onActivityCreated.
	 */
	MyListAdapter<CategoryItem> adatper;
	/**
	 * onDetach replaces this with a new empty list rather than null, so onGetStarted and
	 * dealCategory can still use it.
	 */
	private List<CategoryItem> lists = new ArrayList<CategoryItem>();
	private TextView tv;
	private ListView lv;

	private CategoryItem mCurCate;//当前选中的Category项
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.hf_content_fragment_subdept, null);
		tv = (TextView)contentView.findViewById(R.id.textView1);
		// Tapping the title shows or hides the category list.
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				updateListView();
			}
		});
		lv = (ListView)contentView.findViewById(R.id.listview);

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Restores the selected title when the view is recreated after a category was chosen.
		if(mCurCate != null){
			tv.setText(mCurCate.getTitle());
		}

		// The adapter exists only after categories have loaded. Here it is attached to the newly
		// inflated ListView.
		if(adatper != null){
			lv.setAdapter(adatper);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					getListData(position);
					updateListView();
				}

			});
		}
	}

	/**
	 * The update flag is ignored, and a call always fetches the category list first.
	 */
	public void getAllData(boolean update) {
		getCategory();
	}

	private void getCategory(){
		// The category request always targets the id "dept".
		MenuTargetView item = new MenuTargetView();
		Params p = new Params();
		p.setId("dept");
		item.setParams(p);
		DataProviderCategory.getInstance().getCategory(mQueue, new DataProviderListener<Category>() {

			public void onGetStarted() {
				// The loading status is shown only before any categories are listed.
				if(lists == null || lists.size() <= 0){
					// loading
					setLoadingStatus(1);
				}
			}

			public void onGetCompleted(GetDataResult result, Category data) {
				if (!isViewDestroyed()) {
					if (result.isSuccess()) {
						// success
						setLoadingStatus(0);
						dealCategory(data);
					} else {
						// error
						setLoadingStatus(3);
					}
				}
			}
		}, item);
	}

	private void dealCategory(Category data){
		// Categories are used only when at least one item is returned. Otherwise the empty status
		// is shown.
		if(data != null && data.getContent()!= null && data.getContent().getItems().length > 0){
			lists.clear();
			lists.addAll(Arrays.asList(data.getContent().getItems()));
			adatper = new MyListAdapter<CategoryItem>(getActivity(), HfDeptCateTextView.class, lists);
			lv.setAdapter(adatper);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					getListData(position);
					updateListView();
				}

			});

			// Picks the first item marked as default. For example, items A, B (default), C
			// (default) give index 1, and with no default the index stays 0.
			int len = lists.size();
			int index = 0;
			for(int m = 0;m < len;m++){
				if(lists.get(m).isDefault()){
					index = m;
					break;
				}
			}

			// Loads the selected category's content without toggling the list.
			getListData(index);

		}else{
			// empty
			setLoadingStatus(2);
		}
	}

	private void getListData(int pos){
		mParams = lists.get(pos).getParams();
		// The menu id is set to "dept" before the parent load reads mParams.
		mParams.setMenuId("dept");
		tv.setText(lists.get(pos).getTitle());
		mCurCate = lists.get(pos);
		// Calls the parent's getAllData, because this class's own override would fetch the
		// categories again.
		super.getAllData(true);
	}

	private void updateListView(){
		// Only VISIBLE and GONE are toggled, so an INVISIBLE list is left unchanged.
		if(lv.getVisibility() == View.VISIBLE){
			lv.setVisibility(View.GONE);
		}else if(lv.getVisibility() == View.GONE){
			lv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDetach() {
		// After the parent's cleanup, the view references, adapter and selection are dropped.
		super.onDetach();
		tv = null;
		lv = null;
		lists = new ArrayList<CategoryItem>();
		adatper = null;
		mCurCate = null;
	}
}
