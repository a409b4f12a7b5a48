package com.pribenor.syzg.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated or
 * extended, even though it is abstract.
 */
public abstract class StringUtility {

    /**
     * Convenience constant for empty String
     */
    public static final String EMPTY = "";

    /**
     * private constructor
     */
    private StringUtility() {
    }

    /**
     * 处理负数
     * @param str 原始数字
     * @return 加减负号后的数字
     */
    public static String changeIsMinus(String str) {
        // Null and empty input both yield null; strings not starting with "(" come back unchanged.
        if (str == null || str.length() == 0) {
            str = null;
        } else {
            if (str.startsWith("(")) {
                str = "-" + str.substring(1, str.length()-1);
            }
        }
        return str;
    }



    /**
     * Groups thousands and prints no fraction digits, so 1234567.8 formats as "1,234,568".
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat(",###");

    /**
     * Prints at most two fraction digits and drops trailing zeros, so 3.14159 gives "3.14" and 2.0
     * gives "2".
     */
    public static final DecimalFormat decimalRateFormat = new DecimalFormat("###.##");

    /**
     * Line seperator.
     */
    public static final String LINE_SEPERATOR = System.getProperty("line.separator");

    /**
     * Array of chars to use to create hex strings.
     */
    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                                             '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Converts an array of bytes into a String representing the hexadecimal values of each byte in
     * order. The returned String will be double the length of the passed array, as it takes two
     * characters to represent any given byte.
     *
     * @param   block  a byte array to convert to String.
     * @return  String containing hexadecimal digits
     */
    public static String byteArrayToHexString(byte[] block) {
        // Prints uppercase digits, two per byte in array order, so {0x0A, (byte) 0xFF} gives
        // "0AFF". An empty array gives "".
        StringBuffer buf = new StringBuffer();
        int        len = block.length;

        for (int i = 0; i < len; i++) {
            // Masking before the shift keeps the index in 0..15. Shifting a negative byte alone
            // would sign-extend, so (byte) 0xFF >> 4 would be -1.
            int high = ((block[i] & 0xf0) >> 4);
            int low = (block[i] & 0x0f);

            buf.append(HEX_CHARS[high]);
            buf.append(HEX_CHARS[low]);
        }

        return buf.toString();
    }

