/*
 * Checks that CalcPreferences reads calc.ini from the folder named by the tf.config.dir property
 * into the static values behind CalcPreferences2, writes them back on shutdown, and reloads them
 * when ApplicationManager fires a profile change. Each test gets an empty temporary folder, so
 * calc.ini is absent until a test writes it. The values are static, so a test calls loadProperties
 * before it relies on defaults, and tearDown detaches the instance and clears the properties so
 * nothing carries into the next test.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.common.manager.ApplicationManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CalcPreferencesTest {

    /**
     * The rule makes a new empty root for every test and deletes it afterwards, so each test
     * starts with no calc.ini.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File ini;
    /**
     * JUnit builds a new test object for each test, so each test has its own CalcPreferences, and
     * tearDown unregisters that same instance.
     */
    private CalcPreferences prefs = new CalcPreferences();

    @Before
    public void setUp() {
        // The property must be set before loadProperties runs so that the file is resolved inside
        // the temporary root. The ini field names the file the tests expect there.
        System.setProperty("tf.config.dir", tmp.getRoot().getPath());
        ini = new File(tmp.getRoot(), "calc.ini");
    }

    @After
    public void tearDown() {
        // loadProperties registers the instance for profile changes, as p3 shows, and not every
        // test calls shutdown. Unregistering here keeps a later test's fireProfileChanged from
        // reloading through a stale instance.
        ApplicationManager.getInstance().unregisterProfile(prefs);
        // This clears the flag set by the restricted test so that later tests load and save
        // normally.
        System.clearProperty("tf.restricted");
        System.clearProperty("tf.config.dir");
    }

    private void writeIni(String... lines) throws IOException {
        // Files.write replaces the whole file, which lets p2 and p3 overwrite what shutdown or an
        // earlier write left.
        Files.write(ini.toPath(), List.of(lines), StandardCharsets.UTF_8);
    }

    private List<String> iniLines() throws IOException {
        return Files.readAllLines(ini.toPath(), StandardCharsets.UTF_8);
    }

    private String newFile(String name) throws IOException {
        return tmp.newFile(name).getPath();
    }

    @Test
    public void p1LoadSettings() throws IOException {
        // There is one key or more under each section that loadProperties reads.
        // PagebreakDialogVisible sits under [CustomListCount], and the last assertion shows that
        // this is where it is read from.
        writeIni("[OptionTab]", "SheetsInNewBook=5", "Memo=200", "DefFileLoacation=/docs",
            "[ToolBar]", "Picture=false", "StatusBarPopupId=2",
            "[FrameInfo]", "X=10", "MaximizedMode=false",
            "[RecentFiles]", "FileNames1=/a.xls", "FileNames2=/b.xls",
            "[CustomList]", "CustomListCount=1", "CustomList1=x,y",
            "[RecentFunctions]", "FunctionNames1=ABS",
            "[CustomListCount]", "PagebreakDialogVisible=true");
        prefs.loadProperties();

        assertEquals(5, CalcPreferences2.getSheetsInNewBook());
        assertEquals(-56, CalcPreferences2.getMemo());          // 200 narrowed to a byte
        assertEquals("/docs", CalcPreferences2.getDefFileLocation());
        assertFalse(CalcPreferences2.getPictureToolBarVisible());
        assertEquals(2, CalcPreferences2.getStatusBarPopupId());
        assertEquals(10, CalcPreferences2.getFrameX());
        assertFalse(CalcPreferences2.getMaximizedMode());
        // Two FileNames keys give a count of 2. FileNames2 lands in slot 1, so keys are numbered
        // from 1 and the array from 0.
        assertEquals(2, CalcPreferences2.getRecentFilesCount());
        assertEquals("/b.xls", CalcPreferences2.recentFiles[1]);
        // CustomListCount=1 reads a single entry, and the comma stays inside that one item rather
        // than splitting it.
        assertArrayEquals(new String[] {"x,y"}, CalcPreferences2.getCustomListItems());
        assertEquals("ABS", CalcPreferences2.recentFunctions[0]);
        assertTrue(CalcPreferences2.getPagebreakDialogVisible());
    }

    @Test
    public void missingKeysTakeTheDefaults() {
        // With no file, every getter falls back to its default: for example a frame width of -1,
        // three sheets per new book, and user.home as the default location.
        prefs.loadProperties();                                  // no calc.ini at all

        assertEquals(-1, CalcPreferences2.getFrameW());
        assertTrue(CalcPreferences2.getMaximizedMode());
        assertTrue(CalcPreferences2.getPictureToolBarVisible());
        assertEquals(6, CalcPreferences2.getStatusBarPopupId());
        assertEquals(10, CalcPreferences2.getAutoSaveRegularInterval());
        assertEquals(3, CalcPreferences2.getSheetsInNewBook());
        assertEquals(1, CalcPreferences2.getMemo());
        assertEquals(System.getProperty("user.home"), CalcPreferences2.getDefFileLocation());
        assertEquals(0, CalcPreferences2.getRecentFilesCount());
        assertEquals(0, CalcPreferences2.getCustomListItems().length);
        assertFalse(CalcPreferences2.getPagebreakDialogVisible());
    }

    @Test
    public void restrictedEnvironmentLoadsAndSavesNothing() throws IOException {
        writeIni("[OptionTab]", "SheetsInNewBook=5");
        // The in-memory value 3 differs from the file's 5, so the assertion can tell whether the
        // file was read.
        CalcPreferences2.setSheetsInNewBook(3);
        System.setProperty("tf.restricted", "true");

        prefs.loadProperties();
        assertEquals(3, CalcPreferences2.getSheetsInNewBook());
        // In restricted mode shutdown writes nothing, so the file still holds exactly the two
        // lines written above.
        prefs.shutdown(true);
        assertEquals(List.of("[OptionTab]", "SheetsInNewBook=5"), iniLines());
    }

    @Test
    public void p2ShutdownSavesEverySection() throws IOException {
        // Loading with no file fills in the defaults first, so shutdown has a full set of values
        // to write into every section.
        prefs.loadProperties();
        CalcPreferences2.setSheetsInNewBook(7);
        CalcPreferences2.setFrameY(40);
        CalcPreferences2.setPagebreakDialogVisible(true);
        prefs.shutdown(true);

        List<String> lines = iniLines();
        for (String section : new String[] {"[RecentFiles]", "[OptionTab]", "[ToolBar]", "[FrameInfo]",
                "[CustomList]", "[RecentFunctions]", "[CustomListCount]"}) {
            assertTrue(section, lines.contains(section));
        }
        assertTrue(lines.contains("SheetsInNewBook=7"));
        assertTrue(lines.contains("Y=40"));
        // No setter changed MaximizedMode; the true comes from the argument passed to shutdown.
        assertTrue(lines.contains("MaximizedMode=true"));
        assertTrue(lines.contains("PagebreakDialogVisible=true"));

        // Unregistered: a profile change no longer reloads the file.
        writeIni("[OptionTab]", "SheetsInNewBook=2");
        // After shutdown the instance no longer listens, so the rewritten file with 2 is ignored
        // and the value set before shutdown, 7, stays.
        ApplicationManager.getInstance().fireProfileChanged();
        assertEquals(7, CalcPreferences2.getSheetsInNewBook());
    }

    @Test
    public void p3ProfileChangeReloadsTheFile() throws IOException {
        writeIni("[OptionTab]", "SheetsInNewBook=5");
        prefs.loadProperties();
        writeIni("[OptionTab]", "SheetsInNewBook=8");

        // The listener registered by loadProperties rereads the file, turning 5 into 8.
        ApplicationManager.getInstance().fireProfileChanged();
        assertEquals(8, CalcPreferences2.getSheetsInNewBook());
    }

    @Test
    public void p4SinglePreferencesSurviveSaveAndLoad() {
        prefs.loadProperties();
        CalcPreferences2.setFrameW(800);
        CalcPreferences2.setFormulaToolBarVisible(false);
        CalcPreferences2.setUseRegularAutoSave(false);
        CalcPreferences2.setAutoSaveRegularInterval(25);
        CalcPreferences2.setMemo((byte) 0);
        CalcPreferences2.setDefFileLocation("/work/books");
        prefs.shutdown(false);

        // Each value is overwritten before reloading, so the assertions below can only pass if the
        // values come back from the file rather than staying from the setters.
        CalcPreferences2.setFrameW(0);
        CalcPreferences2.setFormulaToolBarVisible(true);
        CalcPreferences2.setUseRegularAutoSave(true);
        CalcPreferences2.setAutoSaveRegularInterval(10);
        CalcPreferences2.setMemo((byte) 1);
        CalcPreferences2.setDefFileLocation(null);
        prefs.loadProperties();

        assertEquals(800, CalcPreferences2.getFrameW());
        assertFalse(CalcPreferences2.getFormulaToolBarVisible());
        assertFalse(CalcPreferences2.isUseRegularAutoSaveEnabled());
        assertEquals(25, CalcPreferences2.getAutoSaveRegularInterval());
        assertEquals(0, CalcPreferences2.getMemo());
        assertEquals("/work/books", CalcPreferences2.getDefFileLocation());
        assertFalse(CalcPreferences2.getMaximizedMode());         // the shutdown argument
    }

    @Test
    public void p5RecentFilesMostRecentFirst() throws IOException {
        prefs.loadProperties();
        // newFile creates real files. The nonexistent path added below is rejected, which leaves
        // the count at 3.
        String a = newFile("a.xls"), b = newFile("b.xls"), c = newFile("c.xls");
        CalcPreferences2.addRecentFile(a);
        CalcPreferences2.addRecentFile(b);
        CalcPreferences2.addRecentFile(c);
        // Adding a path already in the list moves it to the front without duplicating it: a, b, c
        // becomes c, b, a, then a, c, b.
        CalcPreferences2.addRecentFile(a);                       // moves to the top
        CalcPreferences2.addRecentFile(new File(tmp.getRoot(), "missing.xls").getPath());

        assertEquals(3, CalcPreferences2.getRecentFilesCount());
        assertArrayEquals(new String[] {a, c, b},
            Arrays.copyOf(CalcPreferences2.recentFiles, 3));

        prefs.shutdown(true);
        List<String> lines = iniLines();
        assertTrue(lines.contains("FileNames1=" + a));
        assertTrue(lines.contains("FileNames3=" + b));
        // Slots past the count are still written, as keys with empty values.
        assertTrue(lines.contains("FileNames4="));
    }

    @Test
    public void recentFilesAreCappedAtTheMaximum() throws IOException {
        // A maximum of 3 read from the file caps the list. Adding f1 to f4 leaves f4, f3, f2, with
        // f1 pushed off the end.
        writeIni("[OptionTab]", "MaxRecentFilesCnt=3");
        prefs.loadProperties();
        for (int i = 1; i <= 4; i++) {
            CalcPreferences2.addRecentFile(newFile("f" + i + ".xls"));
        }

        assertEquals(3, CalcPreferences2.getRecentFilesCount());
        assertTrue(CalcPreferences2.recentFiles[0].endsWith("f4.xls"));
        assertTrue(CalcPreferences2.recentFiles[2].endsWith("f2.xls"));
    }

    @Test
    public void loweringTheMaximumCutsTheCount() throws IOException {
        prefs.loadProperties();
        for (int i = 1; i <= 9; i++) {
            CalcPreferences2.addRecentFile(newFile("f" + i + ".xls"));
        }
        // After nine adds the list is f9 to f1, so slot 5 holds f4. Re-adding it after lowering
        // the maximum to 4 moves it to the front and cuts the count to 4.
        CalcPreferences2.setMaxRecentFilesCount(4);
        CalcPreferences2.addRecentFile(CalcPreferences2.recentFiles[5]);
        assertEquals(4, CalcPreferences2.getRecentFilesCount());
    }

    @Test
    public void clearRecentFilesEmptiesTheList() throws IOException {
        prefs.loadProperties();
        CalcPreferences2.addRecentFile(newFile("a.xls"));
        CalcPreferences2.clearRecentFiles();

        assertEquals(0, CalcPreferences2.getRecentFilesCount());
        // Cleared slots hold empty strings rather than null.
        assertEquals("", CalcPreferences2.recentFiles[0]);
    }

    @Test
    public void p6RecentFunctionsStartFromTheDefaultList() throws IOException {
        prefs.loadProperties();
        // With no file the list starts from a default list of function names. IF is not in it, so
        // IF goes to the front and the list still holds ten entries.
        CalcPreferences2.addRecentFunction("IF");
        assertArrayEquals(new String[] {"IF", "SUM", "AVERAGE", "HYPERLINK", "COUNT", "MAX", "SIN",
            "SUMIF", "PMT", "STDEV"}, CalcPreferences2.recentFunctions);

        CalcPreferences2.addRecentFunction("ABS");               // new: STDEV drops off
        assertEquals("ABS", CalcPreferences2.recentFunctions[0]);
        assertEquals("PMT", CalcPreferences2.recentFunctions[9]);

        prefs.shutdown(true);
        List<String> lines = iniLines();
        // FunctionNames keys are numbered from 1, so slot 0 is written as FunctionNames1 and slot
        // 9 as FunctionNames10.
        assertTrue(lines.contains("FunctionNames1=ABS"));
        assertTrue(lines.contains("FunctionNames10=PMT"));
    }

    @Test
    public void p7CustomListsDropRepeatsAndPersist() throws IOException {
        prefs.loadProperties();
        CalcPreferences2.addCustomList("red,green");
        CalcPreferences2.addCustomList("low,high");
        // Adding "red,green" a second time is ignored, which keeps the saved count at 2.
        CalcPreferences2.addCustomList("red,green");
        prefs.shutdown(true);
        assertTrue(iniLines().contains("CustomListCount=2"));

        // Clearing the list only empties memory. The reload then restores both lists from the file
        // in the order they were added.
        CalcPreferences2.clearCustomList();
        assertEquals(0, CalcPreferences2.getCustomListItems().length);
        prefs.loadProperties();
        assertArrayEquals(new String[] {"red,green", "low,high"}, CalcPreferences2.getCustomListItems());
    }
}
