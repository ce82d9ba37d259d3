/*
 * Tree node contract that extends FilterSpec: parent and child links, with a summary flag and
 * settable collapsed, visible and selected flags.
 */
package com.tf.calc.doc;

public interface RowGroupNode extends FilterSpec {

	public boolean isCollapsed();
	public boolean isSummary();
	void setVisible(boolean isVisible);
	boolean isVisible();
	boolean isSelected();
	void addChild(RowGroupNode node);
	RowGroupNode getParent();
	
	boolean hasChildren();
	void setSelected(boolean selected);
	void setCollapsed(boolean isCollapsed);
}