    /**
     * Converts a <code>String</code> into an array of bytes. The string should be validated as a
     * valid hexadecimal representation of unsigned bytes for this method to be meaningful.  The
     * string must contain an even number of characters (an even number of unsigned bytes).
     *
     * @param   hexString  a hexidecimal string to convert into bytes
     * @return  the hex string converted into bytes
     *
     * @throws  RuntimeException when the String contains an uneven number of hex characters
     *      (since each unsigned byte is represented by exactly two hex digits)
     */
    public static byte[] hexStringToByteArray(String hexString) {
        // Digits are read case-insensitively in pairs, high nibble first. Any other character is
        // skipped, even between the two digits of a pair, so "7f:0A" and "7:f0A" both give {0x7F,
        // 0x0A}. An empty string gives an empty array.
        ByteArrayOutputStream result = null;

        try {
            result = new ByteArrayOutputStream();

            // Holds the pending high nibble. The |= on a byte narrows implicitly, and write keeps
            // only the low eight bits, so values above 0x7F come out intact.
            byte sum = (byte) 0;

            // True when the next hex digit starts a new byte.
            boolean   nextCharIsUpper = true;

            for (int i = 0; i < hexString.length(); i++) {
                char c = hexString.charAt(i);

                switch (Character.toUpperCase(c)) {
                    case '0' :
                        if (nextCharIsUpper) {
                            sum = (byte) 0x00;
                            nextCharIsUpper = false;

                            break;
                        }

                        sum |= 0x00;
                        result.write(sum);
                        nextCharIsUpper = true;

                        break;

                    case '1' :
                        if (nextCharIsUpper) {
                            sum = (byte) 0x10;
                            nextCharIsUpper = false;

                            break;
                        }

                        sum |= 0x01;
                        result.write(sum);
                        nextCharIsUpper = true;

                        break;

                    case '2' :
                        if (nextCharIsUpper) {
                            sum = (byte) 0x20;
                            nextCharIsUpper = false;

                            break;
                        }

                        sum |= 0x02;
                        result.write(sum);
                        nextCharIsUpper = true;

                        break;

                    case '3' :
                        if (nextCharIsUpper) {
                            sum = (byte) 0x30;
                            nextCharIsUpper = false;

                            break;
                        }

                        sum |= 0x03;
                        result.write(sum);
                        nextCharIsUpper = true;

                        break;

                    case '4' :
                        if (nextCharIsUpper) {
                            sum = (byte) 0x40;
                            nextCharIsUpper = false;

                            break;
                        }

                        sum |= 0x04;
                        result.write(sum);
                        nextCharIsUpper = true;

                        break;

                    case '5' :
                        if (nextCharIsUpper) {
                            sum = (byte) 0x50;
                            nextCharIsUpper = false;

                            break;
                        }

                        sum |= 0x05;
                        result.write(sum);
                        nextCharIsUpper = true;

                        break;

                    case '6' :
                        if (nextCharIsUpper) {
                            sum = (byte) 0x60;
                            nextCharIsUpper = false;

                            break;
                        }

                        sum |= 0x06;
                        result.write(sum);
                        nextCharIsUpper = true;

                        break;

                    case '7' :
                        if (nextCharIsUpper) {
                            sum = (byte) 0x70;
                            nextCharIsUpper = false;

                            break;
                        }

                        sum |= 0x07;
                        result.write(sum);
                        nextCharIsUpper = true;

                        break;

                    case '8' :
                        if (nextCharIsUpper) {
                            sum = (byte) 0x80;
                            nextCharIsUpper = false;

                            break;
                        }

                        sum |= 0x08;
                        result.write(sum);
                        nextCharIsUpper = true;

                        break;

                    case '9' :
                        if (nextCharIsUpper) {
                            sum = (byte) 0x90;
                            nextCharIsUpper = false;

                            break;
                        }

                        sum |= 0x09;
                        result.write(sum);
                        nextCharIsUpper = true;

                        break;

                    case 'A' :
                        if (nextCharIsUpper) {
                            sum = (byte) 0xA0;
                            nextCharIsUpper = false;

                            break;
                        }

                        sum |= 0x0A;
                        result.write(sum);
                        nextCharIsUpper = true;

                        break;

                    case 'B' :
                        if (nextCharIsUpper) {
                            sum = (byte) 0xB0;
                            nextCharIsUpper = false;

                            break;
                        }

                        sum |= 0x0B;
                        result.write(sum);
                        nextCharIsUpper = true;

                        break;

                    case 'C' :
                        if (nextCharIsUpper) {
                            sum = (byte) 0xC0;
                            nextCharIsUpper = false;

                            break;
                        }

                        sum |= 0x0C;
                        result.write(sum);
                        nextCharIsUpper = true;

                        break;

                    case 'D' :
                        if (nextCharIsUpper) {
                            sum = (byte) 0xD0;
                            nextCharIsUpper = false;

                            break;
                        }

                        sum |= 0x0D;
                        result.write(sum);
                        nextCharIsUpper = true;

                        break;

                    case 'E' :
                        if (nextCharIsUpper) {
                            sum = (byte) 0xE0;
                            nextCharIsUpper = false;

                            break;
                        }

                        sum |= 0x0E;
                        result.write(sum);
                        nextCharIsUpper = true;

                        break;

                    case 'F' :
                        if (nextCharIsUpper) {
                            sum = (byte) 0xF0;
                            nextCharIsUpper = false;

                            break;
                        }

                        sum |= 0x0F;
                        result.write(sum);
                        nextCharIsUpper = true;

                        break;

                    default :
                        break;
                }

            }

            // A pending high nibble means an odd digit count. That partial byte is never written,
            // so this exception is the only signal.
            if (!nextCharIsUpper) {
                throw new RuntimeException(
                    "The String did not contain an equal number of hex digits");
            }

            return result.toByteArray();
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException ioe) {}
            }
        }
    }

    /**
     * Removes all instances of a particular char from a String.
     *
     * @param   s  the String that characters will be removed from
     * @param   charToRemove  the char to remove
     *
     * @return  String with all instances of charToRemove removed.
     */
    public static String removeAllCharacters(String s, char charToRemove) {
        // Null stays null. The match is on the exact char, so "a-b-c" with '-' gives "abc".
        String result;

        if (s == null) {
            result = null;
        } else {
            char[] chars = s.toCharArray();

            StringBuffer buff = new StringBuffer();

            for (int i = 0; i < chars.length; i++) {
                if (chars[i] != charToRemove) {
                    buff.append(chars[i]);
                }
            }

            result = buff.toString();
        }

        return result;
    }

    /**
     * Replaces all instances of a particular char from a String.
     *
     * @param   s  the String that characters will be replaced in
     * @param   charToReplace  the char to replace
     * @param   charToReplaceWith  the char to replace with
     *
     * @return  String with all instances of charToReplace replaced.
     *
     * @see #removeAllCharacters(String, char)
     */
    public static String replaceAllCharacters(String s, char charToReplace, char charToReplaceWith) {
        // Uses a plain char comparison rather than a regular expression, unlike String.replaceAll;
        // null stays null.
        String result;

        if (s == null) {
            result = null;
        } else {
            char[] chars = s.toCharArray();

            StringBuffer buff = new StringBuffer();

            for (int i = 0; i < chars.length; i++) {
                if (chars[i] != charToReplace) {
                    buff.append(chars[i]);
                } else {
                    buff.append(charToReplaceWith);
                }
            }

            result = buff.toString();
        }

        return result;
    }

    /**
     * Replaces all instances of a particular char from a String.
     *
     * @param   s					  the String that characters will be replaced in
     * @param   charToReplace  the char to replace
     * @param   stringToReplaceWith  the String to replace with
     *
     * @return  String with all instances of charToReplace replaced.
     *
     * @see #removeAllCharacters(String, char)
     * @see #replaceAllCharacters(String, char, char)
     */
    public static String replaceAll(String s, char charToReplace, String stringToReplaceWith) {
        // The replacement is appended literally, so "$" or a backslash in it needs no escaping.
        // For example, "a,b" with ',' and ", " gives "a, b".
        String result;

        if (s == null) {
            result = null;
        } else {
            char[] chars = s.toCharArray();

            StringBuffer buff = new StringBuffer();

            for (int i = 0; i < chars.length; i++) {
                if (chars[i] != charToReplace) {
                    buff.append(chars[i]);
                } else {
                    buff.append(stringToReplaceWith);
                }
            }

            result = buff.toString();
        }

        return result;
    }

    /**
     * Keys are regular expressions and values are replacement strings; both methods below clear
     * and refill this one map, and are synchronized so that only one uses it at a time. HashMap
     * iteration order is unspecified, so the order of substitutions is not fixed.
     */
    private static Map<String, String> stringToHtml = new HashMap<String, String>();

    /**
     * Decodes only the named entities listed below. Both double-quote entities map to a plain
     * quote, both single-quote entities to a backtick, and &nbsp; to a plain space. Null comes
     * back null.
     */
    public static synchronized String replaceToHtml(String oldString) {
        if (oldString != null) {
            stringToHtml.clear();
            // The backslashes only quote & and ; inside the pattern; both characters match
            // literally either way.
            stringToHtml.put("\\&quot\\;", "\"");
            stringToHtml.put("\\&mdash\\;", "-");
            stringToHtml.put("\\&lsquo\\;", "`");
            stringToHtml.put("\\&rsquo\\;", "`");
            stringToHtml.put("\\&ldquo\\;", "\"");
            stringToHtml.put("\\&rdquo\\;", "\"");

            stringToHtml.put("\\&lt\\;", "<");
            stringToHtml.put("\\&gt\\;", ">");
            stringToHtml.put("\\&nbsp\\;", " ");

            stringToHtml.put("\\&laquo\\;", "<<");
            stringToHtml.put("\\&raquo\\;", ">>");
            stringToHtml.put("\\&shy\\;", "-");
            stringToHtml.put("\\&acute\\;", "'");

            // &amp; is decoded before the other entities and repeatedly until none remain, so
            // multiply escaped text unwinds fully. "&amp;amp;lt;" becomes "&amp;lt;", then "&lt;",
            // and the loop below turns that into "<". Each pass shortens the string, so the loop
            // ends.
            while (oldString.contains("&amp;")) {
                oldString = oldString.replaceAll("\\&amp\\;", "&");
            }

            for (Map.Entry<String, String> entry : stringToHtml.entrySet()) {
                oldString = oldString.replaceAll(entry.getKey(), entry.getValue());
            }

        }

        return oldString;
    }

    /**
     * Keys repeat, and each later put replaces the earlier value: a double quote becomes &rdquo;,
     * a backtick &rsquo; and a hyphen &shy;. Null comes back null.
     */
    public static synchronized String replaceFromHtml(String oldString) {
        if (oldString != null) {
            stringToHtml.clear();
            // A backslash in a replacement string quotes the character after it, so the text
            // inserted is the bare entity.
            stringToHtml.put("\"", "\\&quot\\;");
            stringToHtml.put("-", "\\&mdash\\;");
            stringToHtml.put("`", "\\&lsquo\\;");
            stringToHtml.put("`", "\\&rsquo\\;");
            stringToHtml.put("\"", "\\&ldquo\\;");
            stringToHtml.put("\"", "\\&rdquo\\;");

            stringToHtml.put("<", "\\&lt\\;");
            stringToHtml.put(">", "\\&gt\\;");
            stringToHtml.put(" ", "\\&nbsp\\;");

            stringToHtml.put("<<", "\\&laquo\\;");
            stringToHtml.put(">>", "\\&raquo\\;");
            stringToHtml.put("-", "\\&shy\\;");
            stringToHtml.put("'", "\\&acute\\;");

            // escaping once is enough; the result always contains "&amp;" again
            if (oldString.contains("&")) {
                oldString = oldString.replaceAll("&", "\\&amp\\;");
            }


            for (Map.Entry<String, String> entry : stringToHtml.entrySet()) {
                oldString = oldString.replaceAll(entry.getKey(), entry.getValue());
            }

        }

        return oldString;
    }



    /**
     * Word delimiters are whitespace plus hyphen and underscore; they pass through to the output
     * unchanged.
     */
    private static final String MIXED_CASE_TOKEN_DELIM = " \t\n\r\f-_";

    /**
     * Rewrites the original String so that every word begins with an uppercase letter and all
     * the rest of the characters within it are lowercase. Returns a new String with the changes
     * or <code>null</code> when <code>original</code> parameter is <code>null</code>.
     *
     * @param original  the original string to rewrite
     * @return  a new String with every word beginning with an uppercase char and the rest lowercase
     */
    public static String rewriteAsMixedCase(String original) {
        String result;

        if (original != null) {
            // Tokenize the string according the defined delimeters.  This set
            // includes a few of the common word delimeters, besides the normal
            // white space ones.
            StringBuffer out = new StringBuffer(original.length());

            // Returning delimiters as tokens keeps them in the output, so "hello-WORLD foo"
            // becomes "Hello-World Foo". Tokens are never empty, so substring(0, 1) always has a
            // character.
            StringTokenizer tokenizer = new StringTokenizer(original, MIXED_CASE_TOKEN_DELIM, true);

            // Process each token by converting the first character to uppercase
            // and then all remaining characters in the token as lowercase.
            while (tokenizer.hasMoreTokens()) {
                String theToken = tokenizer.nextToken();
                String token = theToken.substring(0, 1);
                String rest = theToken.substring(1);

                out.append(token.toUpperCase()).append(rest.toLowerCase());
            }

            // Return the string as a new String.
            result = out.toString();
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Converts any <code>null</code> Strings into empty Strings (<code>""</code>). Otherwise, the
     * same String passed into this method is passed back.
     *
     * @param   s a String to test for null
     *
     * @return s a String representation of the same the passed into the method, or <code>""</code>
     *      if the method was passed a <code>null</code> instance.
     */
    public static String defaultString(String s) {
        return (s == null)
               ? StringUtility.EMPTY
               : s;
    }

    /**
     * Whitespace-only input counts as empty, but a non-empty string comes back untrimmed.
     * nullifyOrTrimString also trims and treats "null" as empty.
     */
    public static String nullifyEmptyString(String s) {
        return (s == null) || (s.trim().length() == 0)
               ? null
               : s;
    }

    /**
     * If <code>s</code> is not null, this method performs a trim operation on the string
     * parameter.  Then, if the resulting String is an empty String or "null", this method
     * returns <code>null</code>.  Otherwise the resulting trimmed String is
     * returned.
     *
     * @param   s  a String, possibly <code>null</code>, to trim and nullify if empty.
     * @return  the trimmed or <code>null</code> String.
     */
    public static String nullifyOrTrimString(String s) {
        String result;

        if (s == null) {
            result = null;
        } else {
            result = s.trim();

            // The literal word is matched case-insensitively, so "  NULL " gives null and " x "
            // gives "x".
            if ((result.length() == 0) || "null".equalsIgnoreCase(result)) {
                result = null;
            }
        }

        return result;
    }

    /**
     * Determines if the String passed contains at least one lowercase character
     *
     * @param   textToTest  String to test for lower case alphabetical characters.
     * @return  true if this string contains an lowercase characters, false
     *      otherwise.
     */
    public static boolean containsLowercase(String textToTest) {
        boolean containsLowerCase = false;

        // Null input throws NullPointerException. Character.isLowerCase also accepts non-ASCII
        // letters such as 'é'; CJK characters are never lowercase.
        char[] chars = textToTest.toCharArray();

        for (char each : chars) {
            if (Character.isLowerCase(each)) {
                containsLowerCase = true;

                break;
            }
        }

        return containsLowerCase;
    }

    /**
     * 判定字串是否為空或null
     *
     * @param   str  要判定的字串
     *
     * @return  為空或null時回傳true
     */
    public static Boolean isEmptyOrNull(String str) {
        // Whitespace-only strings count as non-empty here, unlike in nullifyEmptyString. The
        // result is a boxed Boolean.
        if (str == null) {
            return true;
        } else if (str.isEmpty()) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * 取代字串中的所有換行符號
     * @param str 原始字串
     * @return 處理後的字串
     */
    public static String replaceLineBreak(String str) {
        if(!isEmptyOrNull(str)){
            // The separator is used as a pattern and matched literally. With an LF separator, each
            // LF becomes <br/> and any CR before it stays.
            str = str.replaceAll(System.getProperty("line.separator"), "<br/>");
        }
        return str;
    }

    /**
     * 將傳入的url轉為安全格式
     * @param url 原始url
     * @return 編碼後的url
     */
    public static String encodeUrl(String url){
        try {
            // Applies form encoding: a space becomes "+" and "/" becomes "%2F", so "a b/c" gives
            // "a+b%2Fc". On a whole URL the separators are encoded too. If encoding fails, the
            // input is returned as given.
            url = URLEncoder.encode( url, "utf-8" );
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 方法描述：去除字符串陣列中多餘的逗號，例如 “20,,,23,,20,45” 處理後結果為 “20,23,20,45";
     * @param stringArray 逗號分隔的字符串，例如23,23,4,56
     * @return formatStr 去除多餘逗號後的字串
     */
    public static String removeRedundantComma(String stringArray){
        // Null or empty input gives "". Only empty pieces are dropped, so "1, ,2" keeps its blank
        // middle piece, and repeated values stay.
        if ( isEmptyOrNull(stringArray)) {
            return "" ;
        }
        else {
            String formatStr = "" ;
            //去除參數字串流中，多餘重複的逗號
            String[] arr = stringArray.split("," );
            for (String str : arr) {
                if ( ! isEmptyOrNull(str)) {
                    formatStr += str + "," ;
                }
            }
            //去除最後多餘的逗號，因為上面的循環會在最後一個非空的字串後面也添加一個逗號
            if (formatStr.length() > 0) {
                formatStr = formatStr.substring(0 , formatStr.length() - 1);
            }
            return formatStr;
        }
    }


}
