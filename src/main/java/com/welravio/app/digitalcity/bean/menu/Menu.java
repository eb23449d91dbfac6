/*
 * Menu response bean whose content payload, typed through BaseBean, is ContentData: a title plus
 * two MenuItem arrays for the left and right sides.
 */
package com.welravio.app.digitalcity.bean.menu;

import com.welravio.app.digitalcity.bean.BaseBean;

public class Menu extends BaseBean<Menu.ContentData> {

	/**
	 * An inner class rather than a static nested one, so each ContentData instance holds a
	 * reference to an enclosing Menu.
	 */
	public class ContentData {
		private String title;
		private MenuItem[] leftItems;
		private MenuItem[] rightItems;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public MenuItem[] getLeftItems() {
			return leftItems;
		}

		public void setLeftItems(MenuItem[] leftItems) {
			this.leftItems = leftItems;
		}

		public MenuItem[] getRightItems() {
			return rightItems;
		}

		public void setRightItems(MenuItem[] rightItems) {
			this.rightItems = rightItems;
		}

	}
}
