/*
 * Converts Japanese kana text. Hiragana and katakana are swapped by shifting each char by the
 * fixed distance between the two Unicode blocks. Kana are turned into romaji through a lookup
 * table filled once at class load. toRomaji first turns katakana into hiragana and then looks up
 * hiragana chunks, trying two chars before one so digraphs such as きゃ and the ん-plus-vowel pairs
 * win over their parts; a final pass turns doubled vowels into macrons.
 */
package com.pridedor.tsukiji.utils;

import android.util.Log;

import com.google.common.base.CharMatcher;

import java.util.HashMap;

public abstract class KanaUtils {

  /**
   * Hiragana is U+3040 to U+309F and katakana U+30A0 to U+30FF, both inclusive; KANA accepts a
   * char in either block.
   */
  public static final CharMatcher HIRAGANA = CharMatcher.inRange((char) 0x3040, (char) (0x30A0 - 1));
  public static final CharMatcher KATAKANA = CharMatcher.inRange((char) 0x30A0, (char) (0x3100 - 1));
  public static final CharMatcher KANA = HIRAGANA.or(KATAKANA);
  /**
   * Matching kana of the two blocks are 0x60 apart: あ U+3042 plus 0x60 is ア U+30A2.
   */
  private static final int blockGap = 0x30A0 - 0x3040;
  /**
   * Written only by prepareJtoR during class initialization and only read afterwards, by
   * hiraganaToRomaji.
   */
  private static final HashMap<String, String> mHtoR = new HashMap<>(220);

  static {
    // Class initialization runs before any static method can be called, so the table is complete
    // by the first lookup.
    prepareJtoR();
  }

  public static boolean isHiragana(char c) {
    return HIRAGANA.matches(c);
  }

  public static boolean isKatakana(char c) {
    return KATAKANA.matches(c);
  }

  public static boolean isKana(char c) {
    return KANA.matches(c);
  }

  /**
   * Chars outside the source block pass through unchanged; in the hiragana direction every char of
   * the hiragana block is shifted, marks included.
   */
  private static String convertKana(String s, boolean hiraganaToKatakana) {
    final StringBuilder ret = new StringBuilder(s.length());
    for (char c : s.toCharArray()) {
      if (hiraganaToKatakana) {
        if (isHiragana(c)) {
          c += blockGap;
        }
        ret.append(c);
      } else {
        // Only kana up to ヶ have a hiragana partner; marks such as ー and ・ stay as they are.
        if (isKatakana(c) && c <= 'ヶ') {
          c -= blockGap;
        }
        ret.append(c);
      }
    }
    return ret.toString();
  }

  public static String hiraganaToKatakana(String s) {
    return convertKana(s, true);
  }

  public static String katakanaToHiragana(String s) {
    return convertKana(s, false);
  }

  /**
   * Accepts mixed kana, since katakana is first turned into hiragana so that the single hiragana
   * table serves both scripts; カ becomes か and then ka.
   */
  public static String toRomaji(String input) {
    return katakanaToRomaji(input);
  }

  public static String katakanaToRomaji(String input) {
    return hiraganaToRomaji(katakanaToHiragana(input));
  }

