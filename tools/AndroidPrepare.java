// Build step run by exec-maven-plugin: unpacks the AARs that maven-dependency-plugin copied into target/aar,
// makes R with aapt for the app and for every AAR with resources, and writes Robolectric's test_config.properties.
// Usage: java tools/AndroidPrepare.java <basedir> <aapt> <framework-res.apk>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AndroidPrepare {
    /**
     * Set first thing in main to <basedir>/target.
     */
    static Path target;

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        target = base.resolve("target");
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path resRoot = target.resolve("aar/res");
        // The aapt call grows as AARs are read: -m puts R.java in package folders under
        // generated-sources/r, -f overwrites earlier output, and --auto-add-overlay lets later -S
        // folders add resources the app lacks; aapt gives the leftmost -S folder precedence, so
        // the app's res wins a clash.
        List<String> command = new ArrayList<>(List.of(args[1], "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[2],
                "-J", target.resolve("generated-sources/r").toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        // File names of the main AARs, so the test loop skips any AAR already unpacked here.
        Set<String> mainNames = new HashSet<>();
        for (Path aar : list(target.resolve("aar/main"))) {
            mainNames.add(aar.getFileName().toString());
            Path res = resRoot.resolve(aar.getFileName().toString());
            String manifest = null;
            boolean hasR = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Jars are unpacked into target/classes, so their classes join the app's
                    // classpath; later jars overwrite same-named files.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/") && !e.isDirectory()) {
                        Path out = res.resolve(n);
                        Files.createDirectories(out.getParent());
                        Files.copy(zip.getInputStream(e), out, StandardCopyOption.REPLACE_EXISTING);
                    } else if (n.equals("AndroidManifest.xml")) {
                        manifest = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                    } else if (n.equals("R.txt")) {
                        // Only an AAR whose R.txt is non-empty declares resources that need an R
                        // class.
                        hasR = zip.getInputStream(e).readAllBytes().length > 0;
                    }
                }
            }
            if (Files.isDirectory(res.resolve("res"))) {
                command.add("-S");
                command.add(res.resolve("res").toString());
            }
            // The package comes from the first package="..." attribute; without a manifest or a
            // match, no R class is made for this AAR.
            if (hasR && manifest != null) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) packages.add(m.group(1));
            }
        }
        // AARs that only the tests bring (Robolectric's androidx.test ones)
        for (Path aar : list(target.resolve("aar/test"))) {
            // Test AARs give only their classes.jar, into target/test-classes, and none of their
            // resources.
            if (mainNames.contains(aar.getFileName().toString())) continue;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry e = zip.getEntry("classes.jar");
                if (e != null) unjar(zip.getInputStream(e), testClasses);
            }
        }
        if (!packages.isEmpty()) {
            command.add("--extra-packages");
            // Colon-joined, for example [a.b, c.d] gives a.b:c.d, and aapt writes an R class for
            // each listed package.
            command.add(String.join(":", packages));
        }
        // aapt writes R.java into this folder, so it must exist first.
        Files.createDirectories(target.resolve("generated-sources/r"));
        Process p = new ProcessBuilder(command).inheritIO().start();
        // The aapt output goes to this process's console; a non-zero exit stops the build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + command);

        // On the test classpath at this path, Robolectric reads which manifest, resource package
        // and R package to use.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.dradetor.hospital.register.chujen\n");
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing folder gives no AARs instead of an error.
        if (!Files.isDirectory(dir)) return List.of();
        try (var s = Files.list(dir)) {
            // Sorted by path, so the order of the -S folders stays the same on every run.
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().toList();
        }
    }

    static void unjar(InputStream in, Path into) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // META-INF entries are skipped, so manifests and signature files of different jars do
            // not land among the classes.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path out = into.resolve(e.getName());
            Files.createDirectories(out.getParent());
            // Copying from the ZipInputStream reads only up to the end of the current entry.
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
