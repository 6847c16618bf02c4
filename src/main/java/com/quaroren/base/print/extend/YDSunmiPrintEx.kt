/*
 * Prints a meal-order receipt through the YDAidlUtil singleton. autoPrintReceipt checks a stored
 * switch and, unless auto-printing is off, hands the receipt to printReceipt, which picks one of
 * three layout functions by productDevice. Each layout sends a fixed run of alignment, bold,
 * font-size and text calls to that one singleton, so settings carry over from call to call and the
 * order of calls is the order on paper. getFoodName supplies the payment-category label when a
 * receipt has no order_type_name.
 */
package com.quaroren.base.print.extend

import android.content.Context
import android.text.TextUtils
import com.norlatix.common.save.getBySp
import com.norlatix.common.time.DateUtil
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.helper.extended.productDevice
import com.quaroren.base.print.data.YDPrintData
import com.quaroren.base.print.util.YDAidlUtil

/**
 * 自动打印小票
 */
fun Context.autoPrintReceipt(receipt: YDPrintData) {
    // The switch is read from the "sysInfo" store and turned into a Boolean with toBoolean. Only
    // text equal to "true", in any letter case, turns auto-printing off, so a missing or other
    // value leaves printing on.
    val closePrint:Boolean =
        getBySp(PreferenceCode.CLOSE_AUTOPRINT, "sysInfo").toBoolean()
    if (!closePrint) printReceipt(receipt)
}

/**
 * Any exception raised while laying out or sending the receipt is caught and dropped. A failure
 * partway through leaves a partly printed receipt, and the caller gets no error.
 */
fun Context.printReceipt(receipt: YDPrintData){
    try{
        // The layout is picked by device model. T2 is the only layout that calls cutPaper. Any
        // model not listed falls to the P1_4G layout in the final else.
        if (productDevice == "T2"){
            //T2mini
            printT2miniOrder(receipt)
        } else if (productDevice == "P1_4G" || productDevice == "V2"
            || productDevice =="V2_PRO" || productDevice == "V2s" || productDevice == "V2sB12") {
            //P1 V2
            printP14GOrder(receipt)
        } else if (productDevice == "T1mini"){
            // T1mini gets the two-column layout with plain dividers.
            printT1miniOrder(receipt)
        } else{
            printP14GOrder(receipt)
        }
    } catch (e:Exception){

    }

}

/**
 * This is the single-column layout: every field is printed as one "label:value" string at 28f. The
 * T1mini and T2mini layouts instead split label and value with printTwoColumns.
 */
