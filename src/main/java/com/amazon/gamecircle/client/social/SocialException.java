/*
 * Checked exception for social failures, thrown while parsing, for example when a profile's player
 * id differs from its lookup key.
 */
package com.amazon.gamecircle.client.social;

public class SocialException extends Exception {

	private static final long serialVersionUID = 3075923181850863991L;

	public SocialException() {
		super();
	}

	public SocialException(String detailMessage) {
		super(detailMessage);
	}

	public SocialException(Throwable throwable) {
		super(throwable);
	}

	public SocialException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
