/*
 * Holds fixed tables of integer attribute ids as int arrays, together with int constants that each
 * give the index of one id inside one array. The arrays are blank finals that receive their
 * contents only in the static initializer at the bottom. The index constants carry their values at
 * the declaration and are compile-time constants. An index constant means something only with the
 * array named in its prefix: ATTRS_01010095_INDEX_01010098 is 3, and ATTRS_01010095[3] is
 * 16842904, the decimal form of 0x01010098. Every field is static, and the class declares no
 * methods or instance state.
 */
package app.resources2;

/**
 * Attribute id arrays and the positions of single attributes within them.
 *
 * <p>Each array is named after its first attribute id (in hex), with its length or another of its
 * ids added where the first id alone is not unique. Each index constant is named after its array
 * and the attribute id found at that position.
 */
public final class ResourceIds {
  /**
   * Blank final: there is no value here, and Java requires the static block to assign it exactly
   * once before the class finishes initializing. The brackets after the name make the type int[],
   * as if they were written before it. Its first entry, 2130968645, is 0x7F040045, since
   * 0x7F040000 is 2130968576 and 0x45 adds 69. The literal holds 29 entries, matching the _29
   * suffix.
   */
  public static final int ATTRS_7F040045_29[];
  /**
   * The only entry, 16842931, is 0x010100B3: 0x01010000 is 16842752 and 0xB3 adds 179. Three more
   * arrays (_4, _7 and _34) start with the same id, so the length suffix is the only part of the
   * name that tells them apart.
   */
  public static final int ATTRS_010100B3_1[];
  public static final int ATTRS_0101013F_1[];
  /**
   * A zero-length array rather than null, so a loop over it runs no iterations and its length
   * reads as 0 instead of throwing a NullPointerException.
   */
  public static final int EMPTY_ATTRS[];
  /**
   * Starts with the same id as ATTRS_7F040045_29 and shares 2130968652, 2130969052, 2130969550 and
   * 2130969694 with it. Its entry at index 2, 2130968790, does not occur in the 29-entry array, so
   * neither array is a prefix or a subset of the other.
   */
  public static final int ATTRS_7F040045_6[];
  public static final int ATTRS_7F040189[];
  public static final int ATTRS_010100F2[];
  public static final int ATTRS_0101011C[];
  /**
   * Named for its two entries: 16842960 is 0x010100D0 (0xD0 = 208) and 16843161 is 0x01010199
   * (0x199 = 409). That second id is also the first entry of ATTRS_01010199_4 and the sole entry
   * of ATTRS_01010199_1.
   */
  public static final int ATTRS_010100D0_01010199[];
  public static final int ATTRS_01010199_4[];
  /**
   * This array and the 21- and 3-entry arrays below it all begin with 16842964 (0x010100D4, 0xD4 =
   * 212), so the length suffix is what separates them.
   */
  public static final int ATTRS_010100D4_8[];

  public static final int ATTRS_7F0403BA[];
  public static final int ATTRS_7F04027F[];
  public static final int ATTRS_01010119[];
  public static final int ATTRS_01010142[];
  /**
   * This array and ATTRS_01010034_7F04003F, _01010095, _0101057F, _7F04017F and _01010098 all open
   * with 16842804 (0x01010034). The second id in the name, taken from index 1 of the literal, is
   * therefore what identifies each one; here 16843117 is 0x0101016D (0x16D = 365).
   */
  public static final int ATTRS_01010034_0101016D[];
  public static final int ATTRS_01010034_7F04003F[];
  public static final int ATTRS_01010057[];
  public static final int ATTRS_7F040046[];

  public static final int ATTRS_01010139[];
  /**
   * One of two arrays opening with 2130968654 (0x7F04004E), with 12 and 14 entries. They share
   * only their first two ids, 0x7F04004E and 0x7F040173; from index 2 on their contents differ
   * completely.
   */
  public static final int ATTRS_7F04004E_12[];
  public static final int ATTRS_01010140[];
  /**
   * Its 22 entries mix 0x0101 and 0x7F04 ids. The literal lists its three 0x0101 ids first
   * (16843039, 16843040, 16843840), so 0x7F04004E lands at index 3, as
   * ATTRS_0101011F_22_INDEX_7F04004E records.
   */
  public static final int ATTRS_0101011F_22[];
  public static final int ATTRS_7F04002F[];
  public static final int ATTRS_0101013F_13[];
  public static final int ATTRS_01010034_01010095[];
  public static final int ATTRS_7F0400A4[];
  public static final int ATTRS_7F040203[];
  public static final int ATTRS_7F0400CB[];
  public static final int ATTRS_7F0400CC[];
  public static final int ATTRS_7F0400DA[];
  public static final int ATTRS_7F04023A[];
  public static final int ATTRS_010101A5_5[];
  public static final int ATTRS_01010107[];
  /**
   * The three 0x010100C4 arrays with 124, 115 and 122 entries overlap heavily but are not
   * interchangeable. The 122-entry literal holds 16843189 and 16843190, which the 124-entry one
   * does not. The 115-entry one holds 16842965 through 16842969, which neither of the others
   * holds.
   */
  public static final int ATTRS_010100C4_124[];
  public static final int ATTRS_010100C4_115[];
  public static final int ATTRS_7F040115[];
  public static final int ATTRS_010100C4_122[];
  public static final int ATTRS_7F04022C[];
  public static final int ATTRS_010100B3_7[];
  public static final int ATTRS_7F04003C[];
  public static final int ATTRS_7F04003A[];
  public static final int ATTRS_7F040173[];
  public static final int ATTRS_7F0400D9[];
  public static final int ATTRS_7F04005A_2[];
  public static final int ATTRS_0101000E_17[];
  public static final int ATTRS_7F04005A_1[];
  public static final int ATTRS_7F040222[];
  public static final int ATTRS_7F0401C8[];
  public static final int ATTRS_01010532[];
  public static final int ATTRS_01010109[];
  public static final int ATTRS_01010003_3[];
  public static final int ATTRS_01010003_2[];
  public static final int ATTRS_0101019D[];
  public static final int ATTRS_010101A5_2[];
  public static final int ATTRS_7F040032[];
  public static final int ATTRS_7F04029E[];
  /**
   * The three arrays starting with 0x0101031F (16843551) take the second part of their name from
   * the last id of the literal rather than the second. Here the last entry, 2130969843, is
   * 0x7F0404F3, since 0x4F3 is 1267.
   */
  public static final int ATTRS_0101031F_7F0404F3[];
  public static final int ATTRS_0101031F_7F04050E[];
  public static final int ATTRS_7F04013B[];
  /**
   * Differs from ATTRS_0101031F_7F04050E only at the ends of the trailing 0x7F04 run. This one
   * includes 2130969865 and stops at 2130969869 (0x7F04050D). The other starts that run at
   * 2130969866 and ends it at 2130969870 (0x7F04050E).
   */
  public static final int ATTRS_0101031F_7F04050D[];
  public static final int ATTRS_7F0401D4[];
  public static final int ATTRS_010100C4_76[];
  public static final int ATTRS_010100AF_9[];
  public static final int ATTRS_010100B3_4[];
  public static final int ATTRS_7F040200[];
  public static final int ATTRS_010102AC[];
  public static final int ATTRS_7F040047[];
  public static final int ATTRS_7F0402A1[];
  public static final int ATTRS_01010220[];
  public static final int ATTRS_010100D4_21[];
  public static final int ATTRS_7F0400A3[];
  public static final int ATTRS_0101020D[];
  public static final int ATTRS_010101B7[];
  public static final int ATTRS_010101E5[];
  /**
   * Holds 2130968712 (0x7F040088), 2130968732 (0x7F04009C) and 2130969852 (0x7F0404FC).
   * ATTRS_7F040088_2 leaves out the middle id, so 0x7F0404FC sits at index 2 here but at index 1
   * there. That is why each array has its own INDEX_7F0404FC constant.
   */
  public static final int ATTRS_7F040088_3[];
  public static final int ATTRS_7F040155[];
  public static final int ATTRS_7F040088_2[];
  public static final int ATTRS_7F04038C[];
  public static final int ATTRS_010104B6[];
  public static final int ATTRS_01010034_0101057F[];
  public static final int ATTRS_7F0400CD[];
  public static final int ATTRS_7F04029A[];
  /**
   * One of four arrays opening with 16842766 (0x0101000E). Their names differ only in the length
   * suffix: 6, 17, 22 and 67 entries.
   */
  public static final int ATTRS_0101000E_6[];
  public static final int ATTRS_01010002_23[];
  public static final int ATTRS_010100AE[];
  public static final int ATTRS_7F0402FD[];
  public static final int ATTRS_7F040033[];
  public static final int ATTRS_7F04032F[];
  public static final int ATTRS_7F040037[];
  public static final int ATTRS_7F04014A[];
  public static final int ATTRS_7F0403F5[];
  public static final int ATTRS_01010155[];
  public static final int ATTRS_7F04004E_14[];
  public static final int ATTRS_7F0401DB[];
  public static final int ATTRS_010100B3_34[];
  public static final int ATTRS_7F0400CA[];
  public static final int ATTRS_7F04003D[];
  public static final int ATTRS_01010176[];
  public static final int ATTRS_7F0403B9[];
  public static final int ATTRS_010100DC[];
  public static final int ATTRS_7F0402BD[];

