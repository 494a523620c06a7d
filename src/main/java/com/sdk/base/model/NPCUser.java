package com.sdk.base.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A signed-in account: uid and token, plus any other fields the sign-in answered with.
 */
public class NPCUser {
	private final String uid, token;
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public NPCUser(String uid, String token) {
		this.uid = uid;
		this.token = token;
	}

	/** kv holds key, value, key, value...; a trailing key without a value is ignored. */
	public void setAllParams(String[] kv) {
		for (int i = 0; i + 1 < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}
}
