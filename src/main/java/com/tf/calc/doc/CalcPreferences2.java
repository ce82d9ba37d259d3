package com.tf.calc.doc;

import com.tf.common.util.PreferenceStore;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * <p>
 * This class stores the attributes for saving user preferences. It handles the frame location and size,
 * recently-used filenames and functions, toolbar visibility, custom lists and
 * general settings that are kept in memory and loaded from the preference store at start up.
 * </p>
 */

public final class CalcPreferences2 {

    /**
     * This is the length of recentFiles and the cap applied by both setRecentFilesCount and
     * setMaxRecentFilesCount.
     */
    public static final int MAX_RECENT_FILES = 9;
    public static final int NO_INDEX = -1;
    public static final int MODE_READ = 0;
    public static final int MODE_WRITE = 1;
    public static final int MODE_RESET = 2;

    /**
     * The maximum count of recently-used functions list.
     */
    private static final int MAX_RECENT_FUNCTIONS = 10;

    /**
     * The default recently-used function names.
     */
    private static final String[] DEFAULT_FUNCTION_NAMES = {
        "SUM",          // SUM
        "AVERAGE",      // AVERAGE
        "IF",           // IF
        "HYPERLINK",    // HYPERLINK
        "COUNT",        // COUNT
        "MAX",          // MAX
        "SIN",          // SIN
        "SUMIF",        // SUMIF
        "PMT",          // PMT
        "STDEV"         // STDEV
    };

    private static PreferenceStore store = null;

    private static final int ACTION_LOAD = 0;
    private static final int ACTION_SAVE = 1;

    /**
     * Section and key texts are the names held in the store. Renaming one leaves earlier saved
     * values unread, and loading falls back to the defaults.
     */
    private static final String TOOLBAR_SECTION = "ToolBar";
    private static final String FRAME_INFO_SECTION = "FrameInfo";
    private static final String RECENT_FILES_SECTION = "RecentFiles";
    private static final String RECENT_FUNCTIONS_SECTION = "RecentFunctions";
    private static final String OPTION_TAB_SECTION = "OptionTab";
    private static final String CUSTOM_LIST_COUNT_KEY = "CustomListCount";
    private static final String CUSTOM_LIST_COUNT_NAME = "CustomListCount";
    private static final String KEY_X = "X";
    private static final String KEY_Y = "Y";
    private static final String KEY_W = "W";
    private static final String KEY_H = "H";
    private static final String KEY_MAXIMIZED_MODE = "MaximizedMode";

    private static final String KEY_FILE_NAMES = "FileNames";
    private static final String KEY_FUNCTION_NAMES = "FunctionNames";
    private static final String KEY_FULL_SCREEN_MODE = "FullScreenMode";
    private static final String KEY_STANDARD = "Standard";
    private static final String KEY_FORMATTING = "Formatting";
    private static final String KEY_FORMULA = "Formula";
    private static final String KEY_STATUS_BAR = "StatusBar";
    private static final String KEY_DRAWING = "Drawing";
    private static final String KEY_PICTURE = "Picture";

    private static final String KEY_STANDARD_IN_FULL = "StandardInFull";
    private static final String KEY_FORMATTING_IN_FULL = "FormattingInFull";
    private static final String KEY_FORMULA_IN_FULL = "FormulaInFull";
    private static final String KEY_STATUS_BAR_IN_FULL = "StatusBarInFull";
    private static final String KEY_DRAWING_IN_FULL = "DrawingInFull";
    private static final String KEY_PICTURE_IN_FULL = "PictureInFull";
    private static final String KEY_STATUS_BAR_POPUP_ID = "StatusBarPopupId";

    private static final String KEY_MEMO = "Memo";
    private static final String KEY_DEF_FILE_LOCATION = "DefFileLoacation";
    private static final String KEY_AUTO_SAVE_INTERVAL = "AutoSaveRegularInterval";
    private static final String KEY_ENABLE_AUTO_RECOVER = "EnableAutoRecover";
    private static final String KEY_USE_REGULAR_AUTO_SAVE = "UseRegularAutoSave";
    private static final String KEY_SHEETS_IN_NEW_BOOK = "SheetsInNewBook";
    private static final String KEY_MAX_RECENT_FILES_COUNT = "MaxRecentFilesCnt";
    private static final String KEY_CUSTOM_LIST = "CustomList";
    private static final String KEY_PAGEBREAK_DIALOG_VISIBLE = "PagebreakDialogVisible";
    private static final String KEY_DEFAULT_SAVE = "DefaultSave";


    private static int frameX = 0;
    private static int frameY = 0;
    private static int frameW = 0;
    private static int frameH = 0;