  public static final int ATTRS_7F0402FA[];
  public static final int ATTRS_7F040338[];
  public static final int ATTRS_010100C4_12[];
  public static final int ATTRS_7F040208[];
  public static final int ATTRS_7F040061[];
  public static final int ATTRS_010100DA[];
  public static final int ATTRS_7F040128[];
  public static final int ATTRS_7F04011D[];
  public static final int ATTRS_0101000E_22[];
  public static final int ATTRS_7F0403A4[];
  public static final int ATTRS_0101011F_8[];
  public static final int ATTRS_010100B2[];
  /**
   * Holds 16842960 (0x010100D0) and 2130968852 (0x7F040114); that second id is also the first
   * entry of ATTRS_7F040114.
   */
  public static final int ATTRS_010100D0_7F040114[];
  // Holds the same ids as ATTRS_0101011C.
  public static final int ATTRS_0101011C_DUPLICATE[];
  public static final int ATTRS_01010199_1[];
  public static final int ATTRS_7F04014C[];
  public static final int ATTRS_01010124[];
  public static final int ATTRS_7F0404FC[];
  public static final int ATTRS_01010002_3[];
  public static final int ATTRS_7F0403D7[];
  public static final int ATTRS_01010095[];
  public static final int ATTRS_7F04042B[];
  public static final int ATTRS_0101000E_67[];
  public static final int ATTRS_01010034_7F04017F[];
  public static final int ATTRS_010100AF_30[];
  public static final int ATTRS_01010034_01010098[];
  public static final int ATTRS_01010320[];
  public static final int ATTRS_010100D0_7F040044[];
  public static final int ATTRS_7F040114[];
  public static final int ATTRS_01010000[];
  public static final int ATTRS_010100D4_3[];
  public static final int ATTRS_010100C4_1[];
  public static final int ATTRS_010100D0_010100F2[];

  /**
   * A compile-time constant: javac copies the value 8 into each class that reads it, so changing
   * it requires recompiling those readers, and reading it does not trigger this class's static
   * block. Index 8 of ATTRS_01010034_01010095 holds 2130968742, which is 0x7F040000 plus 0xA6
   * (166).
   */
  public static final int ATTRS_01010034_01010095_INDEX_7F0400A6 = 8;
  /**
   * ATTRS_010101B7 begins with 16843191 through 16843194, the ids 0x010101B7 to 0x010101BA, so
   * 0x010101BA is at index 3. The same id is at index 4 of ATTRS_010100D4_21, where 0x010100D4
   * comes first, so an index must be paired with its own array.
   */
  public static final int ATTRS_010101B7_INDEX_010101BA = 3;
  /**
   * ATTRS_7F0403D7 starts at 2130969559 (0x7F0403D7) and rises by one through index 21.
   * 0x7F0403DE, seven above the start, is therefore at index 7.
   */
  public static final int ATTRS_7F0403D7_INDEX_7F0403DE = 7;
  /**
   * Indices 0 to 6 of ATTRS_0101000E_67 hold its seven 0x0101 ids. The ids 0x7F040070 through
   * 0x7F04007A follow without gaps from index 7, so 0x7F040079 lands at 7 + 9 = 16.
   */
  public static final int ATTRS_0101000E_67_INDEX_7F040079 = 16;
  /**
   * ATTRS_01010034_7F04017F is {16842804, 2130968959, 2130968960}; its last entry is 0x7F040180
   * (0x180 = 384), hence index 2.
   */
  public static final int ATTRS_01010034_7F04017F_INDEX_7F040180 = 2;

  public static final int ATTRS_01010034_01010095_INDEX_7F0400AA = 9;
  public static final int ATTRS_010101B7_INDEX_7F04020E = 4;
  /**
   * ATTRS_7F0402BD has the single entry 2130969277 (0x2BD = 701), so its only valid index is 0.
   * The same id sits at index 1 of ATTRS_7F0400CC.
   */
  public static final int ATTRS_7F0402BD_INDEX_7F0402BD = 0;
  public static final int ATTRS_7F0403D7_INDEX_7F0403DF = 8;
  public static final int ATTRS_0101000E_67_INDEX_7F04007A = 17;

  public static final int ATTRS_01010034_01010095_INDEX_7F0400AB = 10;
  public static final int ATTRS_010101B7_INDEX_7F04021B = 5;
  public static final int ATTRS_7F0403D7_INDEX_7F0403E0 = 9;
  public static final int ATTRS_0101000E_67_INDEX_7F040133 = 18;

  public static final int ATTRS_01010034_01010095_INDEX_7F0400AD = 11;
  public static final int ATTRS_010101B7_INDEX_7F04021C = 6;
  public static final int ATTRS_7F0403D7_INDEX_7F0403E1 = 10;
  public static final int ATTRS_0101000E_67_INDEX_7F040134 = 19;

  /**
   * ATTRS_7F040046 has 12 entries, and this constant and the eleven other ATTRS_7F040046_INDEX_
   * constants name each of them, indices 0 through 11. Index 6, for example, is 2130969067, which
   * is 0x7F0401EB (0x1EB = 491).
   */
  public static final int ATTRS_7F040046_INDEX_7F040046 = 0;
  public static final int ATTRS_01010034_01010095_INDEX_7F0400AE = 12;
  public static final int ATTRS_010101B7_INDEX_7F040223 = 7;
  public static final int ATTRS_7F0403D7_INDEX_7F0403E2 = 11;
  public static final int ATTRS_0101000E_67_INDEX_7F040135 = 20;

  public static final int ATTRS_7F040046_INDEX_7F040050 = 1;
  public static final int ATTRS_01010034_01010095_INDEX_7F0400AF = 13;
  public static final int ATTRS_010101B7_INDEX_7F040224 = 8;
  public static final int ATTRS_7F0403D7_INDEX_7F0403E3 = 12;
  public static final int ATTRS_0101000E_67_INDEX_7F040136 = 21;

  public static final int ATTRS_7F040046_INDEX_7F040051 = 2;
  public static final int ATTRS_01010034_01010095_INDEX_7F0400B1 = 14;
  /**
   * ATTRS_7F040047 holds 0x7F040047 to 0x7F04004A in order. This constant and the three that
   * follow it for 0x48, 0x49 and 0x4A each equal their id minus 0x7F040047; for example, 0x49 -
   * 0x47 = 2.
   */
  public static final int ATTRS_7F040047_INDEX_7F040047 = 0;
  public static final int ATTRS_010101B7_INDEX_7F040228 = 9;
  public static final int ATTRS_7F0403D7_INDEX_7F0403E4 = 13;
  public static final int ATTRS_0101000E_67_INDEX_7F040137 = 22;

  public static final int ATTRS_7F040046_INDEX_7F040053 = 3;
  public static final int ATTRS_01010034_01010095_INDEX_7F0400B2 = 15;
  public static final int ATTRS_7F040047_INDEX_7F040048 = 1;
  /**
   * ATTRS_7F040061 holds only 2130968673 (0x61 = 97). That id is absent from ATTRS_0101011F_22,
   * which is why that array's index constants jump from 0x7F040060 at 8 to 0x7F040062 at 9.
   */
  public static final int ATTRS_7F040061_INDEX_7F040061 = 0;
  public static final int ATTRS_7F0403D7_INDEX_7F0403E5 = 14;
  public static final int ATTRS_0101000E_67_INDEX_7F040138 = 23;

  public static final int ATTRS_7F040046_INDEX_7F040054 = 4;
  public static final int ATTRS_01010034_01010095_INDEX_7F0400B3 = 16;
  public static final int ATTRS_7F040047_INDEX_7F040049 = 2;
  public static final int ATTRS_7F0403D7_INDEX_7F0403E6 = 15;
  public static final int ATTRS_0101000E_67_INDEX_7F040179 = 24;

  public static final int ATTRS_7F040046_INDEX_7F040055 = 5;
  public static final int ATTRS_01010034_01010095_INDEX_7F0400B4 = 17;
  public static final int ATTRS_7F040047_INDEX_7F04004A = 3;
  /**
   * Index 0 of ATTRS_7F040088_3. The constant for 0x7F04009C two declarations later is 1, because
   * 2130968732 (0x9C = 156) follows directly.
   */
  public static final int ATTRS_7F040088_3_INDEX_7F040088 = 0;
  public static final int ATTRS_7F0403D7_INDEX_7F0403E7 = 16;
  public static final int ATTRS_0101000E_67_INDEX_7F04017A = 25;

  public static final int ATTRS_7F040046_INDEX_7F0401EB = 6;
  public static final int ATTRS_01010034_01010095_INDEX_7F0400B5 = 18;
  public static final int ATTRS_7F040088_3_INDEX_7F04009C = 1;
  /**
   * Index 0 of ATTRS_7F040128, whose entries run upward from 2130968872 (0x128 = 296); the
   * constant for 0x7F04012E shows where the run breaks.
   */
  public static final int ATTRS_7F040128_INDEX_7F040128 = 0;
  public static final int ATTRS_7F0403D7_INDEX_7F0403E8 = 17;
  public static final int ATTRS_0101000E_67_INDEX_7F04017B = 26;

