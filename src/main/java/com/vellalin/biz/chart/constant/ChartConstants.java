/*
 * Groups compile-time constants into nested interfaces whose fields are implicitly public static
 * final, so callers refer to them as ChartConstants.Group.name and the String and primitive values
 * are inlined. The placeholder group holds regex text for ${...} tokens. The other groups hold
 * small codes typed variously as int, Integer or String, so the same digit from two groups does
 * not compare equal across types.
 */
package com.vellalin.biz.chart.constant;

/**
 * @Description 图表常量
 */
public interface ChartConstants {
    interface PlaceholderVars {
        /**
         * The doubled backslashes give the runtime text \$\{currentOrgName\}, a regular expression
         * that matches the literal token ${currentOrgName}. Use it with String.replaceAll rather
         * than String.replace, and run a replacement value containing $ or \ through
         * Matcher.quoteReplacement first.
         */
        String orgNamePlaceholder = "\\$\\{currentOrgName\\}";
        String userIdPlaceholder = "\\$\\{currentUserId\\}";
        String creatorIdPlaceholder = "\\$\\{curCreaterId\\}";
        String userNamePlaceholder = "\\$\\{currentUserName\\}";
        String orgIdPlaceholder = "\\$\\{currentOrgId\\}";
        /**
         * Holds the same text as orgNamePlaceholder, so both match the same token.
         */
        String orgNameAltPlaceholder = "\\$\\{currentOrgName\\}";
        String posIdPlaceholder = "\\$\\{curPosId\\}";
        String postNamePlaceholder = "\\$\\{curPostName\\}";
        String datePlaceholder = "\\$\\{curDate\\}";
        String timePlaceholder = "\\$\\{curTime\\}";
        String dateTimePlaceholder = "\\$\\{curDateTime\\}";
        String mainTableIdEscaped = "\\$\\{mainTableId\\}";
        String envPlaceholder = "\\$\\{env\\}";
        /**
         * Unlike mainTableIdEscaped, this is the plain token ${mainTableId}, which suits contains
         * or String.replace. Given to replaceAll it fails with PatternSyntaxException, because {
         * after $ is an illegal repetition.
         */
        String mainTableIdPlaceholder = "${mainTableId}";
        /**
         * This is the four-letter text null, not a null reference, so equals tells a string that
         * reads null apart from a missing value.
         */
        String nullText = "null";
    }

    interface CodeFlags {
        int flagOne = 1;
        int flagTwo = 2;
    }

    interface CodeModes {
        int modeOne = 1;
        int modeTwo = 2;
        int modeThree = 3;
    }

    /**
     * These are boxed Integer values, so numberOne.equals(x) returns false for a null x instead of
     * throwing as unboxing would.
     */
    interface NumericCodes {
        Integer numberOne = 1;
        Integer numberTwo = 2;
        Integer numberThree = 3;
        Integer numberFour = 4;
    }

    /**
     * Yes and no are the strings "1" and "2", not "1" and "0", so an input of "0" matches neither.
     */
    interface BooleanFlags {
        String yesCode = "1";
        String noCode = "2";
        boolean trueFlag = true;
        boolean falseFlag = false;
    }

    interface OptionKinds {
        String kindOne = "1";
        String kindTwo = "2";
        String kindThree = "3";
        String kindFour = "4";
    }

    interface StateCodes {
        String stateOne = "1";
        String stateTwo = "2";
        String stateThree = "3";
        String stateFour = "4";

        /**
         * The Alt entries repeat the values of stateOne and stateTwo; the same holds for PairCodes
         * and FiveCodes.
         */
        String stateOneAlt = "1";
        String stateTwoAlt = "2";
    }

    interface ThreeStates {
        String stateA = "1";
        String stateB = "2";
        String stateC = "3";
    }

    interface ItemTypeCodes {
        String itemZero = "0";
        String itemOne = "1";
        String itemTwo = "2";
        String itemThree = "3";
        String itemFour = "4";
        String itemFive = "5";
        String itemSix = "6";
        String itemSeven = "7";
        String itemEight = "8";
        String itemNine = "9";
        String itemTen = "10";
        String itemEleven = "11";
        String itemTwelve = "12";
        String itemThirteen = "13";
        /**
         * The values run 0 to 13 and then jump to 15; no constant here holds 14.
         */
        String itemFifteen = "15";
    }

    interface PairCodes {
        String pairOne = "1";
        String pairTwo = "2";
        String pairThree = "3";
        String pairFour = "4";

        String pairOneAlt = "1";
        String pairTwoAlt = "2";
    }

    interface TwoCodes {
        String codeA = "1";
        String codeB = "2";
    }

    interface EightTypes {
        int typeOne = 1;
        int typeTwo = 2;
        int typeThree = 3;
        int typeFour = 4;
        int typeFive = 5;
        int typeSix = 6;
        int typeSeven = 7;
        int typeEight = 8;
    }

    interface NineCodes {
        String codeOneN = "1";
        String codeTwoN = "2";
        String codeThreeN = "3";
        String codeFourN = "4";
        String codeFiveN = "5";
        String codeSixN = "6";
        String codeSevenN = "7";
        String codeEightN = "8";
        String codeNineN = "9";
    }

    interface FiveCodes {
        String oneCode = "1";
        String twoCode = "2";
        String threeCode = "3";

        String oneCodeAlt = "1";
        String twoCodeAlt = "2";
    }

    interface ThreeModes {
        int modeA = 1;
        int modeB = 2;
        int modeC = 3;
    }

    interface SixLevels {
        int levelZero = 0;
        int levelOne = 1;
        int levelTwo = 2;
        int levelThree = 3;
        int levelFour = 4;
        int levelFive = 5;
    }

    interface TwoModes {
        int modeX = 1;
        int modeY = 2;
    }

    interface IndexCodes {
        int indexZero = 0;
        int indexOne = 1;
        int indexTwo = 2;
        int indexThree = 3;
        int indexFour = 4;
        int indexFive = 5;
    }

    interface ReportCodes {
        String codeOne = "1";
        String codeTwo = "2";
        String codeThree = "3";
        String codeFour = "4";
    }
}