    // Screen bounds captured when this class is loaded.
    private static Rectangle screenBounds = com.tf.common.util.ScreenUtils.getScreenBounds();

    private static boolean standardToolBarVisible      = true;
    private static boolean formattingToolBarVisible    = true;
    private static boolean formulaToolBarVisible       = true;
    private static boolean drawingToolBarVisible       = true;
    private static boolean statusBarVisible            = true;

     private static boolean fullScreenMode               = false;

    private static boolean standardInFullScreen        = false;
    private static boolean formattingInFullScreen      = false;
    private static boolean formulaInFullScreen         = false;
    private static boolean drawingInFullScreen         = false;
    private static boolean statusBarInFullScreen       = false;
    private static boolean maximizedMode               = false;

    private static boolean cellEditLocked             = false;
    private static boolean useRegularAutoSave         = true;
    private static boolean autoRecoverEnabled         = true;

    private static int sheetsInNewBook        = 3;
    private static int recentFilesCount       = 0;
    private static int maxRecentFilesCount    = MAX_RECENT_FILES;
    private static int autoSaveRegularInterval = 10;
    private static int statusBarPopupId        = 6;
    private static byte memo                   = 1;

    private static String defFileLocation = null;

    /**
     * This array has a fixed length of 9. Only the first getRecentFilesCount() slots hold current
     * names, and the others may be null or "".
     */
    public static String[] recentFiles = new String[MAX_RECENT_FILES];

    /**
     * After a load, every slot holds a name, since null reads are replaced by defaults.
     */
    public static String[] recentFunctions = new String[MAX_RECENT_FUNCTIONS];

    public static ArrayList customList = new ArrayList();

    private static boolean pictureInFullScreen = false;
    private static boolean pictureToolBarVisible = false;
    private static boolean pagebreakDialogVisible = false;
    private static boolean recentFilesCountEnabled = true;
    private static String KEY_ENABLE_RECENT_FILES_COUNT = "EnableRecentFilesCnt";

    // default save option
    private static int defaultSave = 0;

    public static void setPagebreakDialogVisible(boolean isVisible) {
        pagebreakDialogVisible = isVisible;
    }

    public static boolean getPagebreakDialogVisible() {
        return pagebreakDialogVisible;
    }

    private static void syncPagebreakDialogVisible(int action) {
        switch (action) {
            case ACTION_LOAD :
                // This value is kept in the section named by CUSTOM_LIST_COUNT_KEY, so load and
                // save must keep using the same section to find it.
                pagebreakDialogVisible = store.read(CUSTOM_LIST_COUNT_KEY,
                                                             KEY_PAGEBREAK_DIALOG_VISIBLE, false);
                break;
            case ACTION_SAVE :
                store.write(CUSTOM_LIST_COUNT_KEY,
                                             KEY_PAGEBREAK_DIALOG_VISIBLE, pagebreakDialogVisible);
                break;

        }
    }

    private static void syncRecentFiles(int action) {

        switch (action) {
            case ACTION_LOAD :
                {
                    // empty file location is assumed that there no recent files.
                    int i = 0;
                    // Loading stops at the first null or empty entry, so names stored after a gap
                    // are never read. The count becomes the index of that entry, or 9 when all
                    // nine keys hold a name.
                    for (i = 0; i < MAX_RECENT_FILES; i++) {
                        // Keys are numbered from 1, from "FileNames1" to "FileNames9".
                        String key = KEY_FILE_NAMES + (i+1);
                        recentFiles[i] = store.readString(RECENT_FILES_SECTION, key);
                        if (recentFiles[i] == null || recentFiles[i].length() == 0) {
                            break;
                        }
                    }
                    setRecentFilesCount(i);
                    break;
                }
            case ACTION_SAVE :

                    for (int i = 0; i < MAX_RECENT_FILES; i++) {
                        String key = KEY_FILE_NAMES + (i+1);
                        // Only entries below both the current count and the allowed maximum are
                        // written. The remaining keys get "" so that the next load stops there.
                        // For example, with count 5 and max 3, keys 1..3 keep names and keys 4..9
                        // are cleared.
                        if (i < getRecentFilesCount() &&
                            i < getMaxRecentFilesCount()) {
                             store.write(RECENT_FILES_SECTION, key, recentFiles[i]);
                        }
                        else {
                            // Clearing rest entries.
                            store.write(RECENT_FILES_SECTION, key, "");
                        }
                    }
                    break;
        }
    }

