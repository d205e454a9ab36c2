/*
 * Pairs a token string with a secret string; there is no logic.
 */
package com.dranelio.homeserver.bean;

public class SecretItem {
	public String token;
	public String secret;
}
