package com.tf.calc.doc.util;

// Marker type of the package-level StyleSnapshot constructor.
class LayoutHelper {

}
