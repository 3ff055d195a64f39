/*
 * Five independent flags that decide whether client, error, user, device and page data are
 * reported. The constructor turns all five on. Plain getters and setters read and change them,
 * with no checks and no synchronisation.
 */
package app.report;

public class ReportSwitches {
	private boolean clientEnabled;// client事件是否上报，默认true
	private boolean errorEnabled;// error事件是否上报，默认true
	private boolean userEnabled;// user事件是否上报，默认true
	private boolean deviceEnabled;// device是否上报，默认true
	private boolean pageEnabled;// page是否上报，默认true

	/**
	 * Boolean fields would otherwise start false; these calls make every switch enabled by
	 * default.
	 */
	public ReportSwitches() {
		setClientEnabled(true);
		setErrorEnabled(true);
		setUserEnabled(true);
		setDeviceEnabled(true);
		setPageEnabled(true);
	}

	public boolean getClientEnabled() {
		return clientEnabled;
	}

	public boolean getErrorEnabled() {
		return errorEnabled;
	}

	public boolean getUserEnabled() {
		return userEnabled;
	}

	public boolean getDeviceEnabled() {
		return deviceEnabled;
	}

	public boolean getPageEnabled() {
		return pageEnabled;
	}

	public void setClientEnabled(boolean clientEnabled) {
		this.clientEnabled = clientEnabled;
	}

	public void setErrorEnabled(boolean errorEnabled) {
		this.errorEnabled = errorEnabled;
	}

	public void setUserEnabled(boolean userEnabled) {
		this.userEnabled = userEnabled;
	}

	public void setDeviceEnabled(boolean deviceEnabled) {
		this.deviceEnabled = deviceEnabled;
	}

	public void setPageEnabled(boolean pageEnabled) {
		this.pageEnabled = pageEnabled;
	}
}