    /**
     * <p>
     * a method to clear recently-used filenames in a string array.
     * </p>
     */
    public static void clearRecentFiles() {
        setRecentFilesCount(0);
        Arrays.fill(recentFiles, "");
    }

    private static void syncRecentFunctions(int action) {
        switch (action) {
            case ACTION_LOAD :
                for (int i = 0; i < MAX_RECENT_FUNCTIONS; i++) {
                    String key = KEY_FUNCTION_NAMES + (i + 1);
                    recentFunctions[i] = store.readString(RECENT_FUNCTIONS_SECTION, key);
                    // Only a null read falls back to the default name at the same position. An
                    // empty string read from the store is kept as it is.
                    if (recentFunctions[i] == null) {
                        recentFunctions[i] = DEFAULT_FUNCTION_NAMES[i];
                    }
                }
                break;
            case ACTION_SAVE :
                for (int i = 0; i < MAX_RECENT_FUNCTIONS; i++) {
                    String key = KEY_FUNCTION_NAMES + (i+1);
                    // A null slot is saved as the default name for that position, so every one of
                    // the ten keys is always written.
                    if (recentFunctions[i] != null) {
                        store.write(RECENT_FUNCTIONS_SECTION, key, recentFunctions[i]);
                    }
                    else {
                        // Fall back to the default function name.
                        store.write(RECENT_FUNCTIONS_SECTION, key, DEFAULT_FUNCTION_NAMES[i]);
                    }
                }
                break;
        }
    }

    private static void syncCustomList(int action) {
        switch (action) {
            case ACTION_LOAD :
                // The list is cleared first so that reloading replaces the list instead of merging
                // into it. Entries go through addCustomList, so duplicates in the store are
                // dropped and null reads are skipped.
                customList.clear();
                int count = store.readInt(KEY_CUSTOM_LIST, CUSTOM_LIST_COUNT_NAME);
                for (int i = 0; i < count; i++) {
                    String k = KEY_CUSTOM_LIST + (i+1);
                    String v = store.readString(KEY_CUSTOM_LIST, k);
                    if (v != null) {
                        addCustomList(v);
                    }
                }
                break;
            case ACTION_SAVE :
                int cnt = customList.size();
                // The count is written under the key "CustomListCount", and the entries go under
                // "CustomList1" up to "CustomList" + count, both inside the "CustomList" section.
                // Load reads the same count to know how many keys to look for.
                store.write(KEY_CUSTOM_LIST, CUSTOM_LIST_COUNT_NAME, cnt);
                for (int i = 0; i < cnt; i++) {
                    String k = KEY_CUSTOM_LIST + (i + 1);
                    String v = (String) customList.get(i);
                    store.write(KEY_CUSTOM_LIST, k, v);
                }
                break;
        }
    }

	/**
     * Add custom list to user pool.
	 * @param customListInfo - custom list values
     */
	public static final void addCustomList(String customListInfo) {
        // contains compares with equals, so an exact repeat is ignored and the first insertion
        // keeps its position.
        if (!customList.contains(customListInfo)) { // not duplicated
	        customList.add(customListInfo);
        }
	}

    /**
     * Clear custom list from user pool.
     */
    public static final void clearCustomList() {
        customList.clear();
    }

	/**
	 * Get user defined custom list.
	 * @return String[] of user defined custom list
	 */
	public static final String[] getCustomListItems() {
		int size = customList.size();
		// A new array is built on each call, so changing it does not change customList.
		String[] listItems = new String[size];
		for (int i = 0; i < size; ++i) {
			listItems[i] = (String) customList.get(i);
		}
		return listItems;
	}

