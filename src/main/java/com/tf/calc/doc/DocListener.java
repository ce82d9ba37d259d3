/*
 * Document listener holding a SheetEditor owner; both callbacks end by running the DocumentAdapter
 * base behaviour.
 */
package com.tf.calc.doc;

public class DocListener extends com.tf.cvcalc.doc.DocumentAdapter{
	private SheetEditor owner;

	
	private DocListener(SheetEditor sheet){
		owner = sheet;
	}

	@Override
	public void onChange(com.tf.cvcalc.doc.DocumentEvent e){
		if(owner != null){
		}
		super.onChange(e);
	}

	@Override
	public void onIndexChange(int index){
		if(owner != null){
		}
		
		super.onIndexChange(index);
	}
}
