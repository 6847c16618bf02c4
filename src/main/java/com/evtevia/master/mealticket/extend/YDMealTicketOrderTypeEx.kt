package com.evtevia.master.mealticket.extend

/**
工单类型 0:待办  3:已办  4:驳回
 * **/
val YDMealTicketPending = 0

/**
 * Codes are not contiguous (0, 3, 4), so use these names rather than positions.
 */
val YDMealTicketFinish = 3

val YDMealTicketCancel = 4
