/*
 * Represents a workbook defined name whose formula tokens, inherited from DefinedNameBase, are
 * passed to FormulaShifter when ranges are edited and re-evaluated into the inherited value field
 * on demand. It also holds a list of FilterSpec children, which getLeaves walks recursively, and a
 * FilterState that holds criteria and an enabled flag. A set of boolean flags, written by the
 * RowGroupNode methods and the shift methods, decides when applyTo evaluates: every shift marks
 * the name dirty, and applyTo evaluates only while the name is dirty, linked or volatile, then
 * clears dirty. Static helpers check and repair name text character by character.
 */
package com.tf.calc.doc;

import com.tf.calc.doc.formula.FormulaChecker;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DefinedNameBase;
import com.tf.cvcalc.doc.Criterion;
import com.tf.cvcalc.doc.Workbook;
import com.tf.cvcalc.doc.formula.FormulaShifter;

import java.util.ArrayList;
import java.util.List;

public class DefinedName extends DefinedNameBase implements RowGroupNode {

	/**
	 * Sort key used by compareTo; DefinedNameTable.register sets it to the name's table index, and
	 * clone copies it.
	 */
	private int order;
	/**
	 * Raw list of FilterSpec entries; getLeaves treats each entry that is not CellData as a
	 * DefinedName, so only those two kinds may be stored here.
	 */
	private ArrayList children = new ArrayList();

	/**
	 * Backs the criteria and enabled accessors below.
	 */
	private FilterState filterState = new FilterState();

	/**
	 * Written only by addChild(RowGroupNode); isCollapsed tests it for null and isSummary compares
	 * it by identity with CellData.NULL_CELL.
	 */
	private RowGroupNode parent;
	
	/**
	 * dirty is set by each formula shift and cleared by applyTo after evaluating; linked and
	 * volatileFlag also force evaluation there. isVisible returns collapsed, isSelected returns
	 * hidden, and hasChildren returns linked.
	 */
	private boolean
		dirty = false,
        collapsed = false,
        hidden,
        linked = false,
        volatileFlag = false;

	public DefinedName(Workbook workbook, String name, byte[] formulaTokens, int sheetIndex,
			short options, boolean isFunctionOrFNameArg) {
		super(workbook, name, formulaTokens, sheetIndex, options, isFunctionOrFNameArg );
		 
	}

	@Override
	public Object clone() {
		byte[] cloneTokens = null;
		if (getTokens() != null) {
			cloneTokens = new byte[getTokens().length];
			System.arraycopy(getTokens(), 0, cloneTokens, 0, cloneTokens.length);
		}

		// Only the tokens, order and children carry over; the clone's flags, parent and filter
		// state start from their field initializers.
		DefinedName clone = new DefinedName(getWorkbook(), getName(), 
				cloneTokens, getSheetIndex(), getOptions(),
				isFunctionArgument()); 
		// The token array and the children list are copied, so a child added to or removed from
		// either object does not show in the other.
		clone.order = order;		
		// The copy constructor makes a new list, but the FilterSpec objects in it are shared by
		// both names.
		clone.setChildren(new ArrayList(children));

		return clone;
	}

	/**
	 * Ignores a child that equals one already present, so the list never holds two entries equal
	 * under equals; the scan is linear in the number of children.
	 */
	public final void addChild(FilterSpec c) {
        for (int i = 0; i < children.size(); i++) {
            FilterSpec child = (FilterSpec) children.get(i);
            if (child.equals(c)) {
                return;
            }
        }

        children.add(c);
    }

    public final void removeChild(FilterSpec child) {
    	children.remove(child);
    }
    
    public void clearChildren() {
    	children.clear();
    }
    
    /**
     * Flattens the child tree depth-first in list order: CellData entries are added as they are,
     * and any other entry is cast to DefinedName and expanded recursively. An empty child list
     * gives an empty result.
     */
    public List getLeaves() {
    	List ret = new ArrayList();
    	
    	for (int i = 0; i < children.size(); i++) {
    		FilterSpec child = (FilterSpec) children.get(i);
    		
    		if (child instanceof CellData) {
    			ret.add(child);
    		} else {
    			ret.addAll(((DefinedName) child).getLeaves());
    		}
    	}
    	
    	return ret;
    }
	
	public boolean hasChildEntries() {
		if (children != null && children.size() > 0)
			return true;
		
		return false;
	}
	
