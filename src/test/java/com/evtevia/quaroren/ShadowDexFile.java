package com.evtevia.quaroren;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import dalvik.system.DexFile;

/**
 * Stand-in for the device's dex file, which ARouter scans at init for its route tables: on the
 * host the app's classes sit on the class path, so the route tables are listed from there.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    private static final String ROUTES = "com/alibaba/android/arouter/routes/";

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File file = new File(entry);
            try {
                if (file.isDirectory()) {
                    Path dir = file.toPath().resolve(ROUTES);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> classes = Files.list(dir)) {
                        classes.forEach(p -> add(names, ROUTES + p.getFileName()));
                    }
                } else if (file.getName().endsWith(".jar") && file.isFile()) {
                    try (JarFile jar = new JarFile(file)) {
                        jar.stream().forEach(e -> add(names, e.getName()));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    private static void add(List<String> names, String path) {
        if (path.startsWith(ROUTES) && path.endsWith(".class")) {
            names.add(path.substring(0, path.length() - 6).replace('/', '.'));
        }
    }
}