  public static String hiraganaToRomaji(String input) {
    // A null input yields an empty string rather than an error.
    if (input == null) {
      return "";
    }

    final StringBuilder output = new StringBuilder(input.length());
    boolean nextDoubleCons = false;
    for (int cursor = 0; cursor < input.length(); ) {
      char currentChar = input.charAt(cursor);
      // Anything outside the hiragana block, such as kanji, Latin letters or ー, is copied as is.
      if (!isHiragana(currentChar)) {
        output.append(currentChar);
        cursor += 1;
        continue;
      }
      // A small っ emits nothing itself; it flags that the next syllable's first letter is doubled,
      // so きって becomes ki + t + te = kitte. A っ at the very end is dropped.
      if (currentChar == 'っ') {
        nextDoubleCons = true;
        cursor += 1;
        continue;
      }

      String romajiChunk = null, inputChunk = null;
      // Greedy match: two chars are tried first, then one, so きゃく reads kya + ku rather than ki +
      // ya + ku; at the last char only a one-char chunk is possible.
      int chunkSize = Math.min(input.length() - cursor, 2);
      while (romajiChunk == null && chunkSize > 0) {
        inputChunk = input.substring(cursor, cursor + chunkSize);
        if (mHtoR.containsKey(inputChunk))
          romajiChunk = mHtoR.get(inputChunk);
        else
          chunkSize--;
      }

      // A hiragana char with no table entry ends the loop, so the result holds only the text
      // converted before it, still passed through the macron step.
      if (romajiChunk == null) {
        Log.d(KanaUtils.class.getSimpleName(), "Found null romajiChunk for input " + inputChunk);
        break;
      }

      // For まっちゃ the flag adds the c of cha, giving maccha.
      if (nextDoubleCons) {
        output.append(romajiChunk.charAt(0));
      }

      output.append(romajiChunk);
      cursor += chunkSize;
      nextDoubleCons = false;
    }

    // Doubled vowels become macrons after conversion: おかあさん gives okaasan and then okāsan. The
    // replacement also runs over text copied through unchanged, so Latin "ee" in the input becomes
    // ē as well.
    return output.toString().replace("aa", "ā").replace("ee", "ē").replace("ii", "ī")
        .replace("oo", "ō").replace("uu", "ū").replace("yy", "ȳ");
  }

