/*
 * Mutable pair of an outline level and an enabled flag. The constructor takes the level first. The
 * fields stay package-writable, and nothing checks the level's range.
 */
package com.tf.calc.doc.util;

public class OutlineState {

    public OutlineState(int level, boolean enabled) {
		this.enabled = enabled;
		this.level = level;
	}
    
    public void setEnabled(boolean enabled) {
    	this.enabled = enabled;
    }
    
    public boolean isEnabled() {
    	return this.enabled;
    }
    
    public void setLevel(int level) {
    	this.level = level;
    }
    
    public int getLevel() {
    	return this.level;
    }
    
    boolean enabled;
    int level;
}
