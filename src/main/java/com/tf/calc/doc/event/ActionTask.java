/*
 * Callback holding one unit of work, run through execute.
 */
package com.tf.calc.doc.event;

public interface ActionTask {

  public void execute();
}
