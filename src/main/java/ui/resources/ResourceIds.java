/*
 * Holds fixed tables of integer ids as public static final int arrays, several of them followed by
 * int constants that give positions inside the array whose name they carry. A reader picks an
 * array and indexes it with one of its constants: navigation[navigation_app_key] reads
 * navigation[2], which is 2130968689. Every non-empty array keeps its values in ascending order.
 * Many values recur across arrays at different positions, so a constant only reads the intended
 * value from an array it fits. The constants are compile-time constants that Java copies into
 * classes using them, while each array is one shared instance whose elements stay writable despite
 * final.
 */
package ui.resources;

/**
 * Styleable attribute id arrays, each followed by the index constants of its attributes.
 */
public final class ResourceIds {

    /**
     * Zero-length array: a loop over it runs no iterations, and any element read, even index 0,
     * throws ArrayIndexOutOfBoundsException, so callers must check length before indexing.
     */
    public static final int[] color = new int[] {
    };
    /**
     * Its single value 16842931 also opens AttrSetFive and AttrSetTwentyThree, so dimen[0],
     * AttrSetFive[0] and AttrSetTwentyThree[0] all read the same number; 0 is the only valid index
     * here.
     */
    public static final int[] dimen = new int[] {
        16842931
    };
    /**
     * The one value here also sits in Theme_App_Settings at index 9 and in AttrSetSeventyNine at
     * index 3, so finding it tells nothing about which of these tables it came from.
     */
    public static final int[] id = new int[] {
        16843071
    };
    /**
     * Empty like color, so integer.length is 0 and only length-guarded code can touch it without
     * an exception.
     */
    public static final int[] integer = new int[] {
    };
    /**
     * Six values with no index constants declared for them, so code reading one entry uses a
     * literal index from 0 to 5; inserting a value shifts every later position and changes what
     * those literals read.
     */
    public static final int[] ConnectingView = new int[] {
        2130968676,
        2130968683,
        2130968800,
        2130969072,
        2130969518,
        2130969630
    };
    /**
     * Two values, so the valid indexes are 0 and 1.
     */
    public static final int[] CustomButton = new int[] {
        2130969001,
        2130969112
    };
    /**
     * Holds no entries: element reads throw, and iterating it yields nothing.
     */
    public static final int[] LinkedDatePicker = new int[] {
    };
    /**
     * Same six values in the same order as RelativeLayout further down, but each initializer
     * creates its own array object, so RelativeLayout1 == RelativeLayout is false, Arrays.equals
     * on them is true, and writing an element of one leaves the other unchanged.
     */
    public static final int[] RelativeLayout1 = new int[] {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };
    /**
     * Its second value, 16843161, is also StyledSeekBar[0] and the only entry of
     * AttrSetSixtyEight: position 1 here, position 0 in those two.
     */
    public static final int[] StartView = new int[] {
        16842960,
        16843161
    };
    /**
     * Four values, indexes 0 to 3; the last three are consecutive numbers, 16843849 to 16843851,
     * so StyledSeekBar[i] equals 16843848 + i for i from 1 to 3.
     */
    public static final int[] StyledSeekBar = new int[] {
        16843161,
        16843849,
        16843850,
        16843851
    };
    public static final int[] TextViewAlarm = new int[] {
    };
    public static final int TextViewAlarm_firstAttr = 0;
    public static final int TextViewAlarm_secondAttr = 1;
    public static final int TextViewAlarm_thirdAttr = 2;
    public static final int TextViewAlarm_fourthAttr = 3;
    public static final int TextViewAlarm_fifthAttr = 4;
    public static final int TextViewAlarm_sixthAttr = 5;
    public static final int TextViewAlarm_seventhAttr = 6;
    public static final int TextViewAlarm_eighthAttr = 7;
    /**
     * Four ascending values and no constants naming them, so readers index 0 to 3 directly.
     */
    public static final int[] View = new int[] {
        2130969502,
        2130969503,
        2130969505,
        2130969506
    };
    /**
     * Two consecutive values, each given a named position by one of the two constants right after
     * it.
     */
    public static final int[] WeatherCircularProgressBar = new int[] {
        2130969215,
        2130969216
    };
    /**
     * Example: WeatherCircularProgressBar[WeatherCircularProgressBar_foregroundProgressBarColor]
     * is WeatherCircularProgressBar[1], 2130969216, while the constant below with value 0 reads
     * 2130969215.
     */
    public static final int WeatherCircularProgressBar_completeProgressBarColor = 0;
    public static final int WeatherCircularProgressBar_foregroundProgressBarColor = 1;
    /**
     * Four ascending values readable at indexes 0 to 3; ic_launcher1 below has the same length but
     * no value in common with it, so one cannot be used in place of the other.
     */
    public static final int[] ic_launcher = new int[] {
        16843033,
        2130969492,
        2130969616,
        2130969617
    };
    /**
     * Four values whose last three, 2130969611 to 2130969613, are consecutive, so ic_launcher1[3]
     * - ic_launcher1[1] is 2.
     */
    public static final int[] ic_launcher1 = new int[] {
        16843074,
        2130969611,
        2130969612,
        2130969613
    };
    /**
     * Seven values, indexes 0 to 6; its first, 16842804, is also the first entry of
     * ThemeEnforcement, AttrSetSeventySeven and AttrSetSeventyNine, and positions 1 to 4 hold four
     * consecutive numbers, 16843117 to 16843120.
     */
    public static final int[] layout_alarm = new int[] {
        16842804,
        16843117,
        16843118,
        16843119,
        16843120,
        16843666,
        16843667
    };
    /**
     * Empty, so menu[0] already throws; test menu.length before any read.
     */
    public static final int[] menu = new int[] {
    };
    public static final int[] activity_settings = new int[] {
    };
    /**
     * Seven values, matched one for one by the seven constants that follow, numbered 0 through 6
     * in the same order as the entries.
     */
    public static final int[] navigation = new int[] {
        2130968677,
        2130968687,
        2130968689,
        2130969089,
        2130969271,
        2130969331,
        2130969671
    };
    /**
     * Example: navigation[navigation_layout] reads navigation[3], 2130969089;
     * navigation_tools_layoutManager is 6, the last valid index, and any index of 7 or more
     * throws.
     */
    public static final int navigation_android_orientation = 0;
    public static final int navigation_android_theme = 1;
    public static final int navigation_app_key = 2;
    public static final int navigation_layout = 3;
    public static final int navigation_statusBarBackground = 4;
    public static final int navigation_tools_color = 5;
    public static final int navigation_tools_layoutManager = 6;
    /**
     * Empty, as is fragment_user_profile just below; neither is followed by constants, so no named
     * position refers to them.
     */
    public static final int[] user_profile = new int[] {
    };
    public static final int[] fragment_user_profile = new int[] {
    };
    /**
     * One value, so interactive_alarm[0] is its only readable element.
     */
    public static final int[] interactive_alarm = new int[] {
        2130969121
    };
    public static final int[] interactive_weather = new int[] {
    };
    public static final int interactive_weather_firstAttr = 0;
    public static final int interactive_weather_secondAttr = 1;
    public static final int interactive_weather_thirdAttr = 2;
    public static final int interactive_weather_fourthAttr = 3;
    public static final int interactive_weather_fifthAttr = 4;
    public static final int interactive_weather_sixthAttr = 5;
    public static final int interactive_weather_seventhAttr = 6;
    public static final int interactive_weather_eighthAttr = 7;
    public static final int interactive_weather_ninthAttr = 8;
    public static final int interactive_weather_tenthAttr = 9;
    public static final int interactive_weather_eleventhAttr = 10;
    public static final int interactive_weather_twelfthAttr = 11;
    public static final int interactive_weather_thirteenthAttr = 12;
    public static final int interactive_weather_fourteenthAttr = 13;
    public static final int interactive_weather_fifteenthAttr = 14;
    public static final int interactive_weather_sixteenthAttr = 15;
    public static final int interactive_weather_seventeenthAttr = 16;
    /**
     * One entry, index 0 only; its value 2130968629 is one below Zoomer's last entry, 2130968630,
     * yet the two arrays share no value.
     */
    public static final int[] SearchView = new int[] {
        2130968629
    };
    /**
     * Holds no values and has no constants, so every element read throws.
     */
    public static final int[] Theme_ChartLib_BarChart = new int[] {
    };
    public static final int[] Theme_ChartLib_PieChart = new int[] {
    };
    public static final int Theme_ChartLib_PieChart_firstAttr = 0;
    public static final int Theme_ChartLib_PieChart_secondAttr = 1;
    public static final int Theme_ChartLib_PieChart_thirdAttr = 2;
    public static final int Theme_ChartLib_PieChart_fourthAttr = 3;
    public static final int Theme_ChartLib_PieChart_fifthAttr = 4;
    public static final int Theme_ChartLib_PieChart_sixthAttr = 5;
    public static final int Theme_ChartLib_PieChart_seventhAttr = 6;
    public static final int Theme_ChartLib_PieChart_eighthAttr = 7;
    public static final int Theme_ChartLib_PieChart_ninthAttr = 8;
    public static final int Theme_ChartLib_PieChart_tenthAttr = 9;
    public static final int Theme_ChartLib_PieChart_eleventhAttr = 10;
    public static final int Theme_ChartLib_PieChart_twelfthAttr = 11;
    public static final int Theme_ChartLib_PieChart_thirteenthAttr = 12;
    public static final int Theme_ChartLib_PieChart_fourteenthAttr = 13;
    public static final int Theme_ChartLib_PieChart_fifteenthAttr = 14;
    public static final int Theme_ChartLib_PieChart_sixteenthAttr = 15;
    public static final int Theme_ChartLib_PieChart_seventeenthAttr = 16;
    public static final int Theme_ChartLib_PieChart_eighteenthAttr = 17;
    public static final int Theme_ChartLib_PieChart_nineteenthAttr = 18;
    public static final int Theme_ChartLib_PieChart_twentiethAttr = 19;
    public static final int Theme_ChartLib_PieChart_twentyFirstAttr = 20;
    public static final int Theme_ChartLib_PieChart_twentySecondAttr = 21;
    public static final int Theme_ChartLib_PieChart_twentyThirdAttr = 22;
    public static final int Theme_ChartLib_PieChart_twentyFourthAttr = 23;
    public static final int Theme_ChartLib_PieChart_twentyFifthAttr = 24;
    public static final int Theme_ChartLib_PieChart_twentySixthAttr = 25;
    public static final int Theme_ChartLib_PieChart_twentySeventhAttr = 26;
    public static final int Theme_ChartLib_PieChart_twentyEighthAttr = 27;
    public static final int Theme_ChartLib_PieChart_twentyNinthAttr = 28;
    public static final int Theme_ChartLib_PieChart_thirtiethAttr = 29;
    public static final int Theme_ChartLib_PieChart_thirtyFirstAttr = 30;
    public static final int Theme_ChartLib_PieChart_thirtySecondAttr = 31;
    public static final int Theme_ChartLib_PieChart_thirtyThirdAttr = 32;
    public static final int Theme_ChartLib_PieChart_thirtyFourthAttr = 33;
    public static final int Theme_ChartLib_PieChart_thirtyFifthAttr = 34;
    public static final int Theme_ChartLib_PieChart_thirtySixthAttr = 35;
    public static final int Theme_ChartLib_PieChart_thirtySeventhAttr = 36;
    public static final int Theme_ChartLib_PieChart_thirtyEighthAttr = 37;
    public static final int Theme_ChartLib_PieChart_fortiethAttr = 39;
    public static final int Theme_ChartLib_PieChart_fortyFirstAttr = 40;
    public static final int Theme_ChartLib_PieChart_fortySecondAttr = 41;
    /**
     * Seven ascending values with constants 0 to 6 below; its fifth and seventh entries,
     * 2130969445 and 2130969476, also appear in AttrSetTwentyNine at positions 1 and 2.
     */
    public static final int[] AttrSetOne = new int[] {
        2130968757,
        2130968776,
        2130968777,
        2130968778,
        2130969445,
        2130969474,
        2130969476
    };
    /**
     * Example: AttrSetOne[AttrSetOne_fifthAttr] is AttrSetOne[4], 2130969445, the same number that
     * AttrSetTwentyNine[AttrSetTwentyNine_secondAttr] returns; the value sits at index 4 here and
     * index 1 there.
     */
    public static final int AttrSetOne_firstAttr = 0;
    public static final int AttrSetOne_secondAttr = 1;
    public static final int AttrSetOne_thirdAttr = 2;
    public static final int AttrSetOne_fourthAttr = 3;
    public static final int AttrSetOne_fifthAttr = 4;
    public static final int AttrSetOne_sixthAttr = 5;
    public static final int AttrSetOne_seventhAttr = 6;
    /**
     * Three ascending values, indexes 0 to 2, with no constants of their own; map[0] is
     * 2130969108.
     */
    public static final int[] map = new int[] {
        2130969108,
        2130969110,
        2130969111
    };
    /**
     * Two values, indexes 0 and 1, each reached through one of the two constants below it.
     */
    public static final int[] fragment_map = new int[] {
        2130968789,
        2130968792
    };
    /**
     * fragment_map_liteMode (0) reads 2130968789 and fragment_map_mapType (1) reads 2130968792.
     */
    public static final int fragment_map_liteMode = 0;
    public static final int fragment_map_mapType = 1;
    /**
     * Three values; its first, 2130968790, falls between the two fragment_map values 2130968789
     * and 2130968792, yet the two arrays share none.
     */
    public static final int[] fragment_map1 = new int[] {
        2130968790,
        2130969263,
        2130969446
    };
    /**
     * These constants keep the fragment_map prefix, so check ranges: fragment_map_uiZoomControls
     * is 2, which the three-entry fragment_map1 accepts (fragment_map1[2] is 2130969446) while
     * fragment_map[2] throws because that array has length 2; note that fragment_map_mapType1 is 0
     * whereas fragment_map_mapType is 1.
     */
    public static final int fragment_map_mapType1 = 0;
    public static final int fragment_map_uiTouchGestures = 1;
    public static final int fragment_map_uiZoomControls = 2;
    public static final int[] mtrl_tabs = new int[] {
    };
    public static final int mtrl_tabs_firstAttr = 0;
    public static final int mtrl_tabs_secondAttr = 1;
    public static final int mtrl_tabs_thirdAttr = 2;
    public static final int mtrl_tabs_fourthAttr = 3;
    public static final int mtrl_tabs_fifthAttr = 4;
    public static final int mtrl_tabs_sixthAttr = 5;
    public static final int mtrl_tabs_seventhAttr = 6;
    public static final int mtrl_tabs_eighthAttr = 7;
    public static final int mtrl_tabs_ninthAttr = 8;
    public static final int mtrl_tabs_tenthAttr = 9;
    public static final int mtrl_tabs_eleventhAttr = 10;
    public static final int mtrl_tabs_twelfthAttr = 11;
    public static final int mtrl_tabs_thirteenthAttr = 12;
    public static final int mtrl_tabs_fourteenthAttr = 13;
    public static final int mtrl_tabs_fifteenthAttr = 14;
    public static final int mtrl_tabs_sixteenthAttr = 15;
    public static final int mtrl_tabs_seventeenthAttr = 16;
    public static final int mtrl_tabs_eighteenthAttr = 17;
    public static final int mtrl_tabs_nineteenthAttr = 18;
    public static final int mtrl_tabs_twentiethAttr = 19;
    /**
     * Two consecutive values, named by the two constants after it: index 0 reads 2130969159 and
     * index 1 reads 2130969160.
     */
    public static final int[] layout_user1 = new int[] {
        2130969159,
        2130969160
    };
    public static final int layout_user1_layout_constraintBottom_toBottomOf = 0;
    public static final int layout_user1_layout_constraintBottom_toTopOf = 1;
    /**
     * Three values; the first two recur elsewhere, 16843173 as ColorStateListItem[0] and 16843551
     * as AttrSetFiftyFive[1].
     */
    public static final int[] Zoomer = new int[] {
        16843173,
        16843551,
        2130968630
    };
    /**
     * Four values; its third, 2130968742, is also the first entry of both AttrSetThirtyThree and
     * AttrSetThirtyFour, so SettingsTheme[2] equals AttrSetThirtyThree[0].
     */
    public static final int[] SettingsTheme = new int[] {
        16843015,
        2130968735,
        2130968742,
        2130968743
    };
    /**
     * Empty, and a separate zero-length object from color, so color == colors is false even though
     * both have length 0.
     */
    public static final int[] colors = new int[] {
    };
    /**
     * The largest table here, 91 values at indexes 0 to 90, with no named constants, so code
     * needing one entry must count positions, and any insertion or removal shifts every later
     * entry. Most of its tail also appears in layout_user in the same order but at other offsets:
     * 2130969161 is index 40 here and index 15 there.
     */
    public static final int[] Theme_App_Settings = new int[] {
        16842948,
        16842965,
        16842966,
        16842967,
        16842968,
        16842969,
        16842972,
        16843039,
        16843040,
        16843071,
        16843072,
        16843699,
        16843700,
        16843840,
        2130968694,
        2130968695,
        2130968696,
        2130968753,
        2130968843,
        2130968846,
        2130968847,
        2130969029,
        2130969030,
        2130969031,
        2130969032,
        2130969033,
        2130969034,
        2130969035,
        2130969036,
        2130969037,
        2130969038,
        2130969039,
        2130969040,
        2130969041,
        2130969043,
        2130969044,
        2130969045,
        2130969046,
        2130969047,
        2130969153,
        2130969161,
        2130969162,
        2130969163,
        2130969164,
        2130969165,
        2130969166,
        2130969167,
        2130969168,
        2130969169,
        2130969170,
        2130969171,
        2130969172,
        2130969173,
        2130969174,
        2130969175,
        2130969176,
        2130969177,
        2130969178,
        2130969179,
        2130969180,
        2130969181,
        2130969182,
        2130969183,
        2130969184,
        2130969185,
        2130969186,
        2130969187,
        2130969188,
        2130969189,
        2130969190,
        2130969191,
        2130969192,
        2130969193,
        2130969194,
        2130969195,
        2130969196,
        2130969197,
        2130969198,
        2130969199,
        2130969200,
        2130969201,
        2130969202,
        2130969204,
        2130969205,
        2130969206,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969211,
        2130969214
    };
    /**
     * Two values at indexes 0 and 1, with no constants naming them.
     */
    public static final int[] AttrSetTwo = new int[] {
        2130968849,
        2130969371
    };
    public static final int[] AttrSetThree = new int[] {
    };
    /**
     * Two values far apart, 2130969146 and 2130969507, kept in ascending order like the other
     * tables.
     */
    public static final int[] AttrSetFour = new int[] {
        2130969146,
        2130969507
    };
    /**
     * Seven values: 16842931, shared with dimen and AttrSetTwentyThree, then 2130969156 to
     * 2130969158, then three more; none of them appears in Theme_App_Settings.
     */
    public static final int[] AttrSetFive = new int[] {
        16842931,
        2130969156,
        2130969157,
        2130969158,
        2130969203,
        2130969212,
        2130969213
    };
    public static final int[] AttrSetSix = new int[] {
    };
    public static final int[] AttrSetSeven = new int[] {
    };
    /**
     * Six ascending values at indexes 0 to 5, none named by a constant.
     */
    public static final int[] AttrSetEight = new int[] {
        2130968803,
        2130968966,
        2130969011,
        2130969078,
        2130969457,
        2130969471
    };
    /**
     * Two consecutive values; its first, 2130968697, is the only entry of AttrSetEleven.
     */
    public static final int[] AttrSetNine = new int[] {
        2130968697,
        2130968698
    };
    /**
     * AttrSetNine[AttrSetNine_firstAttr] and AttrSetEleven[AttrSetEleven_firstAttr] both yield
     * 2130968697, since both constants are 0 and both arrays start with that number.
     */
    public static final int AttrSetNine_firstAttr = 0;
    public static final int AttrSetNine_secondAttr = 1;
    public static final int[] AttrSetTen = new int[] {
    };
    public static final int AttrSetTen_firstAttr = 0;
    public static final int AttrSetTen_secondAttr = 1;
    public static final int AttrSetTen_thirdAttr = 2;
    public static final int AttrSetTen_fourthAttr = 3;
    public static final int AttrSetTen_fifthAttr = 4;
    public static final int AttrSetTen_sixthAttr = 5;
    public static final int AttrSetTen_seventhAttr = 6;
    public static final int AttrSetTen_eighthAttr = 7;
    public static final int AttrSetTen_ninthAttr = 8;
    public static final int AttrSetTen_tenthAttr = 9;
    public static final int AttrSetTen_eleventhAttr = 10;
    public static final int AttrSetTen_twelfthAttr = 11;
    public static final int AttrSetTen_thirteenthAttr = 12;
    public static final int AttrSetTen_sixteenthAttr = 15;
    public static final int AttrSetTen_seventeenthAttr = 16;
    /**
     * Single value, reachable only at index 0 through AttrSetEleven_firstAttr.
     */
    public static final int[] AttrSetEleven = new int[] {
        2130968697
    };
    public static final int AttrSetEleven_firstAttr = 0;
    /**
     * Two values; AttrSetTwelve_secondAttr (1) reads 2130969221.
     */
    public static final int[] AttrSetTwelve = new int[] {
        2130969135,
        2130969221
    };
    public static final int AttrSetTwelve_firstAttr = 0;
    public static final int AttrSetTwelve_secondAttr = 1;
    /**
     * Seven consecutive values from 2130969050 to 2130969056, so entry i equals 2130969050 + i for
     * i from 0 to 6, which holds only while the run stays unbroken.
     */
    public static final int[] AttrSetThirteen = new int[] {
        2130969050,
        2130969051,
        2130969052,
        2130969053,
        2130969054,
        2130969055,
        2130969056
    };
    public static final int[] AttrSetFourteen = new int[] {
    };
    /**
     * Three values, two in the lower range followed by 2130969061, each named by a constant below.
     */
    public static final int[] AttrSetFifteen = new int[] {
        16843017,
        16843264,
        2130969061
    };
    /**
     * The three constants cover the whole array: AttrSetFifteen_thirdAttr (2) reads 2130969061,
     * and there is no index 3.
     */
    public static final int AttrSetFifteen_firstAttr = 0;
    public static final int AttrSetFifteen_secondAttr = 1;
    public static final int AttrSetFifteen_thirdAttr = 2;
    public static final int[] AttrSetSixteen = new int[] {
    };
    /**
     * Two values at 0 and 1; position 0 holds the same number as Zoomer[0].
     */
    public static final int[] ColorStateListItem = new int[] {
        16843173,
        16844052
    };
    public static final int[] fragment_weather_day = new int[] {
    };
    /**
     * Four values, 2130969344, 2130969346, 2130969347 and 2130969350; AttrSetFiftyEight's
     * 2130969343 and 2130969349 interleave with them but match none.
     */
    public static final int[] TextView = new int[] {
        2130969344,
        2130969346,
        2130969347,
        2130969350
    };
    /**
     * This array and the four after it hold no values, so each has length 0.
     */
    public static final int[] AttrSetSeventeen = new int[] {
    };
    public static final int[] AttrSetEighteen = new int[] {
    };
    public static final int[] AttrSetNineteen = new int[] {
    };
    public static final int[] AttrSetTwenty = new int[] {
    };
    public static final int[] AttrSetTwentyOne = new int[] {
    };
    /**
     * 68 values at indexes 0 to 67 and no named positions. Its opening 16842948 matches
     * Theme_App_Settings[0] and AttrSetEightyFour[0], while 2130969161 sits at index 15 here but
     * at 40 in Theme_App_Settings, so an index computed for one table reads a different value in
     * the other.
     */
    public static final int[] layout_user = new int[] {
        16842948,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843701,
        16843702,
        2130968694,
        2130968695,
        2130968696,
        2130968753,
        2130968846,
        2130968847,
        2130969161,
        2130969162,
        2130969163,
        2130969164,
        2130969165,
        2130969166,
        2130969167,
        2130969168,
        2130969169,
        2130969170,
        2130969171,
        2130969172,
        2130969173,
        2130969174,
        2130969175,
        2130969176,
        2130969177,
        2130969178,
        2130969179,
        2130969180,
        2130969181,
        2130969182,
        2130969183,
        2130969184,
        2130969185,
        2130969186,
        2130969187,
        2130969188,
        2130969189,
        2130969190,
        2130969191,
        2130969193,
        2130969194,
        2130969195,
        2130969196,
        2130969197,
        2130969198,
        2130969199,
        2130969200,
        2130969201,
        2130969202,
        2130969204,
        2130969205,
        2130969206,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969211,
        2130969272,
        2130969276,
        2130969283,
        2130969287
    };
    public static final int[] AttrSetTwentyTwo = new int[] {
    };
    /**
     * Four values: 16842931 at 0, as in dimen, and 16842996 and 16842997 at 1 and 2, the same
     * numbers as layout_user[1] and layout_user[2].
     */
    public static final int[] AttrSetTwentyThree = new int[] {
        16842931,
        16842996,
        16842997,
        16843137
    };
    /**
     * Two values, 2130969105 and 2130969109, close to the map entries 2130969108, 2130969110 and
     * 2130969111 but equal to none of them.
     */
    public static final int[] AttrSetTwentyFour = new int[] {
        2130969105,
        2130969109
    };
    /**
     * Two consecutive values, 16843436 and 16843437, at indexes 0 and 1.
     */
    public static final int[] AttrSetTwentyFive = new int[] {
        16843436,
        16843437
    };
    /**
     * Four consecutive values, so AlertDialog[i] is 2130968678 + i for i from 0 to 3.
     */
    public static final int[] AlertDialog = new int[] {
        2130968678,
        2130968679,
        2130968680,
        2130968681
    };
    /**
     * Five consecutive values starting at 2130969240; valid indexes are 0 to 4.
     */
    public static final int[] AttrSetTwentySix = new int[] {
        2130969240,
        2130969241,
        2130969242,
        2130969243,
        2130969244
    };
    /**
     * One value, read through AttrSetTwentySeven_firstAttr, which is 0.
     */
    public static final int[] AttrSetTwentySeven = new int[] {
        16843296
    };
    public static final int AttrSetTwentySeven_firstAttr = 0;
    public static final int[] AttrSetTwentyEight = new int[] {
    };
    public static final int AttrSetTwentyEight_firstAttr = 0;
    public static final int AttrSetTwentyEight_secondAttr = 1;
    public static final int AttrSetTwentyEight_thirdAttr = 2;
    public static final int AttrSetTwentyEight_fourthAttr = 3;
    public static final int AttrSetTwentyEight_fifthAttr = 4;
    public static final int AttrSetTwentyEight_sixthAttr = 5;
    public static final int AttrSetTwentyEight_seventhAttr = 6;
    public static final int AttrSetTwentyEight_eighthAttr = 7;
    public static final int AttrSetTwentyEight_ninthAttr = 8;
    public static final int AttrSetTwentyEight_tenthAttr = 9;
    public static final int AttrSetTwentyEight_eleventhAttr = 10;
    public static final int AttrSetTwentyEight_twelfthAttr = 11;
    public static final int AttrSetTwentyEight_thirteenthAttr = 12;
    public static final int AttrSetTwentyEight_fourteenthAttr = 13;
    public static final int AttrSetTwentyEight_fifteenthAttr = 14;
    public static final int AttrSetTwentyEight_sixteenthAttr = 15;
    public static final int AttrSetTwentyEight_seventeenthAttr = 16;
    public static final int AttrSetTwentyEight_twentiethAttr = 19;
    public static final int AttrSetTwentyEight_twentyFirstAttr = 20;
    /**
     * Three values whose last two recur in AttrSetOne at indexes 4 and 6, so matching positions
     * differ between the two tables.
     */
    public static final int[] AttrSetTwentyNine = new int[] {
        2130968756,
        2130969445,
        2130969476
    };
    public static final int AttrSetTwentyNine_firstAttr = 0;
    public static final int AttrSetTwentyNine_secondAttr = 1;
    public static final int AttrSetTwentyNine_thirdAttr = 2;
    public static final int[] AttrSetThirty = new int[] {
    };
    public static final int AttrSetThirty_secondAttr = 1;
    public static final int AttrSetThirty_thirdAttr = 2;
    public static final int AttrSetThirty_fourthAttr = 3;
    public static final int AttrSetThirty_fifthAttr = 4;
    public static final int AttrSetThirty_seventhAttr = 6;
    public static final int AttrSetThirty_eighthAttr = 7;
    public static final int AttrSetThirty_ninthAttr = 8;
    public static final int AttrSetThirty_tenthAttr = 9;
    public static final int[] AttrSetThirtyOne = new int[] {
    };
    public static final int AttrSetThirtyOne_firstAttr = 0;
    public static final int AttrSetThirtyOne_secondAttr = 1;
    public static final int AttrSetThirtyOne_thirdAttr = 2;
    public static final int AttrSetThirtyOne_fourthAttr = 3;
    public static final int AttrSetThirtyOne_fifthAttr = 4;
    public static final int AttrSetThirtyOne_sixthAttr = 5;
    public static final int AttrSetThirtyOne_seventhAttr = 6;
    public static final int AttrSetThirtyOne_eighthAttr = 7;
    public static final int AttrSetThirtyOne_ninthAttr = 8;
    public static final int AttrSetThirtyOne_tenthAttr = 9;
    /**
     * Holds no values and has no constants.
     */
    public static final int[] AttrSetThirtyTwo = new int[] {
    };
    /**
     * Two values identical to AttrSetThirtyFour's; its second, 2130969666, is also the only entry
     * of AttrSetSeventyOne.
     */
    public static final int[] AttrSetThirtyThree = new int[] {
        2130968742,
        2130969666
    };
    public static final int AttrSetThirtyThree_firstAttr = 0;
    public static final int AttrSetThirtyThree_secondAttr = 1;
    /**
     * Same contents as AttrSetThirtyThree in a separate array object, with constants 0 and 1 equal
     * number for number to that table's constants.
     */
    public static final int[] AttrSetThirtyFour = new int[] {
        2130968742,
        2130969666
    };
    public static final int AttrSetThirtyFour_firstAttr = 0;
    public static final int AttrSetThirtyFour_secondAttr = 1;
    /**
     * Two values, 2130969447 and 2130969450, named by the constants 0 and 1 below.
     */
    public static final int[] AttrSetThirtyFive = new int[] {
        2130969447,
        2130969450
    };
    public static final int AttrSetThirtyFive_firstAttr = 0;
    public static final int AttrSetThirtyFive_secondAttr = 1;
    /**
     * Three values; positions 1 and 2 hold the same numbers as ThemeEnforcement's positions 1 and
     * 2, while position 0 differs: 16843958 here, 16842804 there.
     */
    public static final int[] AttrSetThirtySix = new int[] {
        16843958,
        16844159,
        2130969220
    };
    public static final int AttrSetThirtySix_firstAttr = 0;
    public static final int AttrSetThirtySix_secondAttr = 1;
    public static final int AttrSetThirtySix_thirdAttr = 2;
    public static final int[] ThemeEnforcement = new int[] {
        16842804,
        16844159,
        2130969220
    };
    /**
     * Example: ThemeEnforcement[ThemeEnforcement_enforceMaterialTheme] is ThemeEnforcement[1],
     * 16844159, which AttrSetThirtySix[AttrSetThirtySix_secondAttr] also returns because both
     * constants are 1.
     */
    public static final int ThemeEnforcement_android_textAppearance = 0;
    public static final int ThemeEnforcement_enforceMaterialTheme = 1;
    public static final int ThemeEnforcement_enforceTextAppearance = 2;
    /**
     * Two values at indexes 0 and 1, with no constants.
     */
    public static final int[] AttrSetThirtySeven = new int[] {
        2130968791,
        2130969145
    };
    /**
     * Three values named by the three constants below; AttrSetThirtyEight_thirdAttr (2) reads
     * 2130969619.
     */
    public static final int[] AttrSetThirtyEight = new int[] {
        2130969323,
        2130969515,
        2130969619
    };
    public static final int AttrSetThirtyEight_firstAttr = 0;
    public static final int AttrSetThirtyEight_secondAttr = 1;
    public static final int AttrSetThirtyEight_thirdAttr = 2;
    /**
     * Six values; index 1 matches StartView[0] and alarm_item[0], index 2 matches
     * RelativeLayout[1], and the last three are consecutive, 16843230 to 16843232.
     */
    public static final int[] AttrSetThirtyNine = new int[] {
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232
    };
    /**
     * Empty, as is AttrSetFortyOne right after it.
     */
    public static final int[] AttrSetForty = new int[] {
    };
    public static final int[] AttrSetFortyOne = new int[] {
    };
    /**
     * Six consecutive values starting at 2130969289, so entry i is 2130969289 + i for i from 0 to
     * 5.
     */
    public static final int[] AttrSetFortyTwo = new int[] {
        2130969289,
        2130969290,
        2130969291,
        2130969292,
        2130969293,
        2130969294
    };
    /**
     * Six ascending values spread over a wide range, none named by a constant.
     */
    public static final int[] AttrSetFortyThree = new int[] {
        2130968633,
        2130968937,
        2130969309,
        2130969311,
        2130969359,
        2130969654
    };
    /**
     * Two values, 2130969334 and 2130969337, at indexes 0 and 1.
     */
    public static final int[] AttrSetFortyFour = new int[] {
        2130969334,
        2130969337
    };
    /**
     * Six values; index 2 equals Theme_App_Settings[39], 2130969153, and index 4 equals
     * AttrSetFiftyFive[3], 2130969310.
     */
    public static final int[] AttrSetFortyFive = new int[] {
        2130968662,
        2130968890,
        2130969153,
        2130969295,
        2130969310,
        2130969458
    };
    /**
     * Two values, 2130968908 and 2130969154, no constants.
     */
    public static final int[] AttrSetFortySix = new int[] {
        2130968908,
        2130969154
    };
    /**
     * Three consecutive values, 2130969564 to 2130969566, at indexes 0 to 2.
     */
    public static final int[] AttrSetFortySeven = new int[] {
        2130969564,
        2130969565,
        2130969566
    };
    public static final int[] AttrSetFortyEight = new int[] {
    };
    /**
     * Two values at indexes 0 and 1.
     */
    public static final int[] AttrSetFortyNine = new int[] {
        2130969071,
        2130969280
    };
    public static final int[] AttrSetFifty = new int[] {
    };
    public static final int AttrSetFifty_firstAttr = 0;
    public static final int AttrSetFifty_secondAttr = 1;
    public static final int AttrSetFifty_thirdAttr = 2;
    public static final int AttrSetFifty_fourthAttr = 3;
    public static final int AttrSetFifty_fifthAttr = 4;
    public static final int AttrSetFifty_sixthAttr = 5;
    public static final int AttrSetFifty_seventhAttr = 6;
    public static final int AttrSetFifty_eighthAttr = 7;
    public static final int AttrSetFifty_ninthAttr = 8;
    public static final int AttrSetFifty_tenthAttr = 9;
    public static final int AttrSetFifty_eleventhAttr = 10;
    public static final int AttrSetFifty_twelfthAttr = 11;
    public static final int AttrSetFifty_thirteenthAttr = 12;
    public static final int AttrSetFifty_fourteenthAttr = 13;
    public static final int AttrSetFifty_fifteenthAttr = 14;
    public static final int AttrSetFifty_sixteenthAttr = 15;
    public static final int AttrSetFifty_seventeenthAttr = 16;
    public static final int AttrSetFifty_eighteenthAttr = 17;
    public static final int AttrSetFifty_nineteenthAttr = 18;
    public static final int AttrSetFifty_twentiethAttr = 19;
    public static final int AttrSetFifty_twentyFirstAttr = 20;
    /**
     * Two values, 2130968788 and 2130969562; valid indexes are 0 and 1.
     */
    public static final int[] AttrSetFiftyOne = new int[] {
        2130968788,
        2130969562
    };
    public static final int[] AttrSetFiftyTwo = new int[] {
    };
    /**
     * Three values; index 0 is the same number as MaterialEditText[1], 16843126.
     */
    public static final int[] AttrSetFiftyThree = new int[] {
        16843126,
        16843465,
        2130969341
    };
    /**
     * One value, so only index 0 is readable.
     */
    public static final int[] AttrSetFiftyFour = new int[] {
        2130969501
    };
    /**
     * Five values; index 0 matches Theme_App_Settings[6], 16842972, and index 2, 2130969192, is
     * Theme_App_Settings[71].
     */
    public static final int[] AttrSetFiftyFive = new int[] {
        16842972,
        16843551,
        2130969192,
        2130969310,
        2130969674
    };
    /**
     * Single value 2130969263, the same number fragment_map1[1] holds.
     */
    public static final int[] AttrSetFiftySix = new int[] {
        2130969263
    };
    /**
     * Index 0, the only valid position in AttrSetFiftySix.
     */
    public static final int AttrSetFiftySix_firstAttr = 0;
    /**
     * Two values, 2130969285 and 2130969670.
     */
    public static final int[] AttrSetFiftySeven = new int[] {
        2130969285,
        2130969670
    };
    /**
     * Two values that interleave with TextView's entries without matching any of them.
     */
    public static final int[] AttrSetFiftyEight = new int[] {
        2130969343,
        2130969349
    };
    public static final int[] AttrSetFiftyNine = new int[] {
    };
    /**
     * One value, reached through AttrSetSixty_firstAttr (0).
     */
    public static final int[] AttrSetSixty = new int[] {
        2130969114
    };
    public static final int AttrSetSixty_firstAttr = 0;
    /**
     * One value, reached through AttrSetSixtyOne_firstAttr (0).
     */
    public static final int[] AttrSetSixtyOne = new int[] {
        2130968704
    };
    public static final int AttrSetSixtyOne_firstAttr = 0;
    public static final int[] AttrSetSixtyTwo = new int[] {
    };
    /**
     * Ten ascending values with constants 0 to 9 below; the numbers step by two once, between the
     * fifth and sixth entries, so AttrSetSixtyThree[i] is 2130968869 + i for i up to 4 and
     * 2130968870 + i from 5 to 9.
     */
    public static final int[] AttrSetSixtyThree = new int[] {
        2130968869,
        2130968870,
        2130968871,
        2130968872,
        2130968873,
        2130968875,
        2130968876,
        2130968877,
        2130968878,
        2130968879
    };
    /**
     * Example: AttrSetSixtyThree[AttrSetSixtyThree_sixthAttr] reads index 5, 2130968875, and
     * AttrSetSixtyThree_tenthAttr (9) reads the last entry, 2130968879.
     */
    public static final int AttrSetSixtyThree_firstAttr = 0;
    public static final int AttrSetSixtyThree_secondAttr = 1;
    public static final int AttrSetSixtyThree_thirdAttr = 2;
    public static final int AttrSetSixtyThree_fourthAttr = 3;
    public static final int AttrSetSixtyThree_fifthAttr = 4;
    public static final int AttrSetSixtyThree_sixthAttr = 5;
    public static final int AttrSetSixtyThree_seventhAttr = 6;
    public static final int AttrSetSixtyThree_eighthAttr = 7;
    public static final int AttrSetSixtyThree_ninthAttr = 8;
    public static final int AttrSetSixtyThree_tenthAttr = 9;
    public static final int[] AttrSetSixtyFour = new int[] {
    };
    public static final int[] AttrSetSixtyFive = new int[] {
    };
    /**
     * Three consecutive values, 2130969484 to 2130969486, at indexes 0 to 2.
     */
    public static final int[] AttrSetSixtySix = new int[] {
        2130969484,
        2130969485,
        2130969486
    };
    public static final int[] AttrSetSixtySeven = new int[] {
    };
    public static final int AttrSetSixtySeven_firstAttr = 0;
    public static final int AttrSetSixtySeven_secondAttr = 1;
    public static final int AttrSetSixtySeven_thirdAttr = 2;
    public static final int AttrSetSixtySeven_fourthAttr = 3;
    public static final int AttrSetSixtySeven_fifthAttr = 4;
    public static final int AttrSetSixtySeven_sixthAttr = 5;
    public static final int AttrSetSixtySeven_seventhAttr = 6;
    public static final int AttrSetSixtySeven_eighthAttr = 7;
    /**
     * Five values with no constants, so readers index 0 to 4 directly; its second, 16843126, is
     * also AttrSetFiftyThree[0].
     */
    public static final int[] MaterialEditText = new int[] {
        16842930,
        16843126,
        16843131,
        16843362,
        2130969381
    };
    /**
     * Two values; 2130968848 at index 1 is also AttrSetEightyTwo[0].
     */
    public static final int[] alarm_item = new int[] {
        16842960,
        2130968848
    };
    /**
     * Element for element equal to RelativeLayout1, so indexes 0 to 5 read the same numbers in
     * both, though the two are distinct objects.
     */
    public static final int[] RelativeLayout = new int[] {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };
    /**
     * One value, 16843161, the same number as StartView[1] and StyledSeekBar[0].
     */
    public static final int[] AttrSetSixtyEight = new int[] {
        16843161
    };
    /**
     * One value, index 0 only.
     */
    public static final int[] AttrSetSixtyNine = new int[] {
        2130968911
    };
    public static final int[] AttrSetSeventy = new int[] {
    };
    /**
     * Its one value, 2130969666, is also the last entry of AttrSetThirtyThree and
     * AttrSetThirtyFour.
     */
    public static final int[] AttrSetSeventyOne = new int[] {
        2130969666
    };
    /**
     * Three values; 16842994 at index 1 is also AttrSetEightyFive[1], and 16843087 at index 2 is
     * AttrSetSeventyNine[5].
     */
    public static final int[] AttrSetSeventyTwo = new int[] {
        16842754,
        16842994,
        16843087
    };
    /**
     * 26 values followed by constants 0 to 25, each constant equal to the position its ordinal
     * name describes minus one.
     */
    public static final int[] AttrSetSeventyThree = new int[] {
        2130969535,
        2130969536,
        2130969537,
        2130969538,
        2130969539,
        2130969540,
        2130969541,
        2130969542,
        2130969543,
        2130969544,
        2130969545,
        2130969546,
        2130969547,
        2130969548,
        2130969549,
        2130969550,
        2130969551,
        2130969552,
        2130969553,
        2130969554,
        2130969555,
        2130969556,
        2130969557,
        2130969559,
        2130969560,
        2130969561
    };
    /**
     * Example: AttrSetSeventyThree[AttrSetSeventyThree_twentyFourthAttr] reads index 23,
     * 2130969559, while index 22 holds 2130969557, so neighbouring positions do not always hold
     * neighbouring numbers.
     */
    public static final int AttrSetSeventyThree_firstAttr = 0;
    public static final int AttrSetSeventyThree_secondAttr = 1;
    public static final int AttrSetSeventyThree_thirdAttr = 2;
    public static final int AttrSetSeventyThree_fourthAttr = 3;
    public static final int AttrSetSeventyThree_fifthAttr = 4;
    public static final int AttrSetSeventyThree_sixthAttr = 5;
    public static final int AttrSetSeventyThree_seventhAttr = 6;
    public static final int AttrSetSeventyThree_eighthAttr = 7;
    public static final int AttrSetSeventyThree_ninthAttr = 8;
    public static final int AttrSetSeventyThree_tenthAttr = 9;
    public static final int AttrSetSeventyThree_eleventhAttr = 10;
    public static final int AttrSetSeventyThree_twelfthAttr = 11;
    public static final int AttrSetSeventyThree_thirteenthAttr = 12;
    public static final int AttrSetSeventyThree_fourteenthAttr = 13;
    public static final int AttrSetSeventyThree_fifteenthAttr = 14;
    public static final int AttrSetSeventyThree_sixteenthAttr = 15;
    public static final int AttrSetSeventyThree_seventeenthAttr = 16;
    public static final int AttrSetSeventyThree_eighteenthAttr = 17;
    public static final int AttrSetSeventyThree_nineteenthAttr = 18;
    public static final int AttrSetSeventyThree_twentiethAttr = 19;
    public static final int AttrSetSeventyThree_twentyFirstAttr = 20;
    public static final int AttrSetSeventyThree_twentySecondAttr = 21;
    public static final int AttrSetSeventyThree_twentyThirdAttr = 22;
    public static final int AttrSetSeventyThree_twentyFourthAttr = 23;
    public static final int AttrSetSeventyThree_twentyFifthAttr = 24;
    public static final int AttrSetSeventyThree_twentySixthAttr = 25;
    public static final int[] AttrSetSeventyFour = new int[] {
    };
    public static final int AttrSetSeventyFour_firstAttr = 0;
    public static final int AttrSetSeventyFour_secondAttr = 1;
    public static final int AttrSetSeventyFour_thirdAttr = 2;
    public static final int AttrSetSeventyFour_fourthAttr = 3;
    public static final int AttrSetSeventyFour_fifthAttr = 4;
    public static final int AttrSetSeventyFour_sixthAttr = 5;
    public static final int AttrSetSeventyFour_seventhAttr = 6;
    public static final int AttrSetSeventyFour_eighthAttr = 7;
    public static final int AttrSetSeventyFour_ninthAttr = 8;
    public static final int AttrSetSeventyFour_tenthAttr = 9;
    public static final int AttrSetSeventyFour_eleventhAttr = 10;
    public static final int AttrSetSeventyFour_thirteenthAttr = 12;
    public static final int AttrSetSeventyFour_fifteenthAttr = 14;
    /**
     * One value, 2130969593, reached through AttrSetSeventyFive_firstAttr (0).
     */
    public static final int[] AttrSetSeventyFive = new int[] {
        2130969593
    };
    public static final int AttrSetSeventyFive_firstAttr = 0;
    public static final int[] AttrSetSeventySix = new int[] {
    };
    public static final int AttrSetSeventySix_firstAttr = 0;
    public static final int AttrSetSeventySix_secondAttr = 1;
    public static final int AttrSetSeventySix_thirdAttr = 2;
    public static final int AttrSetSeventySix_fourthAttr = 3;
    public static final int AttrSetSeventySix_fifthAttr = 4;
    public static final int AttrSetSeventySix_sixthAttr = 5;
    public static final int AttrSetSeventySix_seventhAttr = 6;
    public static final int AttrSetSeventySix_eighthAttr = 7;
    public static final int AttrSetSeventySix_ninthAttr = 8;
    public static final int AttrSetSeventySix_tenthAttr = 9;
    public static final int AttrSetSeventySix_eleventhAttr = 10;
    public static final int AttrSetSeventySix_twelfthAttr = 11;
    public static final int AttrSetSeventySix_thirteenthAttr = 12;
    public static final int AttrSetSeventySix_fourteenthAttr = 13;
    public static final int AttrSetSeventySix_fifteenthAttr = 14;
    public static final int AttrSetSeventySix_sixteenthAttr = 15;
    public static final int AttrSetSeventySix_seventeenthAttr = 16;
    public static final int AttrSetSeventySix_eighteenthAttr = 17;
    public static final int AttrSetSeventySix_nineteenthAttr = 18;
    public static final int AttrSetSeventySix_twentiethAttr = 19;
    public static final int AttrSetSeventySix_twentyFirstAttr = 20;
    public static final int AttrSetSeventySix_twentySecondAttr = 21;
    public static final int AttrSetSeventySix_twentyThirdAttr = 22;
    public static final int AttrSetSeventySix_twentyFourthAttr = 23;
    public static final int AttrSetSeventySix_twentyFifthAttr = 24;
    public static final int AttrSetSeventySix_twentySixthAttr = 25;
    public static final int AttrSetSeventySix_twentySeventhAttr = 26;
    public static final int AttrSetSeventySix_twentyEighthAttr = 27;
    public static final int AttrSetSeventySix_twentyNinthAttr = 28;
    public static final int AttrSetSeventySix_thirtiethAttr = 29;
    public static final int AttrSetSeventySix_thirtyFirstAttr = 30;
    public static final int AttrSetSeventySix_thirtySecondAttr = 31;
    public static final int AttrSetSeventySix_thirtyThirdAttr = 32;
    public static final int AttrSetSeventySix_thirtyFourthAttr = 33;
    public static final int AttrSetSeventySix_thirtyFifthAttr = 34;
    public static final int AttrSetSeventySix_thirtySixthAttr = 35;
    public static final int AttrSetSeventySix_thirtySeventhAttr = 36;
    public static final int AttrSetSeventySix_thirtyEighthAttr = 37;
    public static final int AttrSetSeventySix_thirtyNinthAttr = 38;
    public static final int AttrSetSeventySix_fortiethAttr = 39;
    public static final int AttrSetSeventySix_fortyFirstAttr = 40;
    public static final int AttrSetSeventySix_fortySecondAttr = 41;
    public static final int AttrSetSeventySix_fortyThirdAttr = 42;
    public static final int AttrSetSeventySix_fortyFourthAttr = 43;
    public static final int AttrSetSeventySix_fortyFifthAttr = 44;
    public static final int AttrSetSeventySix_fortySixthAttr = 45;
    public static final int AttrSetSeventySix_fortySeventhAttr = 46;
    public static final int AttrSetSeventySix_fortyEighthAttr = 47;
    public static final int AttrSetSeventySix_fortyNinthAttr = 48;
    public static final int AttrSetSeventySix_fiftiethAttr = 49;
    public static final int AttrSetSeventySix_fiftyFirstAttr = 50;
    public static final int AttrSetSeventySix_fiftySecondAttr = 51;
    public static final int AttrSetSeventySix_fiftyThirdAttr = 52;
    public static final int AttrSetSeventySix_fiftyFourthAttr = 53;
    public static final int AttrSetSeventySix_fiftyFifthAttr = 54;
    public static final int AttrSetSeventySix_fiftyEighthAttr = 57;
    public static final int AttrSetSeventySix_fiftyNinthAttr = 58;
    public static final int AttrSetSeventySix_sixtiethAttr = 59;
    public static final int AttrSetSeventySix_sixtyFirstAttr = 60;
    public static final int AttrSetSeventySix_sixtySecondAttr = 61;
    public static final int AttrSetSeventySix_sixtyThirdAttr = 62;
    public static final int AttrSetSeventySix_sixtyFourthAttr = 63;
    public static final int AttrSetSeventySix_sixtyFifthAttr = 64;
    /**
     * Three values named by the three constants below; the last two, 2130968979 and 2130968980,
     * are consecutive.
     */
    public static final int[] AttrSetSeventySeven = new int[] {
        16842804,
        2130968979,
        2130968980
    };
    /**
     * AttrSetSeventySeven_firstAttr (0) reads 16842804, the same number that opens
     * ThemeEnforcement and layout_alarm.
     */
    public static final int AttrSetSeventySeven_firstAttr = 0;
    public static final int AttrSetSeventySeven_secondAttr = 1;
    public static final int AttrSetSeventySeven_thirdAttr = 2;
    /**
     * Empty, so any element read throws.
     */
    public static final int[] AttrSetSeventyEight = new int[] {
    };
    /**
     * Seven values; its last, 2130968685, is also ButtonBar[1], and index 3 matches the single
     * entry of id.
     */
    public static final int[] AttrSetSeventyNine = new int[] {
        16842804,
        16842965,
        16842998,
        16843071,
        16843072,
        16843087,
        2130968685
    };
    /**
     * Eleven values: nine consecutive from 16843552 to 16843560 at indexes 0 to 8, then 16843770,
     * then 16843840, which is also Theme_App_Settings[13].
     */
    public static final int[] AttrSetEighty = new int[] {
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840
    };
    /**
     * Holds no values.
     */
    public static final int[] AttrSetEightyOne = new int[] {
    };
    /**
     * Five values; index 0 matches alarm_item[1], and indexes 1 to 4 are consecutive, 2130969415
     * to 2130969418.
     */
    public static final int[] AttrSetEightyTwo = new int[] {
        2130968848,
        2130969415,
        2130969416,
        2130969417,
        2130969418
    };
    /**
     * Five values with no constants; 2130969345 and 2130969348 fall between TextView's entries
     * without matching any of them.
     */
    public static final int[] AttrSetEightyThree = new int[] {
        16842752,
        16842970,
        2130969345,
        2130969348,
        2130969597
    };
    /**
     * Three values; ButtonBar[1] and ButtonBar[2] are consecutive, and the first of these is also
     * AttrSetSeventyNine[6].
     */
    public static final int[] ButtonBar = new int[] {
        16842964,
        2130968685,
        2130968686
    };
    /**
     * One value, equal to Theme_App_Settings[0] and layout_user[0].
     */
    public static final int[] AttrSetEightyFour = new int[] {
        16842948
    };
    /**
     * Three values and the last table in the class; index 0 matches StartView[0], and index 1
     * matches AttrSetSeventyTwo[1].
     */
    public static final int[] AttrSetEightyFive = new int[] {
        16842960,
        16842994,
        16842995
    };
}
