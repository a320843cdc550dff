/*
 * Converts Chinese text to pinyin and matches search input against it. Each pinyin syllable is
 * written in lowercase with its first letter in uppercase, so the capitals mark where syllables
 * start. getPingYin builds the full pinyin together with the string of its capitals, which serves
 * as the abbreviation. getPinYinSort recovers that abbreviation from a pinyin string. contains
 * accepts a typed pattern only when the match starts at one of those capitals.
 */
package com.ww.pinying;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 获取输入值的拼音
 */
public class PinYinUtil {

    /**
     * When number is shorter than six characters, the pattern is first tried as initials anchored
     * at the start. The pattern is uppercased and each "-" becomes "[*+#a-z]*", so "b-j" becomes
     * "^B[*+#a-z]*J", which matches "BeiJing". pin is compiled as a regular expression, so any
     * regex metacharacters in it keep their regex meaning.
     */
    public static boolean contains(String pin, String result, String number) {
        if (number.length() < 6) {
            Pattern rightP = Pattern.compile("^" + pin.toUpperCase().replace("-", "[*+#a-z]*"));
            Matcher rightM = rightP.matcher(result);
            if (rightM.find()) {
                return true;
            }
        }
        // Fallback for long numbers, or when the initials match fails: dashes are dropped and the
        // text is searched anywhere in result, ignoring case, so "b-j" becomes "bj".
        Pattern p = Pattern.compile(pin.replace("-", ""), Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(result);
        boolean find = m.find();
        // The hit must begin at an uppercase letter, which is a syllable start: "jing" finds
        // "Jing" in "BeiJing", but "ei" is rejected and a later hit is tried.
        while (find && (m.group().charAt(0) < 'A' || m.group().charAt(0) > 'Z')) {
            find = m.find();
        }
        return find;
    }

    /**
     * 将输入值转换成拼音、简写拼音
     *
     * @param inputString 输入值
     * @return PinYinBean中sortLetters为输入值转换的拼音，sort为简写拼音
     */
    public static PinYinBean getPingYin(String inputString) {
        // For null or empty input the bean is returned with neither field set.
        PinYinBean pinYinBean = new PinYinBean();
        if (!TextUtils.isEmpty(inputString)) {
            // Settings: lowercase, no tone marks or digits, and ü written as "v".
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            format.setVCharType(HanyuPinyinVCharType.WITH_V);

            char[] input = inputString.trim().toCharArray();
            StringBuffer output = new StringBuffer();
            StringBuffer sort = new StringBuffer();

            try {
                for (int i = 0; i < input.length; i++) {
                    // Only CJK unified ideographs from U+4E00 to U+9FA5 are converted. Spaces,
                    // digits and Latin letters are copied as they are and add nothing to the
                    // abbreviation.
                    if (Character.toString(input[i]).matches(
                            "[\\u4E00-\\u9FA5]+")) {
                        // A character with several readings gives several entries, and only the
                        // first is used. A null result (no reading) skips the character
                        // completely.
                        String[] temp = PinyinHelper.toHanyuPinyinStringArray(
                                input[i], format);
                        if (temp != null && !TextUtils.isEmpty(temp[0])) {
                            String first = temp[0].substring(0, 1);
                            String firstUpper = first.toUpperCase();
                            // first is one lowercase letter, so replaceFirst changes index 0:
                            // "bei" becomes "Bei". For "北京 a" the output is "BeiJing a" and the
                            // abbreviation is "BJ".
                            String upper = temp[0].replaceFirst(first, firstUpper);
                            sort.append(firstUpper);
                            output.append(upper);
                        }
                    } else {
                        output.append(Character.toString(input[i]));
                    }
                }
            } catch (Exception e) {
                // An exception ends the loop early, but the pinyin built so far is still stored
                // below.
                e.printStackTrace();
            }
            pinYinBean.setSortLetters(output.toString());
            pinYinBean.setSort(sort.toString());
        }

        return pinYinBean;
    }

    /**
     * 获取简写拼音
     *
     * @param pinyin 拼音
     * @return 简写拼音
     */
    public static String getPinYinSort(String pinyin) {
        // Keeps only the uppercase ASCII letters, so "BeiJing" gives "BJ". A string with no
        // capitals gives "". A null argument throws NullPointerException at toCharArray.
        String sort = "";
        char[] cha = pinyin.toCharArray();
        for (char c : cha) {
            if (Character.toString(c).matches("[A-Z]")) {
                sort += c;
            }
        }
        return sort;
    }
}
