// Build step run by exec-maven-plugin in generate-sources (see pom.xml): Maven resolves AARs
// but puts none on a class path. This unpacks each AAR listed in target/aars.txt (classes.jar
// and libs/*.jar into target/classes, res/ made readable for Debian's aapt v1), then runs aapt
// on src/main/res with every AAR's res, writing R for the app and each library package and
// target/resources.ap_ for Robolectric.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Prep {
    /**
     * args[0] is the build output directory, args[1] is the directory holding AndroidManifest.xml
     * and res, and args[2] is what aapt links against with -I. The steps run in this order:
     * collect the AARs, unpack each one once, gather their res directories and packages, run aapt,
     * then patch the generated R files.
     */
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        Path main = Paths.get(args[1]);
        String frameworkRes = args[2];
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        List<String> aars = new ArrayList<>();
        // The file holds one path-separator-joined line, like a class path. Trim removes a
        // trailing newline, and entries that are not .aar files, such as plain jars, are skipped.
        for (String s : Files.readString(target.resolve("aars.txt")).trim().split(File.pathSeparator)) {
            if (s.endsWith(".aar")) aars.add(s);
        }
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        for (String aar : aars) {
            // For example, foo.aar unpacks to target/aars/foo.
            String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
            Path dir = target.resolve("aars").resolve(name);
            // The .done marker is written last, so an unpack that stopped partway is redone in
            // full on the next build. Once the marker exists, unzipping and fixRes are skipped, so
            // already-edited res files are not edited twice.
            if (!Files.exists(dir.resolve(".done"))) {
                unzip(Paths.get(aar), dir);
                Path jar = dir.resolve("classes.jar");
                if (Files.exists(jar)) unzip(jar, classes);
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                        for (Path p : ds) unzip(p, classes);
                    }
                }
                Path res = dir.resolve("res");
                if (Files.isDirectory(res)) fixRes(res);
                Files.writeString(dir.resolve(".done"), "");
            }
            // The res directories and packages are gathered on every run, including runs that
            // skipped unpacking, so the aapt command is always complete. A res directory that
            // holds only empty folders is left out.
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && hasFiles(res)) resDirs.add(res.toString());
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                // This takes the first package="..." in the manifest text, using a regex rather
                // than an XML parser. The LinkedHashSet drops repeated packages and keeps the AAR
                // order.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) packages.add(m.group(1));
            }
        }
        Path rDir = target.resolve("generated-sources").resolve("r");
        Files.createDirectories(rDir);
        // When several -S directories are given, aapt lets the leftmost match win, so the app's
        // res overrides the libraries, and earlier AARs override later ones. --auto-add-overlay
        // lets later directories add resources that are missing from earlier ones.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", main.resolve("AndroidManifest.xml").toString(),
                "-S", main.resolve("res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        cmd.addAll(List.of("-I", frameworkRes, "-J", rDir.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // aapt writes an extra R.java with the same ids in each library package, listed here
        // joined by ":".
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        // A nonzero exit stops the build before the R files are patched.
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
        // This must run after aapt, since it edits the R.java files that aapt just wrote.
        aliasLStar(rDir);
    }

    // Library code reads R.styleable.X_android_lStar: point it at X_lStar.
    static void aliasLStar(Path rDir) throws IOException {
        List<Path> rs;
        try (var s = Files.walk(rDir)) { rs = s.filter(f -> f.getFileName().toString().equals("R.java")).toList(); }
        // For example, "ColorStateListItem_lStar = 3;" gets "ColorStateListItem_android_lStar =
        // 3;" added right after it.
        Pattern p = Pattern.compile("public static final int (\\w+)_lStar\\s*=\\s*(\\d+);");
        for (Path r : rs) {
            String t = Files.readString(r);
            Matcher m = p.matcher(t);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String alias = m.group(1) + "_android_lStar";
                String rep = m.group();
                // No alias is added when the name already ends in _android, or when the alias is
                // already declared with either spacing, so running this again changes nothing.
                if (!m.group(1).endsWith("_android") && !t.contains(" " + alias + "=") && !t.contains(" " + alias + " ")) {
                    rep += "\n        public static final int " + alias + " = " + m.group(2) + ";";
                }
                // quoteReplacement keeps any $ or \ as literal text; the text between matches is
                // copied unchanged.
                m.appendReplacement(sb, Matcher.quoteReplacement(rep));
            }
            m.appendTail(sb);
            if (!sb.toString().equals(t)) Files.writeString(r, sb.toString());
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (var s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                // Any entry whose name contains ".." is skipped, even when it is only part of a
                // file name.
                if (e.getName().contains("..")) continue;
                Path out = to.resolve(e.getName());
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                // META-INF files are left out only when the target directory is named classes, so
                // an unpacked AAR keeps its own. Directories under META-INF are still created,
                // because the directory check comes first.
                if (e.getName().startsWith("META-INF/") && to.getFileName().toString().equals("classes")) continue;
                Files.createDirectories(out.getParent());
                // A later jar's file replaces an earlier one at the same path, so the AAR order
                // decides which copy is kept.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // The rewrites that aapt v1 needs in library resources.
    static void fixRes(Path res) throws IOException {
        List<Path> files;
        try (var s = Files.walk(res)) { files = s.filter(f -> f.toString().endsWith(".xml")).toList(); }
        for (Path f : files) {
            String dir = f.getParent().getFileName().toString();
            String t = Files.readString(f);
            String o = t;
            if (dir.startsWith("values")) {
                // Both the self-closed form and the empty-body form of <id> become <item
                // type="id">.
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // android:lStar (API 31) is not in the API 29 framework that aapt links against:
                // the styleable gets the library's own lStar, and R an alias (see aliasLStar).
                t = t.replace("<attr name=\"android:lStar\"/>", "<attr name=\"lStar\"/>");
                t = t.replaceAll("<item name=\"android:lStar\">[^<]*</item>", "");
                t = dedupeStyleableAttrs(t);
            }
            if (dir.startsWith("layout") || dir.startsWith("xml")) {
                // A reference to @id/ becomes @+id/, so aapt declares the id where it is used.
                t = t.replace("\"@id/", "\"@+id/");
            }
            if (!t.equals(o)) Files.writeString(f, t);
        }
    }

    // constraintlayout: one attr twice inside a declare-styleable; format on android: attrs.
    static String dedupeStyleableAttrs(String t) {
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(t);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String block = m.group();
            Set<String> seen = new HashSet<>();
            // Each match covers one attr with its leading whitespace, either self-closed or with a
            // body such as enum children, so a dropped duplicate leaves no blank line behind.
            Matcher a = Pattern.compile("(?s)\\s*<attr\\b[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)").matcher(block);
            StringBuilder b = new StringBuilder();
            while (a.find()) {
                String n = a.group(1);
                String rep = a.group();
                // The first occurrence of a name is kept and later ones are removed. The seen set
                // is per block, so the same attr can still appear in different styleables.
                if (!seen.add(n)) rep = "";
                else if (n.startsWith("android:")) rep = rep.replaceAll("\\s+format=\"[^\"]*\"", "");
                a.appendReplacement(b, Matcher.quoteReplacement(rep));
            }
            a.appendTail(b);
            m.appendReplacement(sb, Matcher.quoteReplacement(b.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
