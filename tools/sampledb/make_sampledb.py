#!/usr/bin/env python3
"""Remakes the bundled sample question bank src/main/assets/syzg.db and the placeholder
src/main/assets/qrcode.png.

    python3 tools/sampledb/make_sampledb.py

Needs javac/java and the commons-codec jar (CODEC_JAR, default: the local Maven repository copy).
Encrypted columns are written with the app's own CryptoUtility.encrypt (compiled from src/main/java).
"""
import os
import sqlite3
import struct
import subprocess
import tempfile
import zlib

ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), '..', '..'))
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
UTIL = os.path.join(ROOT, 'src', 'main', 'java', 'com', 'pribenor', 'syzg', 'util')
CODEC = os.environ.get('CODEC_JAR', os.path.expanduser(
    '~/.m2/repository/commons-codec/commons-codec/1.16.0/commons-codec-1.16.0.jar'))

# test_type values written literally in RandomTestActivity's SQL; stored as they are.
RANDOM_TYPES = ['6A8CBC617E227C45', 'E2C1C3E82FDA91FB', 'C36755C37182F2A7']

# (book id, name, book type, [(chapter id, chapter name, sortId)], extra question type)
BOOKS = [
    (1, '专项练习：数量与推理', '1', [(101, '数量关系', '2'), (102, '判断推理', '1')], '7'),
    (2, '模拟押题卷（一）', '2', [(103, '综合模拟', '1')], '7'),
    (3, '2021年07月联考真题', '3', [(104, '2021年07月联考', '1')], '7'),
    (4, '2020年国考真题', '3', [(105, '2020年国考', '1')], '7'),
    (5, '必考考点与面试', '4', [(106, '结构化面试', '1')], '5'),
    (6, '写作专项', '5', [(107, '公文写作', '1')], '6'),
]
RANDOM_BOOK = (7, '随机测试题库', '9', 108, '随机测试', 105)  # book id, name, type, chapter id, chapter name, questions

EXTRA = {  # question, answer row, explanation
    '7': ('简述“{0}”部分的解题步骤。', '读题、列式、计算、检验', '先读清题干找出已知条件，再列式计算，最后把结果代回题干检验。'),
    '5': ('在“{0}”中，考官问：工作中同事不配合，你会怎么办？', '沟通、换位思考、寻求支持', '先主动沟通了解原因，换位思考，必要时请领导协调，以完成工作为先。'),
    '6': ('请以“{0}”为题，拟写一份会议通知的提纲。', '标题、主送、正文、落款', '会议通知应写明标题、主送单位、会议时间地点、参会人员、会议内容和落款。'),
}
CREATE = [
    'CREATE TABLE book (bid INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, type TEXT, '
    'sortId TEXT, test_count INTEGER)',
    'CREATE TABLE t_chapter (cid INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, content_id INTEGER, '
    'sortId TEXT, summary TEXT, pic TEXT, test_count INTEGER)',
    'CREATE TABLE test (tid INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, html_reference TEXT, chapter_id INTEGER, '
    'html_qus TEXT, test_type TEXT, qus TEXT, reference_test_id TEXT, summary TEXT, pic TEXT)',
    'CREATE TABLE test_ans (aid INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, test_id INTEGER, ans TEXT, '
    'is_right TEXT, showAnswer INTEGER, selected INTEGER)',
]
LETTERS = 'ABCD'


def place(right, wrong, positions):
    """Answer rows [(text, right?)] with the right texts at the given positions."""
    rows, r, w = [], iter(right), iter(wrong)
    for i in range(len(right) + len(wrong)):
        rows.append((next(r), True) if i in positions else (next(w), False))
    return rows


