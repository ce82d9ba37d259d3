// Stand-in for the framework's file abstraction: a plain local file.
package com.tf.io;

import java.io.File;

public class XFile extends File {

    public XFile(String path) {
        super(path);
    }
}
