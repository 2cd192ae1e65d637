/*
 * Defines int state codes for players, numbered 0 through 18 with no gaps, plus 100 set apart for
 * the ordinary alive state. The class has no fields or methods beyond these constants, so other
 * code compares raw ints against them; a new code needs a value not already used here.
 */
package com.bramelor.model;

public class PlayerState {

    /** 空位 */
     public static final int EMPTY = 0;
    /** 入座 */
     public static final int SIT_DOWN = 1;
    /** 初始化 */
     public static final int INIT = 2;
    /** 准备就绪 */
     public static final int READY = 3;
    /** 房主 */
     public static final int HOUSE_OWENR = 4;
    /** 死亡 */
     public static final int DEADED = 5;
    /** 投票 */
     public static final int VOTE = 6;
    /** 倒计时 */
     public static final int COUNT_TIME = 7;
    /** 放弃 */
     public static final int GIVE_UP = 8;
    /** 刀 */
     public static final int KNIFE = 9;
    /** 毒 */
     public static final int POISON = 10;
    /** 被枪击 */
     public static final int SHOOTED = 11;
    /** 开枪 */
     public static final int SHOOT = 12;
    /** 查验 */
     public static final int SEE = 13;
    /** 发言 */
     public static final int SPEECH = 14;
    /** 守护 */
     public static final int GUARD = 15;
    /** 自爆 */
     public static final int BOOMED = 16;
    /** 移动 */
     public static final int MOVE = 17;
    /** 警长竞选投票 */
     public static final int COP_VOTE = 18;
    /** 普通存活 */
     public static final int SAVE = 100;

}