  public static final int ATTRS_7F040046_INDEX_7F0401EC = 7;
  public static final int ATTRS_01010034_01010095_INDEX_7F0400B6 = 19;
  public static final int ATTRS_7F040088_3_INDEX_7F0404FC = 2;
  public static final int ATTRS_7F040128_INDEX_7F040129 = 1;
  public static final int ATTRS_7F0403D7_INDEX_7F0403E9 = 18;
  public static final int ATTRS_0101000E_67_INDEX_7F04017C = 27;

  public static final int ATTRS_7F040046_INDEX_7F0402C9 = 8;
  public static final int ATTRS_01010034_01010095_INDEX_7F0400B7 = 20;
  public static final int ATTRS_7F04005A_2_INDEX_7F04005A = 0;
  /**
   * ATTRS_01010220 is {16843296, 2130969501, 2130969502}. 16843296 is 0x01010220 (0x220 = 544),
   * and it is followed by 0x7F04039D and 0x7F04039E at indices 1 and 2.
   */
  public static final int ATTRS_01010220_INDEX_01010220 = 0;
  public static final int ATTRS_7F040128_INDEX_7F04012A = 2;
  public static final int ATTRS_7F0403D7_INDEX_7F0403EA = 19;
  public static final int ATTRS_0101000E_67_INDEX_7F04017D = 28;

  public static final int ATTRS_7F040046_INDEX_7F04032C = 9;
  public static final int ATTRS_01010034_01010095_INDEX_7F0400BC = 21;
  public static final int ATTRS_7F04005A_2_INDEX_7F04005B = 1;
  public static final int ATTRS_01010220_INDEX_7F04039D = 1;
  public static final int ATTRS_7F040128_INDEX_7F04012B = 3;
  public static final int ATTRS_7F0403D7_INDEX_7F0403EB = 20;
  public static final int ATTRS_0101000E_67_INDEX_7F04017E = 29;

  public static final int ATTRS_7F040046_INDEX_7F0404FF = 10;
  public static final int ATTRS_01010034_01010095_INDEX_7F0400BD = 22;
  public static final int ATTRS_01010220_INDEX_7F04039E = 2;
  /**
   * In ATTRS_7F040088_2 the id 0x7F040088 is again at index 0, as in ATTRS_7F040088_3, because
   * only a later entry is left out.
   */
  public static final int ATTRS_7F040088_2_INDEX_7F040088 = 0;
  public static final int ATTRS_7F040128_INDEX_7F04012C = 4;
  public static final int ATTRS_7F0403D7_INDEX_7F0403EC = 21;
  public static final int ATTRS_0101000E_67_INDEX_7F040182 = 30;

  public static final int ATTRS_7F040046_INDEX_7F040500 = 11;
  public static final int ATTRS_01010034_01010095_INDEX_7F0400BE = 23;
  /**
   * ATTRS_0101000E_17 puts its one 0x0101 id at index 0. Its 0x7F04 ids follow from index 1,
   * starting with 2130968654 (0x7F04004E).
   */
  public static final int ATTRS_0101000E_17_INDEX_0101000E = 0;
  public static final int ATTRS_7F040088_2_INDEX_7F0404FC = 1;
  /**
   * 2130968877 (0x7F04012D) is not in ATTRS_7F040128, so 0x7F04012E comes right after 0x7F04012C
   * and takes index 5 instead of 6. The constants for 0x12F through 0x132 are shifted down by one
   * in the same way. That id does occur at index 8 of ATTRS_010100D4_21.
   */
  public static final int ATTRS_7F040128_INDEX_7F04012E = 5;
  /**
   * ATTRS_7F0403D7 skips 2130969581 and 2130969583 (0x3ED and 0x3EF). As a result 0x7F0403EE is at
   * 22 and 0x7F0403F0 is at 23, rather than at 23 and 25.
   */
  public static final int ATTRS_7F0403D7_INDEX_7F0403EE = 22;
  public static final int ATTRS_0101000E_67_INDEX_7F040183 = 31;

  public static final int ATTRS_01010034_01010095_INDEX_7F0400C0 = 24;
  public static final int ATTRS_0101000E_17_INDEX_7F04004E = 1;
  /**
   * In ATTRS_010100D4_21, 16842964 (0x010100D4) comes first, 0x010101B7 through 0x010101BA fill
   * indices 1 to 4, and 0x010101E5 sits at 5.
   */
  public static final int ATTRS_010100D4_21_INDEX_010100D4 = 0;
  public static final int ATTRS_7F040128_INDEX_7F04012F = 6;
  public static final int ATTRS_7F0403D7_INDEX_7F0403F0 = 23;
  public static final int ATTRS_0101000E_67_INDEX_7F040184 = 32;

  public static final int ATTRS_01010034_01010095_INDEX_7F0400CF = 25;
  public static final int ATTRS_0101000E_17_INDEX_7F04004F = 2;
  public static final int ATTRS_010100D4_21_INDEX_010101B7 = 1;
  /**
   * ATTRS_7F04038C is {2130969484, 2130969487}, that is 0x38C and 0x38F. The pair also appears
   * inside longer arrays, for example at indices 37 and 38 of ATTRS_01010034_01010095 and at 57
   * and 58 of ATTRS_0101000E_67.
   */
  public static final int ATTRS_7F04038C_INDEX_7F04038C = 0;
  public static final int ATTRS_7F040128_INDEX_7F040130 = 7;
  public static final int ATTRS_7F0403D7_INDEX_7F0403F1 = 24;
  public static final int ATTRS_0101000E_67_INDEX_7F040185 = 33;

  public static final int ATTRS_01010034_01010095_INDEX_7F0400D0 = 26;
  public static final int ATTRS_0101000E_17_INDEX_7F040069 = 3;
  public static final int ATTRS_010100D4_21_INDEX_010101B8 = 2;
  public static final int ATTRS_7F04038C_INDEX_7F04038F = 1;
  public static final int ATTRS_7F040128_INDEX_7F040131 = 8;
  public static final int ATTRS_7F0403D7_INDEX_7F0403F2 = 25;
  public static final int ATTRS_0101000E_67_INDEX_7F040186 = 34;

  public static final int ATTRS_01010034_01010095_INDEX_7F0400D1 = 27;
  /**
   * The id 0x7F040173 is at index 4 here, at 3 in ATTRS_010100D4_8, at 9 in ATTRS_010100D4_21 and
   * at 6 in ATTRS_0101011F_8. Each array carries its own constant for it.
   */
  public static final int ATTRS_0101000E_17_INDEX_7F040173 = 4;
  public static final int ATTRS_010100D4_21_INDEX_010101B9 = 3;
  public static final int ATTRS_7F040128_INDEX_7F040132 = 9;
  public static final int ATTRS_0101000E_67_INDEX_7F040187 = 35;

  /**
   * ATTRS_0101011F_22 opens with three 0x0101 ids at indices 0 to 2: 16843039 (0x11F), 16843040
   * (0x120) and 16843840 (0x440 = 1088).
   */
  public static final int ATTRS_0101011F_22_INDEX_0101011F = 0;
  public static final int ATTRS_01010034_01010095_INDEX_7F0400D2 = 28;
  public static final int ATTRS_0101000E_17_INDEX_7F040181 = 5;
  public static final int ATTRS_010100D4_21_INDEX_010101BA = 4;
  /**
   * ATTRS_010104B6 and ATTRS_01010034_0101057F differ only in their first entry (16843958 versus
   * 16842804). In both, 0x0101057F sits at index 1 and 0x7F040287 at index 2, with matching
   * constants for each.
   */
  public static final int ATTRS_010104B6_INDEX_010104B6 = 0;
  /**
   * ATTRS_01010095 has 16 entries starting with 0x01010095, 0x96, 0x97 and 0x98. Index 4 is
   * 16842906 (0x9A), since 0x99 is not in the literal.
   */
  public static final int ATTRS_01010095_INDEX_01010095 = 0;
  public static final int ATTRS_0101000E_67_INDEX_7F040188 = 36;

  public static final int ATTRS_0101011F_22_INDEX_01010120 = 1;
  public static final int ATTRS_01010034_01010095_INDEX_7F0400D3 = 29;
  public static final int ATTRS_0101000E_17_INDEX_7F0401A1 = 6;
  public static final int ATTRS_010100D4_21_INDEX_010101E5 = 5;
  public static final int ATTRS_010104B6_INDEX_0101057F = 1;
  public static final int ATTRS_01010095_INDEX_01010096 = 1;
  public static final int ATTRS_0101000E_67_INDEX_7F04018B = 37;

