package com.tf.cvcalc.doc.formula;

/**
 * The formula bytes: a compiled formula is a sequence of tokens in reverse Polish order, each one
 * opcode byte followed by its operands, numbers big-endian.
 *
 * <pre>
 * NUM    0x01  double (8)
 * STR    0x02  length (2), then 2 bytes per character
 * BOOL   0x03  0 or 1 (1)
 * ERR    0x04  error code (1): 0 #NULL!, 7 #DIV/0!, 15 #VALUE!, 23 #REF!, 29 #NAME?, 36 #NUM!, 42 #N/A
 * ADD .. NE  0x10..0x1B  binary operators + - * / ^ &amp; &lt; &lt;= = &gt;= &gt; &lt;&gt;
 * NEG 0x1C, PLUS 0x1D, PERCENT 0x1E, PAREN 0x1F  unary operators and kept parentheses
 * REF    0x20  flags (1), sheet (2), row (4), column (2)
 * AREA   0x21  flags (1), sheet (2), first row (4), first column (2), last row (4), last column (2)
 * NAME   0x22  index of the defined name in the workbook's name table (2)
 * FUNC   0x23  function id (1), argument count (1)
 * </pre>
 *
 * Rows and columns of a reference are cell positions, not offsets, and the sheet field always holds
 * the index of the sheet referred to; the flags say which parts are absolute ($), whether the sheet
 * was written in the text (Sheet2!A1) and whether the target was deleted (#REF!). References are
 * changed in place: copying a formula moves its relative parts, inserting or deleting rows and
 * columns moves every part behind the edit, and sheet edits renumber the sheet field.
 */
public final class FormulaTokens {

    public static final byte NUM = 0x01;
    public static final byte STR = 0x02;
    public static final byte BOOL = 0x03;
    public static final byte ERR = 0x04;

    public static final byte ADD = 0x10;
    public static final byte SUB = 0x11;
    public static final byte MUL = 0x12;
    public static final byte DIV = 0x13;
    public static final byte POW = 0x14;
    public static final byte CONCAT = 0x15;
    public static final byte LT = 0x16;
    public static final byte LE = 0x17;
    public static final byte EQ = 0x18;
    public static final byte GE = 0x19;
    public static final byte GT = 0x1A;
    public static final byte NE = 0x1B;
    public static final byte NEG = 0x1C;
    public static final byte PLUS = 0x1D;
    public static final byte PERCENT = 0x1E;
    public static final byte PAREN = 0x1F;

    public static final byte REF = 0x20;
    public static final byte AREA = 0x21;
    public static final byte NAME = 0x22;
    public static final byte FUNC = 0x23;

    /** Reference flags. */
    public static final int ROW_ABS = 0x01;
    public static final int COL_ABS = 0x02;
    public static final int ROW2_ABS = 0x04;
    public static final int COL2_ABS = 0x08;
    public static final int SHEET = 0x10;
    public static final int DELETED = 0x20;

    /** Error codes. */
    public static final byte ERROR_NULL = 0;
    public static final byte ERROR_DIV0 = 7;
    public static final byte ERROR_VALUE = 15;
    public static final byte ERROR_REF = 23;
    public static final byte ERROR_NAME = 29;
    public static final byte ERROR_NUM = 36;
    public static final byte ERROR_NA = 42;

    /** Text of the binary operators ADD..NE, in opcode order. */
    public static final String[] OPERATOR_TEXTS = {"+", "-", "*", "/", "^", "&", "<", "<=", "=", ">=", ">", "<>"};

    private FormulaTokens() {
    }

    /** The length of the token at the position, opcode included. */
    public static int length(byte[] f, int pos) {
        switch (f[pos]) {
        case NUM:
            return 9;
        case STR:
            return 3 + 2 * readShort(f, pos + 1);
        case BOOL:
        case ERR:
            return 2;
        case REF:
            return 10;
        case AREA:
            return 16;
        case NAME:
        case FUNC:
            return 3;
        default:
            return 1;
        }
    }

    public static boolean isReference(byte op) {
        return op == REF || op == AREA;
    }

    public static int readShort(byte[] f, int pos) {
        return ((f[pos] & 0xFF) << 8) | (f[pos + 1] & 0xFF);
    }

    public static int readInt(byte[] f, int pos) {
        return ((f[pos] & 0xFF) << 24) | ((f[pos + 1] & 0xFF) << 16) | ((f[pos + 2] & 0xFF) << 8) | (f[pos + 3] & 0xFF);
    }

    public static void writeShort(byte[] f, int pos, int v) {
        f[pos] = (byte) (v >> 8);
        f[pos + 1] = (byte) v;
    }

    public static void writeInt(byte[] f, int pos, int v) {
        f[pos] = (byte) (v >> 24);
        f[pos + 1] = (byte) (v >> 16);
        f[pos + 2] = (byte) (v >> 8);
        f[pos + 3] = (byte) v;
    }

