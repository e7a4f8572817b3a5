/*
 * Single-method callback interface; implementers receive one String argument.
 */
package ixdara.myclass;

public interface AuthSentListener {

	public void sendSuccessAction(String at);
	
}
