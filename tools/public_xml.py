#!/usr/bin/env python3
"""Writes a public.xml that pins the ids of the committed R classes for aapt v1.

Usage: public_xml.py OUT R.java [R.java ...] -- RESDIR [RESDIR ...]
A field is pinned when its resource exists in one of the res folders (a style field X_y names
X.y); a field whose type byte clashes with an earlier file's, or whose id is taken, keeps its
value unpinned. Every type left without a pin gets one entry on a free type byte other than 0x01,
since aapt v1 keeps type 0x01 for attr.
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

args = sys.argv[1:]
out, rest = args[0], args[1:]
split = rest.index('--')
r_files, res_dirs = rest[:split], rest[split + 1:]

VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'integer': 'integer',
              'bool': 'bool', 'style': 'style', 'attr': 'attr', 'array': 'array',
              'string-array': 'array', 'integer-array': 'array', 'plurals': 'plurals',
              'fraction': 'fraction', 'drawable': 'drawable'}
existing = {}  # type -> {normalized name: real name}


def add(rtype, name):
    if name and not name.startswith('android:'):
        existing.setdefault(rtype, {})[name.replace('.', '_')] = name


for res in res_dirs:
    for sub in sorted(os.listdir(res)):
        rtype = sub.split('-')[0]
        folder = os.path.join(res, sub)
        for f in sorted(os.listdir(folder)):
            path = os.path.join(folder, f)
            if rtype == 'values':
                if f == 'public.xml':
                    continue
                for el in ET.parse(path).getroot():
                    tag, name = el.tag, el.get('name')
                    if tag == 'item':
                        add(el.get('type'), name)
                    elif tag == 'declare-styleable':
                        for attr in el.findall('attr'):
                            add('attr', attr.get('name'))
                    elif tag in VALUE_TAGS:
                        add(VALUE_TAGS[tag], name)
                continue
            add(rtype, f.split('.')[0])
            if f.endswith('.xml'):
                with open(path, encoding='utf-8', errors='replace') as fh:
                    for name in re.findall(r'@\+id/([\w.]+)', fh.read()):
                        add('id', name)

type_bytes, used_ids, pins = {}, set(), []
for r_file in r_files:
    text = open(r_file, encoding='utf-8').read()
    for match in re.finditer(r'static final class (\w+) \{', text):
        cls, depth, end = match.group(1), 1, match.end()
        while depth:
            depth += {'{': 1, '}': -1}.get(text[end], 0)
            end += 1
        body = text[match.end():end]
        if cls == 'styleable':
            continue
        for name, value in re.findall(r'\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', body):
            rid = int(value, 0)
            tbyte = (rid >> 16) & 0xff
            real = existing.get(cls, {}).get(name)
            if real is None or rid in used_ids or type_bytes.setdefault(cls, tbyte) != tbyte:
                continue
            used_ids.add(rid)
            pins.append((cls, real, rid))

free = [b for b in range(2, 0x7f) if b not in type_bytes.values()]
for rtype in sorted(existing):
    if rtype not in type_bytes:
        pins.append((rtype, sorted(existing[rtype].values())[0], 0x7f000000 | free.pop(0) << 16))

with open(out, 'w', encoding='utf-8') as fh:
    fh.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for rtype, name, rid in pins:
        if rtype == 'id':
            fh.write('  <item type="id" name="%s"/>\n' % name)
        fh.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (rtype, name, rid))
    fh.write('</resources>\n')
