#!/usr/bin/env python3
"""Writes OUT/values/public.xml: pins each resource defined in RES to the number that the hand-kept
R.java gives it, so that aapt's resources.ap_ and R.java agree. Usage: pin-ids.py R.java RES OUT"""
import os, re, sys
rjava, res, out = sys.argv[1:4]
ids, kind = {}, None
for line in open(rjava, encoding="utf-8"):
    m = re.search(r'class (\w+) \{', line)
    if m: kind = m.group(1)
    m = re.search(r'int (\w+) = (-?\d+);', line)
    if m and kind: ids[(kind, m.group(1))] = int(m.group(2))
found = set()
for sub in sorted(os.listdir(res)):
    kind = sub.split("-")[0]
    for f in sorted(os.listdir(os.path.join(res, sub))):
        text = open(os.path.join(res, sub, f), encoding="utf-8", errors="ignore").read() if f.endswith(".xml") else ""
        if kind == "values":
            for t, n in re.findall(r'<(string|color|dimen|style|array|string-array|bool|integer)\s+name="([^"]+)"', text):
                found.add(({"string-array": "array"}.get(t, t), n))
            found.update(("id", n) for n in re.findall(r'<item\s+type="id"\s+name="([^"]+)"', text))
        else:
            found.add((kind, f.split(".")[0]))
        found.update(("id", n) for n in re.findall(r'@\+id/(\w+)', text))
lines = ['<resources>']
for t, n in sorted(found):
    # Debian's aapt has no res/navigation: the graph is kept in res/xml and takes R.navigation's number
    v = ids.get((t, n.replace(".", "_")), ids.get(("navigation", n)) if t == "xml" else None)
    if v is not None:
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (t, n, v & 0xffffffff))
os.makedirs(os.path.join(out, "values"), exist_ok=True)
open(os.path.join(out, "values", "public.xml"), "w").write("\n".join(lines + ['</resources>', '']))
