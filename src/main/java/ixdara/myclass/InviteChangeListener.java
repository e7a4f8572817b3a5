/*
 * Callback pair for adding and removing an entry by id and user name.
 */
package ixdara.myclass;

public interface InviteChangeListener {
	public void AddInvite(int id, String username);
	public void RemoveInvite(int id, String username);
}