fun Context.printP14GOrder(receipt: YDPrintData){
    kotlin.run {
        YDAidlUtil.getInstance().setAlignment(1)
        // The work zone name comes from getBySp with only a key, unlike the explicit "sysInfo"
        // store used for the auto-print switch.
        YDAidlUtil.getInstance().printText(getBySp(PreferenceCode.WORK_ZONE_NAME), 40f,false, false)
        YDAidlUtil.getInstance().print("", 8F)
        YDAidlUtil.getInstance().setAlignment(1)
        YDAidlUtil.getInstance().printText(receipt.restaurant_name, 40f,false, false)
        //取餐码
        if (receipt.code != -1) {
            // A code of -1 means there is no pickup code and this block is skipped. Otherwise the
            // code is framed in dashes at 68f, so code 27 prints "--27--" with its caption below.
            YDAidlUtil.getInstance().printText("--${receipt.code.toString()}--", 68f,true,false)
            YDAidlUtil.getInstance().printText("取餐码", 30f,false,false)
        }
        // Bold is switched off after the header so the body does not inherit it.
        YDAidlUtil.getInstance().setBold(false)
        YDAidlUtil.getInstance().printLine()
        YDAidlUtil.getInstance().setFontSize(28f)
        YDAidlUtil.getInstance().print("用户姓名:${receipt.realname}", 28f)

        if (!TextUtils.isEmpty(receipt.company)) {
            YDAidlUtil.getInstance().print("单位:${receipt.company}", 28f)
        }
        YDAidlUtil.getInstance().print("联系方式:${receipt.mobile}", 28f)
        YDAidlUtil.getInstance().printLine()
        YDAidlUtil.getInstance().setFontSize(28f)
        YDAidlUtil.getInstance().print("订单编号:${receipt.id}", 28f)
        // create_datetime is scaled by 1000, so it is taken as seconds and passed on as
        // milliseconds.
        YDAidlUtil.getInstance().print("下单时间:${DateUtil.getConsumTime(receipt.create_datetime * 1000)}", 28f)
        YDAidlUtil.getInstance().printLine()
        YDAidlUtil.getInstance().setFontSize(28f)
        // A non-empty order_type_name wins. When it is empty, the numeric order_type goes through
        // getFoodName, so type 2 prints "午餐".
        if (!TextUtils.isEmpty(receipt.order_type_name))
            YDAidlUtil.getInstance().print("支付类别:${receipt.order_type_name}", 28f)
        else {
            YDAidlUtil.getInstance().print("支付类别:${getFoodName(receipt.order_type)}", 28f)
        }

        YDAidlUtil.getInstance().setFontSize(28f)
        // Only pay_method 11 prints the meal-voucher text. Every other value, including unknown
        // ones, prints account balance.
        if (receipt.pay_method != 11){
            YDAidlUtil.getInstance().print("支付方式:账户余额", 28f)
        } else{
            YDAidlUtil.getInstance().print("支付方式:餐券支付", 28f)
        }
        if (!TextUtils.isEmpty(receipt.message)) {
            YDAidlUtil.getInstance().print("支付信息:${receipt.message}", 28f)
        }

        //备注

        if (receipt.extra != ""){
            // A non-empty remark gets a divider right after it. An empty remark prints the
            // placeholder 无 with no divider.
            YDAidlUtil.getInstance().print("备注:${receipt.extra}", 28f)
            YDAidlUtil.getInstance().printLine()
        } else{
            YDAidlUtil.getInstance().print("备注:无", 28f)
        }
        if (receipt.data != null) {
            // A non-null list always gets the divider before the items, even if the list is empty.
            // With the divider below the items, an empty list therefore gives two dividers in a
            // row.
            YDAidlUtil.getInstance().printLine()
        }
        receipt.data?.forEach {
            YDAidlUtil.getInstance().print("", 8f)
            YDAidlUtil.getInstance().setFontSize(44f)
            YDAidlUtil.getInstance().print(it.name, 44f)
            // The item's count and price sit on an indented 28f line under its 44f name. Count 2
            // and price 12.5 print as "x2    12.5" after sixteen spaces.
            YDAidlUtil.getInstance().print("                x${it.count}    ${it.price}", 28f)
        }
        YDAidlUtil.getInstance().printLine()
        YDAidlUtil.getInstance().setFontSize(44f)
        YDAidlUtil.getInstance().print("合计:${receipt.total_price}", 44f)
        YDAidlUtil.getInstance().setFontSize(24f)
        // Three print3Line calls close the receipt after the total, printed at the 24f size set
        // just before.
        YDAidlUtil.getInstance().print3Line()
        YDAidlUtil.getInstance().print3Line()
        YDAidlUtil.getInstance().print3Line()

    }
}

/**
 * This layout keeps the same order and conditions as printP14GOrder but prints label and value
 * through printTwoColumns. It formats the order time with milliseconds2String instead of
 * getConsumTime.
 */
