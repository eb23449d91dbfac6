package com.welravio.app.digitalcity.bean;

import com.android.volley.VolleyError;

/**
 * Outcome of one Provider request: status "success" or "failure", message "no_data" or
 * "net_error" on failure ("" on success), and the network error if there was one.
 */
public class ProviderResult {
	private String status;
	private String message = "";
	private VolleyError error;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setError(VolleyError error) {
		this.error = error;
	}
}
