package com.a.a.model;

/**
 * A holder for a boolean flag (yes/no) value.
 */
public final class BooleanFlag {

    /**
     * Whether the flag is enabled/true.
     */
	public boolean enabled;

	/**
	 * Creates a new flag with the given flag condition.
	 * @param enabled <i>true</i> to mark the flag as set, <i>false</i> otherwise.
	 */
    public BooleanFlag ( boolean enabled )
    {
    	// The field is public and mutable, so holders can change it after construction.
    	this.enabled = enabled;
    }
}
