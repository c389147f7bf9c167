/*
 * Checked exception adapters throw when a request fails; it carries only a message.
 */
package com.elmelix.task;

public class JJTaskException extends Exception {

	private static final long serialVersionUID = -3851412270141370479L;

	public JJTaskException(String detailMessage) {
		super(detailMessage);
	}
}