    private static void syncToolBars(int action) {
        switch (action) {

            case ACTION_LOAD :
                setStandardToolBarVisible(store.read(TOOLBAR_SECTION, KEY_STANDARD, true));
                setFormattingToolBarVisible(store.read(TOOLBAR_SECTION, KEY_FORMATTING, true));
                setFormulaToolBarVisible(store.read(TOOLBAR_SECTION, KEY_FORMULA, true));
                setDrawingToolBarVisible(store.read(TOOLBAR_SECTION, KEY_DRAWING, true));
                setStatusBarVisible(store.read(TOOLBAR_SECTION, KEY_STATUS_BAR, true));
                setFullScreenMode(store.read(TOOLBAR_SECTION, KEY_FULL_SCREEN_MODE, false));
                setStandardInFullScreen(store.read(TOOLBAR_SECTION, KEY_STANDARD_IN_FULL, false));
                setFormattingInFullScreen(store.read(TOOLBAR_SECTION, KEY_FORMATTING_IN_FULL, false));
                setFormulaInFullScreen(store.read(TOOLBAR_SECTION, KEY_FORMULA_IN_FULL, false));
                setDrawingInFullScreen(store.read(TOOLBAR_SECTION, KEY_DRAWING_IN_FULL, false));
                setStatusBarInFullScreen(store.read(TOOLBAR_SECTION, KEY_STATUS_BAR_IN_FULL, false));
                setStatusBarPopupId(store.read(TOOLBAR_SECTION, KEY_STATUS_BAR_POPUP_ID, 6));
                // When nothing is stored, loading makes the picture toolbar visible, even though
                // the field starts as false.
                setPictureToolBarVisible(store.read(TOOLBAR_SECTION, KEY_PICTURE, true));
                setPictureInFullScreen(store.read(TOOLBAR_SECTION, KEY_PICTURE_IN_FULL, false));

                break;

            case ACTION_SAVE :
                store.write(TOOLBAR_SECTION, KEY_STANDARD,            getStandardToolBarVisible());
                store.write(TOOLBAR_SECTION, KEY_FORMATTING,          getFormattingToolBarVisible());
                store.write(TOOLBAR_SECTION, KEY_FORMULA,             getFormulaToolBarVisible());
                store.write(TOOLBAR_SECTION, KEY_DRAWING,             getDrawingToolBarVisible());
                store.write(TOOLBAR_SECTION, KEY_STATUS_BAR,          getStatusBarVisible());
                store.write(TOOLBAR_SECTION, KEY_FULL_SCREEN_MODE,    getFullScreenMode());
                store.write(TOOLBAR_SECTION, KEY_STANDARD_IN_FULL,    getStandardInFullScreen());
                store.write(TOOLBAR_SECTION, KEY_FORMATTING_IN_FULL,  getFormattingInFullScreen());
                store.write(TOOLBAR_SECTION, KEY_FORMULA_IN_FULL,     getFormulaInFullScreen());
                store.write(TOOLBAR_SECTION, KEY_DRAWING_IN_FULL,     getDrawingInFullScreen());
                store.write(TOOLBAR_SECTION, KEY_STATUS_BAR_IN_FULL,  getStatusBarInFullScreen());
                store.write(TOOLBAR_SECTION, KEY_STATUS_BAR_POPUP_ID,  getStatusBarPopupId());
                store.write(TOOLBAR_SECTION, KEY_PICTURE,             getPictureToolBarVisible());
                store.write(TOOLBAR_SECTION, KEY_PICTURE_IN_FULL, getPictureInFullScreen());
                break;
        }
    }

    private static void syncFrameInfo(int action, boolean maxmode) {
        // read or write frame settings in the preference store
        switch (action) {
            case ACTION_LOAD :
                // When no frame geometry is stored, each value loads as -1.
                setFrameX(store.read(FRAME_INFO_SECTION, KEY_X, -1));
                setFrameY(store.read(FRAME_INFO_SECTION, KEY_Y, -1));
                setFrameW(store.read(FRAME_INFO_SECTION, KEY_W, -1));
                setFrameH(store.read(FRAME_INFO_SECTION, KEY_H, -1));

                setMaximizedMode(store.read(FRAME_INFO_SECTION, KEY_MAXIMIZED_MODE, true));
                break;

            case ACTION_SAVE :
                store.write(FRAME_INFO_SECTION, KEY_X, getFrameX());
                store.write(FRAME_INFO_SECTION, KEY_Y, getFrameY());
                store.write(FRAME_INFO_SECTION, KEY_W, getFrameW());
                store.write(FRAME_INFO_SECTION, KEY_H, getFrameH());

                // On save, the maxmode argument replaces the in-memory maximized flag before it is
                // written, so the field and the store agree. On load this argument is ignored.
                setMaximizedMode(maxmode);
                store.write(FRAME_INFO_SECTION, KEY_MAXIMIZED_MODE, maxmode);
                break;
        }
    }


