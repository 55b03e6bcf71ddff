package com.a.a.model;

/**
 * A model holder with a boolean value.
 */
public final class BooleanValue {
	
	/**
	 * Whether the condition was true or false.
	 */
	public boolean enabled;

	/**
	 * Creates a new model value.
	 * @param enabled whether the flag is <i>true</i> or <i>false</i>.
	 */
    public BooleanValue ( boolean enabled )
    {
    	// The field is public and non-final, so callers may change it later.
    	this.enabled = enabled;
    }
}
