/*
 * Gives each sound a named int constant, 62 in all, ending at 0x7f04003d, grouped by name prefix.
 * As static final compile-time constants, they are copied into every class that reads them, so a
 * changed value only takes effect once those callers are recompiled. The class holds no state or
 * methods.
 */
package com.soltelix.resources;

/**
 * Raw resource ids of the sounds, numbered consecutively from 0x7f040000 in alphabetical order of
 * name.
 */
public final class SoundIds {
    /**
     * Background music, one per profession: baseball, clown, doctor, mailman, police.
     */
    public final static int background_baseball = 0x7f040000;
    public final static int background_clown = 0x7f040001;
    public final static int background_doctor = 0x7f040002;
    public final static int background_mailman = 0x7f040003;
    public final static int background_police = 0x7f040004;
    /**
     * Five correct sounds per gender; ids run 0x7f040005 to 0x7f04000e with no gaps.
     */
    public final static int correct_man_1 = 0x7f040005;
    public final static int correct_man_2 = 0x7f040006;
    public final static int correct_man_3 = 0x7f040007;
    public final static int correct_man_4 = 0x7f040008;
    public final static int correct_man_5 = 0x7f040009;
    /**
     * Woman ids start five after the man ids, so correct_woman_n is correct_man_n + 5, e.g.
     * 0x7f040006 + 5 = 0x7f04000b for n = 2.
     */
    public final static int correct_woman_1 = 0x7f04000a;
    public final static int correct_woman_2 = 0x7f04000b;
    public final static int correct_woman_3 = 0x7f04000c;
    public final static int correct_woman_4 = 0x7f04000d;
    public final static int correct_woman_5 = 0x7f04000e;
    /**
     * Intro sounds exist for each profession in a man and a woman version.
     */
    public final static int intro_baseballplayer_man = 0x7f04000f;
    /**
     * Names here use baseballplayer, policeman and postman, while background ids use baseball,
     * police and mailman, so code that builds names per profession must use each group's spelling.
     */
    public final static int intro_baseballplayer_woman = 0x7f040010;
    public final static int intro_clown_man = 0x7f040011;
    public final static int intro_clown_woman = 0x7f040012;
    public final static int intro_doctor_man = 0x7f040013;
    public final static int intro_doctor_woman = 0x7f040014;
    /**
     * Alphabetical order puts the ten intro_hurry ids, 0x7f040015 to 0x7f04001e, between
     * intro_doctor and intro_policeman, so the plain intro ids are not one contiguous range.
     */
    public final static int intro_hurry_baseballplayer_man = 0x7f040015;
    public final static int intro_hurry_baseballplayer_woman = 0x7f040016;
    public final static int intro_hurry_clown_man = 0x7f040017;
    public final static int intro_hurry_clown_woman = 0x7f040018;
    public final static int intro_hurry_doctor_man = 0x7f040019;
    public final static int intro_hurry_doctor_woman = 0x7f04001a;
    public final static int intro_hurry_policeman_man = 0x7f04001b;
    public final static int intro_hurry_policeman_woman = 0x7f04001c;
    public final static int intro_hurry_postman_man = 0x7f04001d;
    public final static int intro_hurry_postman_woman = 0x7f04001e;
    /**
     * Plain intro ids resume here at 0x7f04001f after the hurry block.
     */
    public final static int intro_policeman_man = 0x7f04001f;
    public final static int intro_policeman_woman = 0x7f040020;
    public final static int intro_postman_man = 0x7f040021;
    public final static int intro_postman_woman = 0x7f040022;
    /**
     * Only two mismatched sounds per gender, unlike the five correct and five oops ones.
     */
    public final static int mismatched_man_1 = 0x7f040023;
    public final static int mismatched_man_2 = 0x7f040024;
    /**
     * As with the correct sounds, woman ids follow the man ids of the same group; here the offset
     * is 2.
     */
    public final static int mismatched_woman_1 = 0x7f040025;
    public final static int mismatched_woman_2 = 0x7f040026;
    /**
     * Ten oops ids, 0x7f040027 to 0x7f040030, laid out like the correct group with a woman offset
     * of 5.
     */
    public final static int oops_man_1 = 0x7f040027;
    public final static int oops_man_2 = 0x7f040028;
    public final static int oops_man_3 = 0x7f040029;
    public final static int oops_man_4 = 0x7f04002a;
    public final static int oops_man_5 = 0x7f04002b;
    public final static int oops_woman_1 = 0x7f04002c;
    public final static int oops_woman_2 = 0x7f04002d;
    public final static int oops_woman_3 = 0x7f04002e;
    public final static int oops_woman_4 = 0x7f04002f;
    public final static int oops_woman_5 = 0x7f040030;
    /**
     * One out-of-time sound per gender, with man before woman.
     */
    public final static int ranoutoftime_man = 0x7f040031;
    public final static int ranoutoftime_woman = 0x7f040032;
    /**
     * Ready sounds use the same profession spellings as intro, ten ids from 0x7f040033 to
     * 0x7f04003c.
     */
    public final static int ready_baseballplayer_man = 0x7f040033;
    public final static int ready_baseballplayer_woman = 0x7f040034;
    public final static int ready_clown_man = 0x7f040035;
    public final static int ready_clown_woman = 0x7f040036;
    public final static int ready_doctor_man = 0x7f040037;
    public final static int ready_doctor_woman = 0x7f040038;
    public final static int ready_policeman_man = 0x7f040039;
    public final static int ready_policeman_woman = 0x7f04003a;
    public final static int ready_postman_man = 0x7f04003b;
    public final static int ready_postman_woman = 0x7f04003c;
    /**
     * The only sound with no gender or profession variant, and the highest id.
     */
    public final static int snapping_sound = 0x7f04003d;
}
