package ixdara.myclass;

/**
 * One field of an event sign-up form (JSON title, name, request): isNeed 1 = required; content is
 * the user's input.
 */
public class FormItem {
	private String title, name, content = "";
	private int isNeed;

	public FormItem(String title, String name, int isNeed) {
		this.title = title;
		this.name = name;
		this.isNeed = isNeed;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public int getIsNeed() {
		return isNeed;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
