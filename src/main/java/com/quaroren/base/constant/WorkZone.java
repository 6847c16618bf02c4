/*
 * Maps numeric work-zone IDs to display names through a static table filled once when the class
 * loads, and resolves a name from an ID given as a string.
 */
package com.quaroren.base.constant;

import java.util.HashMap;

public class WorkZone {
    /**
     * Keys run 0 to 40 plus one extra key, 99; nothing in this class writes to the map after the
     * static block.
     */
    private static HashMap<Integer, String> work_zone = new HashMap<>();

    static {
        work_zone.put(0, "业务运营平台");
        work_zone.put(1, "西单管理中心");
        work_zone.put(2, "国电管理中心");
        work_zone.put(3, "白广路管理中心");
        work_zone.put(4, "都城管理中心");
        work_zone.put(5, "英大传媒中心");
        work_zone.put(6, "科环管理中心");
        work_zone.put(7, "国网国际管理中心");
        work_zone.put(8, "住宅管理中心");
        work_zone.put(9, "交通服务中心");
        work_zone.put(10, "数据中心");
        work_zone.put(11, "物资工程中心");
        work_zone.put(12, "槐柏树中心");
        work_zone.put(13, "电力医院中心");
        work_zone.put(14, "通航管理中心");
        work_zone.put(15, "贵都大酒店");
        work_zone.put(16, "西局中心");
        work_zone.put(17, "未来科技城中心");
        work_zone.put(18, "线上测试中心");
        work_zone.put(19, "青岛海清大酒店");
        work_zone.put(20, "人际中心");
        work_zone.put(21, "北京信谊酒店");
        work_zone.put(22, "北京红墙酒店");
        work_zone.put(23, "线上演示中心");
        work_zone.put(24, "国网国际中心");
        work_zone.put(25, "运营管理(测试环境)");
        work_zone.put(26, "中再管理中心");
        work_zone.put(27, "石榴庄中心");
        work_zone.put(28, "国网电商管理中心");
        work_zone.put(29, "后勤服务保障中心");
        work_zone.put(30, "美高梅管理中心");
        work_zone.put(31, "国康管理中心");
        work_zone.put(32, "上海办公区");
        work_zone.put(33, "深圳办公区");
        work_zone.put(34, "中再管理中心(新源建设)");
        work_zone.put(35, "广联中心(国网人才)");
        work_zone.put(36, "广联中心(经研院)");
        work_zone.put(37, "人济大厦");
        work_zone.put(38, "电商管理中心");
        work_zone.put(39, "上海公司");
        work_zone.put(40, "国网物资管理中心");
        work_zone.put(99, "临时中心");
    }

    /**
     * 通过zoneID获取工区名称
     *
     * @param id 工区ID
     * @return 工区名称
     */
    public static String getWZByString(String id) {
        try {
            // The ID is parsed as a decimal int; an ID that parses but has no entry, such as "41",
            // returns null rather than "-".
            return work_zone.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Reached only when parsing fails, for example for "abc", " 5" or a null id, after the
        // stack trace is printed.
        return "-";
    }
}
