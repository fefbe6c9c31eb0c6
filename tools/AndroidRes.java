// Android resources for a plain-Maven build with Debian's aapt (v1, Android 10) and framework-res.apk (API 29).
// Run as a single-file program (JDK 11+):  java tools/AndroidRes.java TARGET MANIFEST APP_RES FRAMEWORK_APK
// Reads  TARGET/aar-order.txt, TARGET/aar-test-order.txt  (maven-dependency-plugin build-classpath, includeTypes=aar)
// Writes TARGET/aar/<artifact-version>/...      unpacked AARs
//        TARGET/classes, TARGET/test-classes    contents of each AAR's classes.jar and libs/*.jar (main / test-only)
//        TARGET/aar-res/<artifact-version>/res  library res made readable for aapt v1 (see Sanitizer)
//        TARGET/generated-sources/r             R.java for the app package and every AAR package with an R.txt
//        TARGET/res/resources.ap_               resource APK (binary manifest + resources.arsc + res/) for Robolectric
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

/**
 * Main fills the static state below in a fixed order: fw through loadFramework, then classOwner
 * and dupes through classesInto, then macros through collectMacros, and only then does
 * sanitizeTree read fw and macros. Calling the sanitizer earlier would treat every framework name
 * as unknown.
 */
public class AndroidRes {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Resource directories whose -vN qualifier is above this level are dropped by dirTooNew. The
     * level matches the framework APK passed to aapt.
     */
    static int maxApi = 29;
    static Set<String> fw = new HashSet<>();            // public framework resources, "type/name"
    static Map<String, String> macros = new HashMap<>();  // aapt2 <macro> name -> value
    /**
     * These are the android: styleable attrs that fixValues turned into app-local android_ attrs.
     * As a TreeSet, the summary line lists each one once, in sorted order.
     */
    static Set<String> renamed = new TreeSet<>();
    /**
     * Each change the sanitizer makes adds one line here, and main writes the lines to
     * aapt-sanitize.log.
     */
    static List<String> log = new ArrayList<>();
    /**
     * The key is the output directory, then "!", then the entry name. A class copied into both
     * classes and test-classes therefore does not count as a duplicate.
     */
    static Map<String, String> classOwner = new HashMap<>();  // class entry -> jar that supplied it (first wins)
    static List<String> dupes = new ArrayList<>();

