#!/usr/bin/env bash
# Compiles the whole tree (every file of src/main/java, the split pieces and R.java left out, and
# stubs/) with the R that aapt makes from src/main/res, whatever the pom excludes, and prints the errors to a file and a count per
# file. It tells what still keeps a class out of the build. Needs `mvn -B generate-sources` run once
# (it unpacks the AAR classes into target/aar/main). Usage: bash .ci/whole_tree.sh [errors-file]
set -u
cd "$(dirname "$0")/.."
out=$(mktemp -d)
errs=${1:-$out/errors.txt}
mvn -B -q dependency:build-classpath -Dmdep.outputFile=$out/cp.txt -Dmdep.includeScope=compile >/dev/null
mkdir -p $out/r && aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -J $out/r \
	$(for d in target/aar/main/*/res; do echo -S $d; done) --auto-add-overlay \
	-I /usr/share/android-framework-res/framework-res.apk
{ find src/main/java -name '*.java' ! -name '*.[0-9].java' ! -name '*.[0-9][0-9].java' ! -path '*/mitigationphone/R.java'
  [ -d stubs ] && find stubs -name '*.java'; find $out/r -name R.java; } > $out/files.txt
javac -nowarn -Xmaxerrs 100000 -proc:none -encoding UTF-8 -d $out/classes -cp "$(cat $out/cp.txt):$(ls target/aar/main/*.jar | tr "\n" ":")" @$out/files.txt > "$errs" 2>&1
echo "errors: $(grep -c ': error:' "$errs")   (full list in $errs)"
grep -oE '^[^ ]+\.java:[0-9]+: error' "$errs" | sed 's/:[0-9]*: error//' | sort | uniq -c | sort -rn | head -${TOP:-40}
rm -rf $out/classes
