/*
 * The keyboard's dictionary engine: the native side of BinaryDictionary, DicTraverseSession,
 * utils.BinaryDictionaryUtils and HinglishModel (library "latinime").
 *
 * Dictionary file format (UTF-8 text, one record a line, fields separated by one TAB,
 * lines starting with '#' and empty lines are skipped):
 *
 *   SDICT <version>                         first line: magic and format version
 *   H <key> <value>                         a header attribute (locale, dictionary, version, ...)
 *   W <word> <probability> [<flags> [<timestamp> [<count>]]]
 *                                           a word; probability 0..255; flags: '-' for none, or
 *                                           any of n (not a word), o (possibly offensive),
 *                                           b (beginning of sentence)
 *   N <word> <probability> <prev1> [<prev2> [<prev3>]]
 *                                           an n-gram: <word> after <prev1> (the word right
 *                                           before it), <prev2> before that, ...; "<s>" stands
 *                                           for the beginning of a sentence
 *
 * The Java side passes a file, an offset and a length: the dictionary is the text in
 * [offset, offset + length) of that file (length 0: up to the end of the file). A region that
 * does not start with the magic line does not open. Flushing writes the whole dictionary to the
 * given path in the same format.
 *
 * Suggestions for a typed word: words that start with it (completions), the word itself (exact
 * match) and words within a small edit distance of it or of one of their prefixes (corrections),
 * each ranked by its probability, raised by a matching n-gram of the previous words. With nothing
 * typed, the words that follow the previous words in n-grams are offered (predictions).
 *
 * Hinglish models (assets model/hinglish0.mp3, model/hinglish1.mp3, read through the Java
 * AssetManager; UTF-8 text, TAB-separated, '#' comments). Letters use the codes of
 * hinglish.HinglishCodec: 'a'..'z' are 12..37, Devanagari U+0900..U+097F are 4 + (c - 0x900),
 * 0 pads, 2 ends.
 *
 *   HGWORD 1                                a word model (first line), then lines
 *   <vocabulary id> <weight> <roman spelling>
 *                                           the Hindi word number <vocabulary id> of
 *                                           vocabulary/vocab_hindi, typed as <roman spelling>
 *   HGLETTER 1                              a letter model (first line), then lines
 *   <roman letters> <probability> <devanagari>
 *                                           a transliteration rule; the longest rule that
 *                                           matches at a position is applied; letters after a
 *                                           '|' must follow but are left for the next rule, '$'
 *                                           there stands for the end of the input
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>

#define MAX_WORD_LENGTH 48
#define MAX_PREV 3
#define NOT_A_PROBABILITY (-1)
#define MAX_PROBABILITY 255

#define F_NOT_A_WORD 1
#define F_OFFENSIVE 2
#define F_BOS 4

/* Suggestion kinds (low byte of an output type) and flags (high bits). */
#define KIND_CORRECTION 1
#define KIND_COMPLETION 2
#define KIND_PREDICTION 8
#define KIND_FLAG_EXACT_MATCH 0x40000000

#define MAX_RESULTS 18

/* ---------------------------------------------------------------- strings of code points */

typedef struct {
    int *cp;
    int len;
} Str;

static Str str_dup(const int *cp, int len) {
    Str s;
    s.len = len;
    s.cp = (int *) malloc(sizeof(int) * (len > 0 ? len : 1));
    if (len > 0) memcpy(s.cp, cp, sizeof(int) * len);
    return s;
}

static Str str_from_ascii(const char *a) {
    int len = (int) strlen(a);
    Str s;
    s.len = len;
    s.cp = (int *) malloc(sizeof(int) * (len > 0 ? len : 1));
    for (int i = 0; i < len; i++) s.cp[i] = (unsigned char) a[i];
    return s;
}

static int fold(int c) {
    if (c >= 'A' && c <= 'Z') return c + 32;
    if (c >= 0xC0 && c <= 0xDE && c != 0xD7) return c + 32;
    if (c >= 0x410 && c <= 0x42F) return c + 32;
    if (c >= 0x400 && c <= 0x40F) return c + 80;
    return c;
}

static int upper(int c) {
    if (c >= 'a' && c <= 'z') return c - 32;
    if (c >= 0xE0 && c <= 0xFE && c != 0xF7) return c - 32;
    if (c >= 0x430 && c <= 0x44F) return c - 32;
    if (c >= 0x450 && c <= 0x45F) return c - 80;
    return c;
}

static int is_upper(int c) {
    return fold(c) != c;
}

static int str_eq(const int *a, int alen, const int *b, int blen) {
    return alen == blen && (alen == 0 || memcmp(a, b, sizeof(int) * alen) == 0);
}

static int str_eq_fold(const int *a, int alen, const int *b, int blen) {
    if (alen != blen) return 0;
    for (int i = 0; i < alen; i++) if (fold(a[i]) != fold(b[i])) return 0;
    return 1;
}

/* UTF-8 <-> code points. */
static int utf8_decode(const char *s, int n, int *out, int max) {
    int len = 0;
    for (int i = 0; i < n && len < max;) {
        unsigned char c = (unsigned char) s[i];
        int cp, extra;
        if (c < 0x80) { cp = c; extra = 0; }
        else if ((c & 0xE0) == 0xC0) { cp = c & 0x1F; extra = 1; }
        else if ((c & 0xF0) == 0xE0) { cp = c & 0x0F; extra = 2; }
        else if ((c & 0xF8) == 0xF0) { cp = c & 0x07; extra = 3; }
        else { i++; continue; }
        i++;
        for (int k = 0; k < extra && i < n; k++, i++) cp = (cp << 6) | ((unsigned char) s[i] & 0x3F);
        out[len++] = cp;
    }
    return len;
}

static void utf8_put(FILE *f, const int *cp, int len) {
    for (int i = 0; i < len; i++) {
        int c = cp[i];
        if (c < 0x80) fputc(c, f);
        else if (c < 0x800) { fputc(0xC0 | (c >> 6), f); fputc(0x80 | (c & 0x3F), f); }
        else if (c < 0x10000) {
            fputc(0xE0 | (c >> 12), f); fputc(0x80 | ((c >> 6) & 0x3F), f); fputc(0x80 | (c & 0x3F), f);
        } else {
            fputc(0xF0 | (c >> 18), f); fputc(0x80 | ((c >> 12) & 0x3F), f);
            fputc(0x80 | ((c >> 6) & 0x3F), f); fputc(0x80 | (c & 0x3F), f);
        }
    }
}

/* Edit distances. */
static int levenshtein(const int *a, int n, const int *b, int m, int transpose, int folded) {
    int *prev2 = (int *) malloc(sizeof(int) * (m + 1));
    int *prev = (int *) malloc(sizeof(int) * (m + 1));
    int *cur = (int *) malloc(sizeof(int) * (m + 1));
    for (int j = 0; j <= m; j++) prev[j] = j;
    for (int i = 1; i <= n; i++) {
        cur[0] = i;
        for (int j = 1; j <= m; j++) {
            int ca = folded ? fold(a[i - 1]) : a[i - 1];
            int cb = folded ? fold(b[j - 1]) : b[j - 1];
            int cost = ca == cb ? 0 : 1;
            int v = prev[j] + 1;
            if (cur[j - 1] + 1 < v) v = cur[j - 1] + 1;
            if (prev[j - 1] + cost < v) v = prev[j - 1] + cost;
            if (transpose && i > 1 && j > 1) {
                int pa = folded ? fold(a[i - 2]) : a[i - 2];
                int pb = folded ? fold(b[j - 2]) : b[j - 2];
                if (ca == pb && pa == cb && prev2[j - 2] + 1 < v) v = prev2[j - 2] + 1;
            }
            cur[j] = v;
        }
        int *t = prev2; prev2 = prev; prev = cur; cur = t;
    }
    int d = prev[m];
    free(prev2); free(prev); free(cur);
    return d;
}

/* ---------------------------------------------------------------- the dictionary */

typedef struct {
    Str word;
    int prob;
    int flags;
    int timestamp;
    int count;
} Word;

typedef struct {
    Str word;
    int nprev;
    Str prev[MAX_PREV];
    int prob;
    int timestamp;
    int count;
} Ngram;

typedef struct {
    Word *words;
    int nwords, capw;
    Ngram *ngrams;
    int nngrams, capn;
    char **keys, **values;
    int nattrs, capa;
    int version;
    int headerSize;
    int corrupted;
    int updatable;
    int removed;
    pthread_mutex_t lock;
} Dict;

static int g_test_time = -1;

static Dict *dict_new(int version) {
    Dict *d = (Dict *) calloc(1, sizeof(Dict));
    d->version = version;
    pthread_mutex_init(&d->lock, NULL);
    return d;
}

static void dict_free(Dict *d) {
    for (int i = 0; i < d->nwords; i++) free(d->words[i].word.cp);
    for (int i = 0; i < d->nngrams; i++) {
        free(d->ngrams[i].word.cp);
        for (int k = 0; k < d->ngrams[i].nprev; k++) free(d->ngrams[i].prev[k].cp);
    }
    for (int i = 0; i < d->nattrs; i++) { free(d->keys[i]); free(d->values[i]); }
    free(d->words); free(d->ngrams); free(d->keys); free(d->values);
    pthread_mutex_destroy(&d->lock);
    free(d);
}