    private static void syncOptionTab(int action) {

        switch (action) {
            case ACTION_LOAD :
                // When no location is stored, FileSystemUtils.getDefaultDirectory() supplies the
                // value.
                setDefFileLocation(store.read(OPTION_TAB_SECTION, KEY_DEF_FILE_LOCATION, com.tf.common.filesystem.util.FileSystemUtils.getDefaultDirectory()));
                setAutoRecoverEnabled(store.read(OPTION_TAB_SECTION, KEY_ENABLE_AUTO_RECOVER, true));
                setUseRegularAutoSave(store.read(OPTION_TAB_SECTION, KEY_USE_REGULAR_AUTO_SAVE, true));
                setAutoSaveRegularInterval(store.read(OPTION_TAB_SECTION, KEY_AUTO_SAVE_INTERVAL, 10));
                setSheetsInNewBook(store.read(OPTION_TAB_SECTION, KEY_SHEETS_IN_NEW_BOOK, 3));
                setMaxRecentFilesCount(store.read(OPTION_TAB_SECTION, KEY_MAX_RECENT_FILES_COUNT, MAX_RECENT_FILES));
                // The stored int is narrowed to a byte, so values outside -128..127 wrap around.
                // For example, 200 becomes -56.
                setMemo((byte)store.read(OPTION_TAB_SECTION, KEY_MEMO, 1));
                setRecentFilesCountEnabled(store.read(OPTION_TAB_SECTION, KEY_ENABLE_RECENT_FILES_COUNT, true));
                setDefaultSave(store.read(OPTION_TAB_SECTION, KEY_DEFAULT_SAVE, 0));
                break;

             case ACTION_SAVE :

                store.write(OPTION_TAB_SECTION, KEY_DEF_FILE_LOCATION, getDefFileLocation());
                store.write(OPTION_TAB_SECTION, KEY_ENABLE_AUTO_RECOVER, getAutoRecoverEnabled());
                store.write(OPTION_TAB_SECTION, KEY_USE_REGULAR_AUTO_SAVE, getUseRegularAutoSave());
                store.write(OPTION_TAB_SECTION, KEY_AUTO_SAVE_INTERVAL,    getAutoSaveRegularInterval());
                store.write(OPTION_TAB_SECTION, KEY_SHEETS_IN_NEW_BOOK,    getSheetsInNewBook());
                store.write(OPTION_TAB_SECTION, KEY_MAX_RECENT_FILES_COUNT, getMaxRecentFilesCount());
                store.write(OPTION_TAB_SECTION, KEY_MEMO, getMemo());
                store.write(OPTION_TAB_SECTION, KEY_ENABLE_RECENT_FILES_COUNT, getRecentFilesCountEnabled());
                store.write(OPTION_TAB_SECTION, KEY_DEFAULT_SAVE, getDefaultSave());

                break;
        }
    }

    /**
     * <p>
     * a method to adding the absolut filename into recentFiles list.
     * </p>
     */
    public static void addRecentFile(String fileName) {

        if (!com.tf.io.custom.CustomFileUtils.isValidFile(fileName)) {
            return;
        }

        // whether the file name is already contained in the list.
        int moveIndex = 0;
        // This is a linear search over only the first getRecentFilesCount() entries. compareTo
        // returning zero means an exact, case-sensitive match. moveIndex ends at the match or at
        // the count.
        while (moveIndex < getRecentFilesCount()) {
            if (fileName.compareTo(recentFiles[moveIndex]) == 0){
                break;
            }
            moveIndex++;
        }


        if (moveIndex < getRecentFilesCount()) {
            // move the elements.
            //    1. if moveIndex + 1 < maxRecentFilesCount;
            //           copy recent[i] = recent[i + 1] for(i = moveIndex to maxRecentFilesCount - 1).
            //    2. recentCount--;
            if ((moveIndex + 1) < maxRecentFilesCount) {
                for (int i = moveIndex; i < maxRecentFilesCount - 1; i++) {
                    recentFiles[i] = recentFiles[i + 1];
                }
            }

            setRecentFilesCount(getRecentFilesCount()-1);
            recentFiles[maxRecentFilesCount-1] = "";
        }

        // else shift all file names down and the insert the new file name in first place.
        // Eventually, it will drop of the last fileName from the list

        // copy all names from recentFiles[0..n-2] to recentFiles[1..n-1].
        System.arraycopy(recentFiles, 0, recentFiles, 1, maxRecentFilesCount - 1);
        recentFiles[0] = fileName;

        // The count grows only while below maxRecentFilesCount. Once the list is full, the insert
        // above has already pushed the oldest name out.
        if (getRecentFilesCount() < maxRecentFilesCount) {
            setRecentFilesCount(getRecentFilesCount() + 1);
        }
    }