	/**
	 * Passes the current tokens to FormulaShifter for an edit on editSheet covering area, then
	 * marks the name dirty so that the next applyTo re-evaluates it whatever the volatile and
	 * linked flags are.
	 */
	public final void setFormulaRange(int editSheet, CellRange area, int action, boolean includeSelectedCell) {
        FormulaShifter.shiftRange(getWorkbook(), this.getTokens(), getSheetIndex(), editSheet, area, action, includeSelectedCell);
        dirty = true;
    }
    
    public void setFormulaRangeWithRef(int fromSheet, CellRange source, int destSheet, CellRange destination) {
    	// The FilterSpec returned for the moved reference is stored as a child, unless an equal
    	// child already exists, and the name is marked dirty.
    	FilterSpec shifted = FormulaShifter.shiftRangeWithRef(getWorkbook(), this.getTokens(), getSheetIndex(), fromSheet, source,
    			destSheet, destination);
    	addChild(shifted);
    	dirty = true;
    }

    /**
     * Single-cell counterpart of setFormulaRange; the name's own sheet index is not passed to the
     * shifter here.
     */
    public void setFormulaCell(int editSheet, CellRange area) {
        FormulaShifter.shiftCell(getWorkbook(), this.getTokens(), editSheet, area);
        dirty = true;
    }
    
    /**
     * A name may start with any character that isInvalidNameChar accepts, except a decimal digit;
     * Character.isDigit also rejects non-ASCII digits.
     */
    public static final boolean isNameStart(char c) {
        return ((!isInvalidNameChar(c)) && (!Character.isDigit(c)));
    }

    /**
     * Characters after the first must be Java letters or digits, or one of period, underscore,
     * question mark and backslash; this set differs from the one isNameStart accepts.
     */
    public static final boolean isNameChar(char c) {
        if (Character.isJavaLetterOrDigit(c) || c == '.' || c == '_' || c == '?' || c == '\\') {
            return true;
        }

        return false;
    }

    /**
     * Prefixes an underscore when the text starts with an ASCII digit and replaces each run of
     * invalid characters with underscores, but drops a trailing run because it is flushed only
     * before a later valid character. For example, "1 a b!" becomes "_1_a_b". An empty string
     * throws ArrayIndexOutOfBoundsException at the first-character check.
     */
    public static String toValidName(String defName) {
        char[] defNameChars = defName.toCharArray();

        StringBuffer corrected = new StringBuffer();
        // Pending underscores for the current run of invalid characters.
        StringBuffer holds = new StringBuffer();

        if (defNameChars[0] >= '0' && defNameChars[0] <= '9') {
            corrected.append('_');
        }

        for (int i = 0; i < defNameChars.length; i++) {
            if (isInvalidNameChar(defNameChars[i])) {
                holds.append('_');
            } else {
                corrected.append(holds.toString());
                corrected.append(defNameChars[i]);
                holds.setLength(0);
            }
        }

        return corrected.toString();
    }

    /**
     * Rejects space through hyphen, slash, colon through at sign, left bracket, right bracket and
     * caret, backquote, left brace through 0x80, and line feed. Period, underscore, backslash,
     * digits, letters and characters above 0x80 pass. Question mark is rejected here although
     * isNameChar accepts it.
     */
    private static boolean isInvalidNameChar(char c) {
        return (c >= 0x20 && c <= 0x2D) || c == 0x2F || (c >= 0x3A && c <= 0x40)
                || c == 0x5B || (c >= 0x5D && c <= 0x5E) || c == 0x60
                || (c >= 0x7B && c <= 0x80) || c == 0xA;
    }