static void dict_set_attr(Dict *d, const char *key, const char *value) {
    for (int i = 0; i < d->nattrs; i++) {
        if (strcmp(d->keys[i], key) == 0) {
            free(d->values[i]);
            d->values[i] = strdup(value);
            return;
        }
    }
    if (d->nattrs == d->capa) {
        d->capa = d->capa ? d->capa * 2 : 8;
        d->keys = (char **) realloc(d->keys, sizeof(char *) * d->capa);
        d->values = (char **) realloc(d->values, sizeof(char *) * d->capa);
    }
    d->keys[d->nattrs] = strdup(key);
    d->values[d->nattrs] = strdup(value);
    d->nattrs++;
}

static int dict_find_word(Dict *d, const int *cp, int len) {
    for (int i = 0; i < d->nwords; i++) {
        if (str_eq(d->words[i].word.cp, d->words[i].word.len, cp, len)) return i;
    }
    return -1;
}

static Word *dict_put_word(Dict *d, const int *cp, int len, int prob, int flags, int timestamp) {
    int i = dict_find_word(d, cp, len);
    if (i >= 0) {
        d->words[i].prob = prob;
        d->words[i].flags = flags;
        d->words[i].timestamp = timestamp;
        return &d->words[i];
    }
    if (d->nwords == d->capw) {
        d->capw = d->capw ? d->capw * 2 : 256;
        d->words = (Word *) realloc(d->words, sizeof(Word) * d->capw);
    }
    Word *w = &d->words[d->nwords++];
    w->word = str_dup(cp, len);
    w->prob = prob;
    w->flags = flags;
    w->timestamp = timestamp;
    w->count = 0;
    return w;
}

static int dict_remove_word(Dict *d, const int *cp, int len) {
    int i = dict_find_word(d, cp, len);
    if (i < 0) return 0;
    free(d->words[i].word.cp);
    memmove(&d->words[i], &d->words[i + 1], sizeof(Word) * (d->nwords - i - 1));
    d->nwords--;
    d->removed++;
    return 1;
}

/* An n-gram context: up to MAX_PREV previous words, prev[0] the nearest. */
typedef struct {
    int n;
    Str prev[MAX_PREV];
} Context;

static void context_free(Context *c) {
    for (int i = 0; i < c->n; i++) free(c->prev[i].cp);
    c->n = 0;
}

/* The n-gram whose previous words equal the context's first nprev words (exactly). */
static int dict_find_ngram(Dict *d, const Context *c, const int *cp, int len) {
    for (int i = 0; i < d->nngrams; i++) {
        Ngram *g = &d->ngrams[i];
        if (g->nprev != c->n || !str_eq(g->word.cp, g->word.len, cp, len)) continue;
        int ok = 1;
        for (int k = 0; k < g->nprev && ok; k++) {
            ok = str_eq(g->prev[k].cp, g->prev[k].len, c->prev[k].cp, c->prev[k].len);
        }
        if (ok) return i;
    }
    return -1;
}

/* How many of the context's words an n-gram matches (0: it does not apply). */
static int ngram_match(const Ngram *g, const Context *c) {
    if (g->nprev > c->n) return 0;
    for (int k = 0; k < g->nprev; k++) {
        if (!str_eq_fold(g->prev[k].cp, g->prev[k].len, c->prev[k].cp, c->prev[k].len)) return 0;
    }
    return g->nprev;
}

static Ngram *dict_put_ngram(Dict *d, const Context *c, const int *cp, int len, int prob, int timestamp) {
    int i = dict_find_ngram(d, c, cp, len);
    if (i >= 0) {
        d->ngrams[i].prob = prob;
        d->ngrams[i].timestamp = timestamp;
        return &d->ngrams[i];
    }
    if (d->nngrams == d->capn) {
        d->capn = d->capn ? d->capn * 2 : 256;
        d->ngrams = (Ngram *) realloc(d->ngrams, sizeof(Ngram) * d->capn);
    }
    Ngram *g = &d->ngrams[d->nngrams++];
    memset(g, 0, sizeof(Ngram));
    g->word = str_dup(cp, len);
    g->nprev = c->n;
    for (int k = 0; k < c->n; k++) g->prev[k] = str_dup(c->prev[k].cp, c->prev[k].len);
    g->prob = prob;
    g->timestamp = timestamp;
    return g;
}

static int dict_remove_ngram(Dict *d, const Context *c, const int *cp, int len) {
    int i = dict_find_ngram(d, c, cp, len);
    if (i < 0) return 0;
    Ngram *g = &d->ngrams[i];
    free(g->word.cp);
    for (int k = 0; k < g->nprev; k++) free(g->prev[k].cp);
    memmove(&d->ngrams[i], &d->ngrams[i + 1], sizeof(Ngram) * (d->nngrams - i - 1));
    d->nngrams--;
    d->removed++;
    return 1;
}

/* The best n-gram probability of a word after the context (longest match first), or -1. */
static int dict_ngram_prob(Dict *d, const Context *c, const int *cp, int len, int folded) {
    int best = NOT_A_PROBABILITY, bestMatch = 0;
    if (c->n == 0) return NOT_A_PROBABILITY;
    for (int i = 0; i < d->nngrams; i++) {
        Ngram *g = &d->ngrams[i];
        if (folded ? !str_eq_fold(g->word.cp, g->word.len, cp, len)
                   : !str_eq(g->word.cp, g->word.len, cp, len)) continue;
        int m = ngram_match(g, c);
        if (m == 0) continue;
        if (m > bestMatch || (m == bestMatch && g->prob > best)) {
            bestMatch = m;
            best = g->prob;
        }
    }
    return best;
}

/* A unigram probability combined with an n-gram one: the n-gram raises it. */
static int combine_probability(int unigram, int ngram) {
    if (ngram == NOT_A_PROBABILITY) return unigram;
    if (unigram == NOT_A_PROBABILITY) return ngram;
    int hi = unigram > ngram ? unigram : ngram;
    int p = hi + (MAX_PROBABILITY - hi) / 2;
    return p > MAX_PROBABILITY ? MAX_PROBABILITY : p;
}

/* ---------------------------------------------------------------- reading and writing files */

static char *split_field(char **line) {
    char *s = *line;
    if (s == NULL) return NULL;
    char *tab = strchr(s, '\t');
    if (tab) { *tab = 0; *line = tab + 1; } else { *line = NULL; }
    return s;
}

static Str parse_word(const char *s) {
    int n = (int) strlen(s);
    int *buf = (int *) malloc(sizeof(int) * (n + 1));
    int len = utf8_decode(s, n, buf, n + 1);
    Str r = str_dup(buf, len);
    free(buf);
    return r;
}

static int parse_flags(const char *s) {
    int f = 0;
    for (; s && *s; s++) {
        if (*s == 'n') f |= F_NOT_A_WORD;
        else if (*s == 'o') f |= F_OFFENSIVE;
        else if (*s == 'b') f |= F_BOS;
    }
    return f;
}

static Dict *dict_parse(char *text, long size, int updatable) {
    char *end = text + size;
    char *p = text;
    Dict *d = NULL;
    int lineNo = 0;
    while (p < end) {
        char *nl = memchr(p, '\n', end - p);
        char *lineEnd = nl ? nl : end;
        *lineEnd = 0;
        if (lineEnd > p && lineEnd[-1] == '\r') lineEnd[-1] = 0;
        char *line = p;
        p = nl ? nl + 1 : end;
        if (lineNo++ == 0) {
            char *f = line;
            char *magic = split_field(&f);
            char *version = split_field(&f);
            if (magic == NULL || strcmp(magic, "SDICT") != 0 || version == NULL) return NULL;
            d = dict_new(atoi(version));
            d->updatable = updatable;
            continue;
        }
        if (line[0] == 0 || line[0] == '#') continue;
        char *type = split_field(&line);
        if (d->headerSize == 0 && strcmp(type, "H") != 0) d->headerSize = (int) (type - text);
        if (strcmp(type, "H") == 0) {
            char *key = split_field(&line);
            char *value = split_field(&line);
            if (key && value) dict_set_attr(d, key, value); else d->corrupted = 1;
        } else if (strcmp(type, "W") == 0) {
            char *word = split_field(&line);
            char *prob = split_field(&line);
            char *flags = split_field(&line);
            char *ts = split_field(&line);
            char *count = split_field(&line);
            if (!word || !prob || !*word) { d->corrupted = 1; continue; }
            Str w = parse_word(word);
            Word *e = dict_put_word(d, w.cp, w.len, atoi(prob), parse_flags(flags),
                    ts ? atoi(ts) : 0);
            e->count = count ? atoi(count) : 0;
            free(w.cp);
        } else if (strcmp(type, "N") == 0) {
            char *word = split_field(&line);
            char *prob = split_field(&line);
            if (!word || !prob || !line) { d->corrupted = 1; continue; }
            Context c;
            c.n = 0;
            char *prev;
            while (c.n < MAX_PREV && (prev = split_field(&line)) != NULL) {
                c.prev[c.n++] = parse_word(prev);
            }
            Str w = parse_word(word);
            dict_put_ngram(d, &c, w.cp, w.len, atoi(prob), 0);
            free(w.cp);
            context_free(&c);
        } else {
            d->corrupted = 1;
        }
    }
    return d;
}

