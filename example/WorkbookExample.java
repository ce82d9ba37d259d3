import com.tf.calc.doc.SheetEditor;
import com.tf.calc.doc.Workbook;
import com.tf.cvcalc.doc.SelectionRange;

/**
 * The start of the library: a workbook with three sheets, values entered through the sheet's input
 * methods, and a few sheet operations. Run after building:
 * java -cp target/classes example/WorkbookExample.java
 */
public class WorkbookExample {

    public static void main(String[] args) throws Exception {
        Workbook book = new Workbook();
        book.createSheets(3);

        SheetEditor sheet = (SheetEditor) book.getSheet(0);
        String[] inputs = {"12.5", "50%", "Apples", "TRUE", "'007"};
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
    }
}
