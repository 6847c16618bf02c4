package com.evtevia.cardlib.utils;

/**
 * 常量
 */
public class CardConstant {

    /**
     * intent 传递KEY
     */
    public static final String INTENT_EXTRA_KEY_READ_CARD = "read_card_result";
}