  /**
   * Keys are single hiragana or two-char hiragana sequences, matching the chunk sizes
   * hiraganaToRomaji looks up.
   */
  private static void prepareJtoR() {
    mHtoR.put("あ", "a");
    mHtoR.put("い", "i");
    mHtoR.put("う", "u");
    mHtoR.put("え", "e");
    mHtoR.put("お", "o");
    mHtoR.put("ゔぁ", "va");
    mHtoR.put("ゔぃ", "vi");
    mHtoR.put("ゔ", "vu");
    mHtoR.put("ゔぇ", "ve");
    mHtoR.put("ゔぉ", "vo");
    mHtoR.put("か", "ka");
    mHtoR.put("き", "ki");
    mHtoR.put("きゃ", "kya");
    mHtoR.put("きぃ", "kyi");
    mHtoR.put("きゅ", "kyu");
    mHtoR.put("く", "ku");
    mHtoR.put("け", "ke");
    mHtoR.put("こ", "ko");
    mHtoR.put("が", "ga");
    mHtoR.put("ぎ", "gi");
    mHtoR.put("ぐ", "gu");
    mHtoR.put("げ", "ge");
    mHtoR.put("ご", "go");
    mHtoR.put("ぎゃ", "gya");
    mHtoR.put("ぎぃ", "gyi");
    mHtoR.put("ぎゅ", "gyu");
    mHtoR.put("ぎぇ", "gye");
    mHtoR.put("ぎょ", "gyo");
    mHtoR.put("さ", "sa");
    mHtoR.put("す", "su");
    mHtoR.put("せ", "se");
    mHtoR.put("そ", "so");
    mHtoR.put("ざ", "za");
    mHtoR.put("ず", "zu");
    mHtoR.put("ぜ", "ze");
    mHtoR.put("ぞ", "zo");
    // し, ち, つ and ふ use shi, chi, tsu and fu, and their y-digraphs drop the y, as in しゃ giving sha
    // and ちゃ giving cha.
    mHtoR.put("し", "shi");
    mHtoR.put("しゃ", "sha");
    mHtoR.put("しゅ", "shu");
    mHtoR.put("しょ", "sho");
    mHtoR.put("じ", "ji");
    mHtoR.put("じゃ", "ja");
    mHtoR.put("じゅ", "ju");
    mHtoR.put("じょ", "jo");
    mHtoR.put("た", "ta");
    mHtoR.put("ち", "chi");
    mHtoR.put("ちゃ", "cha");
    mHtoR.put("ちゅ", "chu");
    mHtoR.put("ちょ", "cho");
    mHtoR.put("つ", "tsu");
    mHtoR.put("て", "te");
    mHtoR.put("と", "to");
    mHtoR.put("だ", "da");
    mHtoR.put("ぢ", "di");
    mHtoR.put("づ", "du");
    mHtoR.put("で", "de");
    mHtoR.put("ど", "do");
    mHtoR.put("な", "na");
    mHtoR.put("に", "ni");
    mHtoR.put("にゃ", "nya");
    mHtoR.put("にゅ", "nyu");
    mHtoR.put("にょ", "nyo");
    mHtoR.put("ぬ", "nu");
    mHtoR.put("ね", "ne");
    mHtoR.put("の", "no");
    mHtoR.put("は", "ha");
    mHtoR.put("ひ", "hi");
    mHtoR.put("ふ", "fu");
    mHtoR.put("へ", "he");
    mHtoR.put("ほ", "ho");
    mHtoR.put("ひゃ", "hya");
    mHtoR.put("ひゅ", "hyu");
    mHtoR.put("ひょ", "hyo");
    mHtoR.put("ふぁ", "fa");
    mHtoR.put("ふぃ", "fi");
    mHtoR.put("ふぇ", "fe");
    mHtoR.put("ふぉ", "fo");
    mHtoR.put("ば", "ba");
    mHtoR.put("び", "bi");
    mHtoR.put("ぶ", "bu");
    mHtoR.put("べ", "be");
    mHtoR.put("ぼ", "bo");
    mHtoR.put("びゃ", "bya");
    mHtoR.put("びゅ", "byu");
    mHtoR.put("びょ", "byo");
    mHtoR.put("ぱ", "pa");
    mHtoR.put("ぴ", "pi");
    mHtoR.put("ぷ", "pu");
    mHtoR.put("ぺ", "pe");
    mHtoR.put("ぽ", "po");
    mHtoR.put("ぴゃ", "pya");
    mHtoR.put("ぴゅ", "pyu");
    mHtoR.put("ぴょ", "pyo");
    mHtoR.put("ま", "ma");
    mHtoR.put("み", "mi");
    mHtoR.put("む", "mu");
    mHtoR.put("め", "me");
    mHtoR.put("も", "mo");
    mHtoR.put("みゃ", "mya");
    mHtoR.put("みゅ", "myu");
    mHtoR.put("みょ", "myo");
    mHtoR.put("や", "ya");
    mHtoR.put("ゆ", "yu");
    mHtoR.put("よ", "yo");
    mHtoR.put("ら", "ra");
    mHtoR.put("り", "ri");
    mHtoR.put("る", "ru");
    mHtoR.put("れ", "re");
    mHtoR.put("ろ", "ro");
    mHtoR.put("りゃ", "rya");
    mHtoR.put("りゅ", "ryu");
    mHtoR.put("りょ", "ryo");
    mHtoR.put("わ", "wa");
    mHtoR.put("を", "wo");
    mHtoR.put("ん", "n");
    mHtoR.put("ゐ", "wi");
    mHtoR.put("ゑ", "we");
    mHtoR.put("きぇ", "kye");
    mHtoR.put("きょ", "kyo");
    mHtoR.put("じぃ", "jyi");
    mHtoR.put("じぇ", "jye");
    mHtoR.put("ちぃ", "cyi");
    mHtoR.put("ちぇ", "che");
    mHtoR.put("ひぃ", "hyi");
    mHtoR.put("ひぇ", "hye");
    mHtoR.put("びぃ", "byi");
    mHtoR.put("びぇ", "bye");
    mHtoR.put("ぴぃ", "pyi");
    mHtoR.put("ぴぇ", "pye");
    mHtoR.put("みぇ", "mye");
    mHtoR.put("みぃ", "myi");
    mHtoR.put("りぃ", "ryi");
    mHtoR.put("りぇ", "rye");
    mHtoR.put("にぃ", "nyi");
    mHtoR.put("にぇ", "nye");
    mHtoR.put("しぃ", "syi");
    mHtoR.put("しぇ", "she");
    mHtoR.put("いぇ", "ye");
    mHtoR.put("うぁ", "wha");
    mHtoR.put("うぉ", "who");
    mHtoR.put("うぃ", "wi");
    mHtoR.put("うぇ", "we");
    mHtoR.put("ゔゃ", "vya");
    mHtoR.put("ゔゅ", "vyu");
    mHtoR.put("ゔょ", "vyo");
    mHtoR.put("すぁ", "swa");
    mHtoR.put("すぃ", "swi");
    mHtoR.put("すぅ", "swu");
    mHtoR.put("すぇ", "swe");
    mHtoR.put("すぉ", "swo");
    mHtoR.put("くゃ", "qya");
    mHtoR.put("くゅ", "qyu");
    mHtoR.put("くょ", "qyo");
    mHtoR.put("くぁ", "qwa");
    mHtoR.put("くぃ", "qwi");
    mHtoR.put("くぅ", "qwu");
    mHtoR.put("くぇ", "qwe");
    mHtoR.put("くぉ", "qwo");
    mHtoR.put("ぐぁ", "gwa");
    mHtoR.put("ぐぃ", "gwi");
    mHtoR.put("ぐぅ", "gwu");
    mHtoR.put("ぐぇ", "gwe");
    mHtoR.put("ぐぉ", "gwo");
    mHtoR.put("つぁ", "tsa");
    mHtoR.put("つぃ", "tsi");
    mHtoR.put("つぇ", "tse");
    mHtoR.put("つぉ", "tso");
    mHtoR.put("てゃ", "tha");
    mHtoR.put("てぃ", "thi");
    mHtoR.put("てゅ", "thu");
    mHtoR.put("てぇ", "the");
    mHtoR.put("てょ", "tho");
    mHtoR.put("とぁ", "twa");
    mHtoR.put("とぃ", "twi");
    mHtoR.put("とぅ", "twu");
    mHtoR.put("とぇ", "twe");
    mHtoR.put("とぉ", "two");
    mHtoR.put("ぢゃ", "dya");
    mHtoR.put("ぢぃ", "dyi");
    mHtoR.put("ぢゅ", "dyu");
    mHtoR.put("ぢぇ", "dye");
    mHtoR.put("ぢょ", "dyo");
    mHtoR.put("でゃ", "dha");
    mHtoR.put("でぃ", "dhi");
    mHtoR.put("でゅ", "dhu");
    mHtoR.put("でぇ", "dhe");
    mHtoR.put("でょ", "dho");
    mHtoR.put("どぁ", "dwa");
    mHtoR.put("どぃ", "dwi");
    mHtoR.put("どぅ", "dwu");
    mHtoR.put("どぇ", "dwe");
    mHtoR.put("どぉ", "dwo");
    mHtoR.put("ふぅ", "fwu");
    mHtoR.put("ふゃ", "fya");
    mHtoR.put("ふゅ", "fyu");
    mHtoR.put("ふょ", "fyo");

    // Small kana reached alone, when no two-char entry matched, read like their full-size forms,
    // so a lone ぁ gives a and a lone ゃ gives ya.
    mHtoR.put("ぁ", "a");
    mHtoR.put("ぃ", "i");
    mHtoR.put("ぇ", "e");
    mHtoR.put("ぅ", "u");
    mHtoR.put("ぉ", "o");
    mHtoR.put("ゃ", "ya");
    mHtoR.put("ゅ", "yu");
    mHtoR.put("ょ", "yo");

    mHtoR.put("っ", "");

    /* Old kana adaptation to new kana */
    mHtoR.put("ゕ", "ka");
    // Both small ka ゕ and small ke ゖ read as ka.
    mHtoR.put("ゖ", "ka");
    mHtoR.put("ゎ", "wa");

    /* Symbols */
    mHtoR.put("'　'", " ");

    /* Special cases that need the next char as well */
    // These pairs take precedence over the single-char values defined above
    mHtoR.put("んあ", "n'a");
    // With these pairs きんえん traces to ki + n'e + n = kin'en, which keeps it apart from きねん, read
    // as ki + ne + n = kinen.
    mHtoR.put("んい", "n'i");
    mHtoR.put("んう", "n'u");
    mHtoR.put("んえ", "n'e");
    mHtoR.put("んお", "n'o");
    mHtoR.put("んや", "n'ya");
    mHtoR.put("んゆ", "n'yu");
    mHtoR.put("んよ", "n'yo");
  }
}
