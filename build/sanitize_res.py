"""Rewrites a library's res/ folder into what Debian's aapt1 (API 29 framework) reads:
macros inlined, <id> tags as items, android: attributes without a format, @id as @+id in files,
and attributes that newer platforms added dropped."""
import os, re, sys

res = sys.argv[1]
macros = {}
for root, _, files in os.walk(res):
    for f in files:
        if f.endswith('.xml') and 'values' in root:
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(root, f)).read()):
                macros[name] = value
for root, _, files in os.walk(res):
    for f in files:
        if not f.endswith('.xml'):
            continue
        path = os.path.join(root, f)
        s = open(path).read()
        s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
        s = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros[m.group(1)], s)
        s = re.sub(r'.*android:lStar.*\n', '', s)
        s = s.replace('<id name=', '<item type="id" name=')
        s = re.sub(r'>([0-9.]+)%</dimen>', r'>\1dp</dimen>', s)
        s = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', s)
        if 'values' not in root:
            s = s.replace('"@id/', '"@+id/')
        open(path, 'w').write(s)
