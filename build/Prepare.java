/*
 * Prepares Android resources for a Maven build that does not use the Android plugin. main walks
 * the AARs under target/aar/main and then target/aar/test in name order and unpacks each one. It
 * copies their .class files into the matching output folder, and for main-scope AARs only it
 * collects each res folder and each package/R.txt pair. A single aapt run then compiles the app's
 * resources together with the collected ones, writing the app's R sources, a final R.txt and the
 * resource package. writeR rebuilds each library package's R class from the library's own symbol
 * names but with aapt's final ids, while fixResources and dedupeStyleableAttrs rewrite values XML
 * in place before aapt reads it.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources: unpacks the AARs that copy-dependencies put under
 * target/aar, puts their classes on the class path, runs Debian's aapt over the app's resources and
 * the AARs' resources, and writes an R class for each AAR package from its own R.txt symbols.
 * Usage: java build/Prepare.java <basedir> <framework-res.apk>
 */
public class Prepare {
    /**
     * aapt writes the main R class under this package, and the test config names it as the custom
     * package.
     */
    static final String APP_PACKAGE = "com.cydelor.selfiecam";
    /**
     * Colon-separated list for aapt's --extra-packages, so aapt itself writes an R class under
     * each of these; main adds them to the set that writeR skips.
     */
    static final String EXTRA_PACKAGES = "com.cydelor.gallery:com.cydelor.mediabridgelib:com.cydelor.selfiecam.common";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        String frameworkRes = args[1];
        Path target = base.resolve("target");
        Path unpacked = target.resolve("aar-unpacked");
        Path gen = target.resolve("generated-sources/r");
        // Emptied first so that R classes from an earlier run with other dependencies do not
        // linger in the generated sources.
        deleteTree(gen);
        Files.createDirectories(gen);