def chapter_questions(k, chapter_name, extra_type):
    """(type, question, explanation, [(answer, right?)]) for chapter number k."""
    qs = []
    for j in range(2):
        a, b = 12 + 3 * k + 5 * j, 7 + k + j
        c, r = a * b, (k + j) % 4
        rows = place([str(c)], [str(c + 1), str(c - 1), str(c + 10)], [r])
        qs.append(('1', '%d × %d 等于多少？' % (a, b), '%d × %d = %d，故选%s。' % (a, b, c, LETTERS[r]), rows))
    for j in range(2):
        p, m = 3 + (k + j) % 5, k + 2 + j
        pos = [(0, 2), (1, 3), (0, 3), (1, 2)][(k + j) % 4]
        rows = place([str(p * m), str(p * (m + 3))], [str(p * (m + 1) + 1), str(p * (m + 2) + 2)], pos)
        qs.append(('2', '下列各数中，能被 %d 整除的有哪些？' % p,
                   '%s 和 %s 都是 %d 的倍数，故选%s%s。' % (p * m, p * (m + 3), p, LETTERS[pos[0]], LETTERS[pos[1]]), rows))
    for j in range(2):
        n = [17, 21, 29, 33, 41, 49, 53, 57, 61, 91, 97, 87, 73, 39][(2 * k + j) % 14]
        f = next((d for d in range(2, n) if n % d == 0), None)
        ref = '%d 只能被 1 和它本身整除，是质数。' % n if f is None else '%d = %d × %d，不是质数。' % (n, f, n // f)
        qs.append(('3', '%d 是质数。' % n, ref, [('正确', f is None), ('错误', f is not None)]))
    q, ans, ref = EXTRA[extra_type]
    qs.append((extra_type, q.format(chapter_name), ref, [(ans, True)]))
    return qs


def random_questions(count):
    qs = []
    for n in range(1, count + 1):
        a, b, r = 10 + n, 3 * n % 17 + 2, n % 4
        rows = place([str(a + b)], [str(a + b + 1), str(a + b + 2), str(a + b - 1)], [r])
        qs.append((RANDOM_TYPES[n % 3], '随机测试第%d题：%d + %d = ？' % (n, a, b),
                   '%d + %d = %d，故选%s。' % (a, b, a + b, LETTERS[r]), rows))
    return qs


def crypto(classes, texts):
    out = subprocess.run(['java', '-Dfile.encoding=UTF-8', '-cp', classes + os.pathsep + CODEC, 'Enc'],
                         input='\n'.join(texts) + '\n', capture_output=True, text=True, encoding='utf-8', check=True)
    result = out.stdout.split('\n')[:len(texts)]
    assert len(result) == len(texts)
    return result


def write_png(path, size=64, rgb=(0xDD, 0xDD, 0xDD)):
    def chunk(tag, data):
        return struct.pack('>I', len(data)) + tag + data + struct.pack('>I', zlib.crc32(tag + data) & 0xffffffff)
    raw = b''.join(b'\x00' + bytes(rgb) * size for _ in range(size))
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def main():
    tmp = tempfile.TemporaryDirectory(prefix='sampledb-')  # removed when the script ends
    classes = tmp.name
    subprocess.run(['javac', '-encoding', 'UTF-8', '-nowarn', '-d', classes, '-cp', CODEC,
                    os.path.join(UTIL, 'CryptoUtility.java'), os.path.join(UTIL, 'StringUtility.java'),
                    os.path.join(UTIL, 'CryptoException.java'), os.path.join(os.path.dirname(__file__), 'Enc.java')],
                   check=True)

    # Plain rows first: books, chapters (book id, chapter row), tests (chapter id, question).
    books, chapters, tests = [], [], []
    k = 0
    for bid, bname, btype, chs, extra in BOOKS:
        total = 0
        for cid, cname, sort in chs:
            qs = chapter_questions(k, cname, extra)
            k += 1
            chapters.append((cid, cname, bid, sort, len(qs)))
            tests += [(cid, q) for q in qs]
            total += len(qs)
        books.append((bid, bname, btype, str(bid), total))
    rbid, rbname, rbtype, rcid, rcname, rcount = RANDOM_BOOK
    books.append((rbid, rbname, rbtype, str(rbid), rcount))
    chapters.append((rcid, rcname, rbid, '1', rcount))
    tests += [(rcid, q) for q in random_questions(rcount)]

    plain = sorted({c[1] for c in chapters} | {t for _, q in tests for t in (q[0], q[1], q[2]) if t not in RANDOM_TYPES}
                   | {a for _, q in tests for a, _ in q[3]})
    enc = dict(zip(plain, crypto(classes, plain)))

    path = os.path.join(ASSETS, 'syzg.db')
    os.makedirs(ASSETS, exist_ok=True)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    for sql in CREATE:
        db.execute(sql)
    db.executemany('INSERT INTO book (id, name, type, sortId, test_count) VALUES (?, ?, ?, ?, ?)', books)
    db.executemany('INSERT INTO t_chapter (id, name, content_id, sortId, test_count) VALUES (?, ?, ?, ?, ?)',
                   [(cid, enc[name], bid, sort, n) for cid, name, bid, sort, n in chapters])
    qid, aid = 1001, 10001
    for cid, (ttype, qus, ref, rows) in tests:
        if cid == rcid and qid < 2001:
            qid, aid = 2001, 20001  # random-test questions get their own id ranges
        db.execute('INSERT INTO test (id, html_reference, chapter_id, test_type, qus) VALUES (?, ?, ?, ?, ?)',
                   (qid, enc[ref], cid, ttype if ttype in RANDOM_TYPES else enc[ttype], enc[qus]))
        for ans, right in rows:
            db.execute('INSERT INTO test_ans (id, test_id, ans, is_right, showAnswer, selected) VALUES (?, ?, ?, ?, 0, 0)',
                       (aid, qid, enc[ans], '1' if right else '0'))
            aid += 1
        qid += 1
    db.commit()

    # Checks: stored counts match the rows, every question has answers.
    for bid, n in db.execute('SELECT id, test_count FROM book'):
        assert n == db.execute('SELECT count(*) FROM test t JOIN t_chapter c ON t.chapter_id = c.id '
                               'WHERE c.content_id = ?', (bid,)).fetchone()[0]
    for cid, n in db.execute('SELECT id, test_count FROM t_chapter'):
        assert n == db.execute('SELECT count(*) FROM test WHERE chapter_id = ?', (cid,)).fetchone()[0]
    assert not db.execute('SELECT id FROM test WHERE id NOT IN (SELECT test_id FROM test_ans)').fetchall()
    assert db.execute('SELECT count(*) FROM test WHERE test_type IN (?, ?, ?)', RANDOM_TYPES).fetchone()[0] >= 100
    assert not db.execute('SELECT 1 FROM book WHERE id = 100 UNION SELECT 1 FROM t_chapter WHERE id = 1000 '
                          'UNION SELECT 1 FROM test WHERE id = 50000').fetchall()
    db.close()
    print('wrote %s: %d books, %d chapters, %d questions' % (path, len(books), len(chapters), len(tests)))

    write_png(os.path.join(ASSETS, 'qrcode.png'))
    print('wrote', os.path.join(ASSETS, 'qrcode.png'))


if __name__ == '__main__':
    main()
