/*
 * Drives the workbook API end to end. It types five kinds of input into column A of sheet 0, then
 * adds, moves, copies and hides sheets and lists them. It then fills column C with a header and
 * three amounts, puts a SUM total under them, inserts rows and edits again. Finally it runs a
 * range operation and an auto-filter over that column, printing the results after each stage.
 */
import com.tf.calc.doc.AutoFilter;
import com.tf.calc.doc.AutoFilterColumn;
import com.tf.calc.doc.CellData;
import com.tf.calc.doc.SheetEditor;
import com.tf.calc.doc.Workbook;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.SelectionRange;

/**
 * The start of the library: a workbook with three sheets, values entered through the sheet's input
 * methods, a few sheet operations, then a formula, inserted rows, a sort and an auto-filter in column C.
 * Run after building:
 * java -cp target/classes example/WorkbookExample.java
 */
public class WorkbookExample {

    public static void main(String[] args) throws Exception {
        Workbook book = new Workbook();
        book.createSheets(3);

        SheetEditor sheet = (SheetEditor) book.getSheet(0);
        String[] inputs = {"12.5", "50%", "Apples", "TRUE", "'007"};
        // The row index is also the index into inputs, so A1 gets 12.5 and A5 gets '007.
        for (int row = 0; row < inputs.length; row++) {
            sheet.setInputValue(new SelectionRange(row, 0, row, 0), row, 0, inputs[row], null);
        }

        book.addSheet();
        book.moveSheet(3);
        book.copySheet(1);
        book.hideSheet((SheetEditor) book.getSheet(2));

        for (int i = 0; i < book.getSheetCount(); i++) {
            SheetEditor s = (SheetEditor) book.getSheet(i);
            System.out.println(i + ": " + s.getName() + (s.isHidden() ? " (hidden)" : ""));
        }
        SheetEditor first = (SheetEditor) book.getSheet(book.findVisibleSheet());
        for (int row = 0; row < inputs.length; row++) {
            System.out.println("A" + (row + 1) + " = " + first.getDisplayText(row, 0));
        }

        String[] amounts = {"Amount", "30", "10", "20"};
        for (int row = 0; row < amounts.length; row++) {
            first.setCellContent(new SelectionRange(row, 2, row, 2), amounts[row], false, false, null);
        }
        // Row 4, column 2 is C5, the cell just below the amounts in C2:C4.
        SelectionRange total = new SelectionRange(4, 2, 4, 2);
        first.setSelection(total);
        first.setCellFormula(total, "=SUM(C2:C4)", true, false, false, null);
        printTotal(book, first, 4);

        first.insertRows(2, 2);
        // After insertRows, 40 goes into row index 2 (C3), and the total is then read one row
        // lower, at row index 5 (C6).
        first.setCellContent(new SelectionRange(2, 2, 2, 2), "40", false, false, null);
        printTotal(book, first, 5);

        first.setCellValuesInRange(2, true, -1, true, -1, true, true, false, null, new CellRange(1, 2, 4, 2));
        // The filter range C1:C5 includes the header row, and its column 0 is column C.
        AutoFilter filter = new AutoFilter(first, new CellRange(0, 2, 4, 2));
        first.setAutoFilter(filter);
        ((AutoFilterColumn) filter.getColumnFilter(0)).applyFilter(true, false, 2);
        // Rows 1 to 4 are C2 to C5, the rows under the header.
        for (int row = 1; row <= 4; row++) {
            System.out.println("C" + (row + 1) + " = " + first.getDisplayText(row, 2)
                + (first.isRowHidden(row) ? " (filtered out)" : ""));
        }
    }

    /**
     * The row is zero-based and is printed as row + 1; the column is fixed at 2, which is column
     * C.
     */
    private static void printTotal(Workbook book, SheetEditor sheet, int row) {
        CellData cell = (CellData) sheet.getCell(row, 2);
        System.out.println("C" + (row + 1) + " = " + sheet.getDisplayText(row, 2) + " " + cell.getFormulaText(book));
    }
}
