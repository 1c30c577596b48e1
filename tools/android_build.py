# The Android part of the Maven build (no Gradle here): unpacks the AARs that Maven copied to
# target/aars, compiles the app's and the libraries' resources with Debian's aapt, keeps the ids of
# the first commit's R.java, writes BuildConfig and Robolectric's test_config.properties.
# Usage: android_build.py TARGET_DIR FRAMEWORK_RES_APK VERSION_CODE VERSION_NAME
import glob, os, re, shutil, struct, subprocess, sys, zipfile

target, framework, version_code, version_name = sys.argv[1:5]
app_pkg = "com.calvera.vn.getout"
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "android")
res_root = os.path.join(target, "aapt-res")


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(target, "aar", name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if n != "META-INF/MANIFEST.MF"])
    return out


def too_new(folder):  # aapt v1 (Android 10) knows no -v31 and newer qualifiers
    return any(re.fullmatch(r"v(\d+)", q) and int(q[1:]) > 29 for q in folder.split("-")[1:])


def rewrite(text, macros):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r"<macro\s[^>]*>.*?</macro>", "", text, flags=re.S)
    text = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", text)
    text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    text = text.replace('"@id/', '"@+id/')  # aapt v1 takes no reference to an id declared further down
    text = re.sub(r"\s*<item name=\"android:lStar\">[^<]*</item>", "", text)
    text = re.sub(r'android:lStar="[^"]*"|<attr name="android:lStar"/>', "", text)
    return re.sub(r'<dimen name="([^"]+)">(-?[\d.]+)%</dimen>',
                  lambda m: '<item name="%s" type="dimen" format="float">%s</item>'
                  % (m.group(1), float(m.group(2)) / 100), text)


def copy_res(src, dst):
    macros = {}
    for f in glob.glob(os.path.join(src, "values*", "*.xml")):
        for name, value in re.findall(r'<macro\s+name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
            macros[name] = value.strip()
    for folder in sorted(os.listdir(src)):
        if too_new(folder):
            continue
        for f in os.listdir(os.path.join(src, folder)):
            os.makedirs(os.path.join(dst, folder), exist_ok=True)
            s, d = os.path.join(src, folder, f), os.path.join(dst, folder, f)
            if f.endswith(".xml"):
                open(d, "w", encoding="utf-8").write(rewrite(open(s, encoding="utf-8").read(), macros))
            else:
                shutil.copyfile(s, d)


# aapt v1 aborts unless attr is type 1, which R.java gives to anim: aapt gets anim as type 3 (free in
# R.java) and attr as 1, and the two are swapped in the built APK and the library R classes after it.
SWAP = {0x01: 0x03, 0x03: 0x01}


def swapped(v):
    t = (v >> 16) & 0xff
    return (v & 0xff00ffff) | (SWAP[t] << 16) if v >> 24 == 0x7f and t in SWAP else v


def public_xml(first_attr):  # pins aapt to the ids that the first commit's R.java gives
    r = open("src/main/java/com/calvera/vn/getout/R.java", encoding="utf-8").read()
    rows = ['  <public type="attr" name="%s" id="0x7f010000"/>' % first_attr]
    for kind, body in re.findall(r"static final class (\w+) \{(.*?)\n  \}", r, re.S):
        for name, value in re.findall(r"int (\w+) = (0x[0-9a-f]+);", body):
            if kind == "id":  # aapt v1 takes a public id only where values declare it
                rows.append('  <item type="id" name="%s"/>' % name)
            rows.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name.replace("_", ".") if kind == "style" else name, swapped(int(value, 16))))
    return '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % "\n".join(rows)


def swap_values(b, at, count, step):  # Res_value runs: dataType at +3, data at +4
    for i in range(count):
        v = at + i * step
        if b[v + 3] in (1, 2, 7, 8):
            struct.pack_into("<I", b, v + 4, swapped(struct.unpack_from("<I", b, v + 4)[0]))


def swap_arsc(b):
    pkg = struct.unpack_from("<H", b, 2)[0]
    while struct.unpack_from("<H", b, pkg)[0] != 0x0200:
        pkg += struct.unpack_from("<I", b, pkg + 4)[0]
    pool = pkg + struct.unpack_from("<I", b, pkg + 268)[0]
    index = pool + struct.unpack_from("<H", b, pool + 2)[0]
    names = [struct.unpack_from("<I", b, index + 4 * (t - 1))[0] for t in SWAP]
    for t, off in zip(SWAP.values(), names):
        struct.pack_into("<I", b, index + 4 * (t - 1), off)
    end, c = pkg + struct.unpack_from("<I", b, pkg + 4)[0], pkg + struct.unpack_from("<H", b, pkg + 2)[0]
    while c < end:
        kind, head, size = struct.unpack_from("<HHI", b, c)
        if kind in (0x0201, 0x0202):
            b[c + 8] = SWAP.get(b[c + 8], b[c + 8])
        if kind == 0x0201:
            count, start = struct.unpack_from("<II", b, c + 12)
            for i in range(count):
                off = struct.unpack_from("<I", b, c + head + 4 * i)[0]
                if off == 0xFFFFFFFF:
                    continue
                e = c + start + off
                esize, flags = struct.unpack_from("<HH", b, e)
                if flags & 1:
                    struct.pack_into("<I", b, e + 8, swapped(struct.unpack_from("<I", b, e + 8)[0]))
                    n = struct.unpack_from("<I", b, e + 12)[0]
                    for m in range(n):
                        struct.pack_into("<I", b, e + esize + 12 * m, swapped(struct.unpack_from("<I", b, e + esize + 12 * m)[0]))
                    swap_values(b, e + esize + 4, n, 12)
                else:
                    swap_values(b, e + esize, 1, 8)
        c += size


