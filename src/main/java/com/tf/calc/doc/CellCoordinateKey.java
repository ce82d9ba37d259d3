package com.tf.calc.doc;

class CellCoordinateKey {

    private int hash;

    private final short x, y;

    final SheetEditor owner;

    CellCoordinateKey(SheetEditor owner, short x, short y) {
        this.owner = owner;
        // Hash of the text "x,y", for example "3,7". owner plays no part in hashing or equality.
        hash = (x + "," + y).hashCode();
        this.x = x;
        this.y = y;
    }

    /**
     * Widths set in characters are halved where text is written in double-width characters: a
     * Korean, Japanese or Chinese default locale.
     */
    static boolean shouldHalveValues() {
        String language = java.util.Locale.getDefault().getLanguage();
        return language.equals("ko") || language.equals("ja") || language.equals("zh");
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CellCoordinateKey) {
            if (((CellCoordinateKey) o).x == x && ((CellCoordinateKey) o).y == y) {
                return true;
            }
        }
        return false;
    }
}
