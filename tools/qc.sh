#!/bin/bash
# Quick compile check for development (not part of the build): compiles the given source files (.kt and .java,
# paths relative to the project root) together with the files of sources.txt and stubs/java, against the
# libraries that a Maven build has unpacked into target/classes. Output goes to a scratch dir.
# usage: tools/qc.sh [-o outdir] [-f] file...   (run `mvn -q -DskipTests package` once first)
#   -f: fast: compile only the given files (and stubs/java) against the classes of the last Maven build
set -u
cd "$(dirname "$0")/.."
OUT=$(mktemp -d); [ "${1:-}" = "-o" ] && { OUT=$2; shift 2; mkdir -p "$OUT"; }
FAST=; [ "${1:-}" = "-f" ] && { FAST=1; shift; }
T=${BUILD_DIR:-$PWD/target}
R=~/.m2/repository; K=$R/org/jetbrains/kotlin; KV=2.2.21
ANDROID=$R/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
KCP=$K/kotlin-compiler-embeddable/$KV/kotlin-compiler-embeddable-$KV.jar:$K/kotlin-stdlib/$KV/kotlin-stdlib-$KV.jar:$K/kotlin-script-runtime/$KV/kotlin-script-runtime-$KV.jar:$K/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$K/kotlin-daemon-embeddable/$KV/kotlin-daemon-embeddable-$KV.jar:$R/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$R/org/jetbrains/annotations/13.0/annotations-13.0.jar:$R/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar
PLUGIN=$K/kotlin-compose-compiler-plugin-embeddable/$KV/kotlin-compose-compiler-plugin-embeddable-$KV.jar
[ -f "$T/cp.txt" ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile="$T/cp.txt" >/dev/null
CP=$ANDROID:$T/classes:$(cat "$T/cp.txt")
FILES=("$@"); mapfile -t LISTED < <([ -z "$FAST" ] && grep -vhE '^\s*(#|$)' sources.txt | sed 's|^|src/main/java/|'; [ -d stubs/java ] && find stubs/java -name '*.java' -o -name '*.kt')
ALL=("${FILES[@]}" "${LISTED[@]}"); [ -z "$FAST" ] && ALL+=($(find "$T/src-selected" -name R.java))
mapfile -t ALL < <(printf '%s\n' "${ALL[@]}" | awk 'NF && !seen[$0]++')
KT=(); JV=(); for f in "${ALL[@]}"; do case $f in *.kt) KT+=("$f");; *.java) JV+=("$f");; esac; done
if [ ${#KT[@]} -gt 0 ]; then
  java -Xmx${QC_XMX:-4g} -cp "$KCP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -nowarn -jvm-target 17 -Xnullability-annotations=@android.annotation:ignore \
    -Xplugin="$PLUGIN" -cp "$CP" -d "$OUT" "${KT[@]}" "${JV[@]}" 2>&1 | grep -v '^warning:' ; fi
if [ ${#JV[@]} -gt 0 ]; then javac -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -cp "$OUT:$CP" -d "$OUT" "${JV[@]}" 2>&1 | grep -v '^Note:'; fi
echo "qc: output in $OUT"
