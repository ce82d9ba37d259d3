/*
 * Runnable that asks its AutoFilter owner to refresh the one range it was built with.
 */
package com.tf.calc.doc;

class RefreshTask implements Runnable{
	
	final com.tf.cvcalc.doc.CellRange range;
	final AutoFilter owner;
	
	RefreshTask(AutoFilter owner, com.tf.cvcalc.doc.CellRange range){
		this.owner = owner;
		this.range = range;
	}

	public void run() {
		
		owner.refreshRange(range);
	}
}