    /**
     * The current list is copied first, so the reordering below reads from a snapshot while it
     * overwrites recentFunctions. A name already present moves to the front and the rest keep
     * their order. A new name is put at the front and the last entry is dropped. For example,
     * adding IF to the default list gives IF, SUM, AVERAGE, HYPERLINK, COUNT, and so on.
     */
    public static void addRecentFunction(String functionName) {
        String[] recents = new String[MAX_RECENT_FUNCTIONS];
        System.arraycopy(recentFunctions, 0, recents, 0, MAX_RECENT_FUNCTIONS);

        int i = 0;
        // This loop has an empty body and skips null entries. i ends at the index of the first
        // equal name, or at recents.length when there is none.
        for (; i < recents.length && (recents[i] == null || !recents[i].equals(functionName)); ++i);

        if (i < recents.length) {
        	int j = 0;
            recentFunctions[j++] = recents[i];
            for (int x = 0; x < recents.length; ++x) {
                if (x != i) {
                    recentFunctions[j++] = recents[x];
                }
            }
        } else {
            // recents still holds the old order here, so copying its first nine entries to slots
            // 1..9 shifts everything down by one.
            recentFunctions[0] = functionName;
            System.arraycopy(recents, 0, recentFunctions, 1, MAX_RECENT_FUNCTIONS - 1);
        }
    }

    public static void loadSettings() {

        // store is assigned only here. If getProperties() returns null, every setting keeps its
        // initial value and store stays null. saveSettings uses store without a check, so it
        // depends on an earlier load that found a store.
        store = CalcPreferences.getProperties();
        if (store == null) {
            return;
        }

        syncRecentFiles(ACTION_LOAD);

        syncOptionTab(ACTION_LOAD);
        syncToolBars(ACTION_LOAD);
        syncFrameInfo(ACTION_LOAD, false);
        syncCustomList(ACTION_LOAD);
        syncRecentFunctions(ACTION_LOAD);
        syncPagebreakDialogVisible(ACTION_LOAD);

    }

    /**
     * Every section is written into the store first, and store.save() is called once at the end.
     */
    static void saveSettings(boolean maxmode) {

        syncRecentFiles(ACTION_SAVE);

        syncOptionTab(ACTION_SAVE);
        syncToolBars(ACTION_SAVE);
        syncFrameInfo(ACTION_SAVE, maxmode);
        syncCustomList(ACTION_SAVE);
        syncRecentFunctions(ACTION_SAVE);
        syncPagebreakDialogVisible(ACTION_SAVE);

        store.save();
    }

    /**
     * <p>
     * a method to getting whether the cell edit is locked.
     * </p>
     */
    public static boolean isCellEditLocked() {
        return getCellEditLocked();
    }

    /**
     * <p>
     * a method to setting the cell edit lock.
     * </p>
     */
    public static void applyCellEditLocked(boolean lock) {
        setCellEditLocked(lock);
    }

    public static final boolean isUseRegularAutoSaveEnabled() {
        return getUseRegularAutoSave();
    }

    public static final boolean isAutoRecoverEnabled() {
        return getAutoRecoverEnabled();
    }

    /**
     * <p>
     * a method to setting the status bar popup id which is loaded from the preferences.
     * </p>
     */
    public static void setStatusBarPopupId(int popupId) {
        statusBarPopupId = popupId;
    }

    /**
     * <p>
     * a method to getting the status bar popup id.
     * </p>
     */
    public static int getStatusBarPopupId() {
        return statusBarPopupId;
    }

    /**
     * <p>
     * a method to setting the main window X location which is loaded from the preferences.
     * </p>
     */
    public static void setFrameX(int x) {
        frameX = x;
    }

    /**
     * <p>
     * a method to getting the main window X location when settings are saved.
     * </p>
     */
    public static int getFrameX() {
        return frameX;
    }

    /**
     * <p>
     * a method to setting the main window Y location which is loaded from the preferences.
     * </p>
     */
    public static void setFrameY(int y) {
        frameY = y;
    }

    /**
     * <p>
     * a method to getting the main window Y location when settings are saved.
     * </p>
     */
    public static int getFrameY() {
        return frameY;
    }

    /**
     * <p>
     * a method to setting the main window frame width which is loaded from the preferences.
     * </p>
     */
    public static void setFrameW(int w) {
        frameW = w;
    }

    /**
     * <p>
     * a method to getting the main window frame width when settings are saved.
     * </p>
     */
    public static int getFrameW() {
        return frameW;
    }

    /**
     * <p>
     * a method to setting the main window frame height which is loaded from the preferences.
     * </p>
     */
    public static void setFrameH(int h) {
        frameH = h;
    }

    /**
     * <p>
     * a method to getting the main window frame height when settings are saved.
     * </p>
     */
    public static int getFrameH() {
        return frameH;
    }

    /**
     * This returns the same Rectangle on each call, captured once at class load, so a caller that
     * changes it changes it for every other caller.
     */
    public static Rectangle getScreenBounds() {
        return screenBounds;
    }

    /**
     * <p>
     * a method to setting whether the main window standardToolBar is visible which is loaded from the preferences.
     * </p>
     */
    public static void setStandardToolBarVisible(boolean visible) {
        standardToolBarVisible = visible;
    }

