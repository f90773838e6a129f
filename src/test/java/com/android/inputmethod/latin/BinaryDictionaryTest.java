/*
 * Tests BinaryDictionary on text dictionaries written into a temporary folder. It covers edit
 * distance, completions ranked by word probability, a bigram lifting a word after its previous
 * word, and a word added to an updatable dictionary that is flushed to the file and read back by a
 * new instance.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import decoding.NgramContext;
import decoding.ProximityState;
import decoding.WordComposer;
import suggestion.SuggestionList;

/** The dictionary engine's rules the strip rests on: edit distance, ranking, flush and reload. */
@RunWith(RobolectricTestRunner.class)
public class BinaryDictionaryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the format header and an English locale line, then each given line, such as "W word
     * probability" or "N word probability previous"; the fixed name means one call per test, since
     * newFile fails when the file exists.
     */
    private File write(String... lines) throws Exception {
        File file = folder.newFile("test.dict");
        StringBuilder text = new StringBuilder("SDICT\t1\nH\tlocale\ten\n");
        for (String line : lines) {
            text.append(line).append('\n');
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Opens the whole file, from offset 0 for file.length() bytes; the last argument is the
     * updatable flag, true only where a word is added.
     */
    private static BinaryDictionary open(File file, boolean updatable) {
        return new BinaryDictionary(file.getAbsolutePath(), 0, file.length(), false,
                Locale.ENGLISH, "main", updatable);
    }

    /**
     * Uses an empty n-gram context when no previous words are given; the words keep the order
     * getSuggestions returns, which is the ranking the tests check.
     */
    private static List<String> suggest(BinaryDictionary dict, String typed, String... previous) {
        List<String> words = new ArrayList<>();
        for (SuggestionList.CandidateItem item : dict.getSuggestions(new WordComposer(typed),
                previous.length == 0 ? NgramContext.EMPTY : new NgramContext(previous), 0,
                new ProximityState(ProximityState.MODE_NORMAL), 0, 1.0f, null)) {
            words.add(item.word);
        }
        return words;
    }

    @Test
    public void editDistanceCountsInsertionsDeletionsAndSubstitutions() {
        assertEquals(0, BinaryDictionary.editDistance("the", "the"));
        // One substitution (w to e); the next line is one insertion (e).
        assertEquals(1, BinaryDictionary.editDistance("thw", "the"));
        assertEquals(1, BinaryDictionary.editDistance("th", "the"));
        // k→s, e→i, then insert g: 3 edits.
        assertEquals(3, BinaryDictionary.editDistance("kitten", "sitting"));
    }

    @Test
    public void completionsRankByProbabilityAndNgramsRaiseAWord() throws Exception {
        // Probabilities 255, 200 and 60 should order the, that, them; the N line gives morning a
        // bigram probability of 230 after good.
        BinaryDictionary dict = open(write("W\tthe\t255", "W\tthem\t60", "W\tthat\t200",
                "W\tgood\t180", "W\tmoney\t150", "W\tmorning\t50",
                "N\tmorning\t230\tgood"), false);
        assertTrue(dict.isAvailable());

        List<String> th = suggest(dict, "th");
        assertTrue(th.toString(), th.indexOf("the") < th.indexOf("that"));
        assertTrue(th.toString(), th.indexOf("that") < th.indexOf("them"));

        // Without context, money (150) ranks above morning (50); after "good", the bigram puts
        // morning first.
        List<String> plain = suggest(dict, "mo");
        assertTrue(plain.toString(), plain.indexOf("money") < plain.indexOf("morning"));
        List<String> afterGood = suggest(dict, "mo", "good");
        assertEquals(afterGood.toString(), "morning", afterGood.get(0));
    }

    @Test
    public void addedWordSurvivesFlushAndReload() throws Exception {
        File file = write("W\tthe\t255");
        BinaryDictionary dict = open(file, true);
        assertFalse(dict.isValidWord("zorbly"));
        assertTrue(dict.addUnigramEntry("zorbly", null, 200, false, false, false, 0, 0));
        assertTrue(dict.isValidWord("zorbly"));
        // flush writes the added word to the file, so the instance opened with updatable false
        // sees it along with the original word.
        dict.flush();
        dict.close();

        BinaryDictionary reloaded = open(file, false);
        assertTrue(reloaded.isValidWord("zorbly"));
        assertTrue(reloaded.isValidWord("the"));
        assertTrue(suggest(reloaded, "zor").contains("zorbly"));
    }
}
