package com.welravio.app.digitalcity.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	public boolean isViewDestroyed() {
		return false;
	}
}
