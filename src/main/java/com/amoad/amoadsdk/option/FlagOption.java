/*
 * A TypedMap of values keyed by ConfigKey plus a public enabled flag, built by create and then
 * filled through chained with calls.
 */
package com.amoad.amoadsdk.option;

import com.amoad.amoadsdk.convert.ConfigKey;
import com.amoad.amoadsdk.convert.TypedMap;

public final class FlagOption extends TypedMap<ConfigKey, Object> {
	public boolean enabled = false;

	public static FlagOption create(boolean enabled) {
		FlagOption flagOption = new FlagOption();
		flagOption.enabled = enabled;
		return flagOption;
	}

	/**
	 * Narrows the return type only, so chained calls keep the FlagOption type.
	 */
	@Override
	public final <T> FlagOption with(ConfigKey key, T value) {
		super.with(key, value);
		return this;
	}
	
}
