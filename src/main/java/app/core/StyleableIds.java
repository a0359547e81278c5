/*
 * Holds fixed tables of integer ids, one public constant array per field, for other code to read;
 * there are no methods and no other state, so no call order applies. Every non-empty array lists
 * its ids in strictly ascending numeric order with no repeats, and many arrays are empty. Arrays
 * with equal contents are still separate objects, because each array initializer creates its own
 * array.
 */
package app.core;

/** Attribute id arrays of the styleable resources. */
public final class StyleableIds {
    /**
     * Empty, so its length is 0 and a loop over it runs no times; it is a separate object from
     * every other empty array here, so comparing two of them with == gives false while
     * Arrays.equals gives true.
     */
    public static final int[] attrIds000 = { 
    };
    /**
     * The single id 0x010100b3 also opens attrIds045, but the two arrays are independent objects,
     * so a change to one does not reach the other.
     */
    public static final int[] attrIds001 = { 0x010100b3
    };
    public static final int[] attrIds002 = { 0x0101013f
    };
    /**
     * The new int[] form builds the same thing as the bare braces used elsewhere: a fresh array of
     * length 0.
     */
    public static final int[] attrIds003 = new int[] { 
            };
    /**
     * Each id's position is fixed by its place in the literal, so inserting an id in the middle
     * moves every later id up by one position.
     */
    public static final int[] attrIds004 = {
            0x7f040064, 0x7f04006b, 0x7f0400e0, 0x7f0401f0, 0x7f0403ae, 0x7f04041e
    };
    public static final int[] attrIds005 = { 0x7f0401a9, 0x7f040218
    };
    /**
     * Ascending order puts 0x01010003 ahead of the 0x7f04 ids; the same id also appears in
     * attrIds049, attrIds063, attrIds064, attrIds065 and attrIds114.
     */
    public static final int[] attrIds006 = {
            0x01010003, 0x7f040000, 0x7f040146, 0x7f040147, 0x7f0403db
    };
    public static final int[] attrIds007 = { 0x7f040026, 0x7f040027, 0x7f040029
    };
    public static final int[] attrIds008 = { 
    };
    /**
     * Same six ids in the same order as attrIds153, yet a distinct array object.
     */
    public static final int[] attrIds009 = { 0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d
    };
    public static final int[] attrIds010 = { 0x010100d0, 0x01010199
    };
    public static final int[] attrIds011 = {
            0x01010199, 0x01010449, 0x0101044a, 0x0101044b
    };
    public static final int[] attrIds012 = { 
    };
    public static final int[] attrIds013 = {
            0x7f04039e, 0x7f04039f, 0x7f0403a1, 0x7f0403a2
    };
    public static final int[] attrIds014 = { 0x7f04027f, 0x7f040280
    };
    public static final int[] attrIds015 = { 0x01010119, 0x7f040394, 0x7f040410, 0x7f040411
    };
    public static final int[] attrIds016 = { 0x01010142, 0x7f04040b, 0x7f04040c, 0x7f04040d
    };
    public static final int[] attrIds017 = { 0x01010034, 0x0101016d, 0x0101016e, 0x0101016f, 0x01010170, 0x01010392, 0x01010393
    };
    public static final int[] attrIds018 = { 
    };
    public static final int[] attrIds019 = { 
    };
    public static final int[] attrIds020 = { 0x7f04034c
    };
    public static final int[] attrIds021 = { 0x0101030e, 0x7f040363
    };
    public static final int[] attrIds022 = {
            0x7f040065, 0x7f04006f, 0x7f040071, 0x7f040201, 0x7f0402b7,
            0x7f0402f3, 0x7f040447
    };
    public static final int[] attrIds023 = { 0x7f040028, 0x7f040072
    };
    public static final int[] attrIds024 = { 
    };
    public static final int[] attrIds025 = { 
    };
    public static final int[] attrIds026 = { 0x7f040221
    };
    public static final int[] attrIds027 = { 
    };
    public static final int[] attrIds028 = { 0x7f040035
    };
    public static final int[] attrIds029 = { 
    };
    public static final int[] attrIds030 = { 0x010101ef, 0x010101f0, 0x010101f1, 0x7f040160, 0x7f0403b4, 0x7f0403b5
    };
    public static final int[] attrIds031 = { 
    };
    public static final int[] attrIds032 = {
            0x7f0400b5, 0x7f0400c8, 0x7f0400c9, 0x7f0400ca, 0x7f040365, 0x7f040382, 0x7f040384
    };
    public static final int[] attrIds033 = { 0x7f040214, 0x7f040216, 0x7f040217
    };
    public static final int[] attrIds034 = { 0x7f0400d5, 0x7f0400d8
    };
    public static final int[] attrIds035 = { 0x7f0400d6, 0x7f0402af, 0x7f040366
    };
    public static final int[] attrIds036 = { 
    };
    public static final int[] attrIds037 = { 0x7f040247, 0x7f040248
    };
    public static final int[] attrIds038 = { 0x010101a5, 0x0101031f, 0x7f040036
    };
    public static final int[] attrIds039 = { 0x01010107, 0x7f04009f, 0x7f0400a6, 0x7f0400a7
    };
    public static final int[] attrIds040 = { 
    };
    /**
     * Ninety-one ids: fourteen beginning 0x0101, then seventy-seven beginning 0x7f04. The stretch
     * from 0x7f040249 to 0x7f040272 is unbroken, while 0x7f0401d2, 0x7f040273, 0x7f04027c and
     * 0x7f04027d are skipped; the last three of these appear instead in attrIds045. Here
     * 0x7f040249 sits at index 40: fourteen framework ids, seven ids up to 0x7f04010f, thirteen
     * from 0x7f0401c5, five from 0x7f0401d3 and 0x7f040241 fill indices 0 to 39.
     */
    public static final int[] attrIds041 = {
            0x010100c4, 0x010100d5, 0x010100d6, 0x010100d7, 0x010100d8,
            0x010100d9, 0x010100dc, 0x0101011f, 0x01010120, 0x0101013f,
            0x01010140, 0x010103b3, 0x010103b4, 0x01010440, 0x7f040076, 0x7f040077,
            0x7f040078, 0x7f0400b1, 0x7f04010b, 0x7f04010e, 0x7f04010f, 0x7f0401c5,
            0x7f0401c6, 0x7f0401c7, 0x7f0401c8, 0x7f0401c9, 0x7f0401ca,
            0x7f0401cb, 0x7f0401cc, 0x7f0401cd, 0x7f0401ce, 0x7f0401cf, 0x7f0401d0,
            0x7f0401d1, 0x7f0401d3, 0x7f0401d4, 0x7f0401d5, 0x7f0401d6,
            0x7f0401d7, 0x7f040241, 0x7f040249, 0x7f04024a, 0x7f04024b, 0x7f04024c,
            0x7f04024d, 0x7f04024e, 0x7f04024f, 0x7f040250, 0x7f040251,
            0x7f040252, 0x7f040253, 0x7f040254, 0x7f040255, 0x7f040256, 0x7f040257,
            0x7f040258, 0x7f040259, 0x7f04025a, 0x7f04025b, 0x7f04025c,
            0x7f04025d, 0x7f04025e, 0x7f04025f, 0x7f040260, 0x7f040261, 0x7f040262,
            0x7f040263, 0x7f040264, 0x7f040265, 0x7f040266, 0x7f040267,
            0x7f040268, 0x7f040269, 0x7f04026a, 0x7f04026b, 0x7f04026c, 0x7f04026d,
            0x7f04026e, 0x7f04026f, 0x7f040270, 0x7f040271, 0x7f040272,
            0x7f040274, 0x7f040275, 0x7f040276, 0x7f040277, 0x7f040278,
            0x7f040279, 0x7f04027a, 0x7f04027b, 0x7f04027e
    };
    public static final int[] attrIds042 = { 0x7f040111, 0x7f04031b
    };
    public static final int[] attrIds043 = { 
    };
    public static final int[] attrIds044 = { 0x7f04023a, 0x7f0403a3
    };
    /**
     * Starts with 0x010100b3, the sole entry of attrIds001, followed by six 0x7f04 ids that
     * include the three left out of the run in attrIds041.
     */
    public static final int[] attrIds045 = { 0x010100b3, 0x7f040244, 0x7f040245, 0x7f040246, 0x7f040273, 0x7f04027c, 0x7f04027d
    };
    public static final int[] attrIds046 = { 0x7f040136, 0x7f040137, 0x7f040138
    };
    public static final int[] attrIds047 = { 
    };
    public static final int[] attrIds048 = { 
    };
    public static final int[] attrIds049 = { 0x01010003
    };
    public static final int[] attrIds050 = { 
    };
    public static final int[] attrIds051 = { 
    };
    /**
     * Its only id, 0x7f040186, is also the second entry of attrIds055.
     */
    public static final int[] attrIds052 = { 0x7f040186
    };
    public static final int[] attrIds053 = { 0x7f040443
    };
    public static final int[] attrIds054 = { 0x7f04003b
    };
    public static final int[] attrIds055 = { 0x7f0400e3, 0x7f040186, 0x7f0401b3, 0x7f0401f6, 0x7f040371, 0x7f04037f
    };
    /**
     * Shares 0x7f040079 with attrIds058, which holds that id alone.
     */
    public static final int[] attrIds056 = { 0x7f040079, 0x7f04007a
    };
    public static final int[] attrIds057 = { 
    };
    public static final int[] attrIds058 = { 0x7f040079
    };
    public static final int[] attrIds059 = { 0x7f04022f, 0x7f040285
    };
    /**
     * Seven consecutive ids, so its length is 0x1e0 - 0x1da + 1 = 7.
     */
    public static final int[] attrIds060 = { 0x7f0401da, 0x7f0401db, 0x7f0401dc, 0x7f0401dd, 0x7f0401de, 0x7f0401df, 0x7f0401e0
    };
    public static final int[] attrIds061 = { 
    };
    public static final int[] attrIds062 = { 0x01010109, 0x01010200, 0x7f0401e5
    };
    public static final int[] attrIds063 = { 0x01010003, 0x010100d0, 0x010100d1
    };
    public static final int[] attrIds064 = { 0x01010003, 0x010100d1
    };
    public static final int[] attrIds065 = { 0x01010003
    };
    public static final int[] attrIds066 = { 
    };
    public static final int[] attrIds067 = { 0x010101a5, 0x01010514
    };
    public static final int[] attrIds068 = { 
    };
    public static final int[] attrIds069 = { 0x7f040300, 0x7f040302, 0x7f040303, 0x7f040306
    };
    public static final int[] attrIds070 = { 
    };
    public static final int[] attrIds071 = { 
    };
    /**
     * Three empty arrays in a row built with new int[]; each is its own object of length 0.
     */
    public static final int[] attrIds072 = new int[] { 
            };
    public static final int[] attrIds073 = new int[] { 
            };
    public static final int[] attrIds074 = new int[] { 
            };
    public static final int[] attrIds075 = { 
    };
    public static final int[] attrIds076 = { 
    };
    public static final int[] attrIds077 = { 
    };
    /**
     * Sixty-eight ids: nine beginning 0x0101 and fifty-nine beginning 0x7f04. It shares most of
     * the 0x7f040249 to 0x7f04027b stretch with attrIds041 but also omits 0x7f040268, so the same
     * id sits at different positions in the two arrays: 0x7f040249 is at index 40 in attrIds041
     * and at index 15 here, after nine framework ids and six ids up to 0x7f04010f.
     */
    public static final int[] attrIds078 = {
            0x010100c4, 0x010100f4, 0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9,
            0x010100fa, 0x010103b5, 0x010103b6, 0x7f040076, 0x7f040077, 0x7f040078,
            0x7f0400b1, 0x7f04010e, 0x7f04010f, 0x7f040249, 0x7f04024a,
            0x7f04024b, 0x7f04024c, 0x7f04024d, 0x7f04024e, 0x7f04024f, 0x7f040250,
            0x7f040251, 0x7f040252, 0x7f040253, 0x7f040254, 0x7f040255,
            0x7f040256, 0x7f040257, 0x7f040258, 0x7f040259, 0x7f04025a, 0x7f04025b,
            0x7f04025c, 0x7f04025d, 0x7f04025e, 0x7f04025f, 0x7f040260,
            0x7f040261, 0x7f040262, 0x7f040263, 0x7f040264, 0x7f040265, 0x7f040266,
            0x7f040267, 0x7f040269, 0x7f04026a, 0x7f04026b, 0x7f04026c,
            0x7f04026d, 0x7f04026e, 0x7f04026f, 0x7f040270, 0x7f040271, 0x7f040272,
            0x7f040274, 0x7f040275, 0x7f040276, 0x7f040277, 0x7f040278,
            0x7f040279, 0x7f04027a, 0x7f04027b, 0x7f0402b8, 0x7f0402bc, 0x7f0402c3,
            0x7f0402c7
    };
    /**
     * Empty despite being split over two lines, so its length is 0.
     */
    public static final int[] attrIds079 = {
    };
    public static final int[] attrIds080 = { 0x010100b3, 0x010100f4, 0x010100f5, 0x01010181
    };
    public static final int[] attrIds081 = { 0x7f040211, 0x7f040215
    };
    public static final int[] attrIds082 = { 0x010102ac, 0x010102ad
    };
    /**
     * The first four ids match attrIds110 exactly; the extra 0x7f040443 at the end is also the
     * only entry of attrIds053.
     */
    public static final int[] attrIds083 = { 0x010100b2, 0x010101f8, 0x7f040197, 0x7f0401a0, 0x7f040443
    };
    public static final int[] attrIds084 = { 0x7f0400d1, 0x7f04020e, 0x7f04020f
    };
    public static final int[] attrIds085 = { 0x7f040066, 0x7f040067, 0x7f040068, 0x7f040069
    };
    public static final int[] attrIds086 = { 0x7f040298, 0x7f040299, 0x7f04029a, 0x7f04029b, 0x7f04029c
    };
    public static final int[] attrIds087 = { 0x01010220
    };
    public static final int[] attrIds088 = { 
    };
    public static final int[] attrIds089 = { 0x7f0400b4, 0x7f040365, 0x7f040384
    };
    public static final int[] attrIds090 = { 
    };
    public static final int[] attrIds091 = { 
    };
    public static final int[] attrIds092 = { 
    };
    /**
     * Identical contents to attrIds094, but a separate array; 0x7f040442 is also the sole entry of
     * attrIds159.
     */
    public static final int[] attrIds093 = { 0x7f0400a6, 0x7f040442
    };
    public static final int[] attrIds094 = { 0x7f0400a6, 0x7f040442
    };
    public static final int[] attrIds095 = { 0x7f040367, 0x7f04036a
    };
    /**
     * Differs from attrIds097 only in its first id; the last two ids are the same in both.
     */
    public static final int[] attrIds096 = { 0x010104b6, 0x0101057f, 0x7f040284
    };
    public static final int[] attrIds097 = { 0x01010034, 0x0101057f, 0x7f040284
    };
    public static final int[] attrIds098 = { 0x7f0400d7, 0x7f040239
    };
    public static final int[] attrIds099 = { 0x7f0402eb, 0x7f0403ab, 0x7f040413
    };
    public static final int[] attrIds100 = { 0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df, 0x010101e0
    };
    public static final int[] attrIds101 = { 
    };
    public static final int[] attrIds102 = { 
    };
    public static final int[] attrIds103 = { 0x7f0402c8
    };
    public static final int[] attrIds104 = { 0x7f0402c9, 0x7f0402ca, 0x7f0402cb, 0x7f0402cc, 0x7f0402cd, 0x7f0402ce
    };
    public static final int[] attrIds105 = { 0x7f040039, 0x7f040169, 0x7f0402dd, 0x7f0402df, 0x7f04030f, 0x7f040436
    };
    public static final int[] attrIds106 = { 0x7f0402f6, 0x7f0402f9
    };
    public static final int[] attrIds107 = { 0x7f040056, 0x7f04013a, 0x7f040241, 0x7f0402cf, 0x7f0402de, 0x7f040372
    };
    public static final int[] attrIds108 = { 0x7f04014c, 0x7f040242
    };
    public static final int[] attrIds109 = { 0x7f0403dc, 0x7f0403dd, 0x7f0403de
    };
    /**
     * Equal to attrIds083 without its final id, so it is one element shorter.
     */
    public static final int[] attrIds110 = { 0x010100b2, 0x010101f8, 0x7f040197, 0x7f0401a0
    };
    public static final int[] attrIds111 = { 0x7f0402e5, 0x7f0402e6, 0x7f0402e7
    };
    public static final int[] attrIds112 = { 
    };
    public static final int[] attrIds113 = { 
    };
    public static final int[] attrIds114 = { 0x01010003, 0x010101ed, 0x7f040058, 0x7f0402f2
    };
    public static final int[] attrIds115 = { 0x010104ee, 0x7f040000, 0x7f0402c1, 0x7f040440
    };
    public static final int[] attrIds116 = { 0x7f040397
    };
    public static final int[] attrIds117 = { 0x7f0402e8
    };
    public static final int[] attrIds118 = { 0x7f04014d
    };
    public static final int[] attrIds119 = { 0x7f0401ec
    };
    public static final int[] attrIds120 = { 
    };
    public static final int[] attrIds121 = { 0x7f0401ef, 0x7f0402c0
    };
    public static final int[] attrIds122 = { 
    };
    public static final int[] attrIds123 = { 0x01010001, 0x010100d0
    };
    public static final int[] attrIds124 = { 0x7f0400d4, 0x7f0403da
    };
    public static final int[] attrIds125 = { 
    };
    public static final int[] attrIds126 = { 
    };
    public static final int[] attrIds127 = { 
    };
    public static final int[] attrIds128 = { 0x01010176, 0x010102c9, 0x7f0402fd
    };
    public static final int[] attrIds129 = { 0x7f04039d
    };
    public static final int[] attrIds130 = { 
    };
    /**
     * Same four ids as attrIds132 in the same order, held in a separate array.
     */
    public static final int[] attrIds131 = { 0x010100f2, 0x01010129, 0x0101012a, 0x7f040033
    };
    public static final int[] attrIds132 = { 0x010100f2, 0x01010129, 0x0101012a, 0x7f040033
    };
    public static final int[] attrIds133 = { 0x010101e7, 0x7f040219, 0x7f0402fc
    };
    /**
     * Its first two ids also occur in attrIds041 and its last two in attrIds078.
     */
    public static final int[] attrIds134 = { 0x0101011f, 0x01010120, 0x7f0402b8, 0x7f0402bc
    };
    public static final int[] attrIds135 = { 
    };
    public static final int[] attrIds136 = { 0x010100dc, 0x0101031f, 0x7f040268, 0x7f0402de, 0x7f04044a
    };
    public static final int[] attrIds137 = { 0x7f0402af
    };
    public static final int[] attrIds138 = { 0x7f0402c5, 0x7f040446
    };
    public static final int[] attrIds139 = { 0x7f0402ff, 0x7f040305
    };
    public static final int[] attrIds140 = { 
    };
    public static final int[] attrIds141 = { 0x7f04021a
    };
    public static final int[] attrIds142 = { 0x7f040080
    };
    public static final int[] attrIds143 = { 
    };
    public static final int[] attrIds144 = { 0x010100f2, 0x01010136, 0x7f04002c, 0x7f0402c2, 0x7f04035f, 0x7f040373, 0x7f04043f
    };
    /**
     * Ten ids from 0x7f040125 to 0x7f04012f: that span holds 0x12f - 0x125 + 1 = 11 values, and
     * only 0x7f04012a is left out.
     */
    public static final int[] attrIds145 = { 0x7f040125, 0x7f040126, 0x7f040127, 0x7f040128, 0x7f040129, 0x7f04012b, 0x7f04012c, 0x7f04012d, 0x7f04012e, 0x7f04012f
    };
    public static final int[] attrIds146 = { 
    };
    public static final int[] attrIds147 = { 0x7f0400a3, 0x7f0400f9, 0x7f040353
    };
    public static final int[] attrIds148 = { 
    };
    public static final int[] attrIds149 = { 0x7f04038c, 0x7f04038d, 0x7f04038e
    };
    public static final int[] attrIds150 = { 
    };
    public static final int[] attrIds151 = { 0x010100b2, 0x01010176, 0x0101017b, 0x01010262, 0x7f040325
    };
    public static final int[] attrIds152 = { 0x010100d0, 0x7f040110
    };
    /**
     * Same contents as attrIds009; the two can be changed independently because they are separate
     * arrays.
     */
    public static final int[] attrIds153 = { 0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d
    };
    public static final int[] attrIds154 = { 0x01010199
    };
    public static final int[] attrIds155 = { 0x7f04014f
    };
    public static final int[] attrIds156 = { 
    };
    public static final int[] attrIds157 = { 
    };
    public static final int[] attrIds158 = { 
    };
    public static final int[] attrIds159 = { 0x7f040442
    };
    public static final int[] attrIds160 = { 
    };
    public static final int[] attrIds161 = { 
    };
    public static final int[] attrIds162 = { 0x01010002, 0x010100f2, 0x0101014f
    };
    /**
     * Twenty-six ids: the span 0x7f0403bf to 0x7f0403d9 holds 0x3d9 - 0x3bf + 1 = 27 values, and
     * only 0x7f0403d6 is missing.
     */
    public static final int[] attrIds163 = {
            0x7f0403bf, 0x7f0403c0, 0x7f0403c1, 0x7f0403c2, 0x7f0403c3, 0x7f0403c4,
            0x7f0403c5, 0x7f0403c6, 0x7f0403c7, 0x7f0403c8, 0x7f0403c9, 0x7f0403ca,
            0x7f0403cb, 0x7f0403cc, 0x7f0403cd, 0x7f0403ce, 0x7f0403cf, 0x7f0403d0,
            0x7f0403d1, 0x7f0403d2, 0x7f0403d3, 0x7f0403d4, 0x7f0403d5, 0x7f0403d7,
            0x7f0403d8, 0x7f0403d9
    };
    public static final int[] attrIds164 = { 
    };
    public static final int[] attrIds165 = { 0x7f0403f9
    };
    public static final int[] attrIds166 = { 
    };
    public static final int[] attrIds167 = { 0x01010034, 0x7f040193, 0x7f040194
    };
    public static final int[] attrIds168 = { 
    };
    public static final int[] attrIds169 = { 0x01010034, 0x010100d5, 0x010100f6, 0x0101013f, 0x01010140, 0x0101014f, 0x7f04006d
    };
    /**
     * Eleven ids all beginning 0x0101: nine consecutive ones from 0x01010320 to 0x01010328, then
     * 0x010103fa and 0x01010440, which also ends the 0x0101 group in attrIds041.
     */
    public static final int[] attrIds170 = { 0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103fa, 0x01010440
    };
    public static final int[] attrIds171 = { 
    };
    public static final int[] attrIds172 = { 0x7f040110, 0x7f040347, 0x7f040348, 0x7f040349, 0x7f04034a
    };
    public static final int[] attrIds173 = { 0x7f0401eb
    };
    public static final int[] attrIds174 = { 0x7f040189, 0x7f040449
    };
    public static final int[] attrIds175 = { 0x01010000, 0x010100da, 0x7f040301, 0x7f040304, 0x7f0403fd
    };
    public static final int[] attrIds176 = { 0x010100d4, 0x7f04006d, 0x7f04006e
    };
    public static final int[] attrIds177 = { 0x010100c4
    };
    public static final int[] attrIds178 = { 0x010100d0, 0x010100f2, 0x010100f3
    };
    /**
     * Together with the single id in attrIds180, covers 0x7f04045d to 0x7f040460 once each, with
     * no overlap.
     */
    public static final int[] attrIds179 = { 0x7f04045e, 0x7f04045f, 0x7f040460
    };
    public static final int[] attrIds180 = { 0x7f04045d
    };
    /**
     * This array, attrIds182 and attrIds183 between them hold every id from 0x7f0400fe to
     * 0x7f040109 exactly once: six here, four in attrIds182 and two in attrIds183, making all
     * twelve values of the span.
     */
    public static final int[] attrIds181 = { 0x7f0400fe, 0x7f040100, 0x7f040101, 0x7f040105, 0x7f040106, 0x7f040108
    };
    public static final int[] attrIds182 = { 0x7f0400ff, 0x7f040103, 0x7f040104, 0x7f040109
    };
    public static final int[] attrIds183 = { 0x7f040102, 0x7f040107
    };
    /**
     * Five consecutive ids, 0x7f040387 to 0x7f04038b; attrIds149 holds the next three, 0x7f04038c
     * to 0x7f04038e.
     */
    public static final int[] attrIds184 = { 0x7f040387, 0x7f040388, 0x7f040389, 0x7f04038a, 0x7f04038b
    };
}
