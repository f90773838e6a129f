/*
 * Turns the text before the cursor and the word being typed into a SuggestionResults by cleaning
 * both with per-language regex tables and querying an RnnLanguageModel. getSuggestions is the
 * entry point: it replaces null strings with empty ones, returns the cached result when both
 * strings repeat, returns null under low memory, normalizes the context with normalizeInput,
 * strips separators from the typed word and hands both to buildResult. buildResult splits the
 * context into words, sets them on the model, reads up to 20 candidates into three buffers each
 * instance reuses, and adds a validation verdict only when a word is being typed. The buffers and
 * cache fields are instance state that getSuggestions being synchronized keeps consistent.
 */
package com.android.inputmethod.latin;

import suggestion.SuggestionResults;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.android.inputmethod.core.dictionary.internal.Dictionary;
import com.bralerix.application.AppHolder;

import dictionary.DictionaryGroup;

import thai.ThaiTokenizer;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class LatinSuggestionEngine {

    /**
     * Any string whose first characters are optional + or - signs and then a digit matches in
     * full, because .* lets anything follow: "-12abc" and "3 apples" match, "abc" does not.
     */
    public static final Pattern NUMBER_PATTERN =
            Pattern.compile("[+-]*[0-9]+.*[0-9]*\\w*"); // optionally signed numbers with a suffix
    /**
     * Keyed by language code with a "default" entry, read through lookupByLanguage. Each pattern
     * is anchored at the start and needs a letter from its own range first, then letters, digits,
     * apostrophes or hyphens; under "en" a string starting "it's" fits and one starting "'tis"
     * does not.
     */
    public static final HashMap<String, Pattern> WORD_PATTERNS = new HashMap<>();
    /**
     * normalizeInput pads each run of these characters with spaces so punctuation becomes its own
     * context token, e.g. "wait...ok" becomes "wait ... ok".
     */
    public static final Pattern PUNCTUATION_PATTERN =
            Pattern.compile("[\\(\\)\\\"~.?!,;&:*\\-\\$]+");
    /**
     * Candidate buffers refilled in place by each buildResult call that reaches the model; their
     * length of 20 equals the candidate count given to setContext and sets how many entries
     * fetchWordProbabilities reads.
     */
    private final String[] words = new String[20];
    private final int[] weights = new int[20];
    private final double[] wordProbs = new double[20];
    /**
     * Splits non-Thai context; a leading space yields an empty first token, which setContext
     * skips.
     */
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");
    /**
     * Matches text that ends in one or more of & # % @ $ followed by a word of at least two
     * characters, capturing that word in group 1; under "en", "me@home" captures "home" and "me@x"
     * does not match.
     */
    public static final HashMap<String, Pattern> SYMBOL_WORD_PATTERNS;
    /**
     * Matches text ending in 2 to 40 spaces right after a character outside the language's
     * letters. A space is itself such a character, so "end.  " and "end   " match while "end  "
     * with two spaces does not.
     */
    public static final HashMap<String, Pattern> REPEATED_SPACE_PATTERNS;
    /**
     * Each value is a negated character class: normalizeInput replaces every character outside the
     * language's allowed set (whitespace, its letters, digits, the characters of
     * PUNCTUATION_PATTERN and the apostrophe) with a space.
     */
    public static final HashMap<String, String> INVALID_CHAR_REGEXES;
    /**
     * Each value matches runs of characters other than the language's letters, digits and
     * apostrophe; getSuggestions deletes those runs from the typed word, so under "en" "don't!"
     * becomes "don't" and "e-mail" becomes "email".
     */
    public static final HashMap<String, String> SEPARATOR_REGEXES;

    static {
        WORD_PATTERNS.put("en", Pattern.compile("^[A-Za-z][A-Za-z0-9'-]*"));
        WORD_PATTERNS.put("ru",
                Pattern.compile("^[\u0430-\u044f\u0410-\u042f\u0451\u0401][\u0430-\u044f\u0410-\u042f\u0451\u04010-9'-]*"));
        WORD_PATTERNS.put("default",
                Pattern.compile("^[a-zA-Z\u00e0-\u017c\u00c0-\u017b][a-zA-Z\u00e0-\u017c\u00c0-\u017b0-9'-]*"));

        SYMBOL_WORD_PATTERNS = new HashMap<>();
        SYMBOL_WORD_PATTERNS.put("en", Pattern.compile("^.*[&#%@\\$]+([A-Za-z][A-Za-z0-9'-]+)$"));
        SYMBOL_WORD_PATTERNS.put("ru", Pattern.compile(
                "^.*[&#%@\\$]+([\u0430-\u044f\u0410-\u042f\u0451\u0401][\u0430-\u044f\u0410-\u042f\u0451\u04010-9'-]+)$"));
        SYMBOL_WORD_PATTERNS.put("default", Pattern.compile(
                "^.*[&#%@\\$]+([a-zA-Z\u00e0-\u017c\u00c0-\u017b][a-zA-Z\u00e0-\u017c\u00c0-\u017b0-9'-]+)$"));

        REPEATED_SPACE_PATTERNS = new HashMap<>();
        REPEATED_SPACE_PATTERNS.put("en", Pattern.compile("^.*[^a-zA-Z] {2,40}$"));
        REPEATED_SPACE_PATTERNS.put("ru", Pattern.compile("^.*[^\u0430-\u044f\u0410-\u042f\u0451\u0401] {2,40}$"));
        REPEATED_SPACE_PATTERNS.put("default", Pattern.compile("^.*[^a-zA-Z\u00e0-\u017c\u00c0-\u017b] {2,40}$"));

        INVALID_CHAR_REGEXES = new HashMap<>();
        INVALID_CHAR_REGEXES.put("en", "[^\\sa-zA-Z0-9\\(\\)\\\"~.?!,;&:*\\-\\$']");
        INVALID_CHAR_REGEXES.put("ar",
                "[^\\s\u0636\u0635\u062b\u0642\u0641\u063a\u0639\u0647\u062e\u062d\u062c\u0634\u0633\u064a\u0628\u0644\u0627\u062a\u0646\u0645\u0643\u0637\u0630\u0621\u0624\u0631\u0649\u0629\u0648\u0632\u0638\u062f\u0626\u0625\u0623\u0622\u06a8\u06ad\u067e\u06a2\u06a4\u06860-9\\(\\)\\\"~.?!,;&:*\\-\\$']");
        INVALID_CHAR_REGEXES.put("de",
                "[^\\sqwertzuiop\u00fcasdfghjkl\u00f6\u00e4yxcvbnm\u00dfQWERTZUIOP\u00dcASDFGHJKL\u00d6\u00c4YXCVBNM\u1e9e0-9\\(\\)\\\"~.?!,;&:*\\-\\$']");
        INVALID_CHAR_REGEXES.put("fa",
                "[^\\s\u0621\u0627\u0622\u0623\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06a9\u06af\u0644\u0644\u0627\u0645\u0646\u0648\u0624\u0647\u064a\u06cc\u0649\u06260-9\\(\\)\\\"~.?!,;&:*\\-\\$']");
        INVALID_CHAR_REGEXES.put("kk",
                "[^\\s\u0410\u0430\u04d8\u04d9\u0411\u0431\u0412\u0432\u0413\u0433\u0492\u0493\u0414\u0434Ee\u0401\u0451\u0416\u0436\u0417\u0437\u0418\u0438\u0419\u0439\u041a\u043a\u0408\u0458\u041a\u043a\u049a\u049b\u041b\u043b\u041c\u043c\u041d\u043d\u04a2\u04a3\u041e\u043e\u04e8\u04e9\u041f\u043f\u0420\u0440\u0421\u0441\u0422\u0442\u0423\u0443\u04b0\u04b1\u04ae\u04af\u0424\u0444\u0425\u0445\u04ba\u04bb\u0426\u0446\u0427\u0447\u0428\u0448\u0429\u0449\u042a\u044a\u042b\u044b\u0406\u0456\u042c\u044c\u042d\u044d\u042e\u044e\u042f\u044f0-9\\(\\)\\\"~.?!,;&:*\\-\\$']");
        INVALID_CHAR_REGEXES.put("ru", "[^\\s\u0430-\u044f\u0410-\u042f\u0451\u04010-9\\(\\)\\\"~.?!,;&:*\\-\\$']");
        INVALID_CHAR_REGEXES.put("uk",
                "[^\\s\u0410\u0430\u0411\u0431\u0412\u0432\u0413\u0433\u0490\u0491\u0414\u0434\u0415\u0435\u0404\u0454\u0416\u0436\u0417\u0437\u0418\u0438\u0406\u0456\u0407\u0457\u0419\u0439\u041a\u043a\u041b\u043b\u041c\u043c\u041d\u043d\u041e\u043e\u041f\u043f\u0420\u0440\u0421\u0441\u0422\u0442\u0423\u0443\u0424\u0444\u0425\u0445\u0426\u0446\u0427\u0447\u0428\u0448\u0429\u0449\u042c\u044c\u042e\u044e\u042f\u044f0-9\\(\\)\\\"~.?!,;&:*\\-\\$']");
        INVALID_CHAR_REGEXES.put("ur",
                "[^\\s\u06d2\u06cc\u0621\u06be\u06c1\u0648\u0646\u0645\u0644\u06af\u06a9\u0642\u0641\u063a\u0639\u0638\u0637\u0636\u0635\u0634\u0633\u0698\u0691\u0631\u0630\u0688\u062f\u062e\u062d\u0686\u062c\u062b\u0679\u062a\u067e\u0628\u0627\u06220-9\\(\\)\\\"~.?!,;&:*\\-\\$']");
        // Used for every language without its own key, such as "fr"; since both string maps have
        // this entry, lookupByLanguage never returns null for them.
        INVALID_CHAR_REGEXES.put("default", "[^\\sa-zA-Z\u00e0-\u017c\u00c0-\u017b0-9\\(\\)\\\"~.?!,;&:*\\-\\$']");

        SEPARATOR_REGEXES = new HashMap<>();
        SEPARATOR_REGEXES.put("en", "[^a-zA-Z0-9']+");
        SEPARATOR_REGEXES.put("ar",
                "[^\u0636\u0635\u062b\u0642\u0641\u063a\u0639\u0647\u062e\u062d\u062c\u0634\u0633\u064a\u0628\u0644\u0627\u062a\u0646\u0645\u0643\u0637\u0630\u0621\u0624\u0631\u0649\u0629\u0648\u0632\u0638\u062f\u0626\u0625\u0623\u0622\u06a8\u06ad\u067e\u06a2\u06a4\u06860-9']+");
        SEPARATOR_REGEXES.put("de",
                "[^qwertzuiop\u00fcasdfghjkl\u00f6\u00e4yxcvbnm\u00dfQWERTZUIOP\u00dcASDFGHJKL\u00d6\u00c4YXCVBNM\u1e9e0-9']+");
        SEPARATOR_REGEXES.put("fa",
                "[^\u0621\u0627\u0622\u0623\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06a9\u06af\u0644\u0644\u0627\u0645\u0646\u0648\u0624\u0647\u064a\u06cc\u0649\u06260-9']+");
        SEPARATOR_REGEXES.put("kk",
                "[^\u0410\u0430\u04d8\u04d9\u0411\u0431\u0412\u0432\u0413\u0433\u0492\u0493\u0414\u0434Ee\u0401\u0451\u0416\u0436\u0417\u0437\u0418\u0438\u0419\u0439\u041a\u043a\u0408\u0458\u041a\u043a\u049a\u049b\u041b\u043b\u041c\u043c\u041d\u043d\u04a2\u04a3\u041e\u043e\u04e8\u04e9\u041f\u043f\u0420\u0440\u0421\u0441\u0422\u0442\u0423\u0443\u04b0\u04b1\u04ae\u04af\u0424\u0444\u0425\u0445\u04ba\u04bb\u0426\u0446\u0427\u0447\u0428\u0448\u0429\u0449\u042a\u044a\u042b\u044b\u0406\u0456\u042c\u044c\u042d\u044d\u042e\u044e\u042f\u044f0-9']+");
        SEPARATOR_REGEXES.put("ru", "[^\u0430-\u044f\u0410-\u042f\u0451\u04010-9']+");
        SEPARATOR_REGEXES.put("uk",
                "[^\u0410\u0430\u0411\u0431\u0412\u0432\u0413\u0433\u0490\u0491\u0414\u0434\u0415\u0435\u0404\u0454\u0416\u0436\u0417\u0437\u0418\u0438\u0406\u0456\u0407\u0457\u0419\u0439\u041a\u043a\u041b\u043b\u041c\u043c\u041d\u043d\u041e\u043e\u041f\u043f\u0420\u0440\u0421\u0441\u0422\u0442\u0423\u0443\u0424\u0444\u0425\u0445\u0426\u0446\u0427\u0447\u0428\u0448\u0429\u0449\u042c\u044c\u042e\u044e\u042f\u044f0-9']+");
        SEPARATOR_REGEXES.put("ur",
                "[^\u06d2\u06cc\u0621\u06be\u06c1\u0648\u0646\u0645\u0644\u06af\u06a9\u0642\u0641\u063a\u0639\u0638\u0637\u0636\u0635\u0634\u0633\u0698\u0691\u0631\u0630\u0688\u062f\u062e\u062d\u0686\u062c\u062b\u0679\u062a\u067e\u0628\u0627\u06220-9']+");
        SEPARATOR_REGEXES.put("default", "[^a-zA-Z\u00e0-\u017c\u00c0-\u017b0-9']+");
    }

    // Will contain special symbols such as the Euro symbol, etc.
    private static final Set<Character> SYMBOL_CHARS = new TreeSet<>();

    /**
     * Every character here goes into SYMBOL_CHARS; the digits are included, so context ending in a
     * number also yields empty context in normalizeInput.
     */
    private static final String SYMBOL_CHARS_STR =
            "0123456789*\"':;!?@#$%&-+()/_,.<>[]{}~`|\u2022\u221a\u03a0\u00f7\u00d7\u00b6\u2206\u00a3\u20ac\u00a5\u00a2^\u00b0=\\\u00a9\u00ae\u2122\u2105";

    static {
        // This block runs after SYMBOL_CHARS is created because static initializers run in textual
        // order.
        for (int i = 0; i < SYMBOL_CHARS_STR.length(); ++i) {
            SYMBOL_CHARS.add(SYMBOL_CHARS_STR.charAt(i));
        }
    }

    // Internal state
    // Most recent normalized context input
    private String previousInput;
    // Most recent typed word
    private String previousSecondary;
    // Most recent prediction
    private SuggestionResults lastResult;

    /**
     * Static, so all instances share the last memory verdict; only hasEnoughMemory writes it.
     */
    private static boolean lowMemory = false;
    /**
     * One MemoryInfo shared by all instances and overwritten by each getMemoryInfo call.
     */
    private static final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

    /**
     * Returns null when there is no model, the input is null, or both strings are empty.
     * secondaryTranslation must not be null, since setContext lowercases it; getSuggestions always
     * passes a non-null string.
     */
    private SuggestionResults buildResult(RnnLanguageModel languageModel,
                                          String input, String secondaryTranslation,
                                          DictionaryGroup dictionaryGroup,
                                          Locale currentLocale) {
        if (languageModel == null || input == null) {
            return null;
        } else if (input.length() == 0 && secondaryTranslation.length() == 0) {
            return null;
        }
        // An empty typed word selects next-word prediction in fetchWordProbabilities instead of
        // correction, and skips the validation check below.
        boolean noTypedWord = TextUtils.isEmpty(secondaryTranslation);
        final String[] context;
        if (TextUtils.isEmpty(input)) {
            context = new String[0];
        } else {
            // Thai context is split by ThaiTokenizer; every other language is split on whitespace
            // runs.
            if ("th".equals(currentLocale.getLanguage())) {
                final List<String> list = ThaiTokenizer.tokenize(input);
                context = list.toArray(new String[list.size()]);
            } else {
                context = WHITESPACE_PATTERN.split(input);
            }
        }
        // Must run before fetchWordProbabilities, which reads back the candidates that this call's
        // predict produced.
        languageModel.setContext(context, secondaryTranslation, 20);

        languageModel.fetchWordProbabilities(words, weights, wordProbs, noTypedWord);
        // Boxed so null can mean not checked: nothing typed, or checkSuggestion found the model's
        // language unsupported.
        Boolean languageModelValidation = null;
        if (!noTypedWord) {
            languageModelValidation = languageModel.checkSuggestion(context, dictionaryGroup);
        }

        Dictionary mainDict = dictionaryGroup.getDictionary("main");
        return new SuggestionResults(words, wordProbs, weights, noTypedWord,
                languageModelValidation, mainDict);
    }

    /**
     * Returns null or empty input unchanged. Input ending in a SYMBOL_CHARS character becomes "",
     * e.g. "hi," or "page 5". Thai and Korean ("ko") pass through unfiltered; other languages get
     * invalid characters turned into spaces and punctuation padded.
     */
    private String normalizeInput(final String input, Locale locale) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        if (SYMBOL_CHARS.contains(input.charAt(input.length() - 1))) {
            // Input ending in a symbol gives no context.
            return "";
        }
        String normalized;
        if ("th".equals(locale.getLanguage()) || locale.getLanguage().equals(Locale.KOREA.getLanguage())) {
            // Don't filter
            normalized = input;
        } else {
            String regex = lookupByLanguage(INVALID_CHAR_REGEXES, locale);
            if (regex == null) regex = "";
            normalized = input.replaceAll(regex, " ");
            // $0 puts the matched run back between spaces. A run at the very end never gets here,
            // since all its characters are in SYMBOL_CHARS, so inner runs are what get padded:
            // "hi,you" becomes "hi , you"; doubled spaces are harmless because context is split on
            // whitespace runs.
            normalized = PUNCTUATION_PATTERN.matcher(normalized).replaceAll(" $0 ");
        }
        return normalized;
    }

    // Returns true while enough memory is available.
    private static boolean hasEnoughMemory() {
        // Needs AppHolder to hold a context; this system lookup runs on every call that misses the
        // cache.
        Context context = AppHolder.getInstance().getContext();
        ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memoryInfo);

        // 75 MiB, i.e. 78,643,200 bytes of available memory.
        final long cutOff = 75 * 1024 * 1024;

        // The flag only mirrors the latest reading: 70 MiB available sets it, and 80 MiB on the
        // next call clears it.
        if (memoryInfo.availMem < cutOff) {
            if (!lowMemory) {
                lowMemory = true;
            }
        } else {
            if (lowMemory) {
                lowMemory = false;
            }
        }
        return !lowMemory;
    }

    /**
     * Look up localized data for a language. Uses the entry for the locale's language if present,
     * otherwise falls back to the default entry.
     */
    public static <T> T lookupByLanguage(HashMap<String, T> map, Locale locale) {
        String language = locale.getLanguage();
        // Locale.getLanguage gives a lowercase code, so Locale.US looks up "en" while
        // Locale.FRANCE has no "fr" key and gets "default".
        String key = map.containsKey(language) ? language : "default";
        return map.get(key);
    }

    /**
     * Null context is treated as ""; a typed word over 30 characters yields null without touching
     * the cache.
     */
    public synchronized SuggestionResults getSuggestions(RnnLanguageModel languageModel,
                                                         String strInput, String secondaryTranslation, DictionaryGroup dictionaryGroup,
                                                         Locale currentLocale) {
        if (strInput == null) {
            strInput = "";
        }

        if (secondaryTranslation == null) {
            secondaryTranslation = "";
        } else if (secondaryTranslation.length() > 30) {
            return null;
        }

        // If the current and previous inputs are the same, then save time and return the same
        // result.
        if (TextUtils.equals(previousInput, strInput)
                && TextUtils.equals(previousSecondary, secondaryTranslation)) {
            // previousInput holds the normalized form stored below while strInput is still raw
            // here, so a repeat hits only when normalization left the text unchanged, e.g. "hello
            // there" twice, but not "hi," twice, which normalizes to "".
            return lastResult;
        }

        // Checked after the cache, so a repeated pair still returns the last result under low
        // memory; a null here leaves the cache as it was.
        if (!hasEnoughMemory()) {
            return null;
        }

        SuggestionResults results;
        strInput = normalizeInput(strInput, currentLocale);
        // The model gets the stripped typed word, but the raw one is what gets cached below for
        // the repeat check.
        if (!"th".equals(currentLocale.getLanguage())) {
            String separatorRegex = lookupByLanguage(SEPARATOR_REGEXES, currentLocale);
            if (separatorRegex == null) separatorRegex = "";

            results = buildResult(languageModel, strInput, secondaryTranslation.replaceAll(separatorRegex, ""),
                    dictionaryGroup, currentLocale);
        } else {
            // Thai typed words lose only a trailing run of punctuation or apostrophes, so a word
            // ending "!!" drops those two and keeps its inner characters.
            final String TH_PUNC_REGEX = "[\\p{P}']+$";
            results = buildResult(languageModel, strInput, secondaryTranslation.replaceAll(TH_PUNC_REGEX, ""),
                    dictionaryGroup, currentLocale);
        }

        // A null from buildResult is cached too, so a repeat of the same pair returns null without
        // rebuilding.
        lastResult = results;
        previousInput = strInput;
        previousSecondary = secondaryTranslation;

        return lastResult;
    }

}