static Dict *dict_open(const char *path, long offset, long length, int updatable) {
    FILE *f = fopen(path, "rb");
    if (f == NULL) return NULL;
    if (length <= 0) {
        fseek(f, 0, SEEK_END);
        length = ftell(f) - offset;
    }
    if (length < 0 || fseek(f, offset, SEEK_SET) != 0) { fclose(f); return NULL; }
    char *buf = (char *) malloc(length + 1);
    long got = (long) fread(buf, 1, length, f);
    fclose(f);
    buf[got] = 0;
    Dict *d = dict_parse(buf, got, updatable);
    free(buf);
    if (d != NULL && d->headerSize == 0) d->headerSize = (int) got;
    return d;
}

static void put_flags(FILE *f, int flags) {
    if (flags == 0) { fputc('-', f); return; }
    if (flags & F_NOT_A_WORD) fputc('n', f);
    if (flags & F_OFFENSIVE) fputc('o', f);
    if (flags & F_BOS) fputc('b', f);
}

static int dict_write(Dict *d, const char *path, int version) {
    size_t n = strlen(path);
    char *tmp = (char *) malloc(n + 5);
    memcpy(tmp, path, n);
    memcpy(tmp + n, ".tmp", 5);
    FILE *f = fopen(tmp, "wb");
    if (f == NULL) { free(tmp); return 0; }
    fprintf(f, "SDICT\t%d\n", version);
    for (int i = 0; i < d->nattrs; i++) fprintf(f, "H\t%s\t%s\n", d->keys[i], d->values[i]);
    for (int i = 0; i < d->nwords; i++) {
        Word *w = &d->words[i];
        fputs("W\t", f);
        utf8_put(f, w->word.cp, w->word.len);
        fprintf(f, "\t%d\t", w->prob);
        put_flags(f, w->flags);
        fprintf(f, "\t%d\t%d\n", w->timestamp, w->count);
    }
    for (int i = 0; i < d->nngrams; i++) {
        Ngram *g = &d->ngrams[i];
        fputs("N\t", f);
        utf8_put(f, g->word.cp, g->word.len);
        fprintf(f, "\t%d", g->prob);
        for (int k = 0; k < g->nprev; k++) {
            fputc('\t', f);
            utf8_put(f, g->prev[k].cp, g->prev[k].len);
        }
        fputc('\n', f);
    }
    int ok = fclose(f) == 0 && rename(tmp, path) == 0;
    free(tmp);
    return ok;
}

static int write_empty(const char *path, int version, char **keys, char **values, int n) {
    Dict *d = dict_new(version);
    for (int i = 0; i < n; i++) dict_set_attr(d, keys[i], values[i]);
    int ok = dict_write(d, path, version);
    dict_free(d);
    return ok;
}

/* ---------------------------------------------------------------- suggestions */

typedef struct {
    const int *cp;
    int len;
    double score;
    int type;
} Cand;

static int cand_cmp(const void *a, const void *b) {
    double sa = ((const Cand *) a)->score, sb = ((const Cand *) b)->score;
    return sa < sb ? 1 : (sa > sb ? -1 : 0);
}

/* The smallest distance between the input and the word or one of its prefixes near the
 * input's length; *whole tells whether the best one is the whole word. */
static int prefix_distance(const int *in, int n, const int *w, int len, int *whole) {
    int best = 1 << 20;
    int lo = n - 1 < 1 ? 1 : n - 1;
    int hi = n + 1 < len ? n + 1 : len;
    if (lo > hi) lo = hi; /* a word shorter than the input: the whole word */
    *whole = 0;
    for (int k = lo; k <= hi; k++) {
        int d = levenshtein(in, n, w, k, 1, 1);
        if (d < best || (d == best && k == len)) {
            best = d;
            *whole = k == len;
        }
    }
    return best;
}

/*
 * Fills up to maxOut results: code points (MAX_WORD_LENGTH slots each, 0-terminated when
 * shorter), scores, types; returns the count.
 */
static int dict_suggest(Dict *d, const int *in, int n, const Context *c, int fullEdit, int maxOut,
        int *outCp, int outCpLen, int *outScores, int *outTypes) {
    Cand *cands = (Cand *) malloc(sizeof(Cand) * (d->nwords + d->nngrams + 1));
    int nc = 0;
    if (n == 0) {
        for (int i = 0; i < d->nngrams; i++) {
            Ngram *g = &d->ngrams[i];
            int m = ngram_match(g, c);
            if (m == 0) continue;
            Word *w = NULL;
            int wi = dict_find_word(d, g->word.cp, g->word.len);
            if (wi >= 0) w = &d->words[wi];
            if (w && (w->flags & F_NOT_A_WORD)) continue;
            cands[nc].cp = g->word.cp;
            cands[nc].len = g->word.len;
            cands[nc].score = (g->prob + 1) * 1000.0 * m;
            cands[nc].type = KIND_PREDICTION;
            nc++;
        }
    } else {
        int maxD = n <= 2 ? 0 : (n <= 5 ? 1 : 2);
        if (fullEdit) maxD++;
        for (int i = 0; i < d->nwords; i++) {
            Word *w = &d->words[i];
            if ((w->flags & F_NOT_A_WORD) || w->prob < 0 || w->word.len == 0) continue;
            int L = w->word.len;
            int p = combine_probability(w->prob, dict_ngram_prob(d, c, w->word.cp, L, 1));
            double score;
            int type;
            if (L >= n && str_eq_fold(w->word.cp, n, in, n)) {
                if (L == n) {
                    score = (p + 1) * 4000.0;
                    type = KIND_CORRECTION | KIND_FLAG_EXACT_MATCH;
                } else {
                    score = (p + 1) * 2000.0 * (n + 2) / (L + 2);
                    type = KIND_COMPLETION;
                }
            } else {
                if (maxD == 0) continue;
                int whole;
                int dist = prefix_distance(in, n, w->word.cp, L, &whole);
                if (dist > maxD) continue;
                score = (p + 1) * 1000.0 / (dist + 1);
                if (!whole) score = score * (n + 2) / (L + 2);
                type = whole ? KIND_CORRECTION : KIND_COMPLETION;
            }
            cands[nc].cp = w->word.cp;
            cands[nc].len = L;
            cands[nc].score = score;
            cands[nc].type = type;
            nc++;
        }
    }
    qsort(cands, nc, sizeof(Cand), cand_cmp);
    int allUpper = n > 1, firstUpper = n > 0 && is_upper(in[0]);
    for (int i = 0; i < n; i++) if (!is_upper(in[i])) allUpper = 0;
    int count = 0;
    for (int i = 0; i < nc && count < maxOut; i++) {
        int dup = 0;
        for (int j = 0; j < i && !dup; j++) {
            dup = str_eq(cands[j].cp, cands[j].len, cands[i].cp, cands[i].len);
        }
        if (dup) continue;
        int start = count * MAX_WORD_LENGTH;
        if (start + MAX_WORD_LENGTH > outCpLen) break;
        int len = cands[i].len < MAX_WORD_LENGTH ? cands[i].len : MAX_WORD_LENGTH;
        for (int k = 0; k < len; k++) {
            int ch = cands[i].cp[k];
            if (allUpper || (k == 0 && firstUpper)) ch = upper(ch);
            outCp[start + k] = ch;
        }
        if (len < MAX_WORD_LENGTH) outCp[start + len] = 0;
        outScores[count] = cands[i].score > 2000000000.0 ? 2000000000 : (int) cands[i].score;
        outTypes[count] = cands[i].type;
        count++;
    }
    free(cands);
    return count;
}

/* ---------------------------------------------------------------- JNI helpers */

static Str jstr_codes(JNIEnv *env, jintArray a) {
    Str s;
    s.len = 0;
    s.cp = NULL;
    if (a == NULL) { s.cp = (int *) malloc(sizeof(int)); return s; }
    int n = (*env)->GetArrayLength(env, a);
    s.cp = (int *) malloc(sizeof(int) * (n > 0 ? n : 1));
    if (n > 0) (*env)->GetIntArrayRegion(env, a, 0, n, (jint *) s.cp);
    /* Buffers end at the first 0 or negative value. */
    while (s.len < n && s.cp[s.len] > 0) s.len++;
    return s;
}

static void jcontext(JNIEnv *env, Context *c, jobjectArray prevArrays, jbooleanArray bosArray, int count) {
    c->n = 0;
    int n = prevArrays ? (*env)->GetArrayLength(env, prevArrays) : 0;
    if (count >= 0 && count < n) n = count;
    if (n > MAX_PREV) n = MAX_PREV;
    int nb = bosArray ? (*env)->GetArrayLength(env, bosArray) : 0;
    jboolean bos[MAX_PREV] = {0, 0, 0};
    if (nb > 0) (*env)->GetBooleanArrayRegion(env, bosArray, 0, nb < MAX_PREV ? nb : MAX_PREV, bos);
    for (int i = 0; i < n; i++) {
        if (i < nb && bos[i]) {
            c->prev[c->n++] = str_from_ascii("<s>");
            break;
        }
        jintArray a = (jintArray) (*env)->GetObjectArrayElement(env, prevArrays, i);
        Str s = jstr_codes(env, a);
        if (a) (*env)->DeleteLocalRef(env, a);
        if (s.len == 0) { free(s.cp); break; }
        c->prev[c->n++] = s;
    }
}

static char *jutf(JNIEnv *env, jstring s) {
    if (s == NULL) return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static char **jstrings(JNIEnv *env, jobjectArray a, int *n) {
    *n = a ? (*env)->GetArrayLength(env, a) : 0;
    char **r = (char **) malloc(sizeof(char *) * (*n > 0 ? *n : 1));
    for (int i = 0; i < *n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, a, i);
        r[i] = jutf(env, s);
        if (s) (*env)->DeleteLocalRef(env, s);
    }
    return r;
}