    public static double readDouble(byte[] f, int pos) {
        long bits = 0;
        for (int i = 0; i < 8; i++) {
            bits = (bits << 8) | (f[pos + i] & 0xFF);
        }
        return Double.longBitsToDouble(bits);
    }

    public static String readString(byte[] f, int pos) {
        int n = readShort(f, pos + 1);
        char[] c = new char[n];
        for (int i = 0; i < n; i++) {
            c[i] = (char) readShort(f, pos + 3 + 2 * i);
        }
        return new String(c);
    }

    // --- the fields of a REF or AREA token at pos ---

    public static int getFlags(byte[] f, int pos) {
        return f[pos + 1] & 0xFF;
    }

    public static void setFlags(byte[] f, int pos, int flags) {
        f[pos + 1] = (byte) flags;
    }

    public static int getSheet(byte[] f, int pos) {
        return readShort(f, pos + 2);
    }

    public static void setSheet(byte[] f, int pos, int sheet) {
        writeShort(f, pos + 2, sheet);
    }

    public static int getRow(byte[] f, int pos) {
        return readInt(f, pos + 4);
    }

    public static int getCol(byte[] f, int pos) {
        return readShort(f, pos + 8);
    }

    public static int getLastRow(byte[] f, int pos) {
        return f[pos] == AREA ? readInt(f, pos + 10) : getRow(f, pos);
    }

    public static int getLastCol(byte[] f, int pos) {
        return f[pos] == AREA ? readShort(f, pos + 14) : getCol(f, pos);
    }

    /** Writes the bounds of a reference; a REF token takes only the first cell. */
    public static void setBounds(byte[] f, int pos, int row, int col, int lastRow, int lastCol) {
        writeInt(f, pos + 4, row);
        writeShort(f, pos + 8, col);
        if (f[pos] == AREA) {
            writeInt(f, pos + 10, lastRow);
            writeShort(f, pos + 14, lastCol);
        }
    }

    public static boolean isDeleted(byte[] f, int pos) {
        return (getFlags(f, pos) & DELETED) != 0;
    }

    public static void markDeleted(byte[] f, int pos) {
        setFlags(f, pos, getFlags(f, pos) | DELETED);
    }

    // --- building ---

    /** A growing token buffer. */
    public static final class Builder {
        private byte[] buf = new byte[32];
        private int size;

        private void ensure(int n) {
            if (size + n > buf.length) {
                byte[] b = new byte[Math.max(buf.length * 2, size + n)];
                System.arraycopy(buf, 0, b, 0, size);
                buf = b;
            }
        }

        public Builder op(byte op) {
            ensure(1);
            buf[size++] = op;
            return this;
        }

        public Builder number(double v) {
            ensure(9);
            buf[size++] = NUM;
            long bits = Double.doubleToLongBits(v);
            for (int i = 7; i >= 0; i--) {
                buf[size++] = (byte) (bits >> (8 * i));
            }
            return this;
        }

        public Builder string(String s) {
            ensure(3 + 2 * s.length());
            buf[size++] = STR;
            writeShort(buf, size, s.length());
            size += 2;
            for (int i = 0; i < s.length(); i++) {
                writeShort(buf, size, s.charAt(i));
                size += 2;
            }
            return this;
        }

        public Builder bool(boolean v) {
            ensure(2);
            buf[size++] = BOOL;
            buf[size++] = (byte) (v ? 1 : 0);
            return this;
        }

        public Builder error(byte code) {
            ensure(2);
            buf[size++] = ERR;
            buf[size++] = code;
            return this;
        }

        public Builder ref(int flags, int sheet, int row, int col) {
            ensure(10);
            buf[size] = REF;
            buf[size + 1] = (byte) flags;
            writeShort(buf, size + 2, sheet);
            writeInt(buf, size + 4, row);
            writeShort(buf, size + 8, col);
            size += 10;
            return this;
        }

        public Builder area(int flags, int sheet, int row, int col, int lastRow, int lastCol) {
            ensure(16);
            buf[size] = AREA;
            buf[size + 1] = (byte) flags;
            writeShort(buf, size + 2, sheet);
            writeInt(buf, size + 4, row);
            writeShort(buf, size + 8, col);
            writeInt(buf, size + 10, lastRow);
            writeShort(buf, size + 14, lastCol);
            size += 16;
            return this;
        }

        public Builder name(int index) {
            ensure(3);
            buf[size++] = NAME;
            writeShort(buf, size, index);
            size += 2;
            return this;
        }

        public Builder function(int id, int argc) {
            ensure(3);
            buf[size++] = FUNC;
            buf[size++] = (byte) id;
            buf[size++] = (byte) argc;
            return this;
        }

        public byte[] toBytes() {
            byte[] b = new byte[size];
            System.arraycopy(buf, 0, b, 0, size);
            return b;
        }
    }
}