    /**
     * <p>
     * a method to getting whether the main window standardToolBar is visible when settings are saved.
     * </p>
     */
    public static boolean getStandardToolBarVisible() {
        return standardToolBarVisible;
    }

    /**
     * <p>
     * a method to setting whether the main window formattingToolBar is visible which is loaded from the preferences.
     * </p>
     */
    public static void setFormattingToolBarVisible(boolean visible) {
        formattingToolBarVisible = visible;
    }

    /**
     * <p>
     * a method to getting whether the main window formattingToolBar is visible when settings are saved.
     * </p>
     */
    public static boolean getFormattingToolBarVisible() {
        return formattingToolBarVisible;
    }

    /**
     * <p>
     * a method to setting whether the main window formulaToolBar is visible which is loaded from the preferences.
     * </p>
     */
    public static void setFormulaToolBarVisible(boolean visible) {
        formulaToolBarVisible = visible;
    }

    /**
     * <p>
     * a method to getting whether the main window formulaToolBar is visible when settings are saved.
     * </p>
     */
    public static boolean getFormulaToolBarVisible() {
        return formulaToolBarVisible;
    }

    /**
     * <p>
     * a method to setting whether the main window drawingToolBar is visible which is loaded from the preferences.
     * </p>
     */
    public static void setDrawingToolBarVisible(boolean visible) {
        drawingToolBarVisible = visible;
    }

    /**
     * <p>
     * a method to getting whether the main window drawingToolBar is visible when settings are saved.
     * </p>
     */
    public static boolean getDrawingToolBarVisible() {
        return drawingToolBarVisible;
    }

    /**
     * <p>
     * a method to setting whether the main window statusBar is visible which is loaded from the preferences.
     * </p>
     */
    public static void setStatusBarVisible(boolean visible) {
        statusBarVisible = visible;
    }

    /**
     * <p>
     * a method to getting whether the main window statusBar is visible when settings are saved.
     * </p>
     */
    public static boolean getStatusBarVisible() {
        return statusBarVisible;
    }

    /**
     * <p>
     * a method to setting whether the main window is in fullScreenMode which is loaded from the preferences.
     * </p>
     */
    public static void setFullScreenMode(boolean on) {
        fullScreenMode = on;
    }

    /**
     * <p>
     * a method to getting whether the main window is in fullScreenMode when settings are saved.
     * </p>
     */
    public static boolean getFullScreenMode() {
        return fullScreenMode;
    }

    /**
     * <p>
     * a method to setting whether the main window maximazed which is loaded from the preferences.
     * </p>
     */
    public static void setMaximizedMode(boolean maximized) {
        maximizedMode = maximized;
    }

    /**
     * <p>
     * a method to getting whether the main window maximized when settings are saved.
     * </p>
     */
    public static boolean getMaximizedMode() {
        return maximizedMode;
    }

    /**
     * <p>
     * a method to setting whether the cell edit locked.
     * </p>
     */
    public static void setCellEditLocked(boolean locked) {
        cellEditLocked = locked;
    }

    /**
     * <p>
     * a method to getting whether the cell edit locked.
     * </p>
     */
    public static boolean getCellEditLocked() {
        return cellEditLocked;
    }

    /**
     * <p>
     * a method to setting whether the regular auto save is used which is loaded from the preferences.
     * </p>
     */
    public static void setUseRegularAutoSave(boolean use) {
        useRegularAutoSave = use;
    }

    /**
     * <p>
     * a method to getting whether the regular auto save is used when settings are saved.
     * </p>
     */
    public static boolean getUseRegularAutoSave() {
        return useRegularAutoSave;
    }

    /**
     * <p>
     * a method to setting whether the auto recover is used which is loaded from the preferences.
     * </p>
     */
    public static boolean setAutoRecoverEnabled(boolean use) {
        // The assigned value is also returned.
        return autoRecoverEnabled = use;
    }

    /**
     * <p>
     * a method to getting whether the auto recover is used when settings are saved.
     * </p>
     */
    public static boolean getAutoRecoverEnabled() {
        return autoRecoverEnabled;
    }

    /**
     * <p>
     * a method to setting the sheets number in a new book which is loaded from the preferences.
     * </p>
     */
    public static void setSheetsInNewBook(int sheets) {
        sheetsInNewBook = sheets;
    }

    /**
     * <p>
     * a method to getting the sheets number in a new book when settings are saved.
     * </p>
     */
    public static int getSheetsInNewBook() {
        return sheetsInNewBook;
    }