static void free_strings(char **s, int n) {
    for (int i = 0; i < n; i++) free(s[i]);
    free(s);
}

static jintArray new_int_array(JNIEnv *env, const int *v, int n) {
    jintArray a = (*env)->NewIntArray(env, n);
    if (n > 0) (*env)->SetIntArrayRegion(env, a, 0, n, (const jint *) v);
    return a;
}

static jintArray ascii_array(JNIEnv *env, const char *s) {
    int n = (int) strlen(s);
    int *buf = (int *) malloc(sizeof(int) * (n + 1));
    int len = utf8_decode(s, n, buf, n + 1);
    jintArray a = new_int_array(env, buf, len);
    free(buf);
    return a;
}

static void list_add(JNIEnv *env, jobject list, jobject item) {
    jclass cls = (*env)->GetObjectClass(env, list);
    jmethodID add = (*env)->GetMethodID(env, cls, "add", "(Ljava/lang/Object;)Z");
    (*env)->CallBooleanMethod(env, list, add, item);
    (*env)->DeleteLocalRef(env, cls);
}

static void set_int(JNIEnv *env, jintArray a, int index, int v) {
    if (a && (*env)->GetArrayLength(env, a) > index) {
        jint x = v;
        (*env)->SetIntArrayRegion(env, a, index, 1, &x);
    }
}

#define DICT(h) ((Dict *) (intptr_t) (h))
#define BD(name) Java_com_android_inputmethod_latin_BinaryDictionary_##name

/* ---------------------------------------------------------------- BinaryDictionary */

static jlong open_common(JNIEnv *env, jstring path, jlong offset, jlong size, jboolean updatable) {
    char *p = jutf(env, path);
    Dict *d = dict_open(p, (long) offset, (long) size, updatable);
    free(p);
    return (jlong) (intptr_t) d;
}

JNIEXPORT jlong JNICALL BD(openNative)(JNIEnv *env, jclass cls, jstring path, jlong offset,
        jlong size, jboolean updatable) {
    return open_common(env, path, offset, size, updatable);
}

JNIEXPORT jlong JNICALL BD(openKikaNative)(JNIEnv *env, jclass cls, jstring path, jlong offset,
        jlong size, jboolean updatable) {
    return open_common(env, path, offset, size, updatable);
}

JNIEXPORT jlong JNICALL BD(createOnMemoryKikaNative)(JNIEnv *env, jclass cls, jlong dictSize,
        jstring locale, jobjectArray keys, jobjectArray values) {
    int nk, nv;
    char **k = jstrings(env, keys, &nk);
    char **v = jstrings(env, values, &nv);
    Dict *d = dict_new(1);
    d->updatable = 1;
    char *loc = jutf(env, locale);
    dict_set_attr(d, "locale", loc);
    free(loc);
    for (int i = 0; i < nk && i < nv; i++) dict_set_attr(d, k[i], v[i]);
    free_strings(k, nk);
    free_strings(v, nv);
    return (jlong) (intptr_t) d;
}

JNIEXPORT jboolean JNICALL BD(createEmptyDictFileNative)(JNIEnv *env, jclass cls, jstring path,
        jlong version, jobjectArray keys, jobjectArray values) {
    int nk, nv;
    char **k = jstrings(env, keys, &nk);
    char **v = jstrings(env, values, &nv);
    char *p = jutf(env, path);
    int ok = write_empty(p, (int) version, k, v, nk < nv ? nk : nv);
    free(p);
    free_strings(k, nk);
    free_strings(v, nv);
    return ok;
}

JNIEXPORT void JNICALL BD(closeNative)(JNIEnv *env, jclass cls, jlong dict) {
    if (dict) dict_free(DICT(dict));
}

JNIEXPORT void JNICALL BD(closeKikaNative)(JNIEnv *env, jclass cls, jlong dict) {
    if (dict) dict_free(DICT(dict));
}

static jboolean flush_common(JNIEnv *env, jlong dict, jstring path, int gc) {
    if (!dict) return JNI_FALSE;
    Dict *d = DICT(dict);
    char *p = jutf(env, path);
    pthread_mutex_lock(&d->lock);
    int ok = dict_write(d, p, d->version);
    if (ok && gc) d->removed = 0;
    pthread_mutex_unlock(&d->lock);
    free(p);
    return ok;
}

JNIEXPORT void JNICALL BD(flushNative)(JNIEnv *env, jclass cls, jlong dict, jstring path) {
    flush_common(env, dict, path, 0);
}

JNIEXPORT jboolean JNICALL BD(flushKikaNative)(JNIEnv *env, jclass cls, jlong dict, jstring path) {
    return flush_common(env, dict, path, 0);
}

JNIEXPORT void JNICALL BD(flushWithGCNative)(JNIEnv *env, jclass cls, jlong dict, jstring path) {
    flush_common(env, dict, path, 1);
}

JNIEXPORT jboolean JNICALL BD(flushWithGCKikaNative)(JNIEnv *env, jclass cls, jlong dict,
        jstring path) {
    return flush_common(env, dict, path, 1);
}

/* The text format keeps nothing to collect; a rewrite is due once entries have been removed. */
JNIEXPORT jboolean JNICALL BD(needsToRunGCKikaNative)(JNIEnv *env, jclass cls, jlong dict,
        jboolean mindsBlockByGC) {
    return dict && DICT(dict)->removed > 0;
}

JNIEXPORT jboolean JNICALL BD(needsToRunGCNative)(JNIEnv *env, jclass cls, jlong dict,
        jboolean mindsBlockByGC) {
    return dict && DICT(dict)->removed > 0;
}

JNIEXPORT jboolean JNICALL BD(isCorruptedKikaNative)(JNIEnv *env, jclass cls, jlong dict) {
    return dict && DICT(dict)->corrupted;
}

JNIEXPORT jint JNICALL BD(getFormatVersionKikaNative)(JNIEnv *env, jclass cls, jlong dict) {
    return dict ? DICT(dict)->version : 0;
}

JNIEXPORT void JNICALL BD(getHeaderInfoKikaNative)(JNIEnv *env, jclass cls, jlong dict,
        jintArray outHeaderSize, jintArray outFormatVersion, jobject outKeys, jobject outValues) {
    if (!dict) return;
    Dict *d = DICT(dict);
    set_int(env, outHeaderSize, 0, d->headerSize);
    set_int(env, outFormatVersion, 0, d->version);
    for (int i = 0; i < d->nattrs; i++) {
        jintArray k = ascii_array(env, d->keys[i]);
        jintArray v = ascii_array(env, d->values[i]);
        list_add(env, outKeys, k);
        list_add(env, outValues, v);
        (*env)->DeleteLocalRef(env, k);
        (*env)->DeleteLocalRef(env, v);
    }
}

static jint probability_of(JNIEnv *env, jlong dict, jintArray word) {
    if (!dict) return NOT_A_PROBABILITY;
    Dict *d = DICT(dict);
    Str w = jstr_codes(env, word);
    pthread_mutex_lock(&d->lock);
    int i = dict_find_word(d, w.cp, w.len);
    int p = (i < 0 || (d->words[i].flags & F_NOT_A_WORD)) ? NOT_A_PROBABILITY : d->words[i].prob;
    pthread_mutex_unlock(&d->lock);
    free(w.cp);
    return p;
}

JNIEXPORT jint JNICALL BD(getProbabilityNative)(JNIEnv *env, jclass cls, jlong dict, jintArray word) {
    return probability_of(env, dict, word);
}

JNIEXPORT jint JNICALL BD(getProbabilityKikaNative)(JNIEnv *env, jclass cls, jlong dict,
        jintArray word) {
    return probability_of(env, dict, word);
}

JNIEXPORT jint JNICALL BD(getMaxProbabilityOfExactMatchesKikaNative)(JNIEnv *env, jclass cls,
        jlong dict, jintArray word) {
    if (!dict) return NOT_A_PROBABILITY;
    Dict *d = DICT(dict);
    Str w = jstr_codes(env, word);
    int best = NOT_A_PROBABILITY;
    pthread_mutex_lock(&d->lock);
    for (int i = 0; i < d->nwords; i++) {
        Word *e = &d->words[i];
        if (!(e->flags & F_NOT_A_WORD) && e->prob > best
                && str_eq_fold(e->word.cp, e->word.len, w.cp, w.len)) best = e->prob;
    }
    pthread_mutex_unlock(&d->lock);
    free(w.cp);
    return best;
}

JNIEXPORT jint JNICALL BD(getNgramProbabilityKikaNative)(JNIEnv *env, jclass cls, jlong dict,
        jobjectArray prevArrays, jbooleanArray bos, jintArray word) {
    if (!dict) return NOT_A_PROBABILITY;
    Dict *d = DICT(dict);
    Context c;
    jcontext(env, &c, prevArrays, bos, -1);
    Str w = jstr_codes(env, word);
    pthread_mutex_lock(&d->lock);
    int i = dict_find_ngram(d, &c, w.cp, w.len);
    int p = i < 0 ? NOT_A_PROBABILITY : d->ngrams[i].prob;
    pthread_mutex_unlock(&d->lock);
    free(w.cp);
    context_free(&c);
    return p;
}