    /**
     * Returns 0 if the text is accepted as a formula, the index of the first character
     * that cannot belong to a name, or -1 when no such character is found or parsing fails.
     */
    public static final int parseName(com.tf.calc.doc.Workbook book, char[] chars, int start, int end) {
        // The whole chars array, not only start to end, is prefixed with '=' and parsed; if the
        // four-argument parse throws, the three-argument overload is tried, and tokens for which
        // FormulaChecker.check returns 0 count as an accepted formula.
        try {
            String str = "=" + String.valueOf(chars);
            
            byte[] tokens = null;
            try {
            	tokens = book.getFormulaManager().getParser().parse(str, book.getActiveSheetIndex(), true, true);
            } catch (Exception ee) {
            	try {
            		tokens = book.getFormulaManager().getParser().parse(str, book.getActiveSheetIndex(), true);
            	} catch (Exception ee2) {
            		// tokens stay null
            	}
            }
            
            if (tokens != null && FormulaChecker.check(book, tokens) == 0) {
                return 0;
            }
            
            // The post-increment moves start past the first character, so a rejected first
            // character is reported at its own index, start - 1.
            if (!isNameStart(chars[start++])) {
                return start - 1;
            }

            // At most 255 characters after the first are checked, and end is inclusive: for start
            // 0 and end 9, indices 1 through 9 are examined. An index beyond the array throws, and
            // the outer catch turns that into -1.
            int lastChecked = Math.min(end, start + 254);

            for (; start <= lastChecked; start++) {
                if (!isNameChar(chars[start])) {
                    return start;
                }
            }

            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    private void setChildren(ArrayList children) {
    	this.children = children;
    }
    
	public void setOrder(int order) {
		this.order = order;
	}
	
	public int getOrder() {
		return order;
	}

	/**
	 * Sorts names by ascending order value, places every DefinedName after any CellData, and
	 * places it before any other kind of object.
	 */
	public int compareTo(Object o) {
		if (o instanceof DefinedName) {
			DefinedName name = (DefinedName) o;
			
			if (name.getOrder() > this.getOrder()) {
				return -1;
			} else if (name.getOrder() < this.getOrder()) {
				return 1;
			} else {
				return 0;
			}
		}
			
		if (o instanceof CellData) {
			return 1;
		}
		
		return -1;
	}

    public Criterion[] getCriteria() {
        return filterState.getCriteria();
    }

    public void setCriteria(Criterion[] refs) {
    	filterState.setCriteria(refs);
    }

    
    public boolean isEnabled() {
        return filterState.isEnabled();
    }

    public void setEnabled(boolean isEnabled) {
    	filterState.setEnabled(isEnabled);
    }

    /**
     * The book argument is not used; the result is the name's own sheet index.
     */
    public int getIndexFor(Workbook book) {
    	return getSheetIndex();
    }

    /**
     * The book argument is not used here or in the two methods below; FormulaShifter receives the
     * name's own workbook.
     */
    public void applyToSingle(Workbook book, int sheetId, CellRange target) {
    	this.setFormulaCell(sheetId, target);
    }

    public void applyToRange(Workbook book, int sheetId, CellRange target,
			int action, boolean includeSelectedCell) {
        this.setFormulaRange(sheetId, target, action, includeSelectedCell);
    }

    public void applyToRangeBetween(Workbook book, int fromSheet, CellRange source, int destSheet, CellRange destination) {
    	this.setFormulaRangeWithRef(fromSheet, source, destSheet, destination);
    }

    /**
     * Evaluates with the given book's evaluator, not necessarily the name's own workbook. A name
     * with null tokens keeps its old value and stays dirty.
     */
    public void applyTo(Workbook book) {
    	 if (getTokens() != null) {
             if (this.volatileFlag || this.linked || dirty) {
            	 this.value = book.getFormulaManager().getEvaluator().evaluate(this.getTokens());
                 dirty = false;
             }
         }
    }

	/**
	 * True once addChild(RowGroupNode) has stored a non-null parent; the collapsed field is not
	 * read here.
	 */
	public boolean isCollapsed() {
		return parent != null;
	}

	public boolean isVisible() {
		return collapsed;
	}

	/**
	 * Also sets linked through setSelected, so collapsing makes hasChildren true and makes applyTo
	 * evaluate every time.
	 */
	public void setCollapsed(boolean b) {
		collapsed = b;
		
		setSelected(b);
	}

	public boolean isSummary() {
		// If parent is NULL_CELL object means it is summary
		return parent == CellData.NULL_CELL;
	}

	/**
	 * Stores the argument as this node's parent instead of adding it to the children list; passing
	 * CellData.NULL_CELL makes isSummary true.
	 */
	public void addChild(RowGroupNode parent) {
		this.parent = parent;
	}

	/**
	 * Writes the hidden field, which isSelected returns.
	 */
	public void setVisible(boolean visible) {
		this.hidden = visible;
	}

	public boolean isSelected() {
		return hidden;
	}

	/**
	 * Writes linked, which hasChildren returns and which makes applyTo evaluate.
	 */
	public void setSelected(boolean selected) {
		linked = selected;
	}
	
	public RowGroupNode getParent() {
		return parent;
	}
	
	public boolean hasChildren() {
		return linked;
	}
	
	public boolean isVolatile() {
		return volatileFlag;
	}
	
	public void setVolatile(boolean vol) {
		volatileFlag = vol;
	}
	
	/**
	 * True makes the next applyTo re-evaluate; false skips evaluation unless the name is volatile
	 * or linked.
	 */
	public void setDirty(boolean b) {
		dirty = b;
	}
}