  public static final int ATTRS_0101011F_22_INDEX_01010440 = 2;
  public static final int ATTRS_01010034_01010095_INDEX_7F0400D4 = 30;
  public static final int ATTRS_0101000E_17_INDEX_7F0401A2 = 7;
  public static final int ATTRS_010100D4_21_INDEX_7F04004E = 6;
  public static final int ATTRS_010104B6_INDEX_7F040287 = 2;
  public static final int ATTRS_01010095_INDEX_01010097 = 2;
  public static final int ATTRS_0101000E_67_INDEX_7F0401DD = 38;

  public static final int ATTRS_0101011F_22_INDEX_7F04004E = 3;
  public static final int ATTRS_01010034_01010095_INDEX_7F0400D5 = 31;
  public static final int ATTRS_0101000E_17_INDEX_7F0401E2 = 8;
  public static final int ATTRS_010100D4_21_INDEX_7F04004F = 7;
  public static final int ATTRS_01010095_INDEX_01010098 = 3;
  public static final int ATTRS_0101000E_67_INDEX_7F0401DE = 39;

  public static final int ATTRS_0101011F_22_INDEX_7F04005C = 4;
  /**
   * Index 32 of ATTRS_01010034_01010095 is 2130968961 (0x181 = 385). The 25 entries before it,
   * from index 7 on, are 0x7F0400A5 through 0x7F0400D5, with gaps.
   */
  public static final int ATTRS_01010034_01010095_INDEX_7F040181 = 32;
  public static final int ATTRS_0101000E_17_INDEX_7F0401ED = 9;
  public static final int ATTRS_010100D4_21_INDEX_7F04012D = 8;
  public static final int ATTRS_01010034_0101057F_INDEX_01010034 = 0;
  /**
   * ATTRS_0101011F_8 has eight entries, and each has a constant, indices 0 through 7. Index 1 is
   * 2130968612, which is 0x7F040024 (0x24 = 36).
   */
  public static final int ATTRS_0101011F_8_INDEX_0101011F = 0;
  public static final int ATTRS_01010095_INDEX_0101009A = 4;
  public static final int ATTRS_0101000E_67_INDEX_7F0401DF = 40;

  public static final int ATTRS_0101011F_22_INDEX_7F04005D = 5;
  public static final int ATTRS_01010034_01010095_INDEX_7F0401E2 = 33;
  public static final int ATTRS_0101000E_17_INDEX_7F0402CB = 10;
  public static final int ATTRS_010100D4_21_INDEX_7F040173 = 9;
  public static final int ATTRS_01010034_0101057F_INDEX_0101057F = 1;
  public static final int ATTRS_0101011F_8_INDEX_7F040024 = 1;
  public static final int ATTRS_01010095_INDEX_0101009B = 5;
  public static final int ATTRS_0101000E_67_INDEX_7F0401E0 = 41;

  public static final int ATTRS_0101011F_22_INDEX_7F04005E = 6;
  public static final int ATTRS_01010034_01010095_INDEX_7F0401EF = 34;
  public static final int ATTRS_0101000E_17_INDEX_7F04035D = 11;
  public static final int ATTRS_010100D4_21_INDEX_7F0401EE = 10;
  public static final int ATTRS_01010034_0101057F_INDEX_7F040287 = 2;
  public static final int ATTRS_0101011F_8_INDEX_7F040035 = 2;
  public static final int ATTRS_01010095_INDEX_01010161 = 6;
  public static final int ATTRS_0101000E_67_INDEX_7F0401E5 = 42;

  public static final int ATTRS_0101011F_22_INDEX_7F04005F = 7;
  public static final int ATTRS_01010034_01010095_INDEX_7F0401F3 = 35;
  public static final int ATTRS_0101000E_17_INDEX_7F040377 = 12;
  public static final int ATTRS_010100D4_21_INDEX_7F0401F0 = 11;
  public static final int ATTRS_0101011F_8_INDEX_7F04004B = 3;
  public static final int ATTRS_01010095_INDEX_01010162 = 7;
  public static final int ATTRS_0101000E_67_INDEX_7F0401E6 = 43;

  public static final int ATTRS_0101011F_22_INDEX_7F040060 = 8;
  public static final int ATTRS_01010034_01010095_INDEX_7F040377 = 36;
  /**
   * 15 rather than 13: in ATTRS_0101000E_17, 0x7F04038C and 0x7F04038F occupy indices 13 and 14.
   * They sit between 0x7F040377 at 12 and this id, 2130969496 (0x398 = 920).
   */
  public static final int ATTRS_0101000E_17_INDEX_7F040398 = 15;
  public static final int ATTRS_010100D4_21_INDEX_7F0401F1 = 12;
  public static final int ATTRS_0101011F_8_INDEX_7F04004E = 4;
  public static final int ATTRS_01010095_INDEX_01010163 = 8;
  public static final int ATTRS_0101000E_67_INDEX_7F0401E7 = 44;

  public static final int ATTRS_0101011F_22_INDEX_7F040062 = 9;
  public static final int ATTRS_01010034_01010095_INDEX_7F04038C = 37;
  public static final int ATTRS_0101000E_17_INDEX_7F0404FA = 16;
  public static final int ATTRS_010100D4_21_INDEX_7F0401F2 = 13;
  /**
   * ATTRS_7F04029A has five entries, 0x29A, 0x29C, 0x324, 0x3CB and 0x452 under the 0x7F04 prefix,
   * each at the index its constant gives, 0 through 4.
   */
  public static final int ATTRS_7F04029A_INDEX_7F04029A = 0;
  public static final int ATTRS_0101011F_8_INDEX_7F04004F = 5;
  public static final int ATTRS_01010095_INDEX_01010164 = 9;
  public static final int ATTRS_0101000E_67_INDEX_7F0401E8 = 45;

  public static final int ATTRS_0101011F_22_INDEX_7F040063 = 10;
  /**
   * 39, not 38: index 38 of ATTRS_01010034_01010095 holds 0x7F04038F, between 0x7F04038C at 37 and
   * 0x7F040398 here.
   */
  public static final int ATTRS_01010034_01010095_INDEX_7F040398 = 39;
  public static final int ATTRS_010100D4_21_INDEX_7F0401F4 = 14;
  public static final int ATTRS_7F04029A_INDEX_7F04029C = 1;
  public static final int ATTRS_0101011F_8_INDEX_7F040173 = 6;
  public static final int ATTRS_01010095_INDEX_010103AC = 10;
  public static final int ATTRS_0101000E_67_INDEX_7F040343 = 46;

  public static final int ATTRS_0101011F_22_INDEX_7F040064 = 11;
  public static final int ATTRS_01010034_01010095_INDEX_7F040426 = 40;
  public static final int ATTRS_7F04005A_1_INDEX_7F04005A = 0;
  public static final int ATTRS_010100D4_21_INDEX_7F0401F5 = 15;
  public static final int ATTRS_7F04029A_INDEX_7F040324 = 2;
  public static final int ATTRS_0101011F_8_INDEX_7F0402C7 = 7;
  /**
   * In ATTRS_01010095, index 11 holds 16844165 (0x01010585), so 0x7F0401C7 is at 12. The next
   * 0x7F04 constant, for 0x7F0403F8, is at 14, with 0x7F0401D0 between them.
   */
  public static final int ATTRS_01010095_INDEX_7F0401C7 = 12;
  public static final int ATTRS_0101000E_67_INDEX_7F040344 = 47;

  public static final int ATTRS_0101011F_22_INDEX_7F0401D6 = 12;
  public static final int ATTRS_01010034_01010095_INDEX_7F040436 = 41;
  public static final int ATTRS_010100D4_21_INDEX_7F040377 = 16;
  public static final int ATTRS_7F04029A_INDEX_7F0403CB = 3;
  public static final int ATTRS_01010095_INDEX_7F0403F8 = 14;
  public static final int ATTRS_0101000E_67_INDEX_7F040345 = 48;

  public static final int ATTRS_0101011F_22_INDEX_7F04029E = 13;
  /**
   * ATTRS_7F040222 is {2130969122, 2130969224}, that is 0x7F040222 (0x222 = 546) and 0x7F040288
   * (0x288 = 648).
   */
  public static final int ATTRS_7F040222_INDEX_7F040222 = 0;
  public static final int ATTRS_010100D4_21_INDEX_7F0403C2 = 19;
  public static final int ATTRS_7F04029A_INDEX_7F040452 = 4;
  public static final int ATTRS_0101000E_67_INDEX_7F040346 = 49;

  public static final int ATTRS_0101011F_22_INDEX_7F04029F = 14;
  /**
   * ATTRS_7F0400A4 has seven entries, and this constant and the six below it for the same array
   * cover indices 0 through 6.
   */
  public static final int ATTRS_7F0400A4_INDEX_7F0400A4 = 0;
  public static final int ATTRS_7F040222_INDEX_7F040288 = 1;
  public static final int ATTRS_010100D4_21_INDEX_7F0403C3 = 20;
  public static final int ATTRS_7F04042B_INDEX_7F04042B = 0;
  public static final int ATTRS_0101000E_67_INDEX_7F040347 = 50;

  public static final int ATTRS_0101011F_22_INDEX_7F0402A0 = 15;
  public static final int ATTRS_7F0400A4_INDEX_7F0400B8 = 1;
  public static final int ATTRS_0101000E_67_INDEX_7F040350 = 51;