JNIEXPORT jboolean JNICALL BD(addUnigramEntryKikaNative)(JNIEnv *env, jclass cls, jlong dict,
        jintArray word, jint probability, jintArray shortcutTarget, jint shortcutProbability,
        jboolean isNotAWord, jboolean isPossiblyOffensive, jboolean isBeginningOfSentence,
        jint timestamp) {
    if (!dict) return JNI_FALSE;
    Dict *d = DICT(dict);
    Str w = jstr_codes(env, word);
    if (w.len == 0 && !isNotAWord) { free(w.cp); return JNI_FALSE; }
    int flags = (isNotAWord ? F_NOT_A_WORD : 0) | (isPossiblyOffensive ? F_OFFENSIVE : 0)
            | (isBeginningOfSentence ? F_BOS : 0);
    pthread_mutex_lock(&d->lock);
    dict_put_word(d, w.cp, w.len, probability, flags, timestamp);
    pthread_mutex_unlock(&d->lock);
    free(w.cp);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL BD(addNgramEntryKikaNative)(JNIEnv *env, jclass cls, jlong dict,
        jobjectArray prevArrays, jbooleanArray bos, jintArray word, jint probability,
        jint timestamp) {
    if (!dict) return JNI_FALSE;
    Dict *d = DICT(dict);
    Context c;
    jcontext(env, &c, prevArrays, bos, -1);
    Str w = jstr_codes(env, word);
    int ok = c.n > 0 && w.len > 0;
    if (ok) {
        pthread_mutex_lock(&d->lock);
        dict_put_ngram(d, &c, w.cp, w.len, probability, timestamp);
        pthread_mutex_unlock(&d->lock);
    }
    free(w.cp);
    context_free(&c);
    return ok;
}

JNIEXPORT jint JNICALL BD(calculateProbabilityNative)(JNIEnv *env, jclass cls, jlong dict,
        jint unigram, jint bigram) {
    return combine_probability(unigram, bigram);
}

JNIEXPORT jboolean JNICALL BD(removeUnigramEntryKikaNative)(JNIEnv *env, jclass cls, jlong dict,
        jintArray word) {
    if (!dict) return JNI_FALSE;
    Dict *d = DICT(dict);
    Str w = jstr_codes(env, word);
    pthread_mutex_lock(&d->lock);
    int ok = dict_remove_word(d, w.cp, w.len);
    pthread_mutex_unlock(&d->lock);
    free(w.cp);
    return ok;
}

JNIEXPORT jboolean JNICALL BD(removeNgramEntryKikaNative)(JNIEnv *env, jclass cls, jlong dict,
        jobjectArray prevArrays, jbooleanArray bos, jintArray word) {
    if (!dict) return JNI_FALSE;
    Dict *d = DICT(dict);
    Context c;
    jcontext(env, &c, prevArrays, bos, -1);
    Str w = jstr_codes(env, word);
    pthread_mutex_lock(&d->lock);
    int ok = dict_remove_ngram(d, &c, w.cp, w.len);
    pthread_mutex_unlock(&d->lock);
    free(w.cp);
    context_free(&c);
    return ok;
}

/* Learning from a typed word: a known word and its n-gram gain probability with each use,
 * an unknown one enters (as "not a word" when the caller says it is not valid). */
static void learn(Dict *d, Context *c, Str *w, int isValid, int count, int timestamp) {
    if (count < 1) count = 1;
    if (g_test_time >= 0) timestamp = g_test_time;
    int i = dict_find_word(d, w->cp, w->len);
    if (i >= 0) {
        Word *e = &d->words[i];
        e->prob = e->prob + 8 * count > MAX_PROBABILITY ? MAX_PROBABILITY : e->prob + 8 * count;
        e->count += count;
        e->timestamp = timestamp;
        if (isValid) e->flags &= ~F_NOT_A_WORD;
    } else {
        Word *e = dict_put_word(d, w->cp, w->len, 100 + 8 * (count - 1) > MAX_PROBABILITY
                ? MAX_PROBABILITY : 100 + 8 * (count - 1), isValid ? 0 : F_NOT_A_WORD, timestamp);
        e->count = count;
    }
    if (c->n > 0) {
        int g = dict_find_ngram(d, c, w->cp, w->len);
        if (g >= 0) {
            Ngram *n = &d->ngrams[g];
            n->prob = n->prob + 16 * count > MAX_PROBABILITY ? MAX_PROBABILITY : n->prob + 16 * count;
            n->count += count;
            n->timestamp = timestamp;
        } else {
            Ngram *n = dict_put_ngram(d, c, w->cp, w->len, 120, timestamp);
            n->count = count;
        }
    }
}

JNIEXPORT jboolean JNICALL BD(updateEntriesForWordWithNgramContextKikaNative)(JNIEnv *env,
        jclass cls, jlong dict, jobjectArray prevArrays, jbooleanArray bos, jintArray word,
        jboolean isValidWord, jint count, jint timestamp) {
    if (!dict) return JNI_FALSE;
    Dict *d = DICT(dict);
    Context c;
    jcontext(env, &c, prevArrays, bos, -1);
    Str w = jstr_codes(env, word);
    int ok = w.len > 0;
    if (ok) {
        pthread_mutex_lock(&d->lock);
        learn(d, &c, &w, isValidWord, count, timestamp);
        pthread_mutex_unlock(&d->lock);
    }
    free(w.cp);
    context_free(&c);
    return ok;
}

/* Reads WordInputEventForPersonalization's fields mTargetWord (int[]), mPrevWordsCount (int),
 * mPrevWordArray (int[][]), mIsPrevWordBeginningOfSentenceArray (boolean[]), mIsValid
 * (boolean), mTimestamp (int); returns the index after the last event processed. */
JNIEXPORT jint JNICALL BD(updateEntriesForInputEventsKikaNative)(JNIEnv *env, jclass cls,
        jlong dict, jobjectArray events, jint startIndex) {
    if (!dict || events == NULL) return startIndex;
    Dict *d = DICT(dict);
    int n = (*env)->GetArrayLength(env, events);
    int i = startIndex;
    for (; i < n; i++) {
        jobject ev = (*env)->GetObjectArrayElement(env, events, i);
        if (ev == NULL) continue;
        jclass ec = (*env)->GetObjectClass(env, ev);
        jintArray target = (jintArray) (*env)->GetObjectField(env, ev,
                (*env)->GetFieldID(env, ec, "mTargetWord", "[I"));
        jint prevCount = (*env)->GetIntField(env, ev,
                (*env)->GetFieldID(env, ec, "mPrevWordsCount", "I"));
        jobjectArray prevs = (jobjectArray) (*env)->GetObjectField(env, ev,
                (*env)->GetFieldID(env, ec, "mPrevWordArray", "[[I"));
        jbooleanArray bos = (jbooleanArray) (*env)->GetObjectField(env, ev,
                (*env)->GetFieldID(env, ec, "mIsPrevWordBeginningOfSentenceArray", "[Z"));
        jboolean valid = (*env)->GetBooleanField(env, ev,
                (*env)->GetFieldID(env, ec, "mIsValid", "Z"));
        jint ts = (*env)->GetIntField(env, ev, (*env)->GetFieldID(env, ec, "mTimestamp", "I"));
        if ((*env)->ExceptionCheck(env)) return i;
        Context c;
        jcontext(env, &c, prevs, bos, prevCount);
        Str w = jstr_codes(env, target);
        if (w.len > 0) {
            pthread_mutex_lock(&d->lock);
            learn(d, &c, &w, valid, 1, ts);
            pthread_mutex_unlock(&d->lock);
        }
        free(w.cp);
        context_free(&c);
        (*env)->DeleteLocalRef(env, ec);
        (*env)->DeleteLocalRef(env, ev);
    }
    return i;
}

JNIEXPORT void JNICALL BD(addUnigramWordNative)(JNIEnv *env, jclass cls, jlong dict,
        jintArray word, jint probability) {
    if (!dict) return;
    Dict *d = DICT(dict);
    Str w = jstr_codes(env, word);
    if (w.len > 0) {
        pthread_mutex_lock(&d->lock);
        dict_put_word(d, w.cp, w.len, probability, 0, 0);
        pthread_mutex_unlock(&d->lock);
    }
    free(w.cp);
}

static void context_of_one(Context *c, Str *prev) {
    c->n = prev->len > 0 ? 1 : 0;
    c->prev[0] = *prev;
}

JNIEXPORT void JNICALL BD(addBigramWordsNative)(JNIEnv *env, jclass cls, jlong dict,
        jintArray word0, jintArray word1, jint probability) {
    if (!dict) return;
    Dict *d = DICT(dict);
    Str w0 = jstr_codes(env, word0), w1 = jstr_codes(env, word1);
    Context c;
    context_of_one(&c, &w0);
    if (c.n > 0 && w1.len > 0) {
        pthread_mutex_lock(&d->lock);
        dict_put_ngram(d, &c, w1.cp, w1.len, probability, 0);
        pthread_mutex_unlock(&d->lock);
    }
    free(w0.cp);
    free(w1.cp);
}

JNIEXPORT void JNICALL BD(removeBigramWordsNative)(JNIEnv *env, jclass cls, jlong dict,
        jintArray word0, jintArray word1) {
    if (!dict) return;
    Dict *d = DICT(dict);
    Str w0 = jstr_codes(env, word0), w1 = jstr_codes(env, word1);
    Context c;
    context_of_one(&c, &w0);
    pthread_mutex_lock(&d->lock);
    dict_remove_ngram(d, &c, w1.cp, w1.len);
    pthread_mutex_unlock(&d->lock);
    free(w0.cp);
    free(w1.cp);
}

JNIEXPORT jint JNICALL BD(getBigramProbabilityNative)(JNIEnv *env, jclass cls, jlong dict,
        jintArray word0, jintArray word1) {
    if (!dict) return NOT_A_PROBABILITY;
    Dict *d = DICT(dict);
    Str w0 = jstr_codes(env, word0), w1 = jstr_codes(env, word1);
    Context c;
    context_of_one(&c, &w0);
    pthread_mutex_lock(&d->lock);
    int i = c.n > 0 ? dict_find_ngram(d, &c, w1.cp, w1.len) : -1;
    int p = i < 0 ? NOT_A_PROBABILITY : d->ngrams[i].prob;
    pthread_mutex_unlock(&d->lock);
    free(w0.cp);
    free(w1.cp);
    return p;
}

/* Walks the words: token 0 is the first; returns the next token, 0 after the last word. */
JNIEXPORT jint JNICALL BD(getNextWordKikaNative)(JNIEnv *env, jclass cls, jlong dict, jint token,
        jintArray outCodePoints, jbooleanArray outIsBos) {
    if (!dict) return 0;
    Dict *d = DICT(dict);
    pthread_mutex_lock(&d->lock);
    int next = 0;
    if (token >= 0 && token < d->nwords) {
        Word *w = &d->words[token];
        int cap = (*env)->GetArrayLength(env, outCodePoints);
        int len = w->word.len < cap ? w->word.len : cap;
        (*env)->SetIntArrayRegion(env, outCodePoints, 0, len, (const jint *) w->word.cp);
        if (outIsBos && (*env)->GetArrayLength(env, outIsBos) > 0) {
            jboolean b = (w->flags & F_BOS) != 0;
            (*env)->SetBooleanArrayRegion(env, outIsBos, 0, 1, &b);
        }
        next = token + 1 < d->nwords ? token + 1 : 0;
    }
    pthread_mutex_unlock(&d->lock);
    return next;
}

JNIEXPORT void JNICALL BD(getWordPropertyKikaNative)(JNIEnv *env, jclass cls, jlong dict,
        jintArray word, jboolean isBeginningOfSentence, jintArray outCodePoints,
        jbooleanArray outFlags, jintArray outProbabilityInfo, jobject outPrevWords,
        jobject outIsBosList, jobject outProbabilityInfoList, jobject outHistoricalInfoList,
        jobject outTargets, jobject outShortcutProbabilities) {
    if (!dict) return;
    Dict *d = DICT(dict);
    Str w = jstr_codes(env, word);
    pthread_mutex_lock(&d->lock);
    int i = dict_find_word(d, w.cp, w.len);
    if (i >= 0) {
        Word *e = &d->words[i];
        int cap = (*env)->GetArrayLength(env, outCodePoints);
        (*env)->SetIntArrayRegion(env, outCodePoints, 0, e->word.len < cap ? e->word.len : cap,
                (const jint *) e->word.cp);
        int hasNgrams = 0;
        jclass intArrayClass = (*env)->FindClass(env, "[I");
        for (int g = 0; g < d->nngrams; g++) {
            Ngram *n = &d->ngrams[g];
            if (!str_eq(n->word.cp, n->word.len, w.cp, w.len)) continue;
            hasNgrams = 1;
            jobjectArray prevs = (*env)->NewObjectArray(env, n->nprev, intArrayClass, NULL);
            jbooleanArray bos = (*env)->NewBooleanArray(env, n->nprev);
            for (int k = 0; k < n->nprev; k++) {
                int isBos = n->prev[k].len == 3 && n->prev[k].cp[0] == '<'
                        && n->prev[k].cp[1] == 's' && n->prev[k].cp[2] == '>';
                jintArray p = new_int_array(env, n->prev[k].cp, isBos ? 0 : n->prev[k].len);
                (*env)->SetObjectArrayElement(env, prevs, k, p);
                (*env)->DeleteLocalRef(env, p);
                jboolean b = isBos;
                (*env)->SetBooleanArrayRegion(env, bos, k, 1, &b);
            }
            int info[4] = {n->prob, n->timestamp, 0, n->count};
            int hist[3] = {n->timestamp, 0, n->count};
            jintArray pi = new_int_array(env, info, 4);
            jintArray hi = new_int_array(env, hist, 3);
            jintArray tg = new_int_array(env, n->word.cp, n->word.len);
            list_add(env, outPrevWords, prevs);
            list_add(env, outIsBosList, bos);
            list_add(env, outProbabilityInfoList, pi);
            list_add(env, outHistoricalInfoList, hi);
            list_add(env, outTargets, tg);
            (*env)->DeleteLocalRef(env, prevs);
            (*env)->DeleteLocalRef(env, bos);
            (*env)->DeleteLocalRef(env, pi);
            (*env)->DeleteLocalRef(env, hi);
            (*env)->DeleteLocalRef(env, tg);
        }
        jboolean flags[5] = {(e->flags & F_NOT_A_WORD) != 0, (e->flags & F_OFFENSIVE) != 0,
                (jboolean) hasNgrams, 0, (e->flags & F_BOS) != 0};
        int fcap = (*env)->GetArrayLength(env, outFlags);
        (*env)->SetBooleanArrayRegion(env, outFlags, 0, fcap < 5 ? fcap : 5, flags);
        int info[4] = {e->prob, e->timestamp, 0, e->count};
        int pcap = (*env)->GetArrayLength(env, outProbabilityInfo);
        (*env)->SetIntArrayRegion(env, outProbabilityInfo, 0, pcap < 4 ? pcap : 4, (const jint *) info);
    } else {
        set_int(env, outProbabilityInfo, 0, NOT_A_PROBABILITY);
    }
    pthread_mutex_unlock(&d->lock);
    free(w.cp);
}

static jstring property(JNIEnv *env, jlong dict, jstring query) {
    char buf[32] = "";
    if (dict) {
        Dict *d = DICT(dict);
        char *q = jutf(env, query);
        if (strcmp(q, "UNIGRAM_COUNT") == 0) snprintf(buf, sizeof buf, "%d", d->nwords);
        else if (strcmp(q, "BIGRAM_COUNT") == 0) snprintf(buf, sizeof buf, "%d", d->nngrams);
        else if (strcmp(q, "MAX_UNIGRAM_COUNT") == 0) snprintf(buf, sizeof buf, "%d", 1 << 20);
        else if (strcmp(q, "MAX_BIGRAM_COUNT") == 0) snprintf(buf, sizeof buf, "%d", 1 << 20);
        free(q);
    }
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jstring JNICALL BD(getPropertyNative)(JNIEnv *env, jclass cls, jlong dict, jstring q) {
    return property(env, dict, q);
}

JNIEXPORT jstring JNICALL BD(getPropertyKikaNative)(JNIEnv *env, jclass cls, jlong dict,
        jstring q) {
    return property(env, dict, q);
}

/* A score of dict_suggest relative to the best an exact match of that length can get, lowered
 * by the share of the suggestion that had to be edited. */
static float normalized_score(JNIEnv *env, jintArray before, jintArray after, jint score) {
    Str b = jstr_codes(env, before), a = jstr_codes(env, after);
    float r = 0.0f;
    if (b.len > 0 && a.len > 0 && score > 0) {
        int dist = levenshtein(b.cp, b.len, a.cp, a.len, 0, 1);
        int spaces = 0;
        for (int i = 0; i < a.len; i++) if (a.cp[i] == ' ') spaces++;
        if (spaces < a.len && dist < a.len) {
            float maxScore = (MAX_PROBABILITY + 1) * 4000.0f;
            r = ((float) score / maxScore) * (1.0f - (float) dist / (float) a.len);
        }
    }
    free(b.cp);
    free(a.cp);
    return r;
}

JNIEXPORT jfloat JNICALL BD(calcNormalizedScoreNative)(JNIEnv *env, jclass cls, jintArray before,
        jintArray after, jint score) {
    return normalized_score(env, before, after, score);
}

JNIEXPORT jint JNICALL BD(editDistanceNative)(JNIEnv *env, jclass cls, jintArray before,
        jintArray after) {
    Str b = jstr_codes(env, before), a = jstr_codes(env, after);
    int d = levenshtein(b.cp, b.len, a.cp, a.len, 0, 0);
    free(b.cp);
    free(a.cp);
    return d;
}

static int read_int(JNIEnv *env, jintArray a, int index, int def) {
    if (a == NULL || (*env)->GetArrayLength(env, a) <= index) return def;
    jint v;
    (*env)->GetIntArrayRegion(env, a, index, 1, &v);
    return v;
}

static int run_suggest(JNIEnv *env, jlong dict, jintArray inputCodes, jint inputSize,
        jintArray options, Context *c, jintArray outCodePoints, jintArray outScores,
        jintArray outSpaceIndices, jintArray outTypes, jintArray outConfidence) {
    if (!dict || outCodePoints == NULL || outScores == NULL || outTypes == NULL) return 0;
    Dict *d = DICT(dict);
    int codesLen = inputCodes ? (*env)->GetArrayLength(env, inputCodes) : 0;
    int n = inputSize < codesLen ? inputSize : codesLen;
    if (n < 0) n = 0;
    int *in = (int *) malloc(sizeof(int) * (n > 0 ? n : 1));
    if (n > 0) (*env)->GetIntArrayRegion(env, inputCodes, 0, n, (jint *) in);
    for (int i = 0; i < n; i++) {
        /* Gesture input leaves the codes at -1: it cannot be read without key geometry. */
        if (in[i] <= 0) { free(in); return 0; }
    }
    int cpLen = (*env)->GetArrayLength(env, outCodePoints);
    int maxOut = (*env)->GetArrayLength(env, outScores);
    int tl = (*env)->GetArrayLength(env, outTypes);
    if (tl < maxOut) maxOut = tl;
    if (maxOut > MAX_RESULTS) maxOut = MAX_RESULTS;
    int *cp = (int *) calloc(cpLen > 0 ? cpLen : 1, sizeof(int));
    int scores[MAX_RESULTS], types[MAX_RESULTS], spaces[MAX_RESULTS];
    memset(spaces, 0, sizeof spaces);
    pthread_mutex_lock(&d->lock);
    int count = dict_suggest(d, in, n, c, read_int(env, options, 1, 0) != 0, maxOut, cp, cpLen,
            scores, types);
    pthread_mutex_unlock(&d->lock);
    if (cpLen > 0) (*env)->SetIntArrayRegion(env, outCodePoints, 0, cpLen, (const jint *) cp);
    if (count > 0) {
        (*env)->SetIntArrayRegion(env, outScores, 0, count, (const jint *) scores);
        (*env)->SetIntArrayRegion(env, outTypes, 0, count, (const jint *) types);
        if (outSpaceIndices && (*env)->GetArrayLength(env, outSpaceIndices) >= count) {
            (*env)->SetIntArrayRegion(env, outSpaceIndices, 0, count, (const jint *) spaces);
        }
    }
    set_int(env, outConfidence, 0, 0);
    free(cp);
    free(in);
    return count;
}

JNIEXPORT void JNICALL BD(getSuggestionsKikaNative)(JNIEnv *env, jclass cls, jlong dict,
        jlong proximityInfo, jlong traverseSession, jintArray xs, jintArray ys, jintArray times,
        jintArray pointerIds, jintArray inputCodes, jint inputSize, jintArray options,
        jboolean isGesture, jobjectArray prevArrays, jintArray prevLengths, jbooleanArray bos,
        jint prevCount, jintArray outCount, jintArray outCodePoints, jintArray outScores,
        jintArray outSpaceIndices, jintArray outTypes, jintArray outConfidence,
        jfloatArray inOutLanguageWeight) {
    Context c;
    jcontext(env, &c, prevArrays, bos, prevCount);
    int count = run_suggest(env, dict, inputCodes, inputSize, options, &c, outCodePoints,
            outScores, outSpaceIndices, outTypes, outConfidence);
    context_free(&c);
    set_int(env, outCount, 0, count);
    if (inOutLanguageWeight && (*env)->GetArrayLength(env, inOutLanguageWeight) > 0) {
        jfloat w;
        (*env)->GetFloatArrayRegion(env, inOutLanguageWeight, 0, 1, &w);
        if (w < 0.0f) {
            w = 1.0f;
            (*env)->SetFloatArrayRegion(env, inOutLanguageWeight, 0, 1, &w);
        }
    }
}

JNIEXPORT jint JNICALL BD(getSuggestionsNative)(JNIEnv *env, jclass cls, jlong dict,
        jlong proximityInfo, jlong traverseSession, jintArray xs, jintArray ys, jintArray times,
        jintArray pointerIds, jintArray inputCodes, jint inputSize, jint timeStamp,
        jintArray options, jintArray prevWord, jintArray outCodePoints, jintArray outScores,
        jintArray outIndices, jintArray outTypes, jintArray outConfidence) {
    Context c;
    Str prev = jstr_codes(env, prevWord);
    context_of_one(&c, &prev);
    int count = run_suggest(env, dict, inputCodes, inputSize, options, &c, outCodePoints,
            outScores, outIndices, outTypes, outConfidence);
    free(prev.cp);
    return count;
}

JNIEXPORT jboolean JNICALL BD(migrateKikaNative)(JNIEnv *env, jclass cls, jlong dict, jstring dst,
        jlong newVersion) {
    if (!dict) return JNI_FALSE;
    Dict *d = DICT(dict);
    char *p = jutf(env, dst);
    pthread_mutex_lock(&d->lock);
    int ok = dict_write(d, p, (int) newVersion);
    pthread_mutex_unlock(&d->lock);
    free(p);
    return ok;
}

/* ---------------------------------------------------------------- DicTraverseSession */

typedef struct {
    char *locale;
    long dictSize;
    jlong dict;
    Str prevWord;
} Session;

#define DTS(name) Java_com_android_inputmethod_latin_DicTraverseSession_##name

static jlong session_new(JNIEnv *env, jstring locale, jlong dictSize) {
    Session *s = (Session *) calloc(1, sizeof(Session));
    s->locale = jutf(env, locale);
    s->dictSize = (long) dictSize;
    s->prevWord.cp = NULL;
    return (jlong) (intptr_t) s;
}

static void session_init(JNIEnv *env, jlong session, jlong dict, jintArray prev, jint prevLength) {
    if (!session) return;
    Session *s = (Session *) (intptr_t) session;
    s->dict = dict;
    free(s->prevWord.cp);
    s->prevWord = jstr_codes(env, prev);
    if (prevLength >= 0 && prevLength < s->prevWord.len) s->prevWord.len = prevLength;
}

static void session_release(jlong session) {
    if (!session) return;
    Session *s = (Session *) (intptr_t) session;
    free(s->locale);
    free(s->prevWord.cp);
    free(s);
}

JNIEXPORT jlong JNICALL DTS(setDicTraverseSessionNative)(JNIEnv *env, jclass cls, jstring locale,
        jlong dictSize) {
    return session_new(env, locale, dictSize);
}

JNIEXPORT jlong JNICALL DTS(setDicTraverseSessionKikaNative)(JNIEnv *env, jclass cls,
        jstring locale, jlong dictSize) {
    return session_new(env, locale, dictSize);
}

JNIEXPORT void JNICALL DTS(initDicTraverseSessionNative)(JNIEnv *env, jclass cls, jlong session,
        jlong dict, jintArray prev, jint prevLength) {
    session_init(env, session, dict, prev, prevLength);
}

JNIEXPORT void JNICALL DTS(initDicTraverseSessionKikaNative)(JNIEnv *env, jclass cls,
        jlong session, jlong dict, jintArray prev, jint prevLength) {
    session_init(env, session, dict, prev, prevLength);
}

JNIEXPORT void JNICALL DTS(releaseDicTraverseSessionNative)(JNIEnv *env, jclass cls,
        jlong session) {
    session_release(session);
}

JNIEXPORT void JNICALL DTS(releaseDicTraverseSessionKikaNative)(JNIEnv *env, jclass cls,
        jlong session) {
    session_release(session);
}

/* ---------------------------------------------------------------- BinaryDictionaryUtils */

#define BDU(name) Java_com_android_inputmethod_latin_utils_BinaryDictionaryUtils_##name

JNIEXPORT jfloat JNICALL BDU(calcNormalizedScoreKikaNative)(JNIEnv *env, jclass cls,
        jintArray before, jintArray after, jint score) {
    return normalized_score(env, before, after, score);
}

/* Sets the time the engine stamps learned entries with in tests; returns the one before. */
JNIEXPORT jint JNICALL BDU(setCurrentTimeForTestKikaNative)(JNIEnv *env, jclass cls,
        jint currentTime) {
    int old = g_test_time;
    g_test_time = currentTime;
    return old;
}

JNIEXPORT jboolean JNICALL BDU(createEmptyDictFileKikaNative)(JNIEnv *env, jclass cls,
        jstring path, jlong version, jstring locale, jobjectArray keys, jobjectArray values) {
    int nk, nv;
    char **k = jstrings(env, keys, &nk);
    char **v = jstrings(env, values, &nv);
    char *p = jutf(env, path);
    char *loc = jutf(env, locale);
    Dict *d = dict_new((int) version);
    dict_set_attr(d, "locale", loc);
    for (int i = 0; i < nk && i < nv; i++) dict_set_attr(d, k[i], v[i]);
    int ok = dict_write(d, p, (int) version);
    dict_free(d);
    free(loc);
    free(p);
    free_strings(k, nk);
    free_strings(v, nv);
    return ok;
}

/* ---------------------------------------------------------------- HinglishModel */

#define HM(name) Java_com_android_inputmethod_latin_HinglishModel_##name
#define HG_MAX_CODES 64

typedef struct {
    int id;
    float weight;
    int codes[HG_MAX_CODES];
    int ncodes;
} HgWord;

typedef struct {
    int in[8];
    int nin;
    int ncons; /* the letters consumed; the rest are lookahead */
    int out[8];
    int nout;
    float prob;
} HgRule;

typedef struct {
    int kind; /* 0: word model, 1: letter model */
    HgWord *words;
    int nwords;
    HgRule *rules;
    int nrules;
    int state[HG_MAX_CODES];
    int nstate;
} HgModel;

static int hg_letter_code(int c) {
    c = fold(c);
    if (c == '$') return 2;
    if (c >= 'a' && c <= 'z') return c - 'a' + 12;
    if (c >= 0x900 && c <= 0x97F) return 4 + (c - 0x900);
    return 3;
}

static int hg_codes(const char *s, int *out, int max) {
    int n = (int) strlen(s);
    int *buf = (int *) malloc(sizeof(int) * (n + 1));
    int len = utf8_decode(s, n, buf, n + 1);
    int k = 0;
    for (int i = 0; i < len && k < max; i++) out[k++] = hg_letter_code(buf[i]);
    free(buf);
    return k;
}

static HgModel *hg_parse(char *text, long size) {
    HgModel *m = (HgModel *) calloc(1, sizeof(HgModel));
    int capw = 0, capr = 0, lineNo = 0;
    char *end = text + size, *p = text;
    while (p < end) {
        char *nl = memchr(p, '\n', end - p);
        char *lineEnd = nl ? nl : end;
        *lineEnd = 0;
        if (lineEnd > p && lineEnd[-1] == '\r') lineEnd[-1] = 0;
        char *line = p;
        p = nl ? nl + 1 : end;
        if (lineNo++ == 0) {
            if (strncmp(line, "HGWORD", 6) == 0) m->kind = 0;
            else if (strncmp(line, "HGLETTER", 8) == 0) m->kind = 1;
            else { free(m); return NULL; }
            continue;
        }
        if (line[0] == 0 || line[0] == '#') continue;
        char *a = split_field(&line), *b = split_field(&line), *c = split_field(&line);
        if (!a || !b || !c) continue;
        if (m->kind == 0) {
            if (m->nwords == capw) {
                capw = capw ? capw * 2 : 128;
                m->words = (HgWord *) realloc(m->words, sizeof(HgWord) * capw);
            }
            HgWord *w = &m->words[m->nwords++];
            w->id = atoi(a);
            w->weight = (float) atof(b);
            w->ncodes = hg_codes(c, w->codes, HG_MAX_CODES);
        } else {
            if (m->nrules == capr) {
                capr = capr ? capr * 2 : 128;
                m->rules = (HgRule *) realloc(m->rules, sizeof(HgRule) * capr);
            }
            HgRule *r = &m->rules[m->nrules++];
            char *bar = strchr(a, '|');
            if (bar) {
                *bar = 0;
                r->ncons = hg_codes(a, r->in, 8);
                r->nin = r->ncons + hg_codes(bar + 1, r->in + r->ncons, 8 - r->ncons);
            } else {
                r->nin = r->ncons = hg_codes(a, r->in, 8);
            }
            r->prob = (float) atof(b);
            r->nout = hg_codes(c, r->out, 8);
        }
    }
    return m;
}

/* Reads an asset through AssetManager.open(file) and InputStream.read(byte[]). */
static char *read_asset(JNIEnv *env, jobject assets, jstring file, long *size) {
    jclass amc = (*env)->GetObjectClass(env, assets);
    jmethodID open = (*env)->GetMethodID(env, amc, "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
    jobject in = (*env)->CallObjectMethod(env, assets, open, file);
    if ((*env)->ExceptionCheck(env) || in == NULL) return NULL;
    jclass isc = (*env)->GetObjectClass(env, in);
    jmethodID read = (*env)->GetMethodID(env, isc, "read", "([B)I");
    jmethodID close = (*env)->GetMethodID(env, isc, "close", "()V");
    jbyteArray chunk = (*env)->NewByteArray(env, 8192);
    long cap = 8192, len = 0;
    char *buf = (char *) malloc(cap + 1);
    for (;;) {
        jint n = (*env)->CallIntMethod(env, in, read, chunk);
        if ((*env)->ExceptionCheck(env)) { free(buf); return NULL; }
        if (n < 0) break;
        if (len + n > cap) {
            while (len + n > cap) cap *= 2;
            buf = (char *) realloc(buf, cap + 1);
        }
        (*env)->GetByteArrayRegion(env, chunk, 0, n, (jbyte *) (buf + len));
        len += n;
    }
    (*env)->CallVoidMethod(env, in, close);
    buf[len] = 0;
    *size = len;
    return buf;
}

JNIEXPORT jlong JNICALL HM(nativeInit)(JNIEnv *env, jobject thiz, jobject assets, jstring file) {
    if (assets == NULL || file == NULL) return 0;
    long size = 0;
    char *text = read_asset(env, assets, file, &size);
    if (text == NULL) return 0; /* a pending IOException reaches the Java caller */
    HgModel *m = hg_parse(text, size);
    free(text);
    return (jlong) (intptr_t) m;
}

typedef struct {
    int id;
    float score;
    int dist;
} HgCand;

static int hgcand_cmp(const void *a, const void *b) {
    const HgCand *x = (const HgCand *) a, *y = (const HgCand *) b;
    if (x->dist != y->dist) return x->dist - y->dist;
    return x->score < y->score ? 1 : (x->score > y->score ? -1 : 0);
}

/* Feeds one typed letter code and ranks the vocabulary: words typed with the letters so far
 * as prefix first, by weight, then the nearest others. */
JNIEXPORT jboolean JNICALL HM(nativePredictWord)(JNIEnv *env, jobject thiz, jlong h, jint inputId,
        jboolean first, jintArray outputIds, jfloatArray probabilities) {
    HgModel *m = (HgModel *) (intptr_t) h;
    if (m == NULL || m->kind != 0 || m->nwords == 0) return JNI_FALSE;
    if (first) m->nstate = 0;
    if (m->nstate < HG_MAX_CODES) m->state[m->nstate++] = inputId;
    HgCand *c = (HgCand *) malloc(sizeof(HgCand) * m->nwords);
    float total = 0;
    for (int i = 0; i < m->nwords; i++) {
        HgWord *w = &m->words[i];
        int k = m->nstate < w->ncodes ? m->nstate : w->ncodes;
        int whole;
        int d;
        if (w->ncodes >= m->nstate && memcmp(w->codes, m->state, sizeof(int) * m->nstate) == 0) {
            d = 0;
        } else {
            d = k == 0 ? m->nstate : prefix_distance(m->state, m->nstate, w->codes, w->ncodes, &whole) + 1;
        }
        c[i].id = w->id;
        c[i].dist = d;
        c[i].score = w->weight / (float) (1 + d * 4);
        total += c[i].score;
    }
    qsort(c, m->nwords, sizeof(HgCand), hgcand_cmp);
    int n = (*env)->GetArrayLength(env, outputIds);
    int np = (*env)->GetArrayLength(env, probabilities);
    if (np < n) n = np;
    /* Each vocabulary word once (a word may have several spellings), best first; when the
     * model has fewer words than slots, the last one repeats. */
    int k = 0;
    for (int i = 0; i < m->nwords && k < n; i++) {
        int seen = 0;
        for (int j = 0; j < i && !seen; j++) seen = c[j].id == c[i].id;
        if (seen) continue;
        c[k++] = c[i];
    }
    for (int i = 0; i < n; i++) {
        HgCand *x = &c[i < k ? i : k - 1];
        jint id = x->id;
        jfloat p = total > 0 ? x->score / total : 0;
        (*env)->SetIntArrayRegion(env, outputIds, i, 1, &id);
        (*env)->SetFloatArrayRegion(env, probabilities, i, 1, &p);
    }
    free(c);
    return JNI_TRUE;
}

/* Transliterates the letter codes (up to the end code 2) with the longest matching rules;
 * writes the output symbol ids followed by 2, and each symbol's probability. */
JNIEXPORT jboolean JNICALL HM(nativePredictLetter)(JNIEnv *env, jobject thiz, jlong h,
        jintArray input, jint beamSize, jintArray output, jfloatArray prob) {
    HgModel *m = (HgModel *) (intptr_t) h;
    if (m == NULL || m->kind != 1) return JNI_FALSE;
    int nin = (*env)->GetArrayLength(env, input);
    int *in = (int *) malloc(sizeof(int) * (nin > 0 ? nin : 1));
    if (nin > 0) (*env)->GetIntArrayRegion(env, input, 0, nin, (jint *) in);
    int len = 0;
    while (len < nin && in[len] != 2 && in[len] != 0) len++;
    /* A rule may look at the end code 2 that follows the input. */
    int limit = len < nin && in[len] == 2 ? len + 1 : len;
    int nout = (*env)->GetArrayLength(env, output);
    int npr = (*env)->GetArrayLength(env, prob);
    if (npr < nout) nout = npr;
    int *out = (int *) calloc(nout > 0 ? nout : 1, sizeof(int));
    float *pr = (float *) calloc(nout > 0 ? nout : 1, sizeof(float));
    int k = 0;
    for (int i = 0; i < len && k < nout;) {
        HgRule *best = NULL;
        for (int r = 0; r < m->nrules; r++) {
            HgRule *x = &m->rules[r];
            if (x->ncons == 0 || i + x->ncons > len || i + x->nin > limit) continue;
            if (best && (x->nin < best->nin || (x->nin == best->nin && x->ncons <= best->ncons))) continue;
            if (memcmp(x->in, in + i, sizeof(int) * x->nin) == 0) best = x;
        }
        if (best == NULL) { i++; continue; }
        for (int j = 0; j < best->nout && k < nout; j++) {
            out[k] = best->out[j];
            pr[k] = best->prob;
            k++;
        }
        i += best->ncons;
    }
    if (k < nout) { out[k] = 2; pr[k] = 1.0f; }
    if (nout > 0) {
        (*env)->SetIntArrayRegion(env, output, 0, nout, (const jint *) out);
        (*env)->SetFloatArrayRegion(env, prob, 0, nout, pr);
    }
    free(out);
    free(pr);
    free(in);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL HM(nativeDestroy)(JNIEnv *env, jobject thiz, jlong h) {
    HgModel *m = (HgModel *) (intptr_t) h;
    if (m == NULL) return;
    free(m->words);
    free(m->rules);
    free(m);
}
