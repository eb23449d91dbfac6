package com.welravio.app.digitalcity.bean;

/**
 * Server answer to an action (send, delete, vote...). A vote answer carries the new counts.
 */
public class ResultBean extends BaseBean<ResultBean.ContentData> {

	public class ContentData {
		private String curVoteNumber;
		private String rank;
		private String dropNumber;

		public String getCurVoteNumber() {
			return curVoteNumber;
		}

		public String getRank() {
			return rank;
		}

		public String getDropNumber() {
			return dropNumber;
		}
	}
}
