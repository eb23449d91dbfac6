/* Stand-in for FlycoTabLayout's tab selection callback (outside code the registry does not serve). */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
	void onTabSelect(int position);

	void onTabReselect(int position);
}