def swap_xml(b):
    c = 8
    while c < len(b):
        kind, head, size = struct.unpack_from("<HHI", b, c)
        if kind == 0x0180:
            for v in range(c + head, c + size, 4):
                struct.pack_into("<I", b, v, swapped(struct.unpack_from("<I", b, v)[0]))
        elif kind == 0x0102:
            start, step, count = struct.unpack_from("<HHH", b, c + head + 8)
            swap_values(b, c + head + start + 12, count, step)
        elif kind == 0x0104:
            swap_values(b, c + head + 4, 1, 8)
        c += size


def swap_apk(apk):
    with zipfile.ZipFile(apk) as z:
        entries = [(i, bytearray(z.read(i))) for i in z.infolist()]
    with open(apk, "wb") as f, zipfile.ZipFile(f, "w") as out:
        for info, data in entries:
            if info.filename == "resources.arsc":
                swap_arsc(data)
            elif info.filename.endswith(".xml") and data[:2] == b"\x03\x00":
                swap_xml(data)
            if info.compress_type == zipfile.ZIP_STORED:  # 4-byte aligned, as zipalign leaves it
                pad = (-(f.tell() + 30 + len(info.filename.encode()) + 6)) % 4
                info.extra = struct.pack("<HHH", 0xD935, 2 + pad, 4) + b"\0" * pad
            out.writestr(info, bytes(data))


shutil.rmtree(res_root, ignore_errors=True)
shutil.rmtree(os.path.join(target, "kotlin-src"), ignore_errors=True)  # refilled by the pom, less its list
packages, res_dirs = [], []
for aar in sorted(glob.glob(os.path.join(target, "aars", "*.aar"))):
    out = unpack(aar)
    packages.append(re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()).group(1))
    if os.path.isdir(os.path.join(out, "res")):
        copy_res(os.path.join(out, "res"), os.path.join(res_root, os.path.basename(out)))
        res_dirs += glob.glob(os.path.join(res_root, os.path.basename(out)))
app_res = os.path.join(res_root, "app")
shutil.copytree("src/main/res", app_res)
os.makedirs(os.path.join(app_res, "values"), exist_ok=True)
first_attr = re.search(r'<attr [^>]*name="(\w+)"', open(glob.glob(os.path.join(res_root, "appcompat-*", "values", "values.xml"))[0]).read()).group(1)
open(os.path.join(app_res, "values", "public.xml"), "w").write(public_xml(first_attr))

os.makedirs(gen, exist_ok=True)
apk = os.path.join(target, "resources.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id", "-I", framework,
       "-M", "src/main/AndroidManifest.xml", "-A", "src/main/assets", "-J", gen, "-F", apk,
       "--extra-packages", ":".join(p for p in packages if p != app_pkg)]
for d in [app_res] + res_dirs:
    cmd += ["-S", d]
subprocess.run(cmd, check=True)
os.remove(os.path.join(gen, *app_pkg.split("."), "R.java"))  # the first commit's R.java stays the app's R
swap_apk(apk)
for r in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
    text = re.sub(r"0x7f0([13])", lambda m: "0x7f0%d" % SWAP[int(m.group(1))], open(r).read())
    # android:lStar went with the API-31 attrs; androidx.core still reads its index, so it reads lStar's
    text = re.sub(r"( *public static int ColorStateListItem_)lStar( = \d+;)", r"\g<0>\n\1android_lStar\2", text)
    open(r, "w").write(text)

open(os.path.join(gen, *app_pkg.split("."), "BuildConfig.java"), "w").write(
    "package %s;\n\npublic final class BuildConfig {\n"
    "  public static final boolean DEBUG = false;\n"
    "  public static final String APPLICATION_ID = \"%s\";\n"
    "  public static final int VERSION_CODE = %s;\n"
    "  public static final String VERSION_NAME = \"%s\";\n}\n" % (app_pkg, app_pkg, version_code, version_name))

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
open(os.path.join(config, "test_config.properties"), "w").write(
    "android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=%s\n"
    % (os.path.abspath(apk), os.path.abspath("src/main/AndroidManifest.xml"), os.path.abspath("src/main/assets"), app_pkg))
