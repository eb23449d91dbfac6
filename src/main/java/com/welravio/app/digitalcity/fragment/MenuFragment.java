/*
 * Shows a list of menu entries and passes taps on to the host activity, which onAttach casts to
 * MenuItemClickListern. onCreateView reads the menu type and the MenuItem list, from saved state
 * on recreation or from the arguments on first creation, and inflates the list. onActivityCreated
 * then styles the list by type, wires item clicks, restores the logged-out content of the login
 * entry, builds the adapter through updateView and, on first creation only, checks and reports the
 * default entry. onStart rewrites the login entry from preferences, or reverts it to that
 * logged-out content. Subclasses may replace the adapter with reSetAdapter and shift click
 * positions with getOffset.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.bean.menu.MenuItem;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.ui.MenuItemView;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BaseFragment {
    /**
     * Typed as AbsListView, so setViewStyle checks for ListView before it touches dividers.
     */
    protected AbsListView mListView;

    protected String mType;

    protected ArrayList<MenuItem> mParams;

    protected MyListAdapter<MenuItem> mAdapter;

    protected MenuItemClickListern listern;

    protected TextView mTitle;

    /**
     * The entry whose target view flavor is "login". It stays null when no entry has that flavor,
     * and then onStart and onSaveInstanceState skip all login handling.
     */
    protected MenuItem mLoginMenuItem;

    /**
     * Logged-out content of the login entry. These defaults hold only until updateView copies the
     * values from the item or onActivityCreated restores them from saved state.
     */
    protected String oldTitle = "登录账号";
    protected String oldLeftIconUrl = "http:null";
    protected String oldDes = "";

    /** True when the logged-out content above was restored from saved state. */
    private boolean mOldContentRestored;

    public interface MenuItemClickListern {
        /**
         * 当点击菜单时的回调函数
         *
         * @param targetView
         */
        void onMenuItemclicked(MenuTargetView targetView, String mType, String menuClickedType);
    }

    //================== Fragment LifeCycle ================
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement MenuItemClickListern;
        // onDetach clears the reference.
        listern = (MenuItemClickListern) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A saved bundle takes precedence over the arguments. On first creation getArguments()
        // must be non-null, or the next lines throw.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getString("FRAGMENT_KEY_MENU_TYPE");
            mParams = savedInstanceState.getParcelableArrayList("INTENT_KEY_PARAM");
        } else {
            Bundle bundle = getArguments();
            mParams = bundle.getParcelableArrayList("INTENT_KEY_PARAM");
            mType = bundle.getString("FRAGMENT_KEY_MENU_TYPE");
        }
        View v = inflater.inflate(R.layout.menu_list, null);
        // The cast requires the android.R.id.list view in menu_list to be a ListView.
        mListView = (ListView) v.findViewById(android.R.id.list);
        mListView.setSelected(true);
        // Single choice lets setItemChecked highlight one row; setViewStyle turns this off again
        // for "RIGHT" menus.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        mTitle = (TextView) v.findViewById(R.id.id_menu_title);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("INTENT_KEY_PARAM", mParams);
        outState.putString("FRAGMENT_KEY_MENU_TYPE", mType);
        // The logged-out content is saved only when a login entry exists. onActivityCreated checks
        // for the title key to decide whether to restore it.
        if (mLoginMenuItem != null) {
            outState.putString("FRAGMENT_KEY_LOGIN_OLD_TITLE", oldTitle);
            outState.putString("FRAGMENT_KEY_LOGIN_OLD_ICON", oldLeftIconUrl);
            outState.putString("FRAGMENT_KEY_LOGIN_OLD_DES", oldDes);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setViewStyle(mType);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getOffset shifts the list position into mParams. For example, with an offset of
                // 1 a tap on row 0 reports mParams.get(1).
                int index = position + getOffset();
                if (listern != null) {
                    listern.onMenuItemclicked(mParams.get(index).getTargetView(), mType,
                            mParams.get(index).getCode());
                }
            }
        });
        // Subclasses that override onCreateView still get the saved logged-out content here.
        mOldContentRestored = savedInstanceState != null
                && savedInstanceState.containsKey("FRAGMENT_KEY_LOGIN_OLD_TITLE");
        if (mOldContentRestored) {
            oldTitle = savedInstanceState.getString("FRAGMENT_KEY_LOGIN_OLD_TITLE");
            oldLeftIconUrl = savedInstanceState.getString("FRAGMENT_KEY_LOGIN_OLD_ICON");
            oldDes = savedInstanceState.getString("FRAGMENT_KEY_LOGIN_OLD_DES");
        }
        // The restore above must come before updateView, so that updateView sees
        // mOldContentRestored and keeps the restored values instead of re-reading the item.
        updateView();
        // The default entry is checked and reported only on first creation, so recreation does not
        // fire the click callback again.
        if (savedInstanceState == null) {
            if (listern != null) {
                int index = getDefaultItemIndex();
                // getDefaultItemIndex returns -1 when no entry is marked default; then nothing is
                // checked or reported.
                if (index != -1) {
                    MenuItem item = mParams.get(index);
                    mListView.setItemChecked(index, true);
                    if (item != null) {
                        listern.onMenuItemclicked(item.getTargetView(), mType, item.getCode());
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        MyLog.d("onStart MenuFragment ... ");
        // 修改头像内容
        if (mLoginMenuItem != null) {
            PreferenceUtil pu = PreferenceUtil.getInstance(getActivity());
            boolean isLogin = pu.getBoolean("preference_key_is_login");
            boolean isChanged = pu.getBoolean("preference_users_face_is_changed");
            MyLog.d("onStart MenuFragment ... isLogin, isChanged" + isLogin + isChanged);

            // When logged in, the entry is filled from preferences, and the credit subtitle is
            // skipped for APP_TYPE 4 and 6. When logged out, it reverts to the saved content and
            // the subtitle is cleared.
            if (isLogin) {
                MyLog.d("onStart MenuFragment ... update head");
                String userName = pu.getString("preference_user_name");
                String userFaceUrl = pu.getString("preference_users_face_url");
                String userSignature = pu.getString("preference_users_signature");

                if (Constants.APP_TYPE != 4 && Constants.APP_TYPE != 6) {
                    int credit = pu.getInt("preference_users_credit");
                    mLoginMenuItem.setSubTitle("积分: " + credit);
                }

                mLoginMenuItem.setTitle(userName);
                mLoginMenuItem.setLeftIcon(userFaceUrl);

                // An empty signature leaves the current description unchanged rather than blanking
                // it.
                if (!TextUtils.isEmpty(userSignature)) {
                    mLoginMenuItem.setDescription(userSignature);
                }
            } else {
                mLoginMenuItem.setTitle(oldTitle);
                mLoginMenuItem.setLeftIcon(oldLeftIconUrl);
                mLoginMenuItem.setDescription(oldDes);
                mLoginMenuItem.setSubTitle("");
            }
            // The default adapter's list holds the same MenuItem objects as mParams, so a notify
            // is enough to redraw the changed entry.
            mAdapter.notifyDataSetChanged();
        }

        super.onStart();
    }

    @Override
    public void onDetach() {
        // Clears references after detach, but mParams is kept. checkHomeItem then does nothing
        // because mListView is null.
        super.onDetach();
        listern = null;
        mAdapter = null;
        mListView = null;
        mTitle = null;
        mType = null;
        mLoginMenuItem = null;
        oldTitle = null;
        oldLeftIconUrl = null;
        oldDes = null;
    }

    //================== public method ================

    /**
     * 提供子类重新调整adapter的接口
     *
     * @param params
     * @return null for no changed, else will reSet mAdapter
     */
    public MyListAdapter<MenuItem> reSetAdapter(List<MenuItem> params) {
        // The default returns null, so updateView keeps the MyListAdapter built with MenuItemView.
        return null;
    }

    public void updateView() {
        // Copies the item references from mParams into a new list, so changes to mLoginMenuItem
        // show up in the adapter.
        List<MenuItem> list = new ArrayList<MenuItem>();
        // 记住登录项及其原始内容，便于退出登录时恢复
        String flavor = null;
        for (MenuItem item : mParams) {
            flavor = item.getTargetView().getFlavor();
            // If more than one entry has the "login" flavor, the last one becomes mLoginMenuItem.
            if (flavor != null && flavor.equals("login")) {
                mLoginMenuItem = item;

                // 重建时已恢复原始内容，此时登录项可能已被修改，不再读取
                if (!mOldContentRestored) {
                    oldTitle = mLoginMenuItem.getTitle();
                    oldLeftIconUrl = mLoginMenuItem.getLeftIcon();
                    oldDes = mLoginMenuItem.getDescription();
                }
            }
            list.add(item);
        }

        mAdapter = new MyListAdapter<MenuItem>(getActivity(), MenuItemView.class, list);

        MyListAdapter<MenuItem> adapter = reSetAdapter(list);
        if (adapter != null) {
            mAdapter = adapter;
        }

        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 子类重载以调整点击位置的偏移
     */
    public int getOffset() {
        // The default of 0 makes list positions map directly to mParams indexes.
        return 0;
    }

    /**
     * Checks row 0 and reports mParams.get(0), so mParams must not be empty.
     */
    public void checkHomeItem() {
        if (mListView != null) {
            mListView.setItemChecked(0, true);
            listern.onMenuItemclicked(mParams.get(0).getTargetView(), mType, mParams.get(0).getCode());
        }
    }

    protected void setViewStyle(String type) {
        // type must be non-null. "LEFT" gives a transparent divider 2 pixels high, "RIGHT" hides
        // the title and disables the choice mode, and any other type changes nothing.
        if (type.equals("LEFT")) {
            if (mListView instanceof ListView) {
                ListView lv = (ListView) mListView;
                lv.setDivider(getActivity().getResources().getDrawable(android.R.color.transparent));
                lv.setDividerHeight(2);
            }
        } else if (type.equals("RIGHT")) {
            mTitle.setVisibility(View.GONE);
            mListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        }
    }

    public void update() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the first entry marked default. For example, if entries 2 and 4 are both marked, the
     * result is 2.
     */
    private int getDefaultItemIndex() {
        int count = mParams.size();
        for (int i = 0; i < count; i++) {
            if (mParams.get(i).isDefault()) {
                return i;
            }
        }
        return -1;
    }
}
