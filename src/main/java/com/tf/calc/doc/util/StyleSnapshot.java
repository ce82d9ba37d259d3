/*
 * Captures eleven style values of one cell's format and writes them onto another cell, through the
 * sheet model of an owning CellSorter. load reads the format at a row and column into the byte
 * fields. apply takes the target cell's format through copy(), overwrites those eleven values,
 * registers the result in the workbook's style table and points the target cell at the returned
 * id. load must run before apply; otherwise apply writes the fields' zero defaults.
 */
package com.tf.calc.doc.util;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.FormatTable;

class StyleSnapshot {

    public void load( int row, int col ) {
        CellFormat style = CellSorter.getModel(owner).getFormatAt( row, col );
        
        this.fontStyle = style.getFontStyle();
        this.fontColor = style.getFontColor();
        this.leftBorderStyle = style.getLeftStyle();
        this.rightBorderStyle = style.getRightStyle();
        
        this.topBorderStyle = style.getTopStyle();
        this.bottomBorderStyle = style.getBottomStyle();
        this.backColor = style.getBackgroundColor();
        
        this.patternColor = style.getForegroundColor();
        this.pattern = style.getPattern();
        this.alignment = style.getAlignment();
        this.indent = style.getIndent();
    }
    
    public void apply( int row, int col ) {
        FormatTable formatList = CellSorter.getModel(owner).getWorkbook().getStyleTable();
        CellFormat xf = CellSorter.getModel(owner).getFormatAt( row, col ).copy();
        // The values are passed in the order that setValues takes them, the same order that
        // mergeCellFormats uses when it zeroes them.
        xf.setValues( this.fontStyle, this.fontColor, this.leftBorderStyle,
                    this.rightBorderStyle, this.topBorderStyle, 
                    this.bottomBorderStyle, this.backColor, 
                    this.patternColor, this.pattern, this.alignment, this.indent );
        int newStyleId = formatList.register( xf );
        
        // The int id from register is narrowed to short for setCellFormat.
        CellSorter.getModel(owner).setCellFormat( row, col, (short) newStyleId );
    }
    
    private StyleSnapshot( CellSorter owner ) {
        this.owner = owner;
    }
    
    /**
     * Package constructor whose LayoutHelper argument is not read; it delegates to the private
     * constructor.
     */
    StyleSnapshot( CellSorter owner, LayoutHelper helper ) {
        this( owner );
    }
    
    /**
     * The owner is passed to CellSorter.getModel on every load and apply call to reach the sheet
     * model.
     */
    final CellSorter owner;

    byte fontStyle;
    byte fontColor;
    byte leftBorderStyle;
    byte rightBorderStyle;
    byte topBorderStyle;
    byte bottomBorderStyle;
    byte backColor;
    byte patternColor;
    byte pattern;
    byte alignment;
    byte indent;
}
