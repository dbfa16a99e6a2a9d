#!/bin/sh
# stage-sources.sh: copies src/main/java to the staged source folder, less the files named in
# build/left-out.txt (one path a line, relative to src/main/java; # starts a comment)
# usage: stage-sources.sh SRC LEFT_OUT STAGED
set -eu
SRC=$1 LEFT_OUT=$2 STAGED=$3
rm -rf "$STAGED"; mkdir -p "$STAGED"
(cd "$SRC" && find . -type f | sed 's#^\./##' | grep -vxF -f "$LEFT_OUT" || true) > "$STAGED.list"
tar -C "$SRC" -cf - --verbatim-files-from -T "$STAGED.list" | tar -C "$STAGED" -xpf -
echo "stage-sources: $(wc -l < "$STAGED.list") files taken, $(grep -cv '^#' "$LEFT_OUT" || true) left out"