  public static final int ATTRS_0101011F_22_INDEX_7F040339 = 16;
  public static final int ATTRS_7F0400A4_INDEX_7F0400B9 = 2;
  /**
   * ATTRS_7F0400A3 holds 0x7F0400A3, 0x7F040389 and 0x7F0403A1. The last two also occur in
   * ATTRS_7F0400A4, but at indices 4 and 6 there and at 1 and 2 here.
   */
  public static final int ATTRS_7F0400A3_INDEX_7F0400A3 = 0;
  /**
   * The first seven entries of ATTRS_0101000E_67 are 0x0101 ids: 0x0E, 0x9A, 0x11F, 0x13F, 0x150,
   * 0x157 and 0x15A. That is why its 0x7F04 constants start at 7.
   */
  public static final int ATTRS_0101000E_67_INDEX_0101000E = 0;
  public static final int ATTRS_0101000E_67_INDEX_7F040351 = 52;

  /**
   * ATTRS_010100D4_8 has eight entries, each named by a constant at indices 0 to 7. It holds three
   * 0x0101 ids (0xD4, 0x48F, 0x540), then 0x7F040173, 0x18A, 0x284, 0x285 and 0x3C0.
   */
  public static final int ATTRS_010100D4_8_INDEX_010100D4 = 0;
  public static final int ATTRS_0101011F_22_INDEX_7F04033B = 17;
  public static final int ATTRS_7F0400A4_INDEX_7F0400BA = 3;
  public static final int ATTRS_7F0400A3_INDEX_7F040389 = 1;
  public static final int ATTRS_0101000E_67_INDEX_0101009A = 1;
  public static final int ATTRS_0101000E_67_INDEX_7F040352 = 53;

  public static final int ATTRS_010100D4_8_INDEX_0101048F = 1;
  public static final int ATTRS_0101011F_22_INDEX_7F04033C = 18;
  public static final int ATTRS_7F0400A4_INDEX_7F040389 = 4;
  /**
   * ATTRS_01010109 is {16843017, 16843264, 2130969043}: 0x01010109, 0x01010200 (0x200 = 512) and
   * 0x7F0401D3 (0x1D3 = 467).
   */
  public static final int ATTRS_01010109_INDEX_01010109 = 0;
  public static final int ATTRS_7F0400A3_INDEX_7F0403A1 = 2;
  public static final int ATTRS_0101000E_67_INDEX_0101011F = 2;
  public static final int ATTRS_0101000E_67_INDEX_7F040359 = 54;

  public static final int ATTRS_010100D4_8_INDEX_01010540 = 2;
  public static final int ATTRS_0101011F_22_INDEX_7F04033F = 19;
  public static final int ATTRS_7F0400A4_INDEX_7F0403A0 = 5;
  public static final int ATTRS_01010109_INDEX_01010200 = 1;
  /**
   * ATTRS_7F0404FC holds only 2130969852 (0x4FC = 1276), so this index is 0. The same id is at 2
   * in ATTRS_7F040088_3 and at 1 in ATTRS_7F040088_2.
   */
  public static final int ATTRS_7F0404FC_INDEX_7F0404FC = 0;
  public static final int ATTRS_0101000E_67_INDEX_0101013F = 3;
  public static final int ATTRS_0101000E_67_INDEX_7F04035A = 55;

  public static final int ATTRS_010100D4_8_INDEX_7F040173 = 3;
  public static final int ATTRS_0101011F_22_INDEX_7F04038C = 20;
  public static final int ATTRS_7F0400A4_INDEX_7F0403A1 = 6;
  public static final int ATTRS_01010109_INDEX_7F0401D3 = 2;
  /**
   * In ATTRS_0101020D, index 0 is 16843277 (0x0101020D, with 0x20D = 525) and index 1 is
   * 2130968902 (0x146 = 326).
   */
  public static final int ATTRS_0101020D_INDEX_7F040146 = 1;
  public static final int ATTRS_0101000E_67_INDEX_01010150 = 4;
  public static final int ATTRS_0101000E_67_INDEX_7F04035B = 56;

  public static final int ATTRS_010100D4_8_INDEX_7F04018A = 4;
  public static final int ATTRS_0101020D_INDEX_7F040147 = 2;
  /**
   * ATTRS_01010002_3 is {16842754, 16842994, 16843087}, that is 0x01010002, 0x010100F2 and
   * 0x0101014F at indices 0 to 2.
   */
  public static final int ATTRS_01010002_3_INDEX_01010002 = 0;
  public static final int ATTRS_0101000E_67_INDEX_01010157 = 5;
  /**
   * 59: indices 57 and 58 of ATTRS_0101000E_67 hold 0x7F04038C and 0x7F04038F, which come after
   * 0x7F04035B at 56, and 0x7F0403B4 (2130969524) follows them.
   */
  public static final int ATTRS_0101000E_67_INDEX_7F0403B4 = 59;

  public static final int ATTRS_010100D4_8_INDEX_7F040284 = 5;
  public static final int ATTRS_0101020D_INDEX_7F040148 = 3;
  public static final int ATTRS_01010002_3_INDEX_010100F2 = 1;
  public static final int ATTRS_0101000E_67_INDEX_0101015A = 6;
  public static final int ATTRS_0101000E_67_INDEX_7F0403B5 = 60;

  public static final int ATTRS_010100D4_8_INDEX_7F040285 = 6;
  /**
   * ATTRS_7F0400CB is {2130968779, 2130968782}, that is 0xCB and 0xCE under the 0x7F04 prefix.
   */
  public static final int ATTRS_7F0400CB_INDEX_7F0400CB = 0;
  public static final int ATTRS_0101020D_INDEX_7F040149 = 4;
  public static final int ATTRS_01010002_3_INDEX_0101014F = 2;
  public static final int ATTRS_0101000E_67_INDEX_7F040070 = 7;
  public static final int ATTRS_0101000E_67_INDEX_7F0403B6 = 61;

  public static final int ATTRS_010100D4_8_INDEX_7F0403C0 = 7;
  public static final int ATTRS_01010034_01010095_INDEX_01010034 = 0;
  public static final int ATTRS_7F0400CB_INDEX_7F0400CE = 1;
  /**
   * Index 5 of ATTRS_0101020D holds 2130969387 (0x7F04032B). So 0x7F040367 (2130969447) falls at
   * 6, and 0x7F040519 to 0x7F04051B fall at 7 to 9.
   */
  public static final int ATTRS_0101020D_INDEX_7F040367 = 6;
  public static final int ATTRS_0101000E_67_INDEX_7F040071 = 8;
  public static final int ATTRS_0101000E_67_INDEX_7F0403B7 = 62;

  public static final int ATTRS_01010034_01010095_INDEX_01010095 = 1;
  public static final int ATTRS_0101020D_INDEX_7F040519 = 7;
  public static final int ATTRS_7F0403D7_INDEX_7F0403D7 = 0;
  public static final int ATTRS_0101000E_67_INDEX_7F040072 = 9;
  public static final int ATTRS_0101000E_67_INDEX_7F0403B8 = 63;

  public static final int ATTRS_01010034_01010095_INDEX_01010098 = 2;
  /**
   * ATTRS_7F0400CC is {2130968780, 2130969277, 2130969482}, that is 0xCC, 0x2BD and 0x38A at
   * indices 0 to 2.
   */
  public static final int ATTRS_7F0400CC_INDEX_7F0400CC = 0;
  public static final int ATTRS_0101020D_INDEX_7F04051A = 8;
  public static final int ATTRS_7F0403D7_INDEX_7F0403D8 = 1;
  public static final int ATTRS_0101000E_67_INDEX_7F040073 = 10;
  public static final int ATTRS_0101000E_67_INDEX_7F0403CF = 64;

  /**
   * ATTRS_7F04027F holds the three consecutive ids 0x27F, 0x280 and 0x281, so each of its
   * constants is the id minus 0x7F04027F.
   */
  public static final int ATTRS_7F04027F_INDEX_7F04027F = 0;
  public static final int ATTRS_01010034_01010095_INDEX_010100AB = 3;
  public static final int ATTRS_7F0400CC_INDEX_7F0402BD = 1;
  public static final int ATTRS_0101020D_INDEX_7F04051B = 9;
  public static final int ATTRS_7F0403D7_INDEX_7F0403D9 = 2;
  public static final int ATTRS_0101000E_67_INDEX_7F040074 = 11;
  public static final int ATTRS_0101000E_67_INDEX_7F0403D0 = 65;

  public static final int ATTRS_7F04027F_INDEX_7F040280 = 1;
  public static final int ATTRS_01010034_01010095_INDEX_0101011F = 4;
  public static final int ATTRS_7F0400CC_INDEX_7F04038A = 2;
  public static final int ATTRS_7F0403D7_INDEX_7F0403DA = 3;
  public static final int ATTRS_0101000E_67_INDEX_7F040075 = 12;
  public static final int ATTRS_0101000E_67_INDEX_7F0403D1 = 66;

