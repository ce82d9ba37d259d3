package com.tf.calc.doc;

/** The interface which has constants for etc and not a part of the common. */
public interface CellConstants {
  // Cell Kinds
  /** Specifies the kind of which has number and function but not a part of the common. */
  public static final int KIND_NUMBER_AND_FUNCTION = 0x01;

  /** Specifies the kind of which has number or reference but not a part of the common. */
  public static final int KIND_NUMBER_OR_REFERENCE = 0x03;

  /** Specifies the kind of which has text and references but not a part of the common. */
  public static final int KIND_TEXT = 0x02;

  /** Specifies the kind of which has boolean and references but not a part of the common. */
  public static final int KIND_BOOLEAN = 0x04;

  /** Specifies the kind of which has error (and str?) but not a part of the common. */
  public static final int KIND_ERROR = 0x05;

  /** Specifies the kind of which has cell attribute only but not a part of the common. */
  public static final int KIND_ATTRIBUTE_ONLY = 0x00;

  /** Specifies a cell has a reference of shared formula but not a part of the common. */
  public static final int KIND_SHARED_FORMULA = 0x06;
}