    /**
     * <p>
     * to set the no of recent filenames, at most MAX_RECENT_FILES.
     * </p>
     */
    public static void setRecentFilesCount(int count) {
        // The count is capped at MAX_RECENT_FILES (9) so it never indexes past recentFiles. There
        // is no lower bound.
        recentFilesCount = Math.min(count,MAX_RECENT_FILES);
    }

    /**
     * <p>
     * to get the no of recent filenames.
     * </p>
     * @return int
     */
    public static int getRecentFilesCount() {
        return recentFilesCount;
    }

    /**
     * <p>
     * to set the maximum allowed recent filenames, at most MAX_RECENT_FILES.
     * </p>
     */
    public static void setMaxRecentFilesCount(int maxCount) {
        // The maximum is capped at 9, the length of recentFiles. Smaller values are kept
        // unchanged.
        maxRecentFilesCount = Math.min(maxCount, MAX_RECENT_FILES);
        recentFilesCount = Math.min(recentFilesCount, maxRecentFilesCount);
    }

    /**
     * <p>
     * to get the allowed recent filenames list count.
     * </p>
     * @return int
     */
    public static int getMaxRecentFilesCount() {
        return maxRecentFilesCount;
    }

    /**
     * <p>
     * to set the AutoSaveRegularInterval.
     * </p>
     */
    public static void setAutoSaveRegularInterval(int autoSaveInterval) {
        autoSaveRegularInterval = autoSaveInterval;
    }

    /**
     * <p>
     * to get the AutoSaveRegularInterval.
     * </p>
     * @return int
     */
    public static int getAutoSaveRegularInterval() {
        return autoSaveRegularInterval;
    }


    /**
     * <p>
     * to set the memo.
     * </p>
     */
    public static void setMemo(byte _memo) {
        memo = _memo;
    }

    /**
     * <p>
     * to get the memo.
     * </p>
     * @return byte
     */
    public static byte getMemo() {
        return memo;
    }

    /**
     * <p>
     *  To set the default file location.
     * </p>
     */
    public static void setDefFileLocation(String defaultFileLocation) {
        defFileLocation = defaultFileLocation;
    }

    public static String getDefFileLocation() {
        return defFileLocation;
    }

    public static boolean getStatusBarInFullScreen() {
        return statusBarInFullScreen;
    }

    public static void setStatusBarInFullScreen(boolean toolBarInFull) {
        statusBarInFullScreen = toolBarInFull;
    }

    public static boolean getDrawingInFullScreen() {
        return drawingInFullScreen;
    }

    public static void setDrawingInFullScreen(boolean toolBarInFull) {
        drawingInFullScreen = toolBarInFull;
    }

    public static boolean getFormattingInFullScreen() {
        return formattingInFullScreen;
    }

    public static void setFormattingInFullScreen(boolean toolBarInFull) {
        formattingInFullScreen = toolBarInFull;
    }

    public static boolean getFormulaInFullScreen() {
        return formulaInFullScreen;
    }

    public static void setFormulaInFullScreen(boolean toolBarInFull) {
        formulaInFullScreen = toolBarInFull;
    }

    public static boolean getStandardInFullScreen() {
        return standardInFullScreen;
    }

    public static void setStandardInFullScreen(boolean toolBarInFull) {
        standardInFullScreen = toolBarInFull;
    }

    public static void setPictureToolBarVisible(boolean visible) {
        pictureToolBarVisible = visible;
    }

    public static boolean getPictureToolBarVisible() {
        return pictureToolBarVisible;
    }

    public static boolean getPictureInFullScreen() {
        return pictureInFullScreen;
    }

    public static void setPictureInFullScreen(boolean toolBarInFull) {
        pictureInFullScreen = toolBarInFull;
    }

    /**
     * This property determines if recent filenames are enabled.
     * @return returns a boolean which is true if recent filenames are enabled
     */
    public static boolean getRecentFilesCountEnabled() {
        return recentFilesCountEnabled;
    }

    /**
     * Use this to select if recent filenames are enabled or not.
     * @param isEnabled true to enable recent filenames
     * @return the new value
     */
    public static boolean setRecentFilesCountEnabled(boolean isEnabled) {
        // The assigned value is also returned.
        return recentFilesCountEnabled = isEnabled;
    }

    /**
     * This function sets the default save option.
     * @param saveType int value of the default save option to be stored.
     */
    public static void setDefaultSave(int saveType) {
        defaultSave = saveType;
    }

    /**
     * This function returns the default save option.
     * @return int value of the default save option
     */
    public static int getDefaultSave() {
        return defaultSave;
    }
}
