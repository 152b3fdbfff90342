#!/usr/bin/env python3
"""Copies each library AAR's res into OUT/<name>/, rewritten so that Debian's aapt v1 (API 29 framework)
links it: inlines aapt2 <macro>s, writes <id name> as <item type="id">, drops format= on redeclared android:
attrs and repeated attrs in a styleable, writes fraction dimens as items, drops res folders for API 30 and up,
keeps a styleable's framework attr newer than API 29 as an app attr android_X (so R.styleable keeps its field),
drops newer android: style items and XML attributes, and declares every @id that a file names in OUT/_ids."""
import os, re, shutil, subprocess, sys

aars, out, framework = sys.argv[1:4]
dump = subprocess.run(['aapt', 'dump', 'resources', framework], stdout=subprocess.PIPE, text=True).stdout
known = set(re.findall(r'android:attr/(\w+):', dump))

def too_new(folder):
    m = re.search(r'-v(\d+)(?:-|$)', folder)
    return m and int(m.group(1)) >= 30

files = []  # (source, dest)
for name in sorted(os.listdir(aars)):
    res = os.path.join(aars, name, 'res')
    if not os.path.isdir(res):
        continue
    for folder in sorted(os.listdir(res)):
        if too_new(folder):
            continue
        for f in sorted(os.listdir(os.path.join(res, folder))):
            files.append((os.path.join(res, folder, f), os.path.join(out, name, folder, f)))

macros = {}
for src, _ in files:
    if src.endswith('.xml') and '/values' in src:
        for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', open(src, encoding='utf-8').read(), re.S):
            macros[m.group(1)] = m.group(2).strip()

ids, new_attrs = set(), set()

def fix_attr(m, seen):
    name = m.group(1)
    if seen is not None:
        if name in seen:
            return ''
        seen.add(name)
    text = m.group(0)
    if name.startswith('android:'):
        text = re.sub(r'\s+format="[^"]*"', '', text)
        if name[8:] not in known:
            new_attrs.add('android_' + name[8:])
            text = text.replace(name, 'android_' + name[8:])
    return text

ATTR = r'<attr\b(?=[^>]*\bname="([^"]+)")[^>]*?(?:/>|>.*?</attr>)'

def fix_styleable(m):
    seen = set()
    return m.group(1) + re.sub(ATTR, lambda a: fix_attr(a, seen), m.group(2), flags=re.S) + m.group(3)

if os.path.isdir(out):
    shutil.rmtree(out)
for src, dest in files:
    os.makedirs(os.path.dirname(dest), exist_ok=True)
    if not src.endswith('.xml'):
        shutil.copyfile(src, dest)
        continue
    text = open(src, encoding='utf-8').read()
    text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', text, flags=re.S)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr\b(?=[^>]*\bname="(android:[^"]+)")[^>]*?/>', lambda a: fix_attr(a, None), text)
    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', fix_styleable, text, flags=re.S)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    text = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>', lambda m: '' if m.group(1) not in known else m.group(0), text)
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if m.group(1) not in known else m.group(0), text)
    ids.update(re.findall(r'@\+?id/([\w.]+)', text))
    open(dest, 'w', encoding='utf-8').write(text)

os.makedirs(os.path.join(out, '_ids', 'values'), exist_ok=True)
with open(os.path.join(out, '_ids', 'values', 'ids.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(ids):
        f.write(f'  <item type="id" name="{i}"/>\n')
    for a in sorted(new_attrs):
        f.write(f'  <attr name="{a}" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n')
    f.write('</resources>\n')
