package com.tf.calc.doc;

/**
 * the interface which is for representing object kinds.
 * this is not a part of the common.
 */
public interface ObjectTypes {
  /**
   * TYPE_ and SUBTYPE_ values overlap from 0 to 2, so a value alone does not show which set it
   * belongs to.
   */
  public static final int TYPE_ZERO = 0x00;
  public static final int TYPE_ONE = 0x01;
  public static final int TYPE_TWO = 0x02;
  public static final int TYPE_THREE = 0x03;
  public static final int SUBTYPE_ZERO = 0x00;
  public static final int SUBTYPE_ONE = 0x01;
  public static final int SUBTYPE_TWO = 0x02;
}
