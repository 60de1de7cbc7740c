#!/usr/bin/env python3
"""Rewrites the pom's exclude list: the files of src/main/java and stubs/ that do not compile yet.

Compiles every file (the split pieces and the committed R.java left out) with the R that aapt makes
from src/main/res, drops each file javac reports an error in, and repeats until the rest compiles.
Run from the project's root after `mvn -B generate-sources` (which unpacks the AAR classes)."""
import glob, os, re, subprocess, sys, tempfile

ROOTS = ["src/main/java", "stubs"]
R_JAVA = "com/fenrotix/mitigationphone/R.java"
PIECE = re.compile(r"\.\d+\.java$")

tmp = tempfile.mkdtemp()
subprocess.run(["mvn", "-B", "-q", "dependency:build-classpath", "-Dmdep.includeScope=compile",
                "-Dmdep.outputFile=" + tmp + "/cp.txt"], check=True, stdout=subprocess.DEVNULL)
cp = open(tmp + "/cp.txt").read().strip() + ":" + ":".join(glob.glob("target/aar/main/*.jar"))
os.makedirs(tmp + "/r")
subprocess.run(["aapt", "package", "-f", "-m", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res", "--auto-add-overlay"]
               + [a for d in sorted(glob.glob("target/aar/main/*/res")) for a in ("-S", d)] + [
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", tmp + "/r"], check=True)

files = {}
for root in ROOTS:
    for d, _, names in os.walk(root):
        for n in names:
            rel = os.path.relpath(os.path.join(d, n), root)
            if n.endswith(".java") and not PIECE.search(n) and rel != R_JAVA:
                files[os.path.join(d, n)] = rel
good = set(files)
while True:
    with open(tmp + "/files.txt", "w") as f:
        f.write("\n".join(sorted(good) + glob.glob(tmp + "/r/**/R.java", recursive=True)))
    out = subprocess.run(["javac", "-nowarn", "-proc:none", "-encoding", "UTF-8", "-Xmaxerrs", "100000",
                          "-d", tmp + "/classes", "-cp", cp, "@" + tmp + "/files.txt"],
                         capture_output=True, text=True).stderr
    if "error" in out and not re.search(r"\.java:\d+: error", out):
        sys.exit(out)
    bad = {m for m in re.findall(r"^(\S+\.java):\d+: error", out + "\n", re.M) if m in good}
    if not bad:
        break
    good -= bad

excluded = sorted(files[f] for f in set(files) - good)
pom = open("pom.xml").read()
lines = "".join('                  <exclude name="%s"/>\n' % f for f in excluded)
pom = re.sub(r"(<!--EXCLUDES-->\n).*?(\s*<!--/EXCLUDES-->)", lambda m: m.group(1) + lines.rstrip("\n") + m.group(2),
             pom, flags=re.S)
open("pom.xml", "w").write(pom)
print("compiled: %d files, excluded: %d" % (len(good), len(excluded)))
