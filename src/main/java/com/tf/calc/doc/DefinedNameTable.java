/*
 * Keeps the workbook's defined names as DefinedName objects, compiles formula spans into tokens
 * when names are added, and keeps the workbook calculation informed as names gain or lose tokens.
 * register stamps each name with its table index as its order and forwards it to the base index
 * only when isIndexed accepts the name; unregister mirrors this. A name that is already present
 * without tokens is filled in rather than added twice.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.DefinedNameBase;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.NameTable;
import com.tf.cvcalc.doc.Workbook;

public class DefinedNameTable extends NameTable {
	
	public DefinedNameTable(Workbook book) {
		super(book);
	}
	
    // ==========================================================================
    // Remove / insert name(s)
    public final int addName(String name, FormulaSpan span) {
        // The span is compiled even when the name exists; an existing name that already has tokens
        // keeps them, and the new tokens are dropped. A new name is added with sheet index -1.
        int existing = indexOf(name);
                
        span.setNameFormula(true);
        byte[] tokens = 
            book.getFormulaManager().getParser().compile(span);
            
        if (existing != -1) {
            DefinedName dn = (DefinedName) get(existing);
            if (dn.getTokens() == null) {
                setTokens(dn, tokens);
                // update the name table
                register(existing, dn);
            }
            return existing;
        }

        return add(name, tokens, -1, (short) 0, true);
    }
    
    /**
     * Same as addName, but the lookup and the new entry are tied to the given sheet index, and the
     * last flag passed to add is false.
     */
    public final int addNameAtIndex(String name, int index, FormulaSpan span) {
        int existing = indexOf(name, index);
            
        span.setNameFormula(true);
        byte[] tokens = 
            this.book.getFormulaManager().getParser().compile(span);

        if (existing != -1) {
            DefinedName dn = (DefinedName) get(existing);
            if (dn.getTokens() == null) {
                setTokens(dn, tokens);
                // update the name table
                register(existing, dn);
            }
            return existing;
        }

        return add(name, tokens, index, (short) 0, false);
    }

    public void removeNamesOnSheet(int sheetId) {
    	// Matching names keep their table slots; those with tokens are unregistered and lose their
    	// tokens, value and children, so addName can fill them again later. len is read once, so
    	// the table must not shrink during the loop.
    	for (int i = 0, len = getCount(); i < len; i++) {
    		DefinedName dn = (DefinedName) get(i);
    		
    		if (dn.getSheetIndex() == sheetId) {
        		
    			if (dn.getTokens() != null) {
    				unregister(dn);
    				this.setTokens(dn, null);
    				
                    dn.setValue(null);
                    if (dn.hasChildEntries())
                    	dn.clearChildren();
                }
    		}
        }
    }

    @Override
    protected void unregister(DefinedNameBase name) {
    	DefinedName dn = (DefinedName) name;
    	
    	if (isIndexed(dn.getName())) {
    		super.unregister(dn);
    	}
    	
    	((com.tf.calc.doc.Workbook) this.book).getCalculation().unregisterName(dn);
    }
    
    @Override
    protected void register(int nameIdx, DefinedNameBase dn) {
    	((DefinedName) dn).setOrder(nameIdx);

    	if (isIndexed(dn.getName())) {
    		super.register(nameIdx, dn);
    	}
    	
    	((com.tf.calc.doc.Workbook) this.book).getCalculation().registerName((DefinedName) dn);
    }
    
    protected DefinedNameBase createDefinedName( Workbook book,
			     	String name,
			     		    byte[] tokens,
			     		    	   int index,
			     		    	   	   short options,
			     		    	   	   	   boolean isFuncArg) {
    	// Makes the base table create DefinedName instances, which the casts in this class rely
    	// on.
    	return new DefinedName(book, name, tokens, index, options, isFuncArg) ;
    }
}