  public static final int ATTRS_7F04027F_INDEX_7F040281 = 2;
  public static final int ATTRS_01010034_01010095_INDEX_0101014F = 5;
  /**
   * ATTRS_010101B7 has ten entries. Counting the constants declared earlier for 0x010101BA and for
   * 0x7F04020E through 0x7F040228, each index from 0 to 9 has a name.
   */
  public static final int ATTRS_010101B7_INDEX_010101B7 = 0;
  public static final int ATTRS_7F0403D7_INDEX_7F0403DB = 4;
  public static final int ATTRS_0101000E_67_INDEX_7F040076 = 13;
  public static final int ATTRS_01010034_01010095_INDEX_010101E5 = 6;
  public static final int ATTRS_010101B7_INDEX_010101B8 = 1;
  public static final int ATTRS_7F0403D7_INDEX_7F0403DC = 5;
  public static final int ATTRS_0101000E_67_INDEX_7F040077 = 14;
  /**
   * ATTRS_01010034_7F04017F has three entries. This constant, the one below it and the earlier one
   * for 0x7F040180 name each of them.
   */
  public static final int ATTRS_01010034_7F04017F_INDEX_01010034 = 0;
  public static final int ATTRS_01010034_01010095_INDEX_7F0400A5 = 7;
  public static final int ATTRS_010101B7_INDEX_010101B9 = 2;
  public static final int ATTRS_7F0403D7_INDEX_7F0403DD = 6;
  public static final int ATTRS_0101000E_67_INDEX_7F040078 = 15;
  public static final int ATTRS_01010034_7F04017F_INDEX_7F04017F = 1;

