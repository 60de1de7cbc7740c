#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: for each resource that res holds, the id that the first
commit's R.java gives it, so aapt keeps those ids; and declares in values/ids.xml each @+id of the
layouts and menus (aapt pins no id that only a layout declares). Run from the project's root after
adding resources."""
import os, re

RES = "src/main/res"
R_JAVA = "src/main/java/com/fenrotix/mitigationphone/R.java"
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "string-array": "array", "integer-array": "array", "array": "array", "bool": "bool",
              "integer": "integer", "plurals": "plurals", "declare-styleable": None}

ids, cls = {}, None
for line in open(R_JAVA):
    m = re.search(r"static final class (\w+)", line)
    if m:
        cls = m.group(1)
    m = re.search(r"static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
    if m and cls:
        ids[(cls, m.group(1))] = int(m.group(2), 0)

held = set()
for d in sorted(os.listdir(RES)):
    kind = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(RES, d))):
        path = os.path.join(RES, d, f)
        if kind == "values":
            if f == "public.xml":
                continue
            text = open(path, encoding="utf-8").read()
            for tag, name in re.findall(r'<(\w[\w-]*)\s[^>]*?name="([^"]+)"', text):
                if tag == "item":
                    t = re.search(r'<item\s[^>]*?type="(\w+)"[^>]*?name="%s"|<item\s[^>]*?name="%s"[^>]*?type="(\w+)"'
                                  % (re.escape(name), re.escape(name)), text)
                    tag = t and (t.group(1) or t.group(2))
                else:
                    tag = VALUE_TAGS.get(tag)
                if tag:
                    held.add((tag, name.replace(".", "_")))
            for name in re.findall(r'<attr\s[^>]*?name="([^":]+)"', text):
                held.add(("attr", name))
        else:
            held.add((kind, f.split(".")[0]))
        if kind in ("layout", "menu"):
            for name in re.findall(r'@\+id/(\w+)', open(path, encoding="utf-8").read()):
                held.add(("id", name))

IDS = os.path.join(RES, "values", "ids.xml")
declared = set(re.findall(r'<item type="id" name="(\w+)"', open(IDS).read())) if os.path.exists(IDS) else set()
with open(IDS, "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in sorted(declared | {n for t, n in held if t == "id"}, key=str.lower):
        out.write('    <item type="id" name="%s"/>\n' % n)
    out.write("</resources>\n")

# aapt (1) gives attr the first type id, which R.java gives anim: those two types cannot keep their ids
rows = [(ids[k], k) for k in held if k in ids and k[0] not in ("anim", "attr")]
with open(os.path.join(RES, "values", "public.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for value, (t, n) in sorted(rows):
        out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, value))
    out.write("</resources>\n")
print("public.xml: %d ids pinned" % len(rows))
