/*
 * Checks KanaUtils romanization of hiragana and katakana: paired syllables such as しゃ, doubling by
 * small tsu, an apostrophe after n before a vowel or y, macrons for a repeated identical vowel,
 * and where conversion stops.
 */
package com.pridedor.tsukiji;

import com.pridedor.tsukiji.utils.KanaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class KanaRulesTest {

    @Test
    public void bothScriptsRomanizeWithSyllablePairsAndSmallTsuDoubling() {
        assertEquals("terebi", KanaUtils.toRomaji("テレビ"));
        assertEquals("samusa", KanaUtils.toRomaji("さむさ"));
        assertEquals("shashin", KanaUtils.toRomaji("しゃしん"));
        assertEquals("kyoto", KanaUtils.toRomaji("キョト"));
        // Only identical vowels merge: おう stays "ou", while おお in おおきい becomes ō.
        assertEquals("gakkou", KanaUtils.toRomaji("がっこう"));
        assertEquals("chotto", KanaUtils.toRomaji("チョット"));
    }

    @Test
    public void nBeforeAVowelIsSplitAndDoubledVowelsBecomeMacrons() {
        assertEquals("kin'en", KanaUtils.toRomaji("きんえん"));
        assertEquals("hon'ya", KanaUtils.toRomaji("ほんや"));
        assertEquals("shinbun", KanaUtils.toRomaji("しんぶん"));
        assertEquals("ōkī", KanaUtils.toRomaji("おおきい"));
        assertEquals("okāsan", KanaUtils.toRomaji("おかあさん"));
    }

    @Test
    public void anUnmappedKanaStopsTheConversionKeepingWhatCameBefore() {
        // The long vowel mark ー is no kana to convert: it stays, and so does the rest of the word.
        assertEquals("koーhiー", KanaUtils.toRomaji("コーヒー"));
        // Conversion stops at ゝ, so the い after it is dropped and only "a" is returned.
        assertEquals("a", KanaUtils.hiraganaToRomaji("あゝい"));
    }
}