fun Context.printT1miniOrder(receipt: YDPrintData){
    kotlin.run {
        YDAidlUtil.getInstance().setAlignment(1)
        YDAidlUtil.getInstance().printText(getBySp(PreferenceCode.WORK_ZONE_NAME), 40f,false, false)
        YDAidlUtil.getInstance().print("", 8F)
        YDAidlUtil.getInstance().setAlignment(1)
        YDAidlUtil.getInstance().printText(receipt.restaurant_name, 40f,false, false)
        if (receipt.code != -1) {
            YDAidlUtil.getInstance().printText("--${receipt.code.toString()}--", 68f,true,false)
            YDAidlUtil.getInstance().printText("取餐码", 30f,false,false)
        }
        YDAidlUtil.getInstance().setBold(false)
        YDAidlUtil.getInstance().printLine()
        YDAidlUtil.getInstance().setFontSize(28f)
        YDAidlUtil.getInstance().printTwoColumns("用户姓名", receipt.realname, 28f)

        if (!TextUtils.isEmpty(receipt.company)) {
            YDAidlUtil.getInstance().printTwoColumns("单位",receipt.company, 28f)
        }
        YDAidlUtil.getInstance().printTwoColumns("联系方式",receipt.mobile, 28f)
        YDAidlUtil.getInstance().printLine()
        YDAidlUtil.getInstance().setFontSize(28f)
        YDAidlUtil.getInstance().printTwoColumns("订单编号",receipt.id)
        // The time does not share the label's row. The label is printed with an empty value, and
        // the time follows on its own indented line.
        YDAidlUtil.getInstance().printTwoColumns("下单时间","")
        YDAidlUtil.getInstance().print("        ${DateUtil.milliseconds2String(receipt.create_datetime * 1000)}", 28f)
        YDAidlUtil.getInstance().printLine()
        YDAidlUtil.getInstance().setFontSize(28f)
        if (!TextUtils.isEmpty(receipt.order_type_name))
            YDAidlUtil.getInstance().printTwoColumns("支付类别:",receipt.order_type_name, 28f)
        else {
            YDAidlUtil.getInstance().printTwoColumns("支付类别:",getFoodName(receipt.order_type), 28f)
        }

        YDAidlUtil.getInstance().setFontSize(28f)
        if (receipt.pay_method != 11){
            // These rows and the order-number row use printTwoColumns without a size argument,
            // right after setFontSize(28f).
            YDAidlUtil.getInstance().printTwoColumns("支付方式:","账户余额")
        } else{
            YDAidlUtil.getInstance().printTwoColumns("支付方式:","餐券支付")
        }
        if (!TextUtils.isEmpty(receipt.message)) {
            YDAidlUtil.getInstance().printTwoColumns("支付信息:",receipt.message)
        }

        //备注
        if (receipt.extra != ""){
            // The remark text goes on its own line, indented four spaces, under a label row with
            // an empty value. Unlike the single-column layout, no divider follows the remark here.
            YDAidlUtil.getInstance().printTwoColumns("备注:", "")
            YDAidlUtil.getInstance().print("    ${receipt.extra}", 28f)
        } else{
            YDAidlUtil.getInstance().printTwoColumns("备注:","无")
        }
        if (receipt.data != null) {
            YDAidlUtil.getInstance().printLine()
        }
        receipt.data?.forEach {
            YDAidlUtil.getInstance().print("", 8f)
            YDAidlUtil.getInstance().setFontSize(44f)
            YDAidlUtil.getInstance().print(it.name, 44f)
            // Each item line uses three columns: an empty first column, then "x" plus the count,
            // then the price as text.
            YDAidlUtil.getInstance().printBigWordThreeColumns("","x${it.count}",it.price.toString())
        }
        YDAidlUtil.getInstance().printLine()
        YDAidlUtil.getInstance().setFontSize(44f)
        YDAidlUtil.getInstance().printTwoColumns("合计",receipt.total_price.toString(),44f)
        YDAidlUtil.getInstance().setFontSize(24f)
        YDAidlUtil.getInstance().print3Line()
        YDAidlUtil.getInstance().print3Line()
        YDAidlUtil.getInstance().print3Line()
    }
}

/**
 * This layout draws every divider with printT2miniLine and puts the order time in the value column
 * of a single row. Its ending differs from the other two layouts.
 */
