/*
 * Prepares Android library archives under target/aar for a plain JVM build. Their jars are
 * unpacked into target/classes, or into target/test-classes for archives in a folder named test,
 * and their resources are extracted. One aapt run over the app and all library resources then
 * produces resources.ap_ and R.java sources. R fields that a library's R.txt lists but aapt did
 * not generate are added, the R sources are compiled into target/classes, and Robolectric's
 * test_config.properties is written. A stamp file skips all of this when it exists, target/classes
 * exists, and every input is older than the stamp.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

// Merges target/aar/*/*.aar into the class folders, runs aapt once (R, resources.ap_), writes Robolectric's config.
public class Aars {
  /**
   * GEN receives aapt's R.java sources. RES holds each archive's extracted resources in a folder
   * named after the archive.
   */
  static Path T = Path.of("target"), GEN = T.resolve("generated-sources/r"), RES = T.resolve("aar-res");

  public static void main(String[] x) throws Exception {
    Path man = Path.of("src/main/AndroidManifest.xml"), res = Path.of("src/main/res"), as = Path.of("src/main/assets"),
        apk = T.resolve("resources.ap_"), stamp = T.resolve("aars.stamp");
    // The inputs are the archives, the manifest, pom.xml, this tool and every file under res and
    // assets. ls gives an empty list for a missing folder.
    List<Path> aars = ls(T.resolve("aar")), in = new ArrayList<>(aars);
    in.addAll(List.of(man, Path.of("pom.xml"), Path.of("tools/Aars.java")));
    in.addAll(ls(res));
    in.addAll(ls(as));
    if (Files.exists(stamp) && Files.exists(T.resolve("classes"))) {
      long t = Files.getLastModifiedTime(stamp).toMillis();
      boolean fresh = true;
      // A single input modified at or after the stamp time makes the whole run go ahead.
      for (Path p : in) fresh &= Files.getLastModifiedTime(p).toMillis() < t;
      if (fresh) return;
    }
    Files.createDirectories(GEN);
    // -m creates package folders under the -J output, and --auto-add-overlay lets later -S folders
    // add resources the earlier ones lack.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
        "-M", "" + man, "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", "" + apk, "-J", "" + GEN));
    if (Files.isDirectory(res)) Collections.addAll(cmd, "-S", "" + res);
    if (Files.isDirectory(as)) Collections.addAll(cmd, "-A", "" + as);
    Map<String, String> rtxt = new LinkedHashMap<>();
    Pattern pkg = Pattern.compile("package=\"([^\"]+)\""), ver = Pattern.compile("-v(\\d+)$");
    for (Path aar : aars) {
      if (!aar.toString().endsWith(".aar")) continue;
      String n = aar.getFileName().toString().replace(".aar", ""), pk = null, rt = "";
      // Path.endsWith compares whole name elements, so only a parent folder named exactly test
      // sends classes to test-classes.
      Path out = T.resolve(aar.getParent().endsWith("test") ? "test-classes" : "classes"), r = RES.resolve(n);
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String en = e.getName();
          if (e.isDirectory()) continue;
          // && binds tighter than ||, so this takes classes.jar, or any jar under libs/.
          if (en.equals("classes.jar") || en.startsWith("libs/") && en.endsWith(".jar")) unjar(z.getInputStream(e), out, n);
          else if (en.equals("R.txt")) rt = new String(z.getInputStream(e).readAllBytes());
          else if (en.equals("AndroidManifest.xml")) {
            Matcher m = pkg.matcher(new String(z.getInputStream(e).readAllBytes()));
            if (m.find()) pk = m.group(1);
          } else if (en.startsWith("res/")) {
            // The second path element is the resource folder, e.g. values-v31 gives 31 and is
            // skipped, while drawable-v21 is kept.
            Matcher m = ver.matcher(en.split("/")[1]);
            if (m.find() && Integer.parseInt(m.group(1)) > 29) continue; // aapt's framework is API 29
            byte[] b = z.getInputStream(e).readAllBytes();
            // <id> elements become <item type="id">, and every android:lStar declaration,
            // attribute or style item is removed, since that attribute is newer than the API 29
            // framework aapt is given.
            if (en.endsWith(".xml")) b = new String(b, "UTF-8").replace("<id ", "<item type=\"id\" ").replace("</id>", "</item>")
                .replaceAll("<attr name=\"android:lStar\"\\s*/>|\\s*android:lStar=\"[^\"]*\"|<item name=\"android:lStar\">[^<]*</item>", "")
                .getBytes("UTF-8");
            Path p = r.resolve(en);
            Files.createDirectories(p.getParent());
            Files.write(p, b);
          }
        }
      }
      if (Files.isDirectory(r.resolve("res"))) Collections.addAll(cmd, "-S", "" + r.resolve("res"));
      // Two archives that declare the same package get their R.txt texts concatenated.
      if (pk != null && !rt.isBlank()) rtxt.merge(pk, rt, String::concat);
    }
    // --extra-packages makes aapt write an R.java for each library package as well, e.g.
    // "a.b:c.d".
    if (!rtxt.isEmpty()) Collections.addAll(cmd, "--extra-packages", String.join(":", rtxt.keySet()));
    // A failed aapt throws before the stamp is written, so the next run starts over.
    if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed");
    // add the R fields that a library's R.txt names and aapt made none for
    for (var en : rtxt.entrySet()) {
      Path p = GEN.resolve(en.getKey().replace('.', '/') + "/R.java");
      if (!Files.exists(p)) continue;
      String j = Files.readString(p), c = "";
      Set<String> have = new HashSet<>();
      // This collects "class name" pairs already in R.java: a class match updates the current
      // class c, and each int or int[] field is recorded under it.
      Matcher m = Pattern.compile("class (\\w+) \\{|int(?:\\[\\])? (\\w+)\\s*=").matcher(j);
      while (m.find()) if (m.group(1) != null) c = m.group(1); else have.add(c + " " + m.group(2));
      for (String l : en.getValue().split("\n")) {
        // An R.txt line such as "int string title 0x7f0e0001" splits into type, class, name and
        // value. The limit of 4 keeps an array value like "{ 0x1, 0x2 }" whole. have.add is false
        // for a field that already exists, so that line is skipped.
        String[] f = l.trim().split(" ", 4);
        if (f.length < 4 || !have.add(f[1] + " " + f[2])) continue;
        String d = "public static int" + (f[0].equals("int[]") ? "[] " : " ") + f[2] + "=" + f[3].replace("{", "new int[]{") + ";\n";
        int i = j.indexOf("public static final class " + f[1] + " {");
        // With no inner class of that kind, a new one is added before R's last closing brace.
        // Otherwise the field is inserted just after the class's opening brace.
        j = i < 0 ? j.substring(0, j.lastIndexOf('}')) + "public static final class " + f[1] + " {" + d + "}}\n"
            : j.substring(0, j.indexOf('{', i) + 1) + d + j.substring(j.indexOf('{', i) + 1);
      }
      Files.writeString(p, j);
    }
    // Every .java file under GEN is compiled, across all packages, into target/classes.
    List<String> jc = new ArrayList<>(List.of("-nowarn", "-d", "" + T.resolve("classes")));
    for (Path p : ls(GEN)) if (p.toString().endsWith(".java")) jc.add("" + p);
    if (javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, jc.toArray(new String[0])) != 0)
      throw new IllegalStateException("javac R failed");
    Path cfg = T.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg, "android_merged_manifest=" + man.toAbsolutePath() + "\nandroid_merged_assets=" + as.toAbsolutePath()
        + "\nandroid_resource_apk=" + apk.toAbsolutePath() + "\nandroid_custom_package=com.m11m.bezdetvid\n");
    // The stamp is written last, so an interrupted or failed run never looks fresh.
    Files.writeString(stamp, "");
  }

  static void unjar(InputStream in, Path out, String aar) throws IOException {
    ZipInputStream z = new ZipInputStream(in);
    for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
      String n = e.getName();
      if (e.isDirectory() || n.endsWith("module-info.class") || n.equals("META-INF/MANIFEST.MF")) continue;
      // "META-INF/" is 9 characters. A file such as META-INF/x.kotlin_module from archive core
      // becomes META-INF/core-x.kotlin_module, so archives do not overwrite each other's module
      // files.
      if (n.startsWith("META-INF/") && n.endsWith(".kotlin_module")) n = "META-INF/" + aar + "-" + n.substring(9).replace('/', '-');
      Path p = out.resolve(n);
      Files.createDirectories(p.getParent());
      // Service files are appended so that the providers of several archives end up in one file.
      // All other entries overwrite what is already there.
      if (n.startsWith("META-INF/services/")) Files.write(p, z.readAllBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
      else Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static List<Path> ls(Path d) throws IOException {
    if (!Files.isDirectory(d)) return new ArrayList<>();
    // Sorting gives a stable order to the inputs, to the -S folders and to the R sources.
    try (var s = Files.walk(d)) { return new ArrayList<>(s.filter(Files::isRegularFile).sorted().toList()); }
  }
}