    public static void main(String[] a) throws Exception {
        Path t = Paths.get(a[0]), manifest = Paths.get(a[1]), appRes = Paths.get(a[2]);
        String fwApk = a[3];
        // An order file that is absent gives an empty list, so the loops below do nothing for it.
        List<Path> main = list(t.resolve("aar-order.txt")), test = list(t.resolve("aar-test-order.txt"));
        // skip when nothing changed since the last run (same AARs, manifest and app res)
        Path stampFile = t.resolve("res/inputs.stamp");
        // The stamp holds both AAR lists, each AAR with its modification time, and the manifest's
        // time. Any change in order, membership or timestamp makes it differ.
        String stamp = main + "|" + test + "|" + Stream.concat(main.stream(), test.stream()).map(f -> f + "@" + f.toFile().lastModified()).collect(Collectors.joining("|"))
                + "|" + Files.getLastModifiedTime(manifest);
        try (Stream<Path> files = Files.walk(appRes)) {
            // Sorting keeps the walk order, and so the stamp, the same from one run to the next
            // when nothing changed.
            stamp += files.sorted().map(f -> f + "@" + f.toFile().lastModified()).collect(Collectors.joining("|"));
        }
        // The stamp is written only after aapt succeeds, so a failed or interrupted run is always
        // repeated.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)) {
            System.out.println("[AndroidRes] inputs unchanged, skipped");
            return;
        }
        loadFramework(fwApk);
        List<String> sArgs = new ArrayList<>();
        Set<String> pkgs = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        // Main AARs send their classes to target/classes. Only AARs with a res directory are
        // sanitized, and only those with a non-empty R.txt get an R class.
        for (Path aar : main) {
            Path d = unpack(aar, t.resolve("aar"));
            classesInto(d, t.resolve("classes"));
            if (Files.isDirectory(d.resolve("res"))) resDirs.add(d);
            // The TreeSet sorts the packages and removes duplicates, so the --extra-packages
            // argument is the same across runs.
            if (Files.exists(d.resolve("R.txt")) && Files.size(d.resolve("R.txt")) > 0) pkgs.add(pkg(d.resolve("AndroidManifest.xml")));
        }
        for (Path aar : test) {
            // AARs that are also main dependencies were handled above. Test-only AARs give classes
            // but no resources.
            if (main.contains(aar)) continue;
            classesInto(unpack(aar, t.resolve("aar")), t.resolve("test-classes"));
        }
        // macros first (they are referenced across files), then copy + sanitize
        for (Path d : resDirs) collectMacros(d.resolve("res"));
        for (Path d : resDirs) {
            Path out = t.resolve("aar-res").resolve(d.getFileName()).resolve("res");
            sanitizeTree(d.resolve("res"), out);
            // Each sanitized library res directory becomes one more -S, after the app's own res,
            // in classpath order.
            sArgs.add("-S"); sArgs.add(out.toString());
        }
        Path r = t.resolve("generated-sources/r");
        // The generated R directory is emptied so R.java files of packages no longer on the
        // classpath do not remain.
        deleteTree(r); Files.createDirectories(r); Files.createDirectories(t.resolve("res"));
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-S", appRes.toString()));
        cmd.addAll(sArgs);
        cmd.addAll(List.of("-I", fwApk, "--extra-packages", String.join(":", pkgs),
                "-J", r.toString(), "-F", t.resolve("res/resources.ap_").toString()));
        // The logs are written before aapt runs, so they are there to inspect even when aapt
        // fails.
        Files.write(t.resolve("aapt-sanitize.log"), log);
        Files.write(t.resolve("aar-duplicate-classes.log"), dupes);
        if (!dupes.isEmpty()) System.out.println("[AndroidRes] WARNING: " + dupes.size() + " classes in more than one AAR/jar (versions not aligned?), first kept: " + t.resolve("aar-duplicate-classes.log"));
        Files.writeString(t.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        System.out.println("[AndroidRes] " + main.size() + " AARs, " + resDirs.size() + " res dirs, R for " + pkgs.size()
                + " library packages; renamed unknown framework attrs in styleables: " + renamed + "; details in " + t.resolve("aapt-sanitize.log"));
        // inheritIO sends aapt's messages straight to the build output.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        // The run exits with aapt's own code and writes no stamp, so the next run tries again.
        if (rc != 0) { System.err.println("aapt failed: " + String.join(" ", cmd)); System.exit(rc); }
        Files.writeString(stampFile, stamp);
    }

    /**
     * The file holds one line of paths separated by File.pathSeparator, e.g. "a.aar:b.aar" on Unix
     * gives [a.aar, b.aar]. Empty pieces are dropped.
     */
    static List<Path> list(Path f) throws IOException {
        if (!Files.exists(f)) return List.of();
        return Arrays.stream(Files.readString(f).trim().split(File.pathSeparator)).filter(s -> !s.isEmpty()).map(Paths::get).collect(Collectors.toList());
    }

