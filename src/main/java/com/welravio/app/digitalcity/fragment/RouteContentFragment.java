/*
 * Lets the user enter a start and a stop place, swap them, and open RouteActivity with both places
 * as intent extras, while keeping a list of past routes. Each history entry is the string "start →
 * stop": tapping one refills both fields, long-pressing removes it, and the clean button clears
 * all of them after a confirmation dialog. The list lives in mAdapterData, which backs mLvAdapter,
 * and is reloaded from preferences in onStart and written back in onStop. Both objects are created
 * in onActivityCreated, which runs before onStart reads into them.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.route.RouteActivity;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteContentFragment extends BaseFragment {

    private EditText mEtStartPlace;
    private EditText mEtStopPlace;
    private View mBtFind;
    private View mBtClean;
    private View mBtChange;
    private ListView mLvHistory;

    private List<String> mAdapterData;
    private ArrayAdapter<String> mLvAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout and caches every input, button and list view, because the listeners
        // and helpers below reach them through these fields.
        View view =  inflater.inflate(R.layout.content_fragment_route, null);
        mEtStartPlace = (EditText) view.findViewById(R.id.content_route_et_start);
        mEtStopPlace = (EditText) view.findViewById(R.id.content_route_et_stop);
        mLvHistory = (ListView) view.findViewById(R.id.content_route_listview);
        mBtChange = view.findViewById(R.id.content_route_bt_change);
        mBtClean = view.findViewById(R.id.content_route_bt_clean);
        mBtFind = view.findViewById(R.id.content_route_bt_find);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBtFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check enter data
                UiUtil.hideSoftInput(getActivity());
                if(checkInputData()) {
                    // The route is stored in the history before the map screen opens, so it is
                    // already in mAdapterData when onStop saves the list.
                    addAdapterData();
                    toMapActivity();
                }
            }
        });

        mBtClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealCleanClicked();
            }
        });

        mBtChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealChangeClicked();
            }
        });

        // The adapter shares this list object, so helpers change mAdapterData and then call
        // notifyDataSetChanged instead of touching the adapter's items.
        mAdapterData = new ArrayList<String>();
        mLvAdapter = new ArrayAdapter<String>(getActivity(), R.layout.content_item_route_history, mAdapterData);
        mLvHistory.setAdapter(mLvAdapter);
        mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealItemClicked(position);
            }
        });
        mLvHistory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                dealItemLongClicked(position);
                // Returning true consumes the long press, so the removed row does not also fire
                // the item click handler.
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment becomes visible, the history is rebuilt from preferences, and
        // readAdapterData clears the list first so entries are not doubled.
        readAdapterData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Persists any adds, removals or clears made while visible.
        saveAdapterData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are dropped here, while the adapter and its data stay until onDetach, so the
        // history list outlives a recreated view.
        mEtStartPlace = null;
        mEtStopPlace = null;
        mBtFind = null;
        mBtClean = null;
        mBtChange = null;
        mLvHistory = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mLvAdapter = null;
        mAdapterData = null;
    }

    private void dealItemClicked(int pos) {
        // Splitting "Home → Park" on the arrow gives "Home " and " Park", and trim removes the
        // spaces that addAdapterData put around the arrow. An entry with no arrow yields one part
        // and leaves the fields unchanged.
        String[] start = mAdapterData.get(pos).split("→");
        if(start.length >= 2) {
            mEtStartPlace.setText(start[0].trim());
            mEtStopPlace.setText(start[1].trim());
        }
    }

    private void dealItemLongClicked(int pos) {
        mAdapterData.remove(pos);
        mLvAdapter.notifyDataSetChanged();
    }

    private void dealCleanClicked() {
        // The positive button clears the whole history. The negative button's listener is empty,
        // so that choice only closes the dialog.
        UiUtil.getDialog(getActivity(), R.string.notice,
                R.string.route_clean_history_config, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick( DialogInterface dialog, int which) {
                        cleanAllData();
                    }
                }, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick( DialogInterface dialog, int which) {
                    }
                }).show();
    }

    private void dealChangeClicked() {
        // Both texts are read before either field is written, so the swap does not lose the first
        // value.
        String start = mEtStartPlace.getEditableText().toString();
        String stop = mEtStopPlace.getEditableText().toString();
        mEtStartPlace.setText(stop);
        mEtStopPlace.setText(start);
    }

    private void addAdapterData() {
        String start = mEtStartPlace.getEditableText().toString();
        String stop = mEtStopPlace.getEditableText().toString();
        // This "start → stop" format is the one dealItemClicked splits back apart.
        String route = start + " → " + stop;
        // Duplicates are skipped by exact string match, so the same pair appears only once, while
        // the reversed pair counts as a new entry.
        if(!checkIsAdded(route)) {
            mAdapterData.add(route);
            mLvAdapter.notifyDataSetChanged();
        }
    }

    private void cleanAllData() {
        mAdapterData.clear();
        mLvAdapter.notifyDataSetChanged();
    }

    private void readAdapterData() {
        mAdapterData.clear();
        PreferenceUtil util = PreferenceUtil.getInstance(getActivity());
        // The count key bounds the loop. With a count of 2, only "preference_route_history_0" and
        // "_1" are read, so indexed keys beyond the count are ignored.
        int num = util.getInt("preference_route_history_num");
        for(int i = 0 ; i < num ; i++) {
            mAdapterData.add(util.getString("preference_route_history_" + i));
        }
        mLvAdapter.notifyDataSetChanged();
    }

    private void saveAdapterData() {
        PreferenceUtil util = PreferenceUtil.getInstance(getActivity());
        // The count is written with the current size, so a list that shrank from 5 to 3 leaves
        // keys 3 and 4 stored but unread.
        util.setInt("preference_route_history_num", mAdapterData.size());
        for(int i = 0 ; i < mAdapterData.size(); i ++) {
            util.setString("preference_route_history_" + i, mAdapterData.get(i));
        }
    }

    private boolean checkIsAdded(String route) {
        for(String what : mAdapterData) {
            if(what.equals(route)) {
                return true;
            }
        }
        return false;
    }

    private boolean checkInputData() {
        String start = mEtStartPlace.getEditableText().toString();
        // Only an empty string is rejected. Text made of spaces passes the check.
        if(start == null || start.equals("")) {
            Toast.makeText(getActivity(), R.string.route_start_place_input_please,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        String stop = mEtStopPlace.getEditableText().toString();
        if(stop == null || stop.equals("")) {
            Toast.makeText(getActivity(), R.string.route_stop_place_input_please,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void toMapActivity() {
        Intent intent = new Intent(getActivity(), RouteActivity.class);
        // The values are read again from the fields at launch, so the activity gets exactly what
        // is shown, untrimmed.
        intent.putExtra("INTENT_KEY_MAP_START", mEtStartPlace.getEditableText().toString());
        intent.putExtra("INTENT_KEY_MAP_END", mEtStopPlace.getEditableText().toString());
        getActivity().startActivity(intent);
    }
}
