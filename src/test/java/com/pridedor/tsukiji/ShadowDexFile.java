package com.pridedor.tsukiji;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Host stand-in: Robolectric runs no dex, so Sugar ORM's scan of the app's DexFile for its record
 * classes finds nothing. This shadow of {@link DexFile#entries()} lists the classes found in the
 * class path's folders instead.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        // Only folder entries of the class path are scanned, so classes inside jars are never
        // listed.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File root = new File(entry);
            if (root.isDirectory()) list(root, "", names);
        }
        return Collections.enumeration(names);
    }

    private static void list(File dir, String prefix, List<String> names) {
        for (File file : dir.listFiles()) {
            // Each folder adds its name to the prefix, so names come out fully qualified, like
            // com.pridedor.tsukiji.TestApp. Nested classes keep their $ names.
            if (file.isDirectory()) list(file, prefix + file.getName() + ".", names);
            else if (file.getName().endsWith(".class"))
                names.add(prefix + file.getName().substring(0, file.getName().length() - ".class".length()));
        }
    }
}
