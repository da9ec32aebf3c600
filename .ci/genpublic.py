#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and ids.xml) pinning every resource that src/main/res defines
to the id R.java gives it, so aapt's table matches R.java. Run after adding resources.
Debian's aapt insists that attr is the package's first type (0x7f01), where R.java has anim, so attrs are
left for aapt to number and no anim resource is defined."""
import os, re, sys
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
rjava = open(os.path.join(root, "src/main/java/com/ixtedex/polska/aktualnosci/R.java")).read()
ids = {}
for cls, body in re.findall(r"class (\w+) \{(.*?)private \1\(\)", rjava, re.S):
    for name, val in re.findall(r"public static int (\w+) = (\d+);", body):
        ids[(cls, name)] = int(val)
res = os.path.join(root, "src/main/res")
defined = set()
idnames = set()
for d in sorted(os.listdir(res)):
    typ = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        text = open(path, encoding="utf-8", errors="replace").read() if not f.endswith(".png") else ""
        if typ == "values":
            if f in ("public.xml", "ids.xml"):
                continue
            for tag, name in re.findall(r'<(string|color|dimen|string-array|integer-array|array|style|attr|integer|bool|item type="id")\s+name="([^"]+)"', text):
                t = {"string-array": "array", "integer-array": "array", 'item type="id"': "id"}.get(tag, tag)
                defined.add((t, name))
            for body in re.findall(r"<declare-styleable[^>]*>(.*?)</declare-styleable>", text, re.S):
                for name in re.findall(r'<attr\s+name="([^"]+)"', body):
                    defined.add(("attr", name))
        else:
            defined.add((typ, f.split(".")[0]))
        idnames.update(re.findall(r'@\+id/(\w+)', text))
for n in idnames:
    defined.add(("id", n))
lines, idlines = [], []
for typ, name in sorted(defined):
    key = (typ, name.replace(".", "_"))
    if key in ids and typ != "attr":
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (typ, name, ids[key]))
        if typ == "id":
            idlines.append('    <item type="id" name="%s"/>' % name)
open(os.path.join(res, "values/public.xml"), "w").write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "\n".join(lines) + "\n</resources>\n")
open(os.path.join(res, "values/ids.xml"), "w").write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "\n".join(idlines) + "\n</resources>\n")
print("pinned %d resources" % len(lines))