        // File names of main-scope AARs; a test-scope AAR with the same file name is skipped
        // because its classes already went to target/classes.
        Set<String> mainNames = new HashSet<>();
        List<Path> resDirs = new ArrayList<>();
        // A TreeMap, so R classes are written in package order; a later AAR that declares the same
        // package replaces the earlier entry.
        Map<String, Path> packageSymbols = new TreeMap<>();
        for (String scope : new String[] {"main", "test"}) {
            Path dir = target.resolve("aar").resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            List<Path> aars = new ArrayList<>();
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) {
                for (Path p : ds) aars.add(p);
            }
            // Sorted so that the unpack order, and with it the order of the -S folders passed to
            // aapt, does not depend on the directory listing.
            Collections.sort(aars);
            Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            for (Path aar : aars) {
                String name = aar.getFileName().toString();
                if (scope.equals("test") && mainNames.contains(name)) continue;
                if (scope.equals("main")) mainNames.add(name);
                // Drops the four-character ".aar" suffix, which the "*.aar" glob guarantees, to
                // name the unpack folder.
                Path out = unpacked.resolve(name.substring(0, name.length() - 4));
                // Clears files left over from an earlier unpack of the same AAR.
                deleteTree(out);
                unzip(aar, out, null);
                Path jar = out.resolve("classes.jar");
                // Only .class entries go onto the class path; other entries of classes.jar are not
                // copied.
                if (Files.exists(jar)) unzip(jar, classes, ".class");
                Path libs = out.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                        for (Path p : ds) unzip(p, classes, ".class");
                    }
                }
                // Test-scope AARs contribute classes only; their resources and symbols are never
                // passed to aapt.
                if (!scope.equals("main")) continue;
                Path res = out.resolve("res");
                if (Files.isDirectory(res)) {
                    fixResources(res);
                    resDirs.add(res);
                }
                Path rtxt = out.resolve("R.txt");
                String pkg = manifestPackage(out.resolve("AndroidManifest.xml"));
                // An AAR with no package attribute, no R.txt or an empty R.txt gets no generated R
                // class.
                if (pkg != null && Files.exists(rtxt) && Files.size(rtxt) > 0) packageSymbols.put(pkg, rtxt);
            }
        }

        Path symbols = target.resolve("r-symbols");
        Files.createDirectories(symbols);
        // -m makes aapt write R.java under the -J folder, and --auto-add-overlay lets the later -S
        // folders add new resource names, not only override ones from src/main/res.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.addAll(Arrays.asList("-J", gen.toString(), "--extra-packages", EXTRA_PACKAGES,
                "--output-text-symbols", symbols.toString(), "-F", target.resolve("selfiecam.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's output to the build log; a nonzero exit stops the build before
        // the final R.txt is read.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Keys are "type name" and values the whole final line, so the line "int id button
        // 0x7f0b0001" is stored under "id button".
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            // The split limit of 4 keeps an int[] value such as "{ 0x7f010001, 0x7f010002 }" whole
            // in the last part; lines with fewer parts are ignored.
            if (parts.length == 4) values.put(parts[1] + " " + parts[2], line);
        }
        Set<String> own = new HashSet<>(Arrays.asList(EXTRA_PACKAGES.split(":")));
        own.add(APP_PACKAGE);
        // Only library packages get an R class here; the app and the extra packages already got
        // theirs from aapt.
        for (Map.Entry<String, Path> e : packageSymbols.entrySet()) {
            if (!own.contains(e.getKey())) writeR(gen, e.getKey(), e.getValue(), values);
        }

        // Written into test-classes so that tests can find the manifest, the compiled resource
        // package and the app package on the class path.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, Arrays.asList(
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml"),
                "android_resource_apk=" + target.resolve("selfiecam.ap_"),
                "android_custom_package=" + APP_PACKAGE));
    }

    /**
     * Builds pkg.R from the library's own R.txt. For each symbol it uses the line aapt wrote for
     * the same type and name, so the library code sees the app's final ids, and it drops symbols
     * that aapt did not emit. Fields are grouped into one nested class per type, with types in
     * sorted order; e.g. the final line "int[] styleable Foo { 0x7f010001 }" becomes "public
     * static int[] Foo = new int[]{ 0x7f010001 };" inside class styleable.
     */
    static void writeR(Path gen, String pkg, Path rtxt, Map<String, String> values) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) continue;
            String finalLine = values.get(parts[1] + " " + parts[2]);
            if (finalLine == null) continue;
            String[] f = finalLine.split(" ", 4);
            // f[1] is the resource type, which becomes the name of the nested class.
            StringBuilder sb = types.computeIfAbsent(f[1], k -> new StringBuilder());
            sb.append("    public static ").append(f[0]).append(' ').append(f[2]).append(" = ")
                    .append(f[0].equals("int[]") ? "new int[]" + f[3] : f[3]).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        }
        src.append("}\n");
        // The package's dots become folders, as javac expects for the generated source.
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.write(out, src.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** aapt v1 rejects some newer AAR XML: rewrite those copies before it reads them. */
    static void fixResources(Path res) throws IOException {
        // Only .xml files whose parent folder name starts with "values" (values, values-v21 and so
        // on) are considered.
        List<Path> files = new ArrayList<>();
        try (var s = Files.walk(res)) {
            s.filter(f -> f.toString().endsWith(".xml") && f.getParent().getFileName().toString().startsWith("values"))
                    .forEach(files::add);
        }
        // Matches an opening <attr> tag whose name is in the android: namespace; format attributes
        // are stripped from those tags only.
        Pattern attrTag = Pattern.compile("<attr\\b[^>]*name=\"android:[^>]*>");
        for (Path f : files) {
            String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            // Turns <id name="x"/> into the equivalent <item type="id" name="x"/>.
            String fixed = text.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            Matcher m = attrTag.matcher(fixed);
            StringBuffer sb = new StringBuffer();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
            m.appendTail(sb);
            fixed = sb.toString();
            fixed = dedupeStyleableAttrs(fixed);
            // A file is written back only when something changed, so untouched files keep their
            // contents and timestamps.
            if (!fixed.equals(text)) Files.write(f, fixed.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Within each declare-styleable block, keeps the first <attr> of each name and removes later
     * ones together with their leading whitespace and, in the paired form, their body up to
     * </attr>; a block that lists "color" twice keeps only the first. Text outside the blocks is
     * copied unchanged.
     */
    static String dedupeStyleableAttrs(String text) {
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            // The seen set is per block, so one attr name may still appear in several styleables.
            Set<String> seen = new HashSet<>();
            Matcher a = Pattern.compile("(?s)\\s*<attr name=\"([^\"]*)\"(?:[^>]*/>|[^>]*>.*?</attr>)").matcher(m.group());
            StringBuffer block = new StringBuffer();
            while (a.find()) a.appendReplacement(block, Matcher.quoteReplacement(seen.add(a.group(1)) ? a.group() : ""));
            a.appendTail(block);
            m.appendReplacement(out, Matcher.quoteReplacement(block.toString()));
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * Returns the first package="..." found anywhere in the manifest text; null when the file is
     * missing or no such attribute is found.
     */
    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    /**
     * Extracts every file entry into dest, or only names ending with suffix when suffix is
     * non-null; existing files are replaced, so a later jar's class overwrites an earlier one with
     * the same name.
     */
    static void unzip(Path zip, Path dest, String suffix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || (suffix != null && !e.getName().endsWith(suffix))) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves dest, such as "../x", is skipped and not
                // written.
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Reverse path order visits children before their parent folder, so each folder is already
     * empty when it is deleted; the result of each File.delete is ignored.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var s = Files.walk(dir)) {
            s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }
}
