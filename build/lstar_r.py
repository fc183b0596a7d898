"""aapt1 knows no android:lStar (API 31), so sanitize_res.py drops it from the library res/; androidx core still
reads R.styleable.ColorStateListItem_android_lStar. This puts the attribute back into each generated R.java
in its sorted place and shifts the indices after it."""
import glob, re

LSTAR = 0x0101063b
for path in glob.glob('target/generated-sources/r/**/R.java', recursive=True):
    s = open(path).read()
    m = re.search(r'public static final int\[\] ColorStateListItem = \{([^}]*)\};', s)
    if not m or 'ColorStateListItem_android_lStar' in s:
        continue
    ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(1))]
    index = sum(1 for i in ids if i < LSTAR)
    ids.insert(index, LSTAR)
    s = s.replace(m.group(0), 'public static final int[] ColorStateListItem = {\n            %s\n        };'
                  % ', '.join('0x%08x' % i for i in ids))
    s = re.sub(r'public static final int ColorStateListItem_(\w+) = (\d+);',
               lambda f: 'public static final int ColorStateListItem_%s = %d;'
               % (f.group(1), int(f.group(2)) + (int(f.group(2)) >= index)), s)
    s = s.replace('public static final int ColorStateListItem_alpha',
                  'public static final int ColorStateListItem_android_lStar = %d;\n        '
                  'public static final int ColorStateListItem_alpha' % index, 1)
    open(path, 'w').write(s)
