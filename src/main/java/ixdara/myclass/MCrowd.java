package ixdara.myclass;

/**
 * A crowd of the user; status (for AppendCrowdAdapter): 0 can join, 2 applying, 3 refused, 4 joined.
 */
public class MCrowd {
	private int id, status;
	private String name, info;

	public MCrowd(int id, String name, String info) {
		this.id = id;
		this.name = name;
		this.info = info;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public int getStatus() {
		return status;
	}
}
