package ixdara.myclass;

/**
 * One settings row; the meaning of type is up to each screen.
 */
public class MySettingInfo {
	private String title, info;
	private int type;

	public MySettingInfo(String title, String info, int type) {
		this.title = title;
		this.info = info;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
