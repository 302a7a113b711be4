// Runs in generate-sources (gmavenplus). Makes an Android app buildable by plain Maven:
//  1. unpacks every resolved AAR to target/aars/<group>.<artifact>-<version>/ and puts its classes.jar
//     (plus libs/*.jar) on the class path in place of the .aar, for kotlinc, javac, surefire and exec;
//  2. copies the sources that are in the build (src/main/java + stubs/, minus README.md's
//     "## Files still out of the build" list) to target/included-src/;
//  3. runs Debian's aapt (aapt 1) over src/main/res + every AAR's res -> target/resources.ap_ and R.txt,
//     writes compact R.java for the app and every extra package to target/generated-sources/r/ and compiles
//     them to target/r-classes/ (on the class path like a jar);
//  4. writes com/android/tools/test_config.properties for Robolectric's binary resources mode.
import java.nio.file.*
import java.nio.file.attribute.BasicFileAttributes
import java.security.MessageDigest
import java.util.zip.ZipFile
import javax.tools.ToolProvider
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.versioning.VersionRange

final String APP_PACKAGE = 'com.welritra.hbjzb'
// Packages of the app's own code that use R with the app's ids (besides every AAR's package).
final List<String> EXTRA_APP_PACKAGES = ['app', 'app.dialog', 'app.glance', 'app.chat.ui', 'app.widget.compose',
        'app.widget.account', 'widget.cattlelikeworker.middle']
final String FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'

Path base = project.basedir.toPath()
Path target = Paths.get(project.build.directory)
long t0 = System.currentTimeMillis()
def say = { String m -> log.info('[prepare] ' + m) }
Files.createDirectories(target)

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.extension = 'jar'
jarHandler.language = 'java'

// Extra class path entries (AAR libs/*.jar, the compiled R classes). Maven re-filters project.artifacts from
// the resolved set before every mojo, so they go into the resolved set.
List extraArtifacts = []
def addClasspathEntry = { String id, File file, String scope ->
    def art = new DefaultArtifact('hbjzb.generated', id, VersionRange.createFromVersion('1'), scope, 'jar', null, jarHandler)
    art.file = file
    art.resolved = true
    extraArtifacts << art
}

def sha = { String s -> MessageDigest.getInstance('SHA-1').digest(s.getBytes('UTF-8')).encodeHex().toString() }

// ---------------------------------------------------------------- 1. AARs
Path aarsDir = target.resolve('aars')
List<Map> aars = []
project.artifacts.findAll { it.type == 'aar' && it.file != null }.toList().each { a ->
    File aarFile = a.file
    Path dir = aarsDir.resolve("${a.groupId}.${a.artifactId}-${a.baseVersion}")
    Path stamp = dir.resolve('.unpacked')
    String key = "${aarFile.absolutePath}|${aarFile.length()}|${aarFile.lastModified()}|v5"
    if (aarFile.name.endsWith('.aar') && !(Files.exists(stamp) && stamp.text == key)) {
        dir.toFile().deleteDir()
        Files.createDirectories(dir)
        new ZipFile(aarFile).withCloseable { zip ->
            zip.entries().each { e ->
                Path out = dir.resolve(e.name).normalize()
                if (!out.startsWith(dir)) return
                if (e.directory) { Files.createDirectories(out); return }
                Files.createDirectories(out.parent)
                zip.getInputStream(e).withCloseable { Files.copy(it, out, StandardCopyOption.REPLACE_EXISTING) }
            }
        }
        fixAarResources(dir.resolve('res'))
        stamp.text = key
    }
    Path classes = dir.resolve('classes.jar')
    if (!Files.exists(classes)) {   // an AAR without code: give it an empty jar
        new java.util.jar.JarOutputStream(Files.newOutputStream(classes)).close()
    }
    a.file = classes.toFile()
    a.artifactHandler = jarHandler
    Path libs = dir.resolve('libs')
    if (Files.isDirectory(libs)) {
        libs.toFile().listFiles().findAll { it.name.endsWith('.jar') }.sort().each { j ->
            addClasspathEntry("${a.artifactId}-${j.name - '.jar'}", j, a.scope)
        }
    }
    Path manifest = dir.resolve('AndroidManifest.xml')
    String pkg = Files.exists(manifest) ? ((manifest.text =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null }) : null
    aars << [name: dir.fileName.toString(), dir: dir, pkg: pkg, res: Files.isDirectory(dir.resolve('res')) ? dir.resolve('res') : null,
             scope: a.scope]
}
say "${aars.size()} AARs on the class path (${System.currentTimeMillis() - t0} ms)"