    static void loadFramework(String apk) throws Exception {
        // Error output is merged into the stream that is read, so aapt's messages go through the
        // same matcher.
        Process p = new ProcessBuilder("aapt", "dump", "resources", apk).redirectErrorStream(true).start();
        // It matches lines such as "spec resource 0x... android:attr/theme: flags=0x40000000" and
        // captures type, name and flags in hex.
        Pattern sp = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z\\-]+)/(\\S+): flags=0x([0-9a-f]+)");
        try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            // Only entries whose flags have bit 0x40000000 set are added. For example,
            // flags=0x40000000 adds "attr/theme", while flags=0x00000000 adds nothing.
            for (String l; (l = br.readLine()) != null; ) { Matcher m = sp.matcher(l); if (m.find() && (Long.parseLong(m.group(3), 16) & 0x40000000L) != 0) fw.add(m.group(1) + "/" + m.group(2)); }
        }
        // An empty result also counts as a failure, because every later knownFw check would then
        // be false.
        if (p.waitFor() != 0 || fw.isEmpty()) throw new IllegalStateException("aapt dump resources " + apk + " failed");
    }

    /**
     * Each AAR unpacks into a directory named after the file without ".aar". A .done file holding
     * the AAR's modification time lets an unchanged AAR be reused without unpacking it again.
     */
    static Path unpack(Path aar, Path into) throws IOException {
        String n = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path d = into.resolve(n), done = d.resolve(".done");
        String aarTime = Files.getLastModifiedTime(aar).toString();
        if (Files.exists(done) && Files.readString(done).equals(aarTime)) return d;
        // The old directory is removed first so files from an earlier version of the AAR do not
        // survive.
        deleteTree(d);
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                String nm = e.getName();
                if (e.isDirectory() || !(nm.equals("AndroidManifest.xml") || nm.equals("classes.jar") || nm.equals("R.txt")
                        || nm.startsWith("res/") || (nm.startsWith("libs/") && nm.endsWith(".jar")))) continue;
                Path o = d.resolve(nm).normalize();
                // An entry whose normalized path leaves d, through "..", is skipped.
                if (!o.startsWith(d)) continue;
                Files.createDirectories(o.getParent());
                Files.copy(z, o, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The directory is created even when no entry was extracted. .done is written last, so an
        // unpack that stops partway is redone.
        Files.createDirectories(d); Files.writeString(done, aarTime);
        return d;
    }

    static void classesInto(Path d, Path out) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(d.resolve("classes.jar"))) jars.add(d.resolve("classes.jar"));
        if (Files.isDirectory(d.resolve("libs"))) try (Stream<Path> s = Files.list(d.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
        for (Path j : jars) try (ZipInputStream z = new ZipInputStream(Files.newInputStream(j))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // Each jar's own manifest is skipped so jars do not overwrite one another's copy.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                if (e.getName().endsWith(".class")) {
                    String prev = classOwner.putIfAbsent(out + "!" + e.getName(), j.toString());
                    if (prev != null) { dupes.add(e.getName() + " in " + j + " (kept " + prev + ")"); continue; }
                }
                Path o = out.resolve(e.getName()).normalize();
                if (!o.startsWith(out)) continue;
                // A file is copied only when the existing copy is older than the jar, which makes
                // repeated runs incremental.
                if (Files.exists(o) && Files.getLastModifiedTime(o).toMillis() >= Files.getLastModifiedTime(j).toMillis()) continue;
                Files.createDirectories(o.getParent());
                Files.copy(z, o, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * The package is read with a regex over the raw text, taking the first package="..." found,
     * rather than by parsing the XML.
     */
    static String pkg(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    // ---- Sanitizer: what aapt v1 + API 29 framework cannot read in AARs built by aapt2 for newer SDKs ----
    static final Pattern VQ = Pattern.compile("-v(\\d+)(?:-|$)");

    /**
     * Examples: "values-v31" gives 31 > 29, so true; "values-night-v30" gives true; "drawable-v21"
     * gives false; a directory with no -vN gives false.
     */
    static boolean dirTooNew(String dir) {
        Matcher m = VQ.matcher(dir);
        return m.find() && Integer.parseInt(m.group(1)) > maxApi;
    }

    /**
     * Only values* directories are read, and a file is parsed only if its text contains "<macro".
     * A name defined twice keeps the value read last.
     */
    static void collectMacros(Path res) throws Exception {
        try (Stream<Path> s = Files.list(res)) {
            for (Path dir : s.filter(p -> p.getFileName().toString().startsWith("values")).collect(Collectors.toList()))
                try (Stream<Path> fs = Files.list(dir)) {
                    for (Path f : fs.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                        if (!Files.readString(f).contains("<macro")) continue;
                        Document doc = parse(f);
                        NodeList ms = doc.getElementsByTagName("macro");
                        for (int i = 0; i < ms.getLength(); i++) { Element e = (Element) ms.item(i); macros.put(e.getAttribute("name"), e.getTextContent().trim()); }
                    }
                }
        }
    }

    /**
     * The output is rebuilt from scratch. Directories and files are handled in sorted order so the
     * log is stable. An XML file is rewritten only when something changed; otherwise it is copied
     * byte for byte.
     */
    static void sanitizeTree(Path res, Path out) throws Exception {
        deleteTree(out);
        try (Stream<Path> s = Files.list(res)) {
            for (Path dir : s.sorted().collect(Collectors.toList())) {
                String dn = dir.getFileName().toString();
                if (dirTooNew(dn)) { log.add("dropped dir " + dir); continue; }
                try (Stream<Path> fs = Files.list(dir)) {
                    for (Path f : fs.sorted().collect(Collectors.toList())) {
                        Path o = out.resolve(dn).resolve(f.getFileName().toString());
                        Files.createDirectories(o.getParent());
                        if (!f.toString().endsWith(".xml")) { Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING); continue; }
                        Document doc = parse(f);
                        // Values files get element-level fixes, while other XML such as layouts
                        // and drawables gets attribute-level fixes.
                        boolean changed = dn.startsWith("values") ? fixValues(doc, f) : fixXml(doc.getDocumentElement(), f);
                        changed |= fixMacroRefs(doc.getDocumentElement());
                        if (changed) write(doc, o); else Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    static boolean knownFw(String type, String name) { return fw.contains(type + "/" + name); }

    /** A value that points at a framework resource the API-29 framework lacks, e.g. @android:color/system_accent1_10. */
    static boolean unknownFwRef(String v) {
        // A bare "?android:colorAccent" has no type, so it is checked as attr/colorAccent. A value
        // not starting with @ or ? returns false.
        Matcher m = Pattern.compile("^[@?]\\*?android:(?:([a-z\\-]+)/)?(\\S+)$").matcher(v.trim());
        if (!m.find()) return false;
        String type = m.group(1) == null ? "attr" : m.group(1);
        return !knownFw(type, m.group(2));
    }

    /**
     * It iterates over a snapshot from children(), so removing or replacing a root child does not
     * upset the loop. It returns true if anything changed.
     */
    static boolean fixValues(Document doc, Path f) {
        boolean ch = false;
        Element root = doc.getDocumentElement();
        for (Element e : children(root)) {
            String tag = e.getTagName();
            // Macro definitions are removed here because collectMacros already holds their values
            // and fixMacroRefs inlines them.
            if (tag.equals("macro")) { root.removeChild(e); ch = true; continue; }
            // For example, <id name="x"/> becomes <item type="id" name="x"/>.
            if (tag.equals("id")) { // aapt2 shorthand
                Element it = doc.createElement("item"); it.setAttribute("type", "id"); it.setAttribute("name", e.getAttribute("name"));
                root.replaceChild(it, e); ch = true; continue;
            }
            // For example, <dimen name="a">50%</dimen> becomes <item name="a" type="dimen"
            // format="fraction">50%</item>.
            if (tag.equals("dimen") && e.getTextContent().trim().endsWith("%")) { // aapt2 allows a fraction in <dimen>
                Element it = doc.createElement("item"); it.setAttribute("name", e.getAttribute("name"));
                it.setAttribute("type", "dimen"); it.setAttribute("format", "fraction"); it.setTextContent(e.getTextContent().trim());
                root.replaceChild(it, e); log.add("fraction dimen " + e.getAttribute("name") + " " + f); ch = true; continue;
            }
            if (tag.equals("declare-styleable")) {
                // When an attr name repeats within one styleable, the first is kept and later ones
                // are removed.
                Set<String> seen = new HashSet<>();
                for (Element at : children(e)) {
                    if (!at.getTagName().equals("attr")) continue; // e.g. <eat-comment/>
                    String n = at.getAttribute("name");
                    if (!seen.add(n)) { e.removeChild(at); log.add("dup attr " + n + " in " + e.getAttribute("name") + " " + f); ch = true; continue; }
                    // Removing the format and any enum or flag children leaves a plain reference
                    // to the framework attr.
                    if (n.startsWith("android:") && knownFw("attr", n.substring(8)) && (at.hasAttribute("format") || at.hasChildNodes())) {
                        // framework attr re-declared with a format (aapt2 accepts it, aapt v1 says "already defined")
                        at.removeAttribute("format"); while (at.getFirstChild() != null) at.removeChild(at.getFirstChild());
                        log.add("format removed from " + n + " in " + e.getAttribute("name") + " " + f); ch = true;
                    }
                    if (n.startsWith("android:") && !knownFw("attr", n.substring(8))) {
                        // keep the R.styleable field <Styleable>_android_<name> that library code reads: same Java name, app-local attr
                        String nn = "android_" + n.substring(8);
                        at.setAttribute("name", nn);
                        // The broad format lets aapt accept whatever value type library XML gives
                        // the renamed attr.
                        at.setAttribute("format", "reference|string|integer|boolean|color|float|dimension|fraction");
                        renamed.add(n); log.add("renamed " + n + " -> " + nn + " in " + e.getAttribute("name") + " " + f); ch = true;
                    }
                }
                continue;
            }
            if (tag.equals("attr") && e.getAttribute("name").startsWith("android:") && !knownFw("attr", e.getAttribute("name").substring(8))) {
                root.removeChild(e); log.add("dropped top-level " + e.getAttribute("name") + " " + f); ch = true; continue;
            }
            if (tag.equals("style") || tag.equals("plurals") || tag.equals("array") || tag.equals("string-array") || tag.equals("integer-array")) {
                // A style whose parent is an unknown framework resource is dropped whole.
                // Otherwise only its offending items are removed.
                if (tag.equals("style") && unknownFwRef(e.getAttribute("parent"))) { root.removeChild(e); log.add("dropped style " + e.getAttribute("name") + " (parent) " + f); ch = true; continue; }
                for (Element it : children(e)) {
                    String n = it.getAttribute("name");
                    // The name test applies to style items and the value test to array and plurals
                    // items.
                    if ((n.startsWith("android:") && !knownFw("attr", n.substring(8))) || unknownFwRef(it.getTextContent())) {
                        e.removeChild(it); log.add("dropped item " + n + "=" + it.getTextContent().trim() + " in " + e.getAttribute("name") + " " + f); ch = true;
                    }
                }
                continue;
            }
            // Any other element whose whole text is an unknown framework reference, such as a
            // color aliasing a newer system color, is dropped.
            if (unknownFwRef(e.getTextContent())) { root.removeChild(e); log.add("dropped " + tag + " " + e.getAttribute("name") + " " + f); ch = true; }
        }
        return ch;
    }

    static boolean fixXml(Element e, Path f) {
        boolean ch = false;
        NamedNodeMap as = e.getAttributes();
        // Attributes are walked from last to first because removing one shifts the indexes of
        // those after it.
        for (int i = as.getLength() - 1; i >= 0; i--) {
            Attr at = (Attr) as.item(i);
            // For example, "@id/title" becomes "@+id/title". The new value is what the next test
            // checks.
            if (at.getValue().startsWith("@id/")) { at.setValue("@+id/" + at.getValue().substring(4)); ch = true; } // aapt v1: no forward @id refs
            // An attribute is dropped when it is an android: attribute unknown to the framework,
            // or when its value points to an unknown framework resource.
            if ((ANDROID_NS.equals(at.getNamespaceURI()) && !knownFw("attr", at.getLocalName())) || unknownFwRef(at.getValue())) {
                e.removeAttributeNode(at); log.add("dropped xml attr " + at.getName() + "=" + at.getValue() + " " + f); ch = true;
            }
        }
        for (Element c : children(e)) ch |= fixXml(c, f);
        return ch;
    }

    static boolean fixMacroRefs(Element e) {
        boolean ch = false;
        NamedNodeMap as = e.getAttributes();
        for (int i = 0; i < as.getLength(); i++) {
            Attr at = (Attr) as.item(i);
            String v = at.getValue();
            if (v.startsWith("@macro/")) { at.setValue(macro(v)); ch = true; }
        }
        // Only leaf text is replaced, because getTextContent on a parent joins the text of all its
        // descendants.
        if (children(e).isEmpty()) {
            String v = e.getTextContent().trim();
            if (v.startsWith("@macro/")) { e.setTextContent(macro(v)); ch = true; }
        }
        for (Element c : children(e)) ch |= fixMacroRefs(c);
        return ch;
    }

    static String macro(String ref) {
        String v = ref;
        for (int i = 0; i < 10 && v.startsWith("@macro/"); i++) {
            String n = v.substring(7);
            if (!macros.containsKey(n)) throw new IllegalStateException("unknown macro " + ref);
            v = macros.get(n);
        }
        return v;
    }

    /**
     * It returns a snapshot of element children, without text or comment nodes, so callers can
     * change the DOM while iterating over it.
     */
    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    static Document parse(Path f) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getNamespaceURI and getLocalName in fixXml to return
        // the android namespace and local names.
        dbf.setNamespaceAware(true);
        return dbf.newDocumentBuilder().parse(f.toFile());
    }

    static void write(Document doc, Path o) throws Exception {
        Transformer tr = TransformerFactory.newInstance().newTransformer();
        tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        tr.transform(new DOMSource(doc), new StreamResult(o.toFile()));
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse order puts every path after its children, so each directory is empty by the time
        // it is deleted.
        try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
    }
}