  static {
    // The static initializer is the one place the array fields get values. It runs once, when the
    // class is first initialized, for instance on the first read of an array field; reading only
    // an index constant does not run it. No statement here reads another field, so the order of
    // these assignments does not affect any result.
    ATTRS_7F040045_29 =
        new int[] {
          2130968645, 2130968652, 2130968653, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859,
          2130968860, 2130968898, 2130968915, 2130968916, 2130968947, 2130969052, 2130969059, 2130969065,
          2130969066, 2130969070, 2130969089, 2130969111, 2130969241, 2130969381, 2130969431, 2130969438,
          2130969439, 2130969546, 2130969550, 2130969681, 2130969694
        };
    ATTRS_010100B3_1 = new int[] {16842931};
    ATTRS_0101013F_1 = new int[] {16843071};
    EMPTY_ATTRS = new int[0];
    ATTRS_7F040045_6 =
        new int[] {2130968645, 2130968652, 2130968790, 2130969052, 2130969550, 2130969694};
    ATTRS_7F040189 = new int[] {2130968969, 2130969095};
    // Starts with 16842994 (0x010100F2, 0xF2 = 242). The same id is at index 1 of ATTRS_01010002_3
    // and of ATTRS_010100D0_010100F2.
    ATTRS_010100F2 =
        new int[] {
          16842994, 2130968707, 2130968708, 2130969230, 2130969231, 2130969377, 2130969499, 2130969503
        };
    ATTRS_0101011C = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    ATTRS_010100D0_01010199 = new int[] {16842960, 16843161};
    ATTRS_01010199_4 = new int[] {16843161, 16843849, 16843850, 16843851};
    ATTRS_010100D4_8 =
        new int[] {
          16842964, 16843919, 16844096, 2130968947, 2130968970, 2130969220, 2130969221, 2130969536
        };

    // The four entries are 0x3BA, 0x3BB, 0x3BD and 0x3BE under the 0x7F04 prefix. 0x3BC is not
    // among them, and 0x3B9 alone forms ATTRS_7F0403B9.
    ATTRS_7F0403BA = new int[] {2130969530, 2130969531, 2130969533, 2130969534};
    ATTRS_7F04027F = new int[] {2130969215, 2130969216, 2130969217};
    ATTRS_01010119 = new int[] {16843033, 2130969521, 2130969679, 2130969680};
    ATTRS_01010142 = new int[] {16843074, 2130969674, 2130969675, 2130969676};
    ATTRS_01010034_0101016D =
        new int[] {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    ATTRS_01010034_7F04003F =
        new int[] {
          16842804, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968928, 2130968929,
          2130968930, 2130968931, 2130968933, 2130968934, 2130968935, 2130968936, 2130968951, 2130969000,
          2130969031, 2130969040, 2130969137, 2130969223, 2130969592, 2130969648
        };
    // Opens with 16842839 (0x01010057) and 16842926 (0x010100AE); the second of these is also the
    // first entry of ATTRS_010100AE.
    ATTRS_01010057 =
        new int[] {
          16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
          2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
          2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
          2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
          2130968609, 2130968610, 2130968614, 2130968618, 2130968619, 2130968620, 2130968621, 2130968638,
          2130968682, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968710, 2130968711,
          2130968738, 2130968748, 2130968803, 2130968804, 2130968805, 2130968807, 2130968808, 2130968809,
          2130968810, 2130968827, 2130968829, 2130968840, 2130968870, 2130968912, 2130968913, 2130968914,
          2130968918, 2130968923, 2130968940, 2130968941, 2130968944, 2130968945, 2130968946, 2130969065,
          2130969083, 2130969226, 2130969227, 2130969228, 2130969229, 2130969232, 2130969233, 2130969234,
          2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969408, 2130969409,
          2130969410, 2130969430, 2130969432, 2130969446, 2130969448, 2130969449, 2130969450, 2130969477,
          2130969478, 2130969479, 2130969480, 2130969513, 2130969514, 2130969557, 2130969615, 2130969617,
          2130969618, 2130969619, 2130969621, 2130969622, 2130969623, 2130969624, 2130969635, 2130969636,
          2130969819, 2130969820, 2130969822, 2130969823, 2130969857, 2130969871, 2130969872, 2130969873,
          2130969874, 2130969875, 2130969876, 2130969877, 2130969878, 2130969879, 2130969880
        };
    ATTRS_7F040046 =
        new int[] {
          2130968646, 2130968656, 2130968657, 2130968659, 2130968660, 2130968661, 2130969067, 2130969068,
          2130969289, 2130969388, 2130969855, 2130969856
        };

    ATTRS_01010139 =
        new int[] {
          16843065, 2130969057, 2130969090, 2130969337, 2130969491, 2130969493, 2130969831, 2130969834,
          2130969836
        };
    ATTRS_7F04004E_12 =
        new int[] {
          2130968654, 2130968947, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130969060,
          2130969380, 2130969401, 2130969403, 2130969404
        };
    ATTRS_01010140 = new int[] {16843072, 2130969104};
    ATTRS_0101011F_22 =
        new int[] {
          16843039, 16843040, 16843840, 2130968654, 2130968668, 2130968669, 2130968670, 2130968671,
          2130968672, 2130968674, 2130968675, 2130968676, 2130969046, 2130969246, 2130969247, 2130969248,
          2130969401, 2130969403, 2130969404, 2130969407, 2130969484, 2130969487
        };
    ATTRS_7F04002F = new int[] {2130968623};
    ATTRS_0101013F_13 =
        new int[] {
          16843071, 16843072, 2130968714, 2130968715, 2130968716, 2130968718, 2130968719, 2130968720,
          2130968861, 2130968862, 2130968864, 2130968865, 2130968867
        };
    // The literal places its seven 0x0101 ids first, at indices 0 to 6. That is why the first
    // 0x7F04 constant for this array, 0x7F0400A5, is 7.
    ATTRS_01010034_01010095 =
        new int[] {
          16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968741, 2130968742,
          2130968746, 2130968747, 2130968749, 2130968750, 2130968751, 2130968753, 2130968754, 2130968755,
          2130968756, 2130968757, 2130968758, 2130968759, 2130968764, 2130968765, 2130968766, 2130968768,
          2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968961,
          2130969058, 2130969071, 2130969075, 2130969463, 2130969484, 2130969487, 2130969496, 2130969638,
          2130969654
        };
    ATTRS_7F0400A4 =
        new int[] {
          2130968740, 2130968760, 2130968761, 2130968762, 2130969481, 2130969504, 2130969505
        };
    ATTRS_7F040203 = new int[] {2130969091, 2130969093, 2130969094};
    ATTRS_7F0400CB = new int[] {2130968779, 2130968782};
    ATTRS_7F0400CC = new int[] {2130968780, 2130969277, 2130969482};
    ATTRS_7F0400DA =
        new int[] {
          2130968794, 2130968795, 2130968796, 2130968868, 2130968972, 2130968973, 2130968974, 2130968975,
          2130968976, 2130968977, 2130968978, 2130968979, 2130968987, 2130969042, 2130969292, 2130969472,
          2130969474, 2130969537, 2130969681, 2130969683, 2130969684, 2130969691, 2130969818
        };
    ATTRS_7F04023A = new int[] {2130969146, 2130969147};
    ATTRS_010101A5_5 = new int[] {16843173, 16843551, 16844359, 2130968624, 2130969133};
    ATTRS_01010107 = new int[] {16843015, 2130968705, 2130968712, 2130968713};
    // 16842948 is 0x010100C4 (0xC4 = 196). ATTRS_010100C4_1 holds that id alone, and the 12- and
    // 76-entry arrays also start with it.
    ATTRS_010100C4_124 =
        new int[] {
          16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
          16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
          16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968627, 2130968628,
          2130968663, 2130968664, 2130968665, 2130968733, 2130968850, 2130968851, 2130968927, 2130969011,
          2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019,
          2130969020, 2130969021, 2130969022, 2130969023, 2130969025, 2130969026, 2130969027, 2130969028,
          2130969029, 2130969048, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156,
          2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164,
          2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172,
          2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180,
          2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188,
          2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196,
          2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205,
          2130969206, 2130969210, 2130969218, 2130969371, 2130969372, 2130969416, 2130969423, 2130969428,
          2130969440, 2130969441, 2130969442, 2130969839, 2130969841, 2130969843, 2130969862
        };
    ATTRS_010100C4_115 =
        new int[] {
          16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
          16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
          16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968663, 2130968664, 2130968665,
          2130968733, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968847, 2130968850,
          2130968851, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017,
          2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969025, 2130969026,
          2130969027, 2130969028, 2130969029, 2130969048, 2130969140, 2130969151, 2130969152, 2130969153,
          2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161,
          2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169,
          2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177,
          2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185,
          2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193,
          2130969194, 2130969195, 2130969196, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202,
          2130969203, 2130969204, 2130969205, 2130969206, 2130969210, 2130969211, 2130969218
        };
    ATTRS_7F040115 = new int[] {2130968853, 2130969427};
    ATTRS_010100C4_122 =
        new int[] {
          16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
          16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
          16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
          2130968627, 2130968628, 2130968663, 2130968664, 2130968665, 2130968733, 2130968846, 2130968850,
          2130968851, 2130968911, 2130968927, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015,
          2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023,
          2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969048, 2130969151, 2130969152,
          2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160,
          2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168,
          2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177,
          2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185,
          2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969193, 2130969194,
          2130969195, 2130969196, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203,
          2130969204, 2130969205, 2130969206, 2130969210, 2130969218, 2130969371, 2130969372, 2130969416,
          2130969423, 2130969428, 2130969442, 2130969841, 2130969843
        };
    ATTRS_7F04022C = new int[] {2130969132, 2130969535};
    ATTRS_010100B3_7 =
        new int[] {16842931, 2130969143, 2130969144, 2130969145, 2130969197, 2130969208, 2130969209};
    ATTRS_7F04003C =
        new int[] {
          2130968636, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968899,
          2130968900, 2130968901, 2130969335
        };
    ATTRS_7F04003A =
        new int[] {
          2130968634, 2130968635, 2130968662, 2130968802, 2130968932, 2130969045, 2130969512, 2130969662
        };
    // A one-entry array holding 2130968947 (0x173 = 371), an id that also appears in several
    // longer arrays here at differing indices.
    ATTRS_7F040173 = new int[] {2130968947};
    ATTRS_7F0400D9 =
        new int[] {2130968793, 2130968947, 2130968981, 2130969058, 2130969496, 2130969500};
    ATTRS_7F04005A_2 = new int[] {2130968666, 2130968667};
    ATTRS_0101000E_17 =
        new int[] {
          16842766, 2130968654, 2130968655, 2130968681, 2130968947, 2130968961, 2130968993, 2130968994,
          2130969058, 2130969069, 2130969291, 2130969437, 2130969463, 2130969484, 2130969487, 2130969496,
          2130969850
        };
    // Equal to index 0 of ATTRS_7F04005A_2 two statements above, but built with its own new, so
    // the two are separate array objects.
    ATTRS_7F04005A_1 = new int[] {2130968666};
    ATTRS_7F040222 = new int[] {2130969122, 2130969224};
    ATTRS_7F0401C8 =
        new int[] {
          2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038
        };
    ATTRS_01010532 =
        new int[] {
          16844082, 16844083, 16844095, 16844143, 16844144, 2130969030, 2130969039, 2130969040, 2130969041,
          2130969848
        };
    ATTRS_01010109 = new int[] {16843017, 16843264, 2130969043};
    // {16842755, 16842960, 16842961} is 0x01010003, 0x010100D0 and 0x010100D1. ATTRS_01010003_2 on
    // the next line leaves out the middle one, so 0x010100D1 moves from index 2 to index 1.
    ATTRS_01010003_3 = new int[] {16842755, 16842960, 16842961};
    ATTRS_01010003_2 = new int[] {16842755, 16842961};
    ATTRS_0101019D =
        new int[] {
          16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
          16844049, 16844050, 16844051
        };
    ATTRS_010101A5_2 = new int[] {16843173, 16844052};
    ATTRS_7F040032 =
        new int[] {
          2130968626, 2130968678, 2130968699, 2130968869, 2130968889, 2130969084, 2130969085, 2130969086,
          2130969087, 2130969399, 2130969465, 2130969466, 2130969469, 2130969864
        };
    ATTRS_7F04029E =
        new int[] {
          2130969246, 2130969247, 2130969248, 2130969401, 2130969403, 2130969404, 2130969407
        };
    ATTRS_0101031F_7F0404F3 =
        new int[] {
          16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
          16843560, 16843770, 16843840, 2130968891, 2130969044, 2130969371, 2130969373, 2130969839, 2130969841,
          2130969843
        };
    ATTRS_0101031F_7F04050E =
        new int[] {
          16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
          16843840, 2130968891, 2130969044, 2130969371, 2130969373, 2130969841, 2130969843, 2130969866,
          2130969867, 2130969868, 2130969869, 2130969870
        };
    ATTRS_7F04013B =
        new int[] {
          2130968891, 2130968927, 2130969044, 2130969130, 2130969373, 2130969416, 2130969418, 2130969419,
          2130969420, 2130969421, 2130969506, 2130969841
        };
    ATTRS_0101031F_7F04050D =
        new int[] {
          16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
          16843840, 2130968891, 2130969044, 2130969371, 2130969373, 2130969841, 2130969843, 2130969865,
          2130969866, 2130969867, 2130969868, 2130969869
        };
    ATTRS_7F0401D4 =
        new int[] {
          2130969044, 2130969373, 2130969374, 2130969375, 2130969390, 2130969392, 2130969393, 2130969845,
          2130969846, 2130969847, 2130969859, 2130969860, 2130969861
        };
    ATTRS_010100C4_76 =
        new int[] {
          16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
          2130968663, 2130968664, 2130968665, 2130968733, 2130968850, 2130968851, 2130969048, 2130969151,
          2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
          2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167,
          2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175,
          2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183,
          2130969184, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192,
          2130969193, 2130969194, 2130969195, 2130969196, 2130969198, 2130969199, 2130969200, 2130969201,
          2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969210, 2130969218, 2130969290,
          2130969294, 2130969336, 2130969340
        };
    ATTRS_010100AF_9 =
        new int[] {
          16842927, 16842948, 16843046, 16843047, 16843048, 2130968916, 2130968921, 2130969332, 2130969494
        };
    ATTRS_010100B3_4 = new int[] {16842931, 16842996, 16842997, 16843137};
    ATTRS_7F040200 = new int[] {2130969088, 2130969092};
    ATTRS_010102AC = new int[] {16843436, 16843437};
    ATTRS_7F040047 = new int[] {2130968647, 2130968648, 2130968649, 2130968650};
    ATTRS_7F0402A1 =
        new int[] {2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254};
    ATTRS_01010220 = new int[] {16843296, 2130969501, 2130969502};
    ATTRS_010100D4_21 =
        new int[] {
          16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968654, 2130968655, 2130968877,
          2130968947, 2130969070, 2130969072, 2130969073, 2130969074, 2130969076, 2130969077, 2130969463,
          2130969484, 2130969487, 2130969538, 2130969539
        };
    ATTRS_7F0400A3 = new int[] {2130968739, 2130969481, 2130969505};
    ATTRS_0101020D =
        new int[] {
          16843277, 2130968902, 2130968903, 2130968904, 2130968905, 2130969387, 2130969447, 2130969881,
          2130969882, 2130969883
        };
    ATTRS_010101B7 =
        new int[] {
          16843191, 16843192, 16843193, 16843194, 2130969102, 2130969115, 2130969116, 2130969123,
          2130969124, 2130969128
        };
    ATTRS_010101E5 =
        new int[] {
          16843237, 2130968717, 2130968741, 2130968743, 2130968744, 2130968745, 2130968746, 2130969463,
          2130969484, 2130969487, 2130969532, 2130969538, 2130969539
        };
    ATTRS_7F040088_3 = new int[] {2130968712, 2130968732, 2130969852};
    ATTRS_7F040155 =
        new int[] {2130968917, 2130968919, 2130968920, 2130968922, 2130969138};
    ATTRS_7F040088_2 = new int[] {2130968712, 2130969852};
    ATTRS_7F04038C = new int[] {2130969484, 2130969487};
    ATTRS_010104B6 = new int[] {16843958, 16844159, 2130969223};
    ATTRS_01010034_0101057F = new int[] {16842804, 16844159, 2130969223};
    ATTRS_7F0400CD = new int[] {2130968781, 2130969131};
    ATTRS_7F04029A =
        new int[] {2130969242, 2130969244, 2130969380, 2130969547, 2130969682};
    ATTRS_0101000E_6 =
        new int[] {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    ATTRS_01010002_23 =
        new int[] {
          16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
          16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968625, 2130968854,
          2130969076, 2130969077, 2130969389, 2130969492, 2130969825
        };
    ATTRS_010100AE =
        new int[] {
          16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969436, 2130969540
        };
    ATTRS_7F0402FD =
        new int[] {2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346};
    ATTRS_7F040033 =
        new int[] {
          2130968627, 2130968628, 2130968927, 2130969370, 2130969372, 2130969416, 2130969440, 2130969441,
          2130969442, 2130969841
        };
    ATTRS_7F04032F = new int[] {2130969391, 2130969394};
    ATTRS_7F040037 =
        new int[] {2130968631, 2130968890, 2130969140, 2130969348, 2130969371, 2130969497};
    ATTRS_7F04014A = new int[] {2130968906, 2130969141};
    ATTRS_7F0403F5 = new int[] {2130969589, 2130969590, 2130969591};
    ATTRS_01010155 = new int[] {16843093, 16843097, 16843173, 2130969245, 2130969484};
    ATTRS_7F04004E_14 =
        new int[] {
          2130968654, 2130968947, 2130969100, 2130969101, 2130969106, 2130969107, 2130969112, 2130969113,
          2130969114, 2130969126, 2130969127, 2130969128, 2130969136, 2130969333
        };
    ATTRS_7F0401DB =
        new int[] {2130969051, 2130969110, 2130969334, 2130969401, 2130969407};
    ATTRS_010100B3_34 =
        new int[] {
          16842931, 16842964, 16842973, 16843039, 2130968684, 2130968919, 2130968920, 2130968938,
          2130968947, 2130969051, 2130969101, 2130969103, 2130969105, 2130969106, 2130969107, 2130969109,
          2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969125,
          2130969128, 2130969129, 2130969333, 2130969484, 2130969487, 2130969541, 2130969542, 2130969543,
          2130969544, 2130969826
        };
    ATTRS_7F0400CA = new int[] {2130968778, 2130969588};
    ATTRS_7F04003D =
        new int[] {
          2130968637, 2130968924, 2130968925, 2130968926, 2130969222, 2130969286, 2130969293, 2130969376,
          2130969385, 2130969396, 2130969464, 2130969516, 2130969517, 2130969518, 2130969519, 2130969520,
          2130969827, 2130969828, 2130969829
        };
    ATTRS_01010176 = new int[] {16843126, 16843465, 2130969398};
    ATTRS_7F0403B9 = new int[] {2130969529};
    ATTRS_010100DC = new int[] {16842972, 16843551, 2130969185, 2130969371, 2130969862};
    ATTRS_7F0402BD = new int[] {2130969277};

    ATTRS_7F0402FA = new int[] {2130969338, 2130969854};
    ATTRS_7F040338 = new int[] {2130969400, 2130969406};
    ATTRS_010100C4_12 =
        new int[] {
          16842948, 16842987, 16842993, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999,
          2130969142, 2130969461, 2130969511, 2130969522
        };
    ATTRS_7F040208 = new int[] {2130969096};
    ATTRS_7F040061 = new int[] {2130968673};
    ATTRS_010100DA =
        new int[] {
          16842970, 16843039, 16843296, 16843364, 2130968783, 2130968845, 2130968907, 2130969047,
          2130969078, 2130969139, 2130969443, 2130969444, 2130969475, 2130969476, 2130969545, 2130969554,
          2130969863
        };
    ATTRS_7F040128 =
        new int[] {
          2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130968878, 2130968879, 2130968880,
          2130968881, 2130968882
        };
    ATTRS_7F04011D =
        new int[] {
          2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130969484,
          2130969487, 2130969538, 2130969539
        };
    ATTRS_0101000E_22 =
        new int[] {
          16842766, 16842788, 16843078, 16843486, 16843487, 2130969049, 2130969050, 2130969134, 2130969135,
          2130969663, 2130969664, 2130969665, 2130969666, 2130969667, 2130969671, 2130969672, 2130969673,
          2130969677, 2130969831, 2130969832, 2130969833, 2130969835
        };
    ATTRS_7F0403A4 = new int[] {2130969508, 2130969509, 2130969510};
    ATTRS_0101011F_8 =
        new int[] {
          16843039, 2130968612, 2130968629, 2130968651, 2130968654, 2130968655, 2130968947, 2130969287
        };
    ATTRS_010100B2 = new int[] {16842930, 16843126, 16843131, 16843362, 2130969431};
    ATTRS_010100D0_7F040114 = new int[] {16842960, 2130968852};
    // Created with its own new, so it is a distinct array object from ATTRS_0101011C even though
    // the entries match. == between the two fields is false, and writing an element of one leaves
    // the other unchanged.
    ATTRS_0101011C_DUPLICATE =
        new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    ATTRS_01010199_1 = new int[] {16843161};
    ATTRS_7F04014C = new int[] {2130968908};
    ATTRS_01010124 =
        new int[] {
          16843044, 16843045, 16843074, 2130969498, 2130969515, 2130969555, 2130969556, 2130969558,
          2130969668, 2130969669, 2130969670, 2130969830, 2130969837, 2130969838
        };
    ATTRS_7F0404FC = new int[] {2130969852};
    ATTRS_01010002_3 = new int[] {16842754, 16842994, 16843087};
    // Twenty-six entries: 2130969559 to 2130969580 in sequence, then 2130969582, 2130969584,
    // 2130969585 and 2130969586.
    ATTRS_7F0403D7 =
        new int[] {
          2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564, 2130969565, 2130969566,
          2130969567, 2130969568, 2130969569, 2130969570, 2130969571, 2130969572, 2130969573, 2130969574,
          2130969575, 2130969576, 2130969577, 2130969578, 2130969579, 2130969580, 2130969582, 2130969584,
          2130969585, 2130969586
        };
    ATTRS_01010095 =
        new int[] {
          16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
          16843108, 16843692, 16844165, 2130969031, 2130969040, 2130969592, 2130969648
        };
    ATTRS_7F04042B = new int[] {2130969643};
    // Sixty-seven entries, matching the largest index constant for this array, 66 for 0x7F0403D1.
    // The last entry, 2130969553, is that id (0x3D1 = 977).
    ATTRS_0101000E_67 =
        new int[] {
          16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968688, 2130968689,
          2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697,
          2130968698, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968953,
          2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968962, 2130968963, 2130968964,
          2130968965, 2130968966, 2130968967, 2130968968, 2130968971, 2130969053, 2130969054, 2130969055,
          2130969056, 2130969061, 2130969062, 2130969063, 2130969064, 2130969411, 2130969412, 2130969413,
          2130969414, 2130969415, 2130969424, 2130969425, 2130969426, 2130969433, 2130969434, 2130969435,
          2130969484, 2130969487, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969551,
          2130969552, 2130969553
        };
    ATTRS_01010034_7F04017F = new int[] {16842804, 2130968959, 2130968960};
    ATTRS_010100AF_30 =
        new int[] {
          16842927, 16843072, 2130968706, 2130968791, 2130968792, 2130968855, 2130968856, 2130968857,
          2130968858, 2130968859, 2130968860, 2130969241, 2130969243, 2130969288, 2130969333, 2130969378,
          2130969379, 2130969431, 2130969546, 2130969548, 2130969549, 2130969681, 2130969685, 2130969686,
          2130969687, 2130969688, 2130969689, 2130969690, 2130969692, 2130969693
        };
    // Its second entry, 16842904, is 0x01010098 (0x98 = 152) and gives the array its name. Its
    // last entry, 2130968654, is 0x7F04004E.
    ATTRS_01010034_01010098 =
        new int[] {
          16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968654
        };
    ATTRS_01010320 =
        new int[] {
          16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
          16843770, 16843840, 2130969839
        };
    ATTRS_010100D0_7F040044 =
        new int[] {
          16842960, 2130968644, 2130968848, 2130968849, 2130968942, 2130969141, 2130969368, 2130969416,
          2130969523, 2130969840, 2130969842
        };
    ATTRS_7F040114 =
        new int[] {2130968852, 2130969456, 2130969457, 2130969458, 2130969459};
    // Its first entry, 16842752, equals 0x01010000 exactly, so the low part of its hex name is
    // zero.
    ATTRS_01010000 = new int[] {16842752, 16842970, 2130969402, 2130969405, 2130969660};
    ATTRS_010100D4_3 = new int[] {16842964, 2130968654, 2130968655};
    // The same single id that opens the 124-, 115-, 122-, 76- and 12-entry 0x010100C4 arrays.
    ATTRS_010100C4_1 = new int[] {16842948};
    // {16842960, 16842994, 16842995} is 0x010100D0, 0x010100F2 and 0x010100F3. It shares its first
    // id with ATTRS_010100D0_01010199, _7F040114 and _7F040044, and the second id in the name
    // tells them apart.
    ATTRS_010100D0_010100F2 = new int[] {16842960, 16842994, 16842995};
  }
}