// aapt2-isms in AAR resources that aapt 1 rejects.
void fixAarResources(Path res) {
    if (!Files.isDirectory(res)) return
    List<File> xmls = []
    res.toFile().eachFileRecurse { File f -> if (f.name.endsWith('.xml')) xmls << f }
    // <macro name="m">value</macro> (aapt2 only): substitute @macro/m textually, drop the definitions
    Map<String, String> macros = [:]
    xmls.findAll { it.parentFile.name.startsWith('values') }.each { f ->
        (f.getText('UTF-8') =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/).each { macros[it[1]] = it[2].trim() }
    }
    xmls.each { File f ->
        String s = f.getText('UTF-8')
        String o = s
        if (f.parentFile.name.startsWith('values')) {
            // <id name="x"/>  ->  <item type="id" name="x"/>
            s = s.replaceAll(/<id(\s+name="[^"]*")\s*\/>/, '<item type="id"$1/>')
            s = s.replaceAll(/<id(\s+name="[^"]*")\s*>\s*<\/id>/, '<item type="id"$1/>')
            // percentage dimens (aapt 2): <dimen name="x">30%</dimen>
            s = s.replaceAll(/<dimen\s+name="([^"]+)"\s*>\s*([0-9.]+%p?)\s*<\/dimen>/, '<item type="dimen" format="fraction" name="$1">$2</item>')
            s = s.replaceAll(/(?s)<macro\s+name="[^"]+"\s*>.*?<\/macro>/, '')
            // <attr format=".." name="android:x"/> in a styleable: aapt 1 takes it as a redefinition
            s = s.replaceAll(/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/, '<attr $1')
            s = s.replaceAll(/<attr\s+(name="android:[^"]+")\s+format="[^"]*"/, '<attr $1')
        } else {
            // forward references to ids defined later in the file (aapt 2 allows them)
            s = s.replaceAll(/="@id\//, '="@+id/')
            if (s.contains('<aapt:attr')) s = extractInlineResources(f, s)
        }
        if (!macros.isEmpty() && s.contains('@macro/')) {
            for (int i = 0; i < 5 && s.contains('@macro/'); i++)
                s = s.replaceAll(/@macro\/([\w.]+)/) { all, name -> macros.containsKey(name) ? macros[name] : all }
        }
        if (s != o) f.setText(s, 'UTF-8')
    }
}

// Moves each inline <aapt:attr name="android:x"><child/></aapt:attr> into a file of its own next to the
// original (same resource directory) and points attribute x of the parent element at it.
String extractInlineResources(File f, String s) {
    int n = 0
    String baseName = f.name - '.xml'
    while (true) {
        // innermost first: a body holding another <aapt:attr> waits until that one is moved out
        def m = s =~ /(?s)<aapt:attr\s+name="([^"]+)"\s*>((?:(?!<aapt:attr).)*?)<\/aapt:attr>/
        if (!m.find()) break
        String attr = m.group(1)
        String body = m.group(2).trim()
        String fileName = "${baseName}__inline_${n++}"
        String rootTag = (body =~ /<([\w:.-]+)/).with { it.find() ? it.group(1) : 'vector' }
        String dirType = f.parentFile.name.replaceAll(/-.*$/, '')
        if (rootTag in ['objectAnimator', 'animator', 'set'] && dirType == 'drawable') dirType = 'animator'
        File dir = new File(f.parentFile.parentFile, f.parentFile.name.replaceFirst(/^[a-z]+/, dirType))
        dir.mkdirs()
        String ns = 'xmlns:android="http://schemas.android.com/apk/res/android"'
        String child = body.contains('xmlns:android') ? body : body.replaceFirst(/<([\w:.-]+)/, "<\$1 ${ns}")
        new File(dir, fileName + '.xml').setText('<?xml version="1.0" encoding="utf-8"?>\n' + child + '\n', 'UTF-8')
        int start = m.start(), end = m.end()
        s = s.substring(0, start) + s.substring(end)
        // put the reference on the nearest enclosing start tag before `start`
        int tagStart = s.lastIndexOf('<', start - 1)
        while (tagStart >= 0 && (s.startsWith('</', tagStart) || s.startsWith('<!--', tagStart) || s.startsWith('<?', tagStart)))
            tagStart = s.lastIndexOf('<', tagStart - 1)
        int tagEnd = s.indexOf('>', tagStart)
        String ref = " ${attr}=\"@${dirType}/${fileName}\""
        s = s.substring(0, tagEnd) + ref + s.substring(tagEnd)
    }
    return s
}

// ---------------------------------------------------------------- 2. sources in the build
Set<String> excluded = [] as Set
Path readme = base.resolve(System.getProperty('build.readme') ?: 'README.md')   // -Dbuild.readme=... for trying a list
if (Files.exists(readme)) {
    boolean inList = false
    readme.toFile().eachLine('UTF-8') { String line ->
        if (line.startsWith('#')) { inList = line.trim() ==~ /##\s+Files still out of the build\s*/; return }
        if (!inList) return
        def m = line =~ /^\s*[-*]\s+`([^`]+)`/
        if (m.find()) excluded << m.group(1).trim().replaceAll(/^\.\//, '')
    }
}
def isExcluded = { String rel -> excluded.contains(rel) || excluded.any { it.endsWith('/') && rel.startsWith(it) } }
Path inc = target.resolve('included-src')
Map<String, Path> chosen = new LinkedHashMap<>()   // relative path in included-src -> source file
List<String> notes = []
// -Dextra.src.dirs=dir1,dir2: further source roots after stubs/ (throwaway probes)
(['src/main/java', 'stubs'] + (System.getProperty('extra.src.dirs') ?: '').split(',').findAll { it }).each { String root ->
    Path r = base.resolve(root)
    if (!Files.isDirectory(r)) return
    Files.walk(r).withCloseable { st ->
        st.filter { Files.isRegularFile(it) && (it.toString().endsWith('.kt') || it.toString().endsWith('.java')) }
          .sorted().forEach { Path p ->
            String rel = r.relativize(p).toString().replace('\\', '/')
            if (isExcluded("${root}/${rel}")) return
            if (chosen.containsKey(rel)) { notes << "stubs/${rel} ignored: src/main/java/${rel} is in the build"; return }
            chosen[rel] = p
        }
    }
}
Set<String> unusedExclusions = excluded.findAll { !it.endsWith('/') && !Files.exists(base.resolve(it)) }
Files.createDirectories(inc)
int copied = 0
chosen.each { rel, src ->
    Path dst = inc.resolve(rel)
    if (Files.exists(dst) && Files.size(dst) == Files.size(src) &&
            Files.getLastModifiedTime(dst).toMillis() == Files.getLastModifiedTime(src).toMillis()) return
    Files.createDirectories(dst.parent)
    Files.copy(src, dst, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES)
    copied++
}
// drop files no longer in the build
Files.walk(inc).withCloseable { st -> st.filter { Files.isRegularFile(it) }.toList() }.each { Path p ->
    if (!chosen.containsKey(inc.relativize(p).toString().replace('\\', '/'))) Files.delete(p)
}
target.resolve('included-src.txt').text = chosen.values().collect { base.relativize(it).toString() }.join('\n') + '\n'
notes.each { say it }
unusedExclusions.each { say "README excludes ${it}, which does not exist" }
say "sources: ${chosen.size()} in the build (${copied} copied), ${excluded.size()} excluded by README.md -> target/included-src/"

// the tests the same way: src/test/java minus the listed paths -> target/included-test-src/
Path incTest = target.resolve('included-test-src')
Path testRoot = base.resolve('src/test/java')
Files.createDirectories(incTest)
Files.walk(incTest).withCloseable { st -> st.filter { Files.isRegularFile(it) }.toList() }.each { Files.delete(it) }
if (Files.isDirectory(testRoot)) Files.walk(testRoot).withCloseable { st ->
    st.filter { Files.isRegularFile(it) }.toList().each { Path p ->
        String rel = testRoot.relativize(p).toString().replace('\\', '/')
        if (isExcluded("src/test/java/${rel}")) return
        Path dst = incTest.resolve(rel)
        Files.createDirectories(dst.parent)
        Files.copy(p, dst, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES)
    }
}

// ---------------------------------------------------------------- 3. resources: aapt + R
Path manifest = base.resolve('src/main/AndroidManifest.xml')
Path appRes = base.resolve('src/main/res')
Path assets = base.resolve('src/main/assets')
Path rSrc = target.resolve('generated-sources/r')
Path rClasses = target.resolve('r-classes')
Path apk = target.resolve('resources.ap_')
if (!Files.exists(manifest)) {
    say 'no src/main/AndroidManifest.xml: resources and R skipped'
} else {
    if (!new File(FRAMEWORK_RES).exists())
        throw new IllegalStateException("${FRAMEWORK_RES} missing: apt-get install -y aapt android-framework-res")
    List<Path> resDirs = (Files.isDirectory(appRes) ? [appRes] : []) + aars.findAll { it.res }.collect { it.res }
    // aapt 1 checks <public type="id"> before it reads the layouts' @+id: declare those ids in values too
    Path genRes = target.resolve('generated-res')
    Set<String> publicIds = new TreeSet<>()
    if (Files.isDirectory(appRes)) appRes.toFile().eachFileRecurse { File f ->
        if (f.parentFile.name.startsWith('values') && f.name.endsWith('.xml'))
            (f.getText('UTF-8') =~ /<public\s+type="id"\s+name="([^"]+)"/).each { publicIds << it[1] }
    }
    Path idsFile = genRes.resolve('values/public_ids.xml')
    String ids = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
            publicIds.collect { "    <item type=\"id\" name=\"${it}\"/>\n" }.join('') + '</resources>\n'
    if (publicIds) {
        if (!Files.exists(idsFile) || idsFile.getText('UTF-8') != ids) { Files.createDirectories(idsFile.parent); idsFile.setText(ids, 'UTF-8') }
        resDirs += [genRes]
    } else genRes.toFile().deleteDir()
    // -Dextra.res.dirs=dir1,dir2: lowest-priority extra res dirs (placeholders while testing the build)
    resDirs += (System.getProperty('extra.res.dirs') ?: '').split(',').findAll { it }.collect { Paths.get(it) }
    List<String> libPackages = aars.collect { it.pkg }.findAll { it }
    List<String> rPackages = ([APP_PACKAGE] + EXTRA_APP_PACKAGES + libPackages).unique()
    // fingerprint of every input
    StringBuilder fp = new StringBuilder(base.resolve('build-support/prepare.groovy').text + '|' + rPackages.join(':') + '|')
    ([manifest] + resDirs + (Files.isDirectory(assets) ? [assets] : [])).each { Path d ->
        if (Files.isDirectory(d)) Files.walk(d).withCloseable { st -> st.filter { Files.isRegularFile(it) }.sorted().forEach { p ->
            fp.append(p).append(':').append(Files.size(p)).append(':').append(Files.getLastModifiedTime(p).toMillis()).append('\n') } }
        else fp.append(d).append(':').append(Files.size(d)).append(':').append(Files.getLastModifiedTime(d).toMillis()).append('\n')
    }
    String key = sha(fp.toString())
    Path stamp = target.resolve('aapt.stamp')
    if (Files.exists(stamp) && stamp.text == key && Files.exists(apk) && Files.isDirectory(rClasses)) {
        say 'resources unchanged: aapt and R skipped'
    } else {
        Files.deleteIfExists(stamp)
        Path androidApk = buildAndroidExtras(target, resDirs, FRAMEWORK_RES, say)
        Path txtDir = target.resolve('aapt-symbols')
        Path javaDir = target.resolve('aapt-r')
        [txtDir, javaDir].each { it.toFile().deleteDir(); Files.createDirectories(it) }
        List<String> cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.toString(),
                            '-I', FRAMEWORK_RES, '-I', androidApk.toString()]
        resDirs.each { cmd += ['-S', it.toString()] }
        if (Files.isDirectory(assets)) cmd += ['-A', assets.toString()]
        // No --extra-packages: aapt would write a javadoc-heavy R.java per package (30 s); the R classes of
        // the extra packages are written from R.txt below instead, with the same ids.
        cmd += ['-J', javaDir.toString(),
                '-F', apk.toString(), '--output-text-symbols', txtDir.toString()]
        long t1 = System.currentTimeMillis()
        def r = run(cmd, target.resolve('aapt.log'))
        if (r != 0) {
            String out = target.resolve('aapt.log').text
            String errs = out.readLines().findAll { !it.contains('entry index beyond entryCount') && !it.contains('warning') }.take(60).join('\n')
            throw new IllegalStateException("aapt failed (exit ${r}); full log target/aapt.log:\n" + errs)
        }
        javaDir.toFile().deleteDir()   // aapt's own (javadoc-heavy) R.java are not used
        say "aapt: ${resDirs.size()} res dirs -> ${base.relativize(apk)} (${System.currentTimeMillis() - t1} ms)"
        t1 = System.currentTimeMillis()
        // library packages get the symbols of their own R.txt (as the Android Gradle plugin does)
        Map<String, Set<String>> libSymbols = [:]
        aars.each { a ->
            Path t = a.dir.resolve('R.txt')
            if (!a.pkg || !Files.exists(t)) return
            Set<String> syms = libSymbols.computeIfAbsent(a.pkg) { new HashSet<String>() }
            t.toFile().eachLine('UTF-8') { String l -> def p = l.split(' '); if (p.length >= 3) syms << (p[1] + '/' + p[2]) }
        }
        rPackages = ([APP_PACKAGE] + EXTRA_APP_PACKAGES).unique() + libSymbols.findAll { k, v -> v }.keySet().findAll { !(it in EXTRA_APP_PACKAGES) && it != APP_PACKAGE }
        writeR(txtDir.resolve('R.txt'), rPackages, libSymbols, rSrc)
        compileR(rSrc, rClasses, project.artifacts.findAll { it.groupId == 'org.robolectric' && it.artifactId == 'android-all' }*.file)
        say "R for ${rPackages.size()} packages -> ${base.relativize(rSrc)} compiled to ${base.relativize(rClasses)} (${System.currentTimeMillis() - t1} ms)"
        stamp.text = key
    }
    addClasspathEntry('r-classes', rClasses.toFile(), 'compile')
}

if (extraArtifacts) {
    Set all = new LinkedHashSet(project.artifacts)   // this mojo resolves the test scope: that is everything
    all.addAll(extraArtifacts)
    project.resolvedArtifacts = all
}

// ---------------------------------------------------------------- 4. Robolectric test_config.properties
Path testConfig = target.resolve('test-classes/com/android/tools/test_config.properties')
Files.createDirectories(testConfig.parent)
testConfig.text = [
        "android_merged_manifest=${manifest}",
        "android_resource_apk=${apk}",
        "android_custom_package=${APP_PACKAGE}",
        "android_merged_assets=${assets}",
].join('\n') + '\n'
say "done in ${System.currentTimeMillis() - t0} ms"

// ================================================================ helpers
int run(List<String> cmd, Path logFile) {
    def pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(logFile.toFile())
    return pb.start().waitFor()
}

// framework-res.apk is API 29. Resources of later APIs that the res dirs use (android:lStar,
// @android:color/system_*, ...) are declared with their real ids (read from android-all's android.R)
// in a tiny package named "android", built with `aapt package -x` and given to aapt as a second -I.
Path buildAndroidExtras(Path target, List<Path> resDirs, String frameworkRes, Closure say) {
    Path dir = target.resolve('aapt-android')
    Path apk = dir.resolve('android-extra.apk')
    Path names = target.resolve('framework-res-names.txt')
    if (!Files.exists(names)) {
        Path dump = target.resolve('framework-res-dump.txt')
        run(['aapt', 'dump', 'resources', frameworkRes], dump)
        Set<String> have = new TreeSet<>()
        dump.toFile().eachLine { String l ->
            def m = l =~ /^\s+spec resource 0x[0-9a-f]+ android:([\w-]+)\/([\w.]+):/
            if (m.find()) have << "${m.group(1)}/${m.group(2)}".toString()
        }
        Files.delete(dump)
        names.text = have.join('\n') + '\n'
    }
    Set<String> have = new HashSet<>(names.readLines())
    Set<String> wanted = new TreeSet<>()
    resDirs.each { Path d ->
        d.toFile().eachFileRecurse { File f ->
            if (!f.name.endsWith('.xml')) return
            String s = f.getText('UTF-8')
            (s =~ /@android:([a-z]+)\/([\w.]+)/).each { wanted << "${it[1]}/${it[2]}".toString() }
            (s =~ /\?android:(?:attr\/)?([\w.]+)/).each { wanted << "attr/${it[1]}".toString() }
            (s =~ /\sandroid:(\w+)\s*=/).each { wanted << "attr/${it[1]}".toString() }
            (s =~ /name\s*=\s*"android:(\w+)"/).each { wanted << "attr/${it[1]}".toString() }
        }
    }
    Set<String> missing = wanted.findAll { !have.contains(it) } as TreeSet
    // ids from android-all's android.R
    File androidAll = project.artifacts.find { it.groupId == 'org.robolectric' && it.artifactId == 'android-all' }?.file
    def cl = new URLClassLoader([androidAll.toURI().toURL()] as URL[], (ClassLoader) null)
    StringBuilder values = new StringBuilder('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    List<String> declared = []
    missing.each { String tn ->
        String type = tn.substring(0, tn.indexOf('/')), name = tn.substring(tn.indexOf('/') + 1)
        Integer id = null
        try { id = cl.loadClass('android.R$' + type).getField(name.replace('.', '_')).getInt(null) } catch (Throwable ignored) { }
        if (id == null) return
        switch (type) {
            case 'attr': values.append("  <attr name=\"${name}\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n"); break
            case 'color': values.append("  <color name=\"${name}\">#ff000000</color>\n"); break
            case 'dimen': values.append("  <dimen name=\"${name}\">0dp</dimen>\n"); break
            case 'string': values.append("  <string name=\"${name}\"></string>\n"); break
            case 'integer': values.append("  <integer name=\"${name}\">0</integer>\n"); break
            case 'bool': values.append("  <bool name=\"${name}\">false</bool>\n"); break
            case 'id': values.append("  <item type=\"id\" name=\"${name}\"/>\n"); break
            case 'style': values.append("  <style name=\"${name}\"/>\n"); break
            case 'drawable': values.append("  <drawable name=\"${name}\">#00000000</drawable>\n"); break
            default: return
        }
        values.append("  <public type=\"${type}\" name=\"${name}\" id=\"0x${Integer.toHexString(id)}\"/>\n")
        declared << tn
    }
    values.append('</resources>\n')
    String key = values.toString()
    if (Files.exists(apk) && Files.exists(dir.resolve('key')) && dir.resolve('key').text == key) return apk
    dir.toFile().deleteDir()
    Files.createDirectories(dir.resolve('res/values'))
    dir.resolve('res/values/values.xml').text = key
    dir.resolve('AndroidManifest.xml').text = '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n'
    int r = run(['aapt', 'package', '-f', '-x', '-M', dir.resolve('AndroidManifest.xml').toString(),
                 '-S', dir.resolve('res').toString(), '-F', apk.toString()], dir.resolve('aapt.log'))
    if (r != 0) throw new IllegalStateException('aapt (android extras) failed:\n' + dir.resolve('aapt.log').text)
    dir.resolve('key').text = key
    say "framework extras (API > 29): ${declared.size()} names -> ${apk.fileName}"
    return apk
}

// Compact R.java per package from aapt's R.txt (same ids in every package).
void writeR(Path rTxt, List<String> packages, Map<String, Set<String>> libSymbols, Path outDir) {
    Map<String, List<List<String>>> byType = new TreeMap<>()
    rTxt.toFile().eachLine('UTF-8') { String line ->
        // "int attr foo 0x7f010000" | "int[] styleable Foo { 0x.., 0x.. }" | "int styleable Foo_bar 0"
        def m = line =~ /^(int(?:\[\])?) (\w+) (\S+) (.*)$/
        if (!m.find()) return
        String kind = m.group(1), type = m.group(2), name = m.group(3), value = m.group(4).trim()
        String decl = kind == 'int[]' ? "    public static final int[] ${name} = ${value};\n" : "    public static final int ${name} = ${value};\n"
        byType.computeIfAbsent(type) { [] } << [type + '/' + name, decl]
    }
    outDir.toFile().deleteDir()
    packages.each { String pkg ->
        StringBuilder sb = new StringBuilder("/* Generated from aapt's R.txt by build-support/prepare.groovy. */\npackage ${pkg};\n\n")
        sb.append('@SuppressWarnings("all")\npublic final class R {\n  private R() {}\n')
        Set<String> only = libSymbols[pkg]   // null: the app's packages get every symbol
        if (pkg in ['com.welritra.hbjzb']) only = null
        byType.each { type, decls ->
            def mine = only == null ? decls : decls.findAll { only.contains(it[0]) }
            if (!mine) return
            sb.append("  public static final class ${type} {\n    private ${type}() {}\n")
            mine.each { sb.append(it[1]) }
            sb.append('  }\n')
        }
        sb.append('}\n')
        Path f = outDir.resolve(pkg.replace('.', '/')).resolve('R.java')
        Files.createDirectories(f.parent)
        f.setText(sb.toString(), 'UTF-8')
    }
}

void compileR(Path srcDir, Path outDir, List<File> classpath) {
    outDir.toFile().deleteDir()
    Files.createDirectories(outDir)
    List<String> files = []
    Files.walk(srcDir).withCloseable { st -> st.filter { it.toString().endsWith('.java') }.forEach { files << it.toString() } }
    def javac = ToolProvider.getSystemJavaCompiler()
    def err = new ByteArrayOutputStream()
    int r = javac.run(null, null, err, *(['-encoding', 'UTF-8', '--release', '17', '-nowarn', '-implicit:none', '-proc:none',
                                          '-d', outDir.toString()] + files))
    if (r != 0) throw new IllegalStateException('javac of R failed:\n' + err.toString())
}