fun Context.printT2miniOrder(receipt: YDPrintData){
    kotlin.run {
        YDAidlUtil.getInstance().setAlignment(1)
        YDAidlUtil.getInstance().printText(getBySp(PreferenceCode.WORK_ZONE_NAME), 40f,false, false)
        YDAidlUtil.getInstance().print("", 8F)
        YDAidlUtil.getInstance().setAlignment(1)
        YDAidlUtil.getInstance().printText(receipt.restaurant_name, 40f,false, false)
        if (receipt.code != -1) {
            YDAidlUtil.getInstance().printText("--${receipt.code.toString()}--", 68f,true,false)
            YDAidlUtil.getInstance().printText("取餐码", 30f,false,false)
        }
        YDAidlUtil.getInstance().setBold(false)
        YDAidlUtil.getInstance().printT2miniLine()
        YDAidlUtil.getInstance().setFontSize(28f)
        YDAidlUtil.getInstance().printTwoColumns("用户姓名", receipt.realname, 28f)

        if (!TextUtils.isEmpty(receipt.company)) {
            YDAidlUtil.getInstance().printTwoColumns("单位",receipt.company, 28f)
        }
        YDAidlUtil.getInstance().printTwoColumns("联系方式",receipt.mobile, 28f)
        YDAidlUtil.getInstance().printT2miniLine()
        YDAidlUtil.getInstance().setFontSize(28f)
        YDAidlUtil.getInstance().printTwoColumns("订单编号",receipt.id)
        YDAidlUtil.getInstance().printTwoColumns("下单时间",DateUtil.milliseconds2String(receipt.create_datetime * 1000))
        YDAidlUtil.getInstance().printT2miniLine()
        YDAidlUtil.getInstance().setFontSize(28f)
        if (!TextUtils.isEmpty(receipt.order_type_name))
            YDAidlUtil.getInstance().printTwoColumns("支付类别:",receipt.order_type_name, 28f)
        else {
            YDAidlUtil.getInstance().printTwoColumns("支付类别:",getFoodName(receipt.order_type), 28f)
        }

        YDAidlUtil.getInstance().setFontSize(28f)
        if (receipt.pay_method != 11){
            YDAidlUtil.getInstance().printTwoColumns("支付方式:","账户余额")
        } else{
            YDAidlUtil.getInstance().printTwoColumns("支付方式:","餐券支付")
        }
        if (!TextUtils.isEmpty(receipt.message)) {
            YDAidlUtil.getInstance().printTwoColumns("支付信息:",receipt.message)
        }

        //备注
        if (receipt.extra != ""){
            YDAidlUtil.getInstance().printTwoColumns("备注:", "")
            YDAidlUtil.getInstance().print("    ${receipt.extra}", 28f)
        } else{
            YDAidlUtil.getInstance().printTwoColumns("备注:","无")
        }
        // Here the divider after the remark is unconditional, unlike the two other layouts.
        YDAidlUtil.getInstance().printT2miniLine()
        receipt.data?.forEach {
            YDAidlUtil.getInstance().print("", 8f)
            YDAidlUtil.getInstance().setFontSize(44f)
            YDAidlUtil.getInstance().print(it.name, 44f)
            YDAidlUtil.getInstance().printBigWordThreeColumns("","x${it.count}",it.price.toString())
        }
        // With a null list, only the divider above is printed. With a list, the items are framed
        // by two dividers, the same count the other layouts produce.
        if (receipt.data != null) YDAidlUtil.getInstance().printT2miniLine()
        YDAidlUtil.getInstance().setFontSize(44f)
        YDAidlUtil.getInstance().printTwoColumns("合计",receipt.total_price.toString(),44f)
        YDAidlUtil.getInstance().setFontSize(24f)
        YDAidlUtil.getInstance().print3Line()
        YDAidlUtil.getInstance().print3Line()
        YDAidlUtil.getInstance().print3Line()
        // The paper is cut last, after the feed lines, so the cut falls below the total.
        YDAidlUtil.getInstance().cutPaper()
    }
}

/**
 * Order-type codes 0 to 4 map to meal names. Any other value, including a negative one, returns
 * "未知".
 */
fun getFoodName(type: Int): String{
    when(type){
        0-> return "晚餐"
        1-> return "外卖"
        2-> return "午餐"
        3-> return "早餐"
        4-> return "夜宵"
        else -> return "未知"
    }
}
